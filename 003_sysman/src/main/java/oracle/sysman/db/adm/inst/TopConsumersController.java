/*
 * Serves the instance's top consumers page through the TopConsumers bean from getBean, and
 * supplies the overrides the inherited consumer controller works through: the bean, its selection,
 * its refresh choice and its trace data sources. Loading and the reload event both refresh the
 * bean. Every other event goes to handleConsumerEvent. updateSelection copies the posted
 * "consumers" table selection into the bean, so it has to run on the posting request before
 * anything acts on the selection. getRefreshDest builds the reload URL that serves as the
 * refreshDest request attribute and as the statistics aggregation admin link.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.BundleDataObject;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.perf.bean.cnsmr.SQLTraceEnableDataSource;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;
import oracle.sysman.emo.rac.perform.cnsmr.SQLTraceDisableDataSource;

/**
 * Controller of the top consumers page of a database instance: the consumers of the view chosen
 * (services, modules, actions, clients, sessions), the rows selected in its table ("consumers"),
 * and the top consumers' events on them (SQL trace and statistics aggregation on and off, the
 * trace files).
 */
public class TopConsumersController extends ConsumerController
{
  private static final String PAGE = "/database/instance/consumer/topConsumers";

  protected String getDefaultPage(PageInfo pageInfo)
  {
    return PAGE;
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return TopConsumers.class;
  }

  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "topConsumersBean";
  }

  private TopConsumers getTopConsumers(PageInfo pageInfo)
  {
    return (TopConsumers) getBean(pageInfo);
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // A request with no event, an empty event or "reload" all refresh, so a plain first visit
    // already shows current data.
    if (event == null || event.equals("") || event.equals("reload"))
      return onReload(pageInfo);
    String page = handleConsumerEvent(event, pageInfo);
    // The default page is used only when the handler returned null and set no forward; with a
    // forward set, null goes back so the forward wins.
    return (page == null && getPageForward(pageInfo) == null) ? getDefaultPage(pageInfo) : page;
  }

  protected String onDoLoad(PageInfo pageInfo)
  {
    return onReload(pageInfo);
  }

  /** Reads the consumers anew. */
  protected String onReload(PageInfo pageInfo)
  {
    try
    {
      getTopConsumers(pageInfo).refresh();
    }
    catch (SQLException e)
    {
      // A failed read is only logged, and the page still renders with whatever the bean held
      // before.
      logException(e);
    }
    return getDefaultPage(pageInfo);
  }

  /** Selects the rows selected in the posted table; their number. */
  protected int updateSelection(PageInfo pageInfo)
  {
    // Indices come from the posted table named "consumers". The count returned is the bean's own,
    // so it can be zero when nothing was ticked.
    int[] rows = SelectionUtils.getSelectedIndices(new ServletRequestDataSet(pageInfo.getServletRequest(), "consumers"));
    getTopConsumers(pageInfo).setSelection(rows);
    return getTopConsumers(pageInfo).getSelectionCount();
  }

  protected String getRefreshChoice(PageInfo pageInfo)
  {
    return getTopConsumers(pageInfo).getRefreshChoice();
  }

  protected void setRefreshChoice(PageInfo pageInfo, String refreshChoice)
  {
    getTopConsumers(pageInfo).setRefreshChoice(refreshChoice);
  }

  protected TopConsumers getConsumerDS(PageInfo pageInfo)
  {
    return getTopConsumers(pageInfo);
  }

  protected SQLTraceEnableDataSource getSQLTraceEnableDataSource(PageInfo pageInfo)
  {
    return getTopConsumers(pageInfo).getSQLTraceEnableDataSource();
  }

  /** An instance's consumers have their trace disabled at once, without a page. */
  protected SQLTraceDisableDataSource getSQLTraceDisableDataSource(PageInfo pageInfo)
  {
    return null;
  }

  /** The page read anew (event reload) for the request's target. */
  protected String getRefreshDest(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Only target and type carry over, so the reloaded page stays on the same target. Absent
    // parameters are left out rather than sent empty.
    java.util.HashMap params = new java.util.HashMap();
    params.put("event", "reload");
    if (request.getParameter("target") != null)
      params.put("target", request.getParameter("target"));
    if (request.getParameter("type") != null)
      params.put("type", request.getParameter("type"));
    // This is a client URL under /console, unlike PAGE, which is the view the controller forwards
    // to internally.
    return URLUtil.getURL(request.getContextPath() + "/console/database/instance/topConsumers", params);
  }

  /** The statistics aggregation is administered on this page itself. */
  protected String getStatAggrAdminURL(PageInfo pageInfo)
  {
    return getRefreshDest(pageInfo);
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    return NLSUtil.getBundle(oracle.sysman.db.rsc.inst.DBMsg.class.getName(), pageInfo.getServletRequest())
                  .getString("TOP_CONSUMERS");
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // The inherited attributes are set first, and these are added on top.
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("TopConsumersMsgBundle", new BundleDataObject(getTopConsBundle(pageInfo)));
    request.setAttribute("refreshDest", getRefreshDest(pageInfo));
    ConsumerDetailsController.showForwardedMessages(request);
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    Vector links = new Vector();
    DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 2);
    // The page header becomes the last, plain-text crumb after the target links.
    DBMonitoringLinkFactory.addPlainTextLink(pageInfo, links, getPageHeader(pageInfo));
    // The Vector is copied into an array sized exactly to its contents.
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }
}
