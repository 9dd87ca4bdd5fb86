/*
 * Shows one session's activity. The request's sid and serialNum decide everything: hasSession
 * checks that both are numbers, and getBeanClass and getDefaultBeanName pick a historical or
 * real-time bean per session and mode. onDoLoad sets the historical period, fills the chart and
 * then positions the slider. onEvent moves the slider or changes the real-time view options.
 * setRequestAttributes then publishes the bean and, depending on isShowRawDetails, the raw or the
 * aggregated details table. Failures are logged and shown as an errors attribute instead of being
 * thrown.
 */
package oracle.sysman.db.adm.inst;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.BaseHistActivityBean;
import oracle.sysman.emo.perf.bean.sesn.HistSessionActivityBean;
import oracle.sysman.emo.perf.bean.sesn.RTSessionActivityBean;
import oracle.sysman.emo.perf.bean.sesn.SessionActivityDetails;
import oracle.sysman.emo.perf.hist.Interval;

import org.apache.log4j.Category;

/**
 * The activity page of one session (parameters sid and serialNum), live or, with
 * refreshChoice=HISTORICAL, from the sample history between startTime and endTime: the chart
 * and the details of the slider's window (leftEdge, rightEdge), rolled up or as raw samples.
 * Events: doLoad, moveSlider, pin, unpin, showRawData (rawData=true|false).
 */
public class SessionDetailsController extends BaseController
{
  private static Category s_log = Category.getInstance("em.db.perf.bean");

  /**
   * The refreshChoice value that switches the page to the sample history; any other value, or
   * none, means live.
   */
  private static final String HISTORICAL = "HISTORICAL";

  protected String getDefaultPage(PageInfo pageInfo)
  {
    return "/database/instance/sessionDetails/sessionActivity";
  }

  private static boolean isHistorical(PageInfo pageInfo)
  {
    return HISTORICAL.equals(pageInfo.getServletRequest().getParameter("refreshChoice"));
  }

