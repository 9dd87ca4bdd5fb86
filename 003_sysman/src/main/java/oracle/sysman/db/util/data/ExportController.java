/*
 * Plugs the export wizard's model and tables into the pick-list flow. newBean builds an ExportBean
 * for the request's target and locale, and the two factories choose the offered table and the
 * picked table for each list. The tables list has no offered table, so for that list the pick-list
 * code calls searchAvailObjects, which searches the bean's available tables with the typed filter.
 * The same page serves as both the start page and the pick page.
 */
package oracle.sysman.db.util.data;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.data.AvailTableBean;
import oracle.sysman.emo.util.data.ExportAvailTablespacesTableBean;
import oracle.sysman.emo.util.data.ExportAvailUsersTableBean;
import oracle.sysman.emo.util.data.ExportBean;
import oracle.sysman.emo.util.data.ExportSelTablesTableBean;
import oracle.sysman.emo.util.data.ExportSelUsersTableBean;
import oracle.sysman.emo.util.data.SelTableBean;
import oracle.sysman.emo.util.data.SelTablespacesTableBean;

/**
 * The export wizard's pick lists (console path database/data/export): the users, tables and
 * tablespaces to export. A user who may not export other schemas is offered none.
 */
public class ExportController extends PickController
{
  protected String getPickPage()
  {
    return "/database/data/exportSelect";
  }

  protected String getStartPage()
  {
    return "/database/data/exportSelect";
  }

  protected Object newBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ExportBean bean = new ExportBean();
    initializeBean(bean, pageInfo);
    bean.setLocale(NLSUtil.getClientLocale(request));
    bean.init(getEMConnection(pageInfo), getRepositoryConnection(pageInfo), request.getParameter("target"),
              request.getParameter("type"));
    return bean;
  }

  protected AvailTableBean getAvailTableBean(Object bean, String list)
  {
    AvailTableBean avail = null;
    // Every other list, tables included, gets null here, and the caller then uses
    // searchAvailObjects.
    if (list.equals("users"))
      avail = new ExportAvailUsersTableBean();
    else if (list.equals("tablespaces"))
      avail = new ExportAvailTablespacesTableBean();
    if (avail != null)
      avail.setParentBean((ExportBean) bean);
    return avail;
  }

  protected SelTableBean getSelTableBean(Object bean, String list)
  {
    SelTableBean sel = null;
    if (list.equals("users"))
      sel = new ExportSelUsersTableBean();
    else if (list.equals("tables"))
      sel = new ExportSelTablesTableBean();
    else if (list.equals("tablespaces"))
      sel = new SelTablespacesTableBean();
    if (sel != null)
      sel.setParentBean(bean);
    return sel;
  }

  protected String searchAvailObjects(Object bean, String list, String filter)
  {
    // The list name is ignored, because only the tables list lacks an offered table and so only it
    // reaches this call.
    return ((ExportBean) bean).searchAvailableTables(filter);
  }
}
