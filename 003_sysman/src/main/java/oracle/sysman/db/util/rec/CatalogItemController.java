/*
 * The page's bean, a CatalogItemBean kept under "defaultBean", is made fresh by add, edit and
 * remove and holds the operation chosen, which later decides both the page shown and what OK does.
 * A successful OK, and Cancel, end by removing the bean and redirecting to the list; a failed OK
 * keeps the bean and shows the same page with an errors table. Page paths come from
 * DBJobParams.pageNames, which initPageNames sets up before any index is read.
 */
package oracle.sysman.db.util.rec;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.util.DBBaseController;
import oracle.sysman.db.util.DBJobParams;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rec.CatalogItemObject;

/**
 * Controller of the page that adds, edits or removes one recovery catalog
 * of the console's list (console path database/rec/catalogItem), opened from
 * the list with event add, or edit or remove and the catalog's GUID
 * (catalogGuid). OK checks the catalog (the owner's login, its schema) and
 * saves it, or removes it, and goes back to the list.
 **/
public class CatalogItemController extends DBBaseController
{
  private static final String ITEM_BEAN = "defaultBean";

  protected String getClassName()
  {
    return CatalogItemController.class.getName();
  }

  protected Object getBean(PageInfo pageInfo)
  {
    return getCachedObject(pageInfo, ITEM_BEAN);
  }

  private CatalogItemBean newBean(PageInfo pageInfo, int operation)
  {
    DBJobParams.initPageNames();
    CatalogItemBean bean = new CatalogItemBean(pageInfo);
    bean.initialize(getRepositoryConnection(pageInfo));
    bean.getMsgBundle(pageInfo);
    bean.setCatalogOperation(operation);
    // Replaces any bean left by an earlier operation, so each add, edit or remove starts with a
    // new bean.
    setCachedObject(pageInfo, ITEM_BEAN, bean);
    return bean;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (event.equals("add"))
    {
      newBean(pageInfo, CatalogItemObject.ADD);
      // Index 210 serves add and edit and 220 serves remove, the same choice getDefaultPage makes
      // from the bean's operation.
      return DBJobParams.pageNames[210];
    }
    if (event.equals("edit") || event.equals("remove"))
    {
      CatalogItemBean bean = newBean(pageInfo, event.equals("edit") ? CatalogItemObject.EDIT : CatalogItemObject.REMOVE);
      // A catalog that cannot be loaded from its GUID sends the user back to the list; returning
      // null leaves the response to the page forward.
      if (!bean.load(request.getParameter("catalogGuid")))
      {
        setPageForward(pageInfo, new PageForward(getCatalogListURI(pageInfo), true));
        return null;
      }
      return DBJobParams.pageNames[event.equals("edit") ? 210 : 220];
    }
    if (event.equals("ok"))
      return onOk(pageInfo);
    return getDefaultPage(pageInfo);
  }

  /** Saves (after the checks) or removes the catalog, then back to the list; errors stay on the page. */
  private String onOk(PageInfo pageInfo)
  {
    CatalogItemBean bean = (CatalogItemBean) getBean(pageInfo);
    // No bean means none was started or it was already removed, so there is nothing to save and
    // the user goes back to the list.
    if (bean == null)
    {
      setPageForward(pageInfo, new PageForward(getCatalogListURI(pageInfo), true));
      return null;
    }
    // The form submission is handled first; verify, save and remove all come after it.
    onSubmitForm(pageInfo);
    // A removal is not verified; for add and edit, save runs only when verify returns true, and a
    // failure of either keeps the user on the page with getErrMsg as the message.
    boolean done = (bean.getCatalogOperation() == CatalogItemObject.REMOVE) ? bean.remove()
                                                                             : bean.verify() && bean.save();
    if (!done)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", bean.getMsgBundle(pageInfo).getString("ERROR"));
      errors.put("mainText", bean.getErrMsg());
      pageInfo.getServletRequest().setAttribute("errors", errors);
      return getDefaultPage(pageInfo);
    }
    // Removed only on success, so a failed OK keeps the bean for the page shown again.
    removeCachedObject(pageInfo, ITEM_BEAN);
    setPageForward(pageInfo, new PageForward(getCatalogListURI(pageInfo), true));
    return null;
  }

  /** Cancel goes back to the list. */
  protected String onCancel(PageInfo pageInfo)
  {
    removeCachedObject(pageInfo, ITEM_BEAN);
    setPageForward(pageInfo, new PageForward(getCatalogListURI(pageInfo), true));
    return null;
  }

  /** The page of the operation under way: the catalog's settings, or the removal. */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    DBJobParams.initPageNames();
    CatalogItemBean bean = (CatalogItemBean) getBean(pageInfo);
    // Without a bean the page of index 210 is shown.
    boolean remove = bean != null && bean.getCatalogOperation() == CatalogItemObject.REMOVE;
    return DBJobParams.pageNames[remove ? 220 : 210];
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("catalogBundle",
                         new BundleDataObject(NLSUtil.getBundle("oracle.sysman.db.rsc.rec.CatalogMsg", request)));
    request.setAttribute(ITEM_BEAN, getBean(pageInfo));
  }

  /** The list's page shown again (its messages kept). */
  private static String getCatalogListURI(PageInfo pageInfo)
  {
    return pageInfo.getServletRequest().getContextPath() + "/console/database/rec/catalogList?event=redisplay";
  }
}