  /** Whether the request names a session: its id and serial number, both numbers. */
  private static boolean hasSession(HttpServletRequest request)
  {
    try
    {
      // A missing parameter also fails here, since parsing null throws NumberFormatException, so a
      // request without both values counts as naming no session.
      Long.parseLong(request.getParameter("sid"));
      Integer.parseInt(request.getParameter("serialNum"));
      return true;
    }
    catch (RuntimeException e)
    {
      return false;
    }
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    // No bean class is given when the request names no session.
    if (!hasSession(pageInfo.getServletRequest()))
      return null;
    // Historical requests get HistSessionActivityBean and all others RTSessionActivityBean.
    return isHistorical(pageInfo) ? HistSessionActivityBean.class : RTSessionActivityBean.class;
  }

  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The name keeps one bean per session and mode, for example
    // "sessionActivityBean.12.345.current" for sid 12 and serial 345 viewed live.
    return "sessionActivityBean." + request.getParameter("sid") + "." + request.getParameter("serialNum")
           + (isHistorical(pageInfo) ? ".historical" : ".current");
  }

  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  {
    super.setBeanProperties(pageInfo, dbObject);
    HttpServletRequest request = pageInfo.getServletRequest();
    SessionActivityDetails bean = (SessionActivityDetails) dbObject;
    // The sid and serial number are set from the raw parameters after the base class has set its
    // own properties.
    bean.setSid(request.getParameter("sid"));
    bean.setSerialNumber(request.getParameter("serialNum"));
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    ResourceBundle rb = NLSUtil.getBundle(DBMsg.class.getName(), pageInfo.getServletRequest());
    // The header shows the sid in the SESSION_DETAILS message.
    return MessageFormat.format(rb.getString("SESSION_DETAILS"),
                                new Object[] { pageInfo.getServletRequest().getParameter("sid") });
  }

  /** The page opened: the period (historical), the chart read anew, the slider where asked. */
  protected String onDoLoad(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    SessionActivityDetails bean = getSessionBean(pageInfo);
    // getSessionBean has already set the no-session error, so the page is simply shown with it.
    if (bean == null)
      return getDefaultPage(pageInfo);
    try
    {
      if (bean instanceof BaseHistActivityBean)
      {
        BaseHistActivityBean hist = (BaseHistActivityBean) bean;
        // A period named by the request always replaces the bean's period. Without one, the
        // default period is set only if the bean has none yet, so a reload keeps the period chosen
        // earlier.
        Interval interval = getIntervalFromRequest(pageInfo);
        if (interval != null)
          hist.initTimeInterval(interval.getStartTime().getTime(), interval.getEndTime().getTime());
        else if (hist.getTimeInterval() == null)
          hist.initDefaultTimeInterval();
      }
      // The chart is populated on every load, after the period is set, so it always reflects the
      // current period.
      bean.getWaitAreaChart().populate(pageInfo.getServletContext(), request);
      // The slider is positioned after the chart is filled, and only if the request names both
      // edges.
      moveSlider(pageInfo, bean);
    }
    catch (Exception e)
    {
      // Any failure, including a malformed edge, is logged and shown, and the page is still
      // rendered.
      s_log.error(e, e);
      setError(pageInfo, String.valueOf(e.getMessage()));
    }
    return getDefaultPage(pageInfo);
  }

  protected String onEvent(String event, PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    SessionActivityDetails bean = getSessionBean(pageInfo);
    if (bean == null)
      return getDefaultPage(pageInfo);
    try
    {
      if ("moveSlider".equals(event))
        moveSlider(pageInfo, bean);
      else if (("pin".equals(event) || "unpin".equals(event)) && bean instanceof RTSessionActivityBean)
        ((RTSessionActivityBean) bean).setPinned("pin".equals(event));
      else if ("showRawData".equals(event) && bean instanceof RTSessionActivityBean)
        ((RTSessionActivityBean) bean).setShowRawDetails("true".equals(request.getParameter("rawData")));
    }
    catch (Exception e)
    {
      s_log.error(e, e);
      setError(pageInfo, String.valueOf(e.getMessage()));
    }
    return getDefaultPage(pageInfo);
  }

  /** Moves the slider to the request's edges (ms), when it names both. */
  private void moveSlider(PageInfo pageInfo, SessionActivityDetails bean) throws Exception
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String left = request.getParameter("leftEdge");
    String right = request.getParameter("rightEdge");
    // A missing or empty edge leaves the slider where it is.
    if (left == null || right == null || left.length() == 0 || right.length() == 0)
      return;
    // The edges are parsed as doubles and truncated, so "1200.7" becomes 1200. A non-numeric edge
    // throws to the caller's catch.
    Long leftEdge = new Long(new Double(left).longValue());
    Long rightEdge = new Long(new Double(right).longValue());
    if (bean instanceof BaseHistActivityBean)
      ((BaseHistActivityBean) bean).updateSlider(leftEdge, rightEdge);
    else
      ((RTSessionActivityBean) bean).updateSlider(leftEdge, rightEdge);
  }

  /** The page's bean; null, with an error shown, when the request names no session. */
  private SessionActivityDetails getSessionBean(PageInfo pageInfo)
  {
    if (!hasSession(pageInfo.getServletRequest()))
    {
      ResourceBundle rb = NLSUtil.getBundle(DBMsg.class.getName(), pageInfo.getServletRequest());
      setError(pageInfo, rb.getString("NO_SESSION_SELECTED_ERROR"));
      return null;
    }
    // The bean comes from the base class through getBeanClass and getDefaultBeanName.
    return (SessionActivityDetails) getBean(pageInfo);
  }

  private void setError(PageInfo pageInfo, String message)
  {
    Hashtable errors = new Hashtable();
    // Only mainText is set, and this replaces any errors attribute already on the request.
    errors.put("mainText", message);
    pageInfo.getServletRequest().setAttribute("errors", errors);
  }

  /** The bean (under its name and sessionActivityBean) and the details table the page shows. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // Without a session nothing beyond the base attributes is published; the error itself is set
    // by getSessionBean.
    if (!hasSession(request))
      return;
    SessionActivityDetails bean = (SessionActivityDetails) getBean(pageInfo);
    if (bean == null)
      return;
    request.setAttribute("sessionActivityBean", bean);
    request.setAttribute("historical", Boolean.valueOf(bean.isHistorical()));
    // The table follows the bean's raw-details flag, which only showRawData on a live bean
    // changes.
    request.setAttribute("detailsTable", bean.isShowRawDetails() ? bean.getRawDetailsTable()
                                                                 : bean.getAggregatedDetailsTable());
  }
}
