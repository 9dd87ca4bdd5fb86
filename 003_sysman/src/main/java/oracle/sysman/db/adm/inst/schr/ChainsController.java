/*
 * Keeps one ChainsBean per session under "chainsBean", creating it on first use and otherwise
 * rechecking its connection and reinitializing it on every getBean call. Events either reinit the
 * list, forward to the chain page with do_create, or resolve the chosen row and forward to the URL
 * the bean builds for it. Delete, sort and goto hand off to the bean. getSelectedRow checks the
 * posted selection and returns -1 after setting an errors attribute. The handlers return null,
 * leaving the page choice to the inherited controller.
 */
package oracle.sysman.db.adm.inst.schr;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.ChainsMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.instance.scheduler.ChainsBean;

/**
 * The scheduler's chains list (console path database/instance/schr/chains): lists the chains
 * (ChainsBean, kept in the session), sorts and pages them, drops the chosen chain (delete), and
 * opens the chosen chain on the chain page (ChainController, database/instance/schr/chain) to
 * view, edit or create one like it; create opens that page for a new chain.
 */
public class ChainsController extends DBController
{
  private static final String PAGE = "database/instance/scheduler/chains";
  private static final String LIST_TABLE = "chainList";

  protected String getDefaultPage()
  {
    return PAGE;
  }

  /** The list of the session, on this request's connection. */
  protected Object getBean(PageInfo pageInfo)
  {
    ChainsBean bean = (ChainsBean) getCachedObject(pageInfo, "chainsBean");
    if (bean == null)
    {
      bean = new ChainsBean(pageInfo, getEMConnection(pageInfo));
      setCachedObject(pageInfo, "chainsBean", bean);
    }
    else
    {
      bean.checkConnection(getEMConnection(pageInfo), pageInfo);
      // Because each call re-inits, getSelectedRow's own getBean call repeats checkConnection and
      // init within the same request.
      bean.init(pageInfo);
    }
    return bean;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    ChainsBean bean = (ChainsBean) getBean(pageInfo);
    if (event.equals("create_ok") || event.equals("redisplay"))
      bean.init(pageInfo, true);
    else if (event.equals("create"))
      setPageForward(pageInfo, new PageForward(ParamUtil.appendParams(getChainPage(pageInfo) + "?event=do_create",
                                                                      "target,type", pageInfo.getServletRequest()), true));
    else if (event.equals("edit") || event.equals("view") || event.equals("create_like"))
    {
      int row = getSelectedRow(pageInfo);
      // At -1 the error is already set, so no forward is made and the list redisplays with the
      // message.
      if (row >= 0)
      {
        // Edit and view map to their own URLs, and any other event reaching here is create_like.
        String url = event.equals("edit") ? bean.getEditURL(pageInfo, row)
                     : event.equals("view") ? bean.getViewURL(pageInfo, row) : bean.getCreateLikeURL(pageInfo, row);
        setPageForward(pageInfo, new PageForward(url, true));
      }
    }
    return null;
  }

  /** Drops the chosen chain (dropForce=TRUE drops it with its jobs' references). */
  protected String onDelete(PageInfo pageInfo) throws ServletException, IOException
  {
    ChainsBean bean = (ChainsBean) getBean(pageInfo);
    int row = getSelectedRow(pageInfo);
    if (row >= 0)
      bean.deleteChain(pageInfo, bean.getSchemaName(LIST_TABLE, row), bean.getChainName(LIST_TABLE, row));
    return null;
  }

  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    ((ChainsBean) getBean(pageInfo)).handleSort(pageInfo);
    return null;
  }

  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    ((ChainsBean) getBean(pageInfo)).handleNavigation(pageInfo);
    return null;
  }

  /** The chosen row of the list (its index in the whole list); without one the page says so (-1). */
  private int getSelectedRow(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    int[] rows = SelectionUtils.getSelectedIndices(new ServletRequestDataSet(request, LIST_TABLE));
    ChainsBean bean = (ChainsBean) getBean(pageInfo);
    // Only the first selected index counts, and it must lie below getChainMaxValue(). For example,
    // with a value of 5, index 4 is accepted and index 5 is rejected.
    if (rows.length > 0 && rows[0] >= 0 && rows[0] < bean.getChainMaxValue())
      return rows[0];
    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    Hashtable errors = new Hashtable();
    errors.put("titleText", NLSUtil.getBundle(ChainsMsg.class.getName(), request).getString("ERROR"));
    errors.put("mainText", rb.getString("ERROR_SELECT_VALUES"));
    request.setAttribute("errors", errors);
    return -1;
  }

  private static String getChainPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The path is built from the request's context and servlet paths, so it follows wherever the
    // console is mounted.
    return request.getContextPath() + request.getServletPath() + "/database/instance/schr/chain";
  }
}
