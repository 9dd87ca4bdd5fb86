/*
 * Drives the pages that turn statistics aggregation on and off. onEvent sends addAggr, removeAggr
 * and back to their handlers, and any other event to the base controller. Each handler reads the
 * posted fields, calls the GeneralAdmin bean from getBean, and reports the outcome through
 * setMessage. setMessage stores a map with a title and a text under the request attribute info or
 * errors. onDoLoad rereads the bean on every load. The login check keeps a cluster connection
 * before the base check runs. Titles come from the DBObjectMsg bundle and texts from
 * TopConsumersMsg.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.rac.RacBaseController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.perf.bean.cnsmr.GeneralAdmin;

import org.apache.log4j.Category;

/**
 * Controller of the statistics aggregation admin pages (the bean, a GeneralAdmin, its subclass
 * names the type): the aggregations enabled; addAggr enables one for the names of the form
 * (newService, newModule, newAction, newClient; the page's own service and module when the form
 * has none), removeAggr disables the selected rows (selected = row positions), back returns to the
 * page the admin page was opened from (getBackURL).
 */
public abstract class GeneralAdminController extends BaseController
{
  protected static final Category m_log = Category.getInstance("em.db.adm.inst");

  /** A login to a cluster database gives the page its connection (as on the cluster pages). */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo) throws ServletException, IOException
  {
    // The cluster connection is kept first, so the base login check, which decides whether to
    // redirect, already sees the connection a cluster login made.
    RacBaseController.keepClusterConnection(pageInfo);
    return super.redirectIfNotLoggedIn(pageInfo);
  }

  /** The page opened anew reads the aggregations again. */
  protected String onDoLoad(PageInfo pageInfo)
  {
    // Runs on every load, so the table shows the aggregations as the database has them now; a
    // failed read shows the driver's message under the SQL_ERROR title.
    try
    {
      ((GeneralAdmin) getBean(pageInfo)).refresh();
    }
    catch (SQLException e)
    {
      setMessage(pageInfo, "errors", "SQL_ERROR", e.getMessage());
    }
    return null;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // Event names are compared exactly and case-sensitively; any event not matched here goes to
    // the base controller.
    if (event.equals("addAggr"))
      return onAdd(pageInfo);
    if (event.equals("removeAggr"))
      return onRemove(pageInfo);
    if (event.equals("back"))
    {
      // Nothing is rendered for back: a forward to the URL from getBackURL is set and null is
      // returned.
      setPageForward(pageInfo, new PageForward(getBackURL(pageInfo), true));
      return null;
    }
    return super.onEvent(event, pageInfo);
  }

  protected String onAdd(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    GeneralAdmin bean = (GeneralAdmin) getBean(pageInfo);
    String service = request.getParameter("newService");
    String module = request.getParameter("newModule");
    // The names always go in the order service, module, action, client. Only a missing newService
    // or newModule falls back to the bean's own value, so a posted empty string stays empty; for
    // example, no newService with newModule "M" gives {bean's service, "M", action, client}.
    String[] names = { (service == null) ? bean.getService() : service, (module == null) ? bean.getModule() : module,
                       request.getParameter("newAction"), request.getParameter("newClient") };
    // checkNames returns the resource key of the warning to show when a needed name is missing, or
    // null when the names may be added; when a key comes back nothing is added.
    String missing = bean.checkNames(names);
    if (missing != null)
    {
      setMessage(pageInfo, "errors", "WARNING", getTopConsBundle(request).getString(missing));
      return null;
    }
    try
    {
      bean.add(names);
      setMessage(pageInfo, "info", "INFORMATION", getTopConsBundle(request).getString("SUCCEED_TO_ENABLE_STAT_AGGR"));
    }
    catch (SQLException e)
    {
      setMessage(pageInfo, "errors", "SQL_ERROR",
                 getTopConsBundle(request).getString("FAILED_TO_ENABLE_STAT_AGGR") + e.getMessage());
    }
    return null;
  }

  protected String onRemove(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String[] selected = request.getParameterValues("selected");
    // A request with no row selected stops here with a warning, before any bean call.
    if (selected == null || selected.length == 0)
    {
      setMessage(pageInfo, "errors", "WARNING", getTopConsBundle(request).getString("NO_SELECTION"));
      return null;
    }
    // Each selected value is a row position, so selected = {"0", "2"} gives rows {0, 2}. A value
    // that is not a number throws inside the try; remove is then never called, and the failure is
    // reported with the failed-to-disable text, just like a database error.
    int[] rows = new int[selected.length];
    try
    {
      for (int i = 0; i < rows.length; i++)
        rows[i] = Integer.parseInt(selected[i]);
      ((GeneralAdmin) getBean(pageInfo)).remove(rows);
      setMessage(pageInfo, "info", "INFORMATION", getTopConsBundle(request).getString("SUCCEED_TO_DISABLE_STAT_AGGR"));
    }
    catch (Exception e)
    {
      setMessage(pageInfo, "errors", "SQL_ERROR",
                 getTopConsBundle(request).getString("FAILED_TO_DISABLE_STAT_AGGR") + e.getMessage());
    }
    return null;
  }

  /**
   * All message texts of these pages come from the TopConsumersMsg bundle, in the request's
   * language.
   */
  private static ResourceBundle getTopConsBundle(HttpServletRequest request)
  {
    return NLSUtil.getBundle(TopConsumersMsg.class.getName(), request);
  }

  /** The page's message (info or errors) with the title of the key. */
  private static void setMessage(PageInfo pageInfo, String attr, String titleKey, String text)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // attr names the request attribute the page reads, info or errors; a second call in the same
    // request replaces the first map under that attribute.
    Hashtable msg = new Hashtable();
    msg.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString(titleKey));
    msg.put("mainText", text);
    request.setAttribute(attr, msg);
  }
}
