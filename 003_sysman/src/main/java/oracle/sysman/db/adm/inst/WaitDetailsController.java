/*
 * Drives a wait-details page that shows a wait-event area chart with a time slider and a set of
 * tabs, in either real-time or historical mode, selected by the refreshChoice request parameter.
 * getBeanClass and the bean-name methods choose the bean type and the cache key. setBeanProperties
 * fills in the wait class. onDoLoad and onEvent populate the chart and place the slider.
 * setRequestAttributes then publishes everything the page renders, while updateChartData serves
 * background chart refreshes from the same cached bean. The sqlTuning and createSTS events build a
 * SQLTuningSet from the selected SQL rows and forward to the tuning pages. All methods share the
 * lazily loaded Class fields at the end of the class.
 */
package oracle.sysman.db.adm.inst;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.BundleDataObject;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.chart.EmChartBean;
import oracle.sysman.emSDK.chart.EmChartConstants;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.MasterDetail;
import oracle.sysman.emo.model.OraSQL;
import oracle.sysman.emo.perf.bean.sqlt.SQLStmt;
import oracle.sysman.emo.perf.bean.sqlt.SQLTuningSet;
import oracle.sysman.emo.perf.bean.wait.HistoricalWaitDetails;
import oracle.sysman.emo.perf.bean.wait.HistoricalWaitDetailsTable;
import oracle.sysman.emo.perf.bean.wait.WaitDetails;
import oracle.sysman.emo.perf.bean.wait.WaitDetailsJspBean;
import oracle.sysman.emo.perf.bean.wait.WaitDetailsSqlTable;
import oracle.sysman.emo.perf.bean.wait.WaitEventAreaChart;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshSqlClassData;
import oracle.sysman.emo.perf.metric.ash.AshSqlEventData;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;

public class WaitDetailsController extends BaseController {

  /**
   * Every catch block in this class logs to this category and carries on, so a failure leaves the
   * page rendered with whatever was set before it.
   */
  private static Category s_log=Category.getInstance("em.db.perf.waits");

  /**
   * Width of the real-time slider window that onDoLoad centres on a clicked time: 5*60*1000 =
   * 300000 ms.
   */
  private static final long TIME_5_MINUTES = 5 * 60 * 1000;  //300000l

  /**
   * Width of the historical slider window used the same way: 30*60*1000 = 1800000 ms.
   */
  private static final long TIME_30_MINUTES  = 30 * 60 * 1000;  //1800000l
  private static final long TIME_6_HOURS = 6 * 60 * 60 * 1000; //21600000l;

  /**
   * Tab names travel in the tabName parameter: _getURLForTab writes them into each tab URL and
   * _setTabIndex maps them back to the indices below.
   */
  private final static String OVERVIEW_TAB = "overview";
  private final static String SESSION_TAB = "session";
  private final static String SQL_TAB = "sql";
  private final static String SERVICE_TAB = "service";

  private final static String MODULE_TAB = "module";
  private final static String ACTION_TAB = "action";

  private final static String USERIO_FILE_TAB = "userIOFile";
  private final static String USERIO_OBJ_TAB = "userIOObj";

  /**
   * Published under the tabIndex request attribute; a missing or unrecognised tab name falls back
   * to index 0, the overview tab.
   */
  private final static Integer OVERVIEW_TAB_INDEX = new Integer(0);
  private final static Integer SQL_TAB_INDEX = new Integer(1);
  private final static Integer SESSION_TAB_INDEX = new Integer(2);
  private final static Integer USERIO_FILE_TAB_INDEX = new Integer(3);
  private final static Integer USERIO_OBJ_TAB_INDEX = new Integer(4);
  private final static Integer MODULE_TAB_INDEX = new Integer(5);
  private final static Integer ACTION_TAB_INDEX = new Integer(6);
  private final static Integer SERVICE_TAB_INDEX = new Integer(7);

  // event
  private final static String MOVE_SLIDER_EVENT = "moveSlider";
  /**
   * Values of the event parameter that onEvent dispatches on; CHANGE_TAB_EVENT is also written
   * into every tab URL.
   */
  private final static String CHANGE_TAB_EVENT = "changeTab";
  private final static String CHANGE_REF_CHOICE_EVENT = "updateRefreshChoice";

  private static final String SCROLL_CHART_EVENT = "scrollChart";

  // param
  private static final String WAIT_CLASS_PARAM = "waitClass";

  private final static String TAB_NAME_PARAM = "tabName";
  private final static String USERIO_TAB_NAME_PARAM = "userIOTabName";

  /**
   * Slider edges arrive as numeric strings that onEvent parses as Double and truncates to long
   * milliseconds.
   */
  private final static String LEFT_EDGE_PARAM = "leftEdge";
  private final static String RIGHT_EDGE_PARAM = "rightEdge";

  private final static String TAB_INDEX_ATTR  = "tabIndex";

  /**
   * The resolved refresh choice is published under this attribute. Only HISTORICAL switches the
   * bean class, through _isHistorical. REAL_TIME_15 is the only value that turns on automatic
   * refresh, and REAL_TIME_MANUAL is the default when accessibility is on.
   */
  private final static String REF_CHOICE_SEL_ATTR = "refreshChoiceSelected";
  private final static String REAL_TIME_15 = "RT_15";
  private final static String REAL_TIME_MANUAL = "RT_MAN";
  private final static String HISTORICAL = "HIST_CUST";

  // view modes: the data is shown either from the SGA (RTDM) or through SQL

  private final static String SGA_VIEW_MODE      = "SGA";
  /**
   * setupViewModeChoices defaults to SQL and forces SGA whenever SgaMetricCollectorTarget reports
   * SGA mode; onDoLoad records the mode in the session per target.
   */
  private final static String SQL_VIEW_MODE      = "SQL";

  /**
   * Path returned by onEvent and onDoLoad, and by the tuning handlers when they stop on an error.
   */
  public String getDefaultPage(PageInfo pageInfo) {
    return "/database/instance/waitevent/waitDetails";
  }

  /**
   * get the bean class based on the refresh choice of the current page.
   * @return the bean class associated with the current page.
   */
  public Class getBeanClass(PageInfo pageInfo) {
    // The class follows refreshChoice, so a historical request and a real-time request get
    // different bean types. The Class objects are cached in static fields, so loadClass runs only
    // when a field is still null.
    Class beanClass;
    if (_isHistorical(pageInfo)) {
      if (historicalWaitDetailsClass==null) {
        beanClass=loadClass("oracle.sysman.emo.perf.bean.wait.HistoricalWaitDetails");
        historicalWaitDetailsClass=beanClass;
      } else {
        beanClass=historicalWaitDetailsClass;
      }
    } else {
      if (waitDetailsClass==null) {
        beanClass=loadClass("oracle.sysman.emo.perf.bean.wait.WaitDetails");
        waitDetailsClass=beanClass;
      } else {
        beanClass=waitDetailsClass;
      }
    }
    return beanClass;
  }

  public String getDefaultBeanName(PageInfo pageInfo) {
    return getStaticDefaultBeanName(pageInfo);
  }

  /**
   * Builds the cache key "<waitClass>.<historical|current>.waitDetailsBean". For example,
   * waitClass=CPU with refreshChoice=HIST_CUST gives "CPU.historical.waitDetailsBean", so each
   * wait class keeps separate real-time and historical beans. A missing parameter gives
   * ".current.waitDetailsBean".
   */
  public static String getStaticDefaultBeanName(PageInfo pageInfo) {
    String waitClass = null;
    try {
      waitClass = pageInfo.getServletRequest().getParameter(WAIT_CLASS_PARAM);
    } catch (Exception x) {
    } finally {
      // The finally block runs even when the lookup throws, so the appended wait class is never
      // null.
      if (waitClass == null) waitClass = "";
    }
    return new StringBuffer(waitClass).append('.').append(_isHistorical(pageInfo) ? "historical." : "current.").append("waitDetailsBean").toString();
  }

  // used by updateChartData
  public static String getDefaultBeanName(Map parameterMap) {
    String waitClass = null;
    try {
      waitClass = (String) parameterMap.get(WAIT_CLASS_PARAM);
    } catch (Exception x) {
    } finally {
      if (waitClass == null) waitClass = "";
    }
    boolean isHistorical = HISTORICAL.equals((String) parameterMap.get("refreshChoice"));
    return new StringBuffer(waitClass).append('.').append(isHistorical ? "historical." : "current.").append("waitDetailsBean").toString();
  }

  /**
   * Publishes every attribute the page needs. Mode flags, the help topic and any tuning messages
   * are set first. The bean-dependent attributes come inside one try, so an exception there leaves
   * the later attributes unset.
   */
  protected void setRequestAttributes(final PageInfo pageInfo) {
    super.setRequestAttributes(pageInfo);

    setupViewModeChoices(pageInfo);

    HttpServletRequest request=pageInfo.getServletRequest();

    // messages left by the sql tuning task
    Hashtable errors = null;
    Hashtable info = null;

    // Creates the session if absent; the same call precedes each
    // SgaMetricCollectorTarget.isSGAMode check in this class.
    request.getSession(true);

    // The flags are inverted relative to their names: in SGA mode sgaMode is FALSE and notSgaMode
    // is TRUE. A switch URL carrying datasource=SQL is offered only in SGA mode.
    if(SgaMetricCollectorTarget.isSGAMode(request))
    {
      request.setAttribute("sgaMode",Boolean.FALSE);
      request.setAttribute("notSgaMode",Boolean.TRUE);
      request.setAttribute("SwitchToSQLURL",LinkingUtil.getWaitDetailsURL(request.getContextPath(), request.getParameter("target"), request.getParameter("type"), request.getParameter(WAIT_CLASS_PARAM))+"&datasource=SQL");
    }
    else
    {
      request.setAttribute("sgaMode",Boolean.TRUE);
      request.setAttribute("notSgaMode",Boolean.FALSE);
    }

    if (!_isHistorical(pageInfo)) {
      // display the SGA data only in real-time mode
      request.setAttribute("displaySGA",Boolean.TRUE);
    } else {
      request.setAttribute("displaySGA",Boolean.FALSE);
    }

    // The help topic depends on the wait class: "Overview" and "CPU" each get their own topic, and
    // every other class shares the wait-details topic.
    if ("Overview".equals(request.getParameter(WAIT_CLASS_PARAM))) {
      Help.setHelpTopic(request, "oemdba_consens_top_activity_page");
    } else if ("CPU".equals(request.getParameter(WAIT_CLASS_PARAM))) {
      Help.setHelpTopic(request, "oemdba_consens_work_details_page");
    } else {
      Help.setHelpTopic(request, "oemdba_consens_wait_details_page");
    }

    // show the error message, if it exists
    errors = (Hashtable) getCachedObject(pageInfo, (sqltuneControllerClass==null?(sqltuneControllerClass=loadClass("oracle.sysman.db.adm.inst.SqltuneController")):sqltuneControllerClass).getName(), "sqlTuningTask_error");
    if(errors != null)
    {
       request.setAttribute("errors", errors);
       removeCachedObject(pageInfo, (sqltuneControllerClass==null?(sqltuneControllerClass=loadClass("oracle.sysman.db.adm.inst.SqltuneController")):sqltuneControllerClass).getName(), "sqlTuningTask_error");
    }

    // show the info message, if it exists
    info = (Hashtable) getCachedObject(pageInfo, (sqltuneControllerClass==null?(sqltuneControllerClass=loadClass("oracle.sysman.db.adm.inst.SqltuneController")):sqltuneControllerClass).getName(), "sqlTuningTask_info");
    if(info != null)
    {
       request.setAttribute("info", info);
       removeCachedObject(pageInfo, (sqltuneControllerClass==null?(sqltuneControllerClass=loadClass("oracle.sysman.db.adm.inst.SqltuneController")):sqltuneControllerClass).getName(), "sqlTuningTask_info");
    }

    try {
      // getBean yields the class chosen by getBeanClass; both bean types are used through
      // WaitDetailsJspBean here.
      WaitDetailsJspBean bean=(WaitDetailsJspBean)getBean(pageInfo);
      request.setAttribute("waitDetailsBean", bean);
      request.setAttribute("DBMsgBundle",new BundleDataObject(NLSUtil.getBundle((dbMsgClass==null?(dbMsgClass=loadClass("oracle.sysman.db.rsc.inst.DBMsg")):dbMsgClass).getName(), request)));
      request.setAttribute("ChartMsgBundle",new BundleDataObject(NLSUtil.getBundle((chartMsgClass==null?(chartMsgClass=loadClass("oracle.sysman.emSDK.chart.ChartMsg")):chartMsgClass).getName(), request)));
      request.setAttribute("destURI", request.getRequestURI());
      String destURI = LinkingUtil.getWaitDetailsURL(request.getContextPath(),
                                                     bean.getTargetName(),
                                                     bean.getTargetType(),
                                                     bean.getWaitClass());
      // The tuning buttons are disabled when the SQL table has no rows.
      request.setAttribute("disableSqlTuningButtons", (bean.getSqlTable().getRowCount() < 1) ? Boolean.TRUE : Boolean.FALSE);
      // Appending datasource=SGA keeps links back to this page in SGA mode.
      if(SgaMetricCollectorTarget.isSGAMode(request))
      {
        destURI = destURI+"&datasource=SGA";
      }

      request.setAttribute("waitDetailsDest", destURI);
      _setRefreshChoice(pageInfo, bean);

      // These casts rely on getBeanClass having chosen the class from the same refreshChoice
      // parameter. Historical beans pass their time interval to the monitoring links and real-time
      // beans pass null.
      if (_isHistorical(pageInfo)) {
        setupMonitoringLinks(pageInfo,
          (HistoricalWaitDetails)bean,
          ((HistoricalWaitDetails)bean).getTimeInterval());
        ((HistoricalWaitDetails)bean).setTabName(
          request.getParameter(TAB_NAME_PARAM));
      } else {
        setupMonitoringLinks(pageInfo,
          (WaitDetails)bean,
          null);
        ((WaitDetails)bean).setTabName(
          request.getParameter(TAB_NAME_PARAM));
      }
      request.setAttribute("tipImage", (new StringBuffer().append(request.getContextPath()).append("/images/tipicon_status.gif")).toString());

      // The ASH report link is built only for the Overview wait class, from the detail start and
      // interval length. It is shown only outside SGA mode and when the connection reports version
      // "10" or higher.
      if ("Overview".equals(bean.getWaitClass())) {
        request.setAttribute("ashReportLink",
          LinkingUtil.getAshReportURL(request.getContextPath(),
          bean.getTargetName(),
          bean.getTargetType(),
          bean.getDetailStartLong(),
          bean.getDetailIntervalLength()));
        // the ASH report needs version 10 or higher and is not offered in SGA mode
        if(SgaMetricCollectorTarget.isSGAMode(request))
        {
          request.setAttribute("showAshReportLink", Boolean.FALSE);
        }
        else
        {
          request.setAttribute("showAshReportLink",
          ( getEMConnection(pageInfo).isVersionEqualOrHigher("10") ? Boolean.TRUE : Boolean.FALSE) );
        }
      } else {
        request.setAttribute("showAshReportLink", Boolean.FALSE);
      }

      // The chart is stored in the session under its own key. The bean's single date is used as
      // both the collected-from and the collected-to time.
      HttpSession session=request.getSession(true);
      WaitEventAreaChart waitEventAreaChart=bean.getWaitAreaChart();
      session.setAttribute(waitEventAreaChart.getKey(), waitEventAreaChart);
      request.setAttribute("waitChartYAxisFormat", waitEventAreaChart.getYAxisLabelFormat());
      TimeUtil.setCollectedFromTo(request, bean.getDate(), bean.getDate(), destURI);

      _setTabDestinations(request,
        request.getContextPath(),
        bean.getTargetName(),
        bean.getTargetType(),
        bean.getWaitClass(),
        request.getParameter("refreshChoice"));
      _setTabIndex(request);

      // showDetails is FALSE only for a historical page whose connection exists and reports
      // feature 0 disabled; with no connection, or in real-time mode, it is TRUE.
      if (getEMConnection(pageInfo) == null) {
        request.setAttribute("showDetails", Boolean.TRUE);
      } else if (getEMConnection(pageInfo).isFeatureEnabled(0) || !_isHistorical(pageInfo)) {
        request.setAttribute("showDetails", Boolean.TRUE);
      } else {
        request.setAttribute("showDetails", Boolean.FALSE);
      }

      // With a slider selection, the band settings match the window widths used in onDoLoad.
      // Historical uses 900 s × 2 bands = 1800 s (TIME_30_MINUTES), and real-time uses 60 s × 5
      // bands = 300 s (TIME_5_MINUTES). The slider edges are Long milliseconds turned into Dates.
      if (waitEventAreaChart.getSliderLeft()!=null && waitEventAreaChart.getSliderRight()!=null) {
        if (_isHistorical(pageInfo)) {
          request.setAttribute("intervalTimeSec", "900"); // 15 mins
          request.setAttribute("numBandsSelected", "2");
        } else {
          request.setAttribute("intervalTimeSec", "60"); // 1 min
          request.setAttribute("numBandsSelected", "5");
        }

        request.setAttribute("selectedMinDate", new Date(((Long)waitEventAreaChart.getSliderLeft()).longValue()));
        request.setAttribute("selectedMaxDate", new Date(((Long)waitEventAreaChart.getSliderRight()).longValue()));
      } else {
        // Without a slider, the whole chart is selected as one band; a chart from 10:00 to 11:00
        // gives 3600000 ms, so intervalTimeSec is "3600".
        long interval=waitEventAreaChart.getEndDate().getTime()-waitEventAreaChart.getBeginDate().getTime();
        request.setAttribute("selectedMinDate", waitEventAreaChart.getBeginDate());
        request.setAttribute("selectedMaxDate", waitEventAreaChart.getEndDate());
        request.setAttribute("intervalTimeSec", Integer.toString((int)(interval/1000)));
        request.setAttribute("numBandsSelected", "1");
      }
    } catch (Exception e) {
        s_log.error(e, e);
    }
  }

  /**
   * Background refresh callback for the chart. It finds the cached bean, repopulates the chart and
   * returns the chart's data vector. It also tells the client either to reload the page or just to
   * update the axes. With no PageInfo, or on any exception, it returns an empty Vector.
   */
  public static Vector updateChartData(RenderingContext ctx, EmChartBean chart) {
    PageInfo pageInfo=getPageInfo(ctx, chart);
    Vector result = new Vector();
    if (pageInfo != null) {
      try {
        WaitDetailsJspBean bean = null;
        // With no rendering context, the bean key has to come from the chart's stored query
        // parameters, via the Map overload of getDefaultBeanName.
        if (ctx==null) {
          bean = (WaitDetailsJspBean)getCachedObject(pageInfo, chart.getDynamicUpdateCtxQueryParams(), (waitDetailsControllerClass==null?(waitDetailsControllerClass=loadClass("oracle.sysman.db.adm.inst.WaitDetailsController")):waitDetailsControllerClass).getName(), getDefaultBeanName(chart.getDynamicUpdateCtxQueryParams()));
        } else {
          bean = (WaitDetailsJspBean)getCachedObject(pageInfo, (waitDetailsControllerClass==null?(waitDetailsControllerClass=loadClass("oracle.sysman.db.adm.inst.WaitDetailsController")):waitDetailsControllerClass).getName(), getStaticDefaultBeanName(pageInfo));
        }
        WaitEventAreaChart waitEventAreaChart=bean.getWaitAreaChart();
        // Populated with a null servlet context, unlike onDoLoad and onEvent, which pass the real
        // one.
        waitEventAreaChart.populate(null, pageInfo.getServletRequest());
        result = waitEventAreaChart.getChartTagDataSource();

        String tempStr1 = LinkingUtil.getWaitDetailsURL(pageInfo.getServletRequest().getContextPath(),
          bean.getTargetName(), bean.getTargetType(), bean.getWaitClass());

        HttpServletRequest request=pageInfo.getServletRequest();
        request.getSession(true);

        if(SgaMetricCollectorTarget.isSGAMode(request))
        {
          tempStr1=tempStr1+"&datasource=SGA";
        }

        // Registers a client function that hands the reload to the parent window with this URL;
        // whether it is called is decided below.
        chart.setDynamicUpdateMethod(
          "function sliderOffLeft(loc){ \n  parent.sliderOffLeft(loc); }",
          "sliderOffLeft",
          tempStr1);

        // reload the page only when the slider has scrolled off the left of the chart;
        // otherwise just update the chart's axes
        if (waitEventAreaChart.getSliderLeft() != null && 
            waitEventAreaChart.getBeginDate().getTime() > (Long) waitEventAreaChart.getSliderLeft()) {
            chart.setCallDynamicUpdateMethod(true);
        } else {
            chart.setCallDynamicUpdateMethod(false);
            chart.setDynamicUpdateProperty(EmChartConstants.XAXISMIN_ATTR, waitEventAreaChart.getBeginDate());
            chart.setDynamicUpdateProperty(EmChartConstants.XAXISMAX_ATTR, waitEventAreaChart.getEndDate());
            chart.setDynamicUpdateProperty(EmChartConstants.AXISMAX_ATTR, waitEventAreaChart.getActualMaxValue());
        }

        // when the event count changes, reload the page with the slider centered on the chart's midpoint
          if (waitEventAreaChart.checkEventCountChanged()) {
              long centerTime = (waitEventAreaChart.getBeginDate().getTime() +
                                 waitEventAreaChart.getEndDate().getTime()) / 2 ;
  
              String tempStr2 = new StringBuffer().append(
            LinkingUtil.getWaitDetailsURL(pageInfo.getServletRequest().getContextPath(), 
            bean.getTargetName(), bean.getTargetType(), bean.getWaitClass())
            ).append("&timeClick=").append(String.valueOf(centerTime)).toString();
          
              if (SgaMetricCollectorTarget.isSGAMode(request)) {
                  tempStr2=tempStr2+"&datasource=SGA";
              }

              chart.setDynamicUpdateMethod(
                "function sliderOffLeft(loc){ \n  parent.sliderOffLeft(loc); }",
                "sliderOffLeft",
                tempStr2);
              chart.setCallDynamicUpdateMethod(true);
          }

      } catch (Exception e) {
          s_log.error(e, e);
      }
    }
    return result;
  }

  /**
   * The refresh choice is resolved in order: the request parameter, then the choice stored on the
   * bean, then a default of REAL_TIME_MANUAL with accessibility on or REAL_TIME_15 otherwise.
   */
  private void _setRefreshChoice(PageInfo pageInfo, WaitDetailsJspBean bean) {
    HttpServletRequest request=pageInfo.getServletRequest();

    String choice=request.getParameter("refreshChoice");
    if (choice==null) choice=bean.getRefreshChoice();
    if (choice==null) {
      if (isAccessibilityOn(pageInfo)) {
        choice=REAL_TIME_MANUAL;
      } else {
        choice=REAL_TIME_15;
      }
    }
    request.setAttribute(REF_CHOICE_SEL_ATTR, choice);

    // Any choice other than manual or historical auto-refreshes. With SVG and the bean not stuck
    // right, the chart updates in the background at rate "15" and the page does not reload.
    // Otherwise the whole page auto-refreshes. Manual and historical do neither.
    if (!choice.equals(REAL_TIME_MANUAL) &&
        !choice.equals(HISTORICAL)) {
      if (!bean.isStuckRight() &&
          getUseSVG(pageInfo)) {
        // real time with SVG: the chart updates in the background, the page is not refreshed
        request.setAttribute("svgUpdateRate", "15");
        request.setAttribute("autoRefresh", "false");
      } else {
        request.setAttribute("svgUpdateRate", "-1");
        request.setAttribute("autoRefresh", "true");
      }
    } else {
      request.setAttribute("svgUpdateRate", "-1");
      request.setAttribute("autoRefresh", "false");
    }

    // isSvrMan stays true unless a real-time choice lets the bean answer; a failed cast or call is
    // logged and also leaves it true.
    boolean isSvrMan=true;
    if (choice.equals(REAL_TIME_15) || choice.equals(REAL_TIME_MANUAL)) {
      try {
        WaitDetails rtWaitDetails = (WaitDetails)bean;
        isSvrMan = rtWaitDetails.isSvrMan();
      } catch (Exception e) {
          s_log.error(e, e);
      }
    }
    if (isSvrMan) {
      request.setAttribute("isSvrMan", "true");
    } else {
      request.setAttribute("isSvrMan", "false");
    }

    // This flag follows the resolved choice, which can come from the bean when the parameter is
    // absent; _isHistorical reads only the parameter.
    if (choice.equals(HISTORICAL)) {
      request.setAttribute("historical", Boolean.TRUE);
    } else {
      request.setAttribute("historical", Boolean.FALSE);
    }
  }

  /**
   * Publishes one changeTab URL per tab; the file and object tabs are added only for the "User
   * I/O" wait class.
   */
  private void _setTabDestinations(HttpServletRequest request,
                                   String contextPath,
                                   String targetName,
                                   String targetType,
                                   String waitClass,
                                   String refreshChoice) {

    request.setAttribute("overviewTabDest",
                         _getURLForTab(contextPath, targetName, targetType, waitClass, OVERVIEW_TAB, refreshChoice));

    request.setAttribute("sessionTabDest",
                         _getURLForTab(contextPath, targetName, targetType, waitClass, SESSION_TAB, refreshChoice));

    request.setAttribute("sqlTabDest",
                         _getURLForTab(contextPath, targetName, targetType, waitClass, SQL_TAB, refreshChoice));

    request.setAttribute("serviceTabDest",
                         _getURLForTab(contextPath, targetName, targetType, waitClass, SERVICE_TAB, refreshChoice));

    request.setAttribute("moduleTabDest",
                         _getURLForTab(contextPath, targetName, targetType, waitClass, MODULE_TAB, refreshChoice));

    request.setAttribute("actionTabDest",
                         _getURLForTab(contextPath, targetName, targetType, waitClass, ACTION_TAB, refreshChoice));


    if ("User I/O".equals(waitClass)) {
      String userIOTabName = request.getParameter(TAB_NAME_PARAM);
      request.setAttribute("fileTabDest",
                           _getURLForTab(contextPath, targetName, targetType, waitClass, USERIO_FILE_TAB, refreshChoice));

      request.setAttribute("objTabDest",
                           _getURLForTab(contextPath, targetName, targetType, waitClass, USERIO_OBJ_TAB, refreshChoice));
    }

    // Echoes the raw tabName parameter, which is null when none was given.
    request.setAttribute(TAB_NAME_PARAM, request.getParameter(TAB_NAME_PARAM));
  }

  private void _setTabIndex(HttpServletRequest request) {
    String waitClass=request.getParameter(WAIT_CLASS_PARAM);

    String tabName=request.getParameter(TAB_NAME_PARAM);
    Integer tabIndex = null;

    // Exact string matches only; anything else, including null, selects the overview index.
    if (SQL_TAB.equals(tabName)) {
      tabIndex = SQL_TAB_INDEX;
    } else if (SESSION_TAB.equals(tabName)) {
      tabIndex = SESSION_TAB_INDEX;
    } else if (SERVICE_TAB.equals(tabName)) {
      tabIndex = SERVICE_TAB_INDEX;
    } else if (MODULE_TAB.equals(tabName)) {
      tabIndex = MODULE_TAB_INDEX;
    } else if (ACTION_TAB.equals(tabName)) {
      tabIndex = ACTION_TAB_INDEX;
    } else if (USERIO_FILE_TAB.equals(tabName)) {
      tabIndex = USERIO_FILE_TAB_INDEX;
    } else if (USERIO_OBJ_TAB.equals(tabName)) {
      tabIndex = USERIO_OBJ_TAB_INDEX;
    } else {
      tabIndex = OVERVIEW_TAB_INDEX;
      tabName = OVERVIEW_TAB;
    }

    request.setAttribute(TAB_INDEX_ATTR, tabIndex);
  }

  /**
   * Builds a tab URL. For example, contextPath "/em", target "db1", type "t", waitClass "CPU",
   * tabName "sql" and refreshChoice "HIST_CUST" give
   * "/em/console/database/instance/waitDetails?event=changeTab&target=db1&type=t&refreshChoice=HIST_CUST&waitClass=CPU&tabName=sql".
   * A null or empty refreshChoice is left out, which makes the next request real-time.
   */
  private static String _getURLForTab(String contextPath,
                                      String target,
                                      String type,
                                      String waitClass,
                                      String tabName,
                                      String refreshChoice) {

    String url=new StringBuffer().append(contextPath)
      .append("/console/database/instance/waitDetails")
      .append("?event=").append(CHANGE_TAB_EVENT)
      .append("&target=").append(target)
      .append("&type=").append(type)
      .append(refreshChoice!=null && refreshChoice.length()>0
         ? new StringBuffer("&refreshChoice=").append(refreshChoice).toString()
         : "")
      .append("&").append(WAIT_CLASS_PARAM).append("=").append(waitClass).toString();

    if (tabName!=null) {
      url=new StringBuffer(url)
        .append("&").append(TAB_NAME_PARAM).append("=").append(tabName).toString();
    }

    return url;
  }

  /**
   * Return the breadcrumbs for the Wait Details page.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo) {
    // Host-login pages get their own breadcrumbs. Otherwise the target links are built, with the
    // master interval when a historical master/detail bean has one, and a final entry with an
    // empty destination for this page's header.
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession sess  = request.getSession(true);

    if (pageInfo.getFileName().indexOf("/database/instance/hostLogin") != -1) {
      return getHostLoginBreadcrumbs(pageInfo);
    }

    Vector links=new Vector();

    WaitDetailsJspBean bean=(WaitDetailsJspBean)getBean(pageInfo);
    if (_isHistorical(pageInfo) && bean instanceof MasterDetail &&
        ((MasterDetail)bean).getMasterInterval() != null) {
      DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 2, ((MasterDetail)bean).getMasterInterval());
    } else {
      DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 2);
    }

    if(SgaMetricCollectorTarget.isSGAMode(request))
     {
       // Marks the last target link with datasource=SGA in SGA mode; this requires addTargetLinks
       // to have added at least one link.
       Link dbLink = (Link) links.get(links.size() - 1);
       dbLink.setDestination(dbLink.getDestination() + "&datasource=SGA");
     }

    Link link=new Link();
    link.setName(getPageHeader(pageInfo));
    link.setDestination("");
    link.setText(getPageHeader(pageInfo));
    links.add(link);

    Link[] path=new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  /**
   * return the page header held by the bean.
   */
  protected String getPageHeader(PageInfo pageInfo) {
    String text=((WaitDetailsJspBean)getBean(pageInfo)).getHeader();
    return text;
  }

  /**
   * After the base properties are set, the bean gets the SVG flag and the wait class from the
   * request. When the parameter is missing, the bean keeps the wait class it already had. Any
   * exception, such as a failed cast, is logged.
   */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject) {
    super.setBeanProperties(pageInfo, dbObject);
    HttpServletRequest request=pageInfo.getServletRequest();
    try {
      WaitDetailsJspBean bean = (WaitDetailsJspBean) dbObject;
      bean.setUseSVG(usingSVG(pageInfo));

      String waitClass = request.getParameter(WAIT_CLASS_PARAM);
      if (waitClass != null) {
        bean.setWaitClass(waitClass);
      }
    } catch (Exception e) {
      s_log.error(e, e);
    }
  }

  protected String onEvent(String event, PageInfo pageInfo) {
    WaitDetailsJspBean bean=null;
    HttpServletRequest request=pageInfo.getServletRequest();

    // A null or empty event is handled like moveSlider, so a plain request that carries slider
    // edges also moves the slider.
    if (MOVE_SLIDER_EVENT.equals(event) || event == null || event.equals("")) {
      bean=(WaitDetailsJspBean)getBean(pageInfo);
      // The edges are parsed as Double and truncated to long milliseconds; a missing edge makes
      // the Double constructor throw, which is logged and leaves the slider unchanged.
      String leftEdge=request.getParameter(LEFT_EDGE_PARAM);
      String rightEdge=request.getParameter(RIGHT_EDGE_PARAM);
      try {
      Double leftDouble=new Double(leftEdge);
      Double rightDouble=new Double(rightEdge);
      Long leftLong=new Long(leftDouble.longValue());
      Long rightLong=new Long(rightDouble.longValue());
      // Master/detail beans also get the detail interval as Timestamps before the slider is
      // updated.
      if (bean instanceof MasterDetail) {
          ((MasterDetail)bean).setDetailInterval(new Interval(new Timestamp(leftLong.longValue()), new Timestamp(rightLong.longValue())));
      }
      bean.updateSlider(new Long(leftDouble.longValue()), new Long(rightDouble.longValue()));
      } catch (Exception e) {
          s_log.error(e, e);
      }
    } else if (SCROLL_CHART_EVENT.equals(event)) {
       // Only historical beans scroll, by 0.6: direction "1" scrolls left, "2" scrolls right, and
       // any other value does nothing.
       String direction = request.getParameter("direction");
       bean=(WaitDetailsJspBean)getBean(pageInfo);
       if (bean instanceof HistoricalWaitDetails) {
           if (direction.equals("1")) {
              ((HistoricalWaitDetails)bean).scrollLeft(.6);
           } else if (direction.equals("2")) {
              ((HistoricalWaitDetails)bean).scrollRight(.6);
           }
       }
    } else if (CHANGE_REF_CHOICE_EVENT.equals(event)) {
      // Stores the new choice on the bean, clears any master interval, repopulates the chart and
      // reapplies the chart's slider, if it has one, to the bean.
      try {
        String refChoice=request.getParameter("refreshChoice");
        bean=(WaitDetailsJspBean)getBean(pageInfo);
        bean.setRefreshChoice(refChoice);

        if (bean instanceof MasterDetail) {
            ((MasterDetail)bean).setMasterInterval(null);
        }

        WaitEventAreaChart areaChart=bean.getWaitAreaChart();
        areaChart.populate(pageInfo.getServletContext(), request);
        if (areaChart.getSliderLeft()!=null && areaChart.getSliderRight()!=null) {
          bean.updateSlider((Long)areaChart.getSliderLeft(), (Long)areaChart.getSliderRight());
        }
      } catch (Exception e) {
          s_log.error(e, e);
      }
    } else if (CHANGE_TAB_EVENT.equals(event)) {
      // event to handle tab selection
    } else if (event.equals("sqlTuning")) {
      // The tuning handlers return null after registering a forward, or the default page when they
      // stop on an error.
      return onSqlTuning(pageInfo);
    } else if (event.equals("createSTS")) {
      return onCreateSTS(pageInfo);
    }
    return getDefaultPage(pageInfo);
  }

  /**
   * Runs on page load. It sets the master interval from the request, records the view mode for
   * real-time beans, populates the chart and, when timeClick is given, centres a slider window on
   * that time.
   */
  protected String onDoLoad(PageInfo pageInfo) {
      HttpServletRequest request = pageInfo.getServletRequest();
      WaitDetailsJspBean bean=null;
      bean = (WaitDetailsJspBean)getBean(pageInfo);
      if (bean instanceof MasterDetail) {
          ((MasterDetail)bean).setMasterInterval(getIntervalFromRequest(pageInfo));
      }
      if (bean instanceof WaitDetails) {
          HttpSession sess  = request.getSession(true);

          if(SgaMetricCollectorTarget.isSGAMode(request))
          {
            // The session key joins "viewMode" with the target and target_type parameters, so
            // target "db1" with target_type "t" gives "viewModedb1t".
            sess.setAttribute("viewMode"+request.getParameter("target")+request.getParameter("target_type"),SGA_VIEW_MODE);
            ((WaitDetails)bean).setDatasource("SGA");
          }
          else
          {
            sess.setAttribute("viewMode"+request.getParameter("target")+request.getParameter("target_type"),SQL_VIEW_MODE);
          }

          try {
              bean.getWaitAreaChart().populate(pageInfo.getServletContext(), request);
              String timeClick=request.getParameter("timeClick");
              // Example for a 10:00–11:00 chart: a click at 10:01 gives 09:58:30, which is clamped
              // to 10:00–10:05, and a click at 10:59 is clamped to 10:55–11:00. The click must lie
              // strictly inside the chart range, or it is ignored.
              if (timeClick!=null && !timeClick.equals("")) {
                  long time=Long.parseLong(timeClick);
                  WaitEventAreaChart chart=bean.getWaitAreaChart();
                  if (chart.getBeginDate().before(new Date(time)) && chart.getEndDate().after(new Date(time))) {
                      long beginTime=time-TIME_5_MINUTES/2;
                      long endTime=time+TIME_5_MINUTES/2;
                      if (chart.getBeginDate().getTime()>beginTime) {
                          beginTime=chart.getBeginDate().getTime();
                          endTime=beginTime+TIME_5_MINUTES;
                      }
                      if (chart.getEndDate().getTime()<endTime) {
                          endTime=chart.getEndDate().getTime();
                          beginTime=endTime-TIME_5_MINUTES;
                      }
                      bean.updateSlider(new Long(beginTime), new Long(endTime));
                  }
              }
          } catch (Exception e) {
              s_log.error(e, e);
          }
      }
      // Same centring with the 30-minute window. With no click, the chart's existing slider is
      // reapplied so the bean's selection matches the chart.
      if (bean instanceof HistoricalWaitDetails) {
        try {
          WaitEventAreaChart areaChart=bean.getWaitAreaChart();
          areaChart.populate(pageInfo.getServletContext(), request);
          String timeClick=request.getParameter("timeClick");
          if (timeClick!=null && !timeClick.equals("")) {
              long time=Long.parseLong(timeClick);
              WaitEventAreaChart chart=bean.getWaitAreaChart();
              if (chart.getBeginDate().before(new Date(time)) && chart.getEndDate().after(new Date(time))) {
                  long beginTime=time-TIME_30_MINUTES/2;
                  long endTime=time+TIME_30_MINUTES/2;
                  if (chart.getBeginDate().getTime()>beginTime) {
                      beginTime=chart.getBeginDate().getTime();
                      endTime=beginTime+TIME_30_MINUTES;
                  }
                  if (chart.getEndDate().getTime()<endTime) {
                      endTime=chart.getEndDate().getTime();
                      beginTime=endTime-TIME_30_MINUTES;
                  }
                  bean.updateSlider(new Long(beginTime), new Long(endTime));
              }
          } else if (areaChart.getSliderLeft()!=null && areaChart.getSliderRight()!=null) {

            bean.updateSlider((Long)areaChart.getSliderLeft(), (Long)areaChart.getSliderRight());
          }
        } catch (Exception e) {
            s_log.error(e, e);
        }
      }

    return getDefaultPage(pageInfo);
  }

  /**
   * Reads only the request parameter; a missing refreshChoice means real-time, and equals on the
   * constant handles null.
   */
  private static boolean _isHistorical(PageInfo pageInfo) {
    return HISTORICAL.equals(pageInfo.getServletRequest().getParameter("refreshChoice"));
  }

   /**
    * The viewModeChoice parameter, defaulting to SQL, is overridden to SGA whenever
    * SgaMetricCollectorTarget reports SGA mode.
    */
   protected void setupViewModeChoices(PageInfo pageInfo){
    HttpServletRequest request=pageInfo.getServletRequest();
    String choice=request.getParameter("viewModeChoice");
    if (choice==null) {
      choice = SQL_VIEW_MODE;
    }

    request.getSession(true);
    if(SgaMetricCollectorTarget.isSGAMode(request))
    {
      choice=SGA_VIEW_MODE;
    }
    request.setAttribute("viewModeChoiceSelected", choice);
  }

  /**
   * Selected SQL rows are read from the sqlTable selection. With none selected, an error is shown.
   * With several, a tuning set is cached for SqltuneController under "sts_bean@" plus its name,
   * and the page forwards to the tuning options. With exactly one, the page forwards straight to
   * single-statement tuning.
   */
  private String onSqlTuning(PageInfo pageInfo) {
    String url = null;
    String backURL = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    WaitDetailsJspBean bean = (WaitDetailsJspBean) getBean(pageInfo);

    ServletRequestDataSet tableRows = new ServletRequestDataSet(request, "sqlTable");
    int[] indices = SelectionUtils.getSelectedIndices(tableRows);
    // The errors table uses the titleText and mainText keys, the same ones setRequestAttributes
    // copies from the tuning messages.
    if (indices.length <= 0) {
      Hashtable errors = new Hashtable();
      ResourceBundle emsdkrb = NLSUtil.getBundle((sdkUiMsgClass==null?(sdkUiMsgClass=loadClass("oracle.sysman.emSDK.eml.SDKUIMsg")):sdkUiMsgClass).getName(), request);
      ResourceBundle dbmsg =  NLSUtil.getBundle((dbMsgClass==null?(dbMsgClass=loadClass("oracle.sysman.db.rsc.inst.DBMsg")):dbMsgClass).getName(), request);
      errors.put("titleText", emsdkrb.getString("ERROR"));
      errors.put("mainText", dbmsg.getString("NO_STATEMENTS_SELECTED_ERROR"));
      request.setAttribute("errors", errors);
      return getDefaultPage(pageInfo);
    }
    if (_isHistorical(pageInfo)) {
      bean = (HistoricalWaitDetails) getBean(pageInfo);
      backURL = LinkingUtil.getWaitDetailsHistoricURL(request.getContextPath(), request.getParameter("target"), request.getParameter("type"), ((HistoricalWaitDetails)bean).getWaitClass());
    } else {
      bean = (WaitDetails) getBean(pageInfo);
      backURL = LinkingUtil.getWaitDetailsURL(request.getContextPath(), request.getParameter("target"), request.getParameter("type"), ((WaitDetails)bean).getWaitClass());
    }

    if(indices.length >1)
    {
      SQLTuningSet sts = null;

      try
      {
        sts = createSQLTuningSetBean(pageInfo);
        RootController.setCachedObject(pageInfo, (sqltuneControllerClass==null?(sqltuneControllerClass=loadClass("oracle.sysman.db.adm.inst.SqltuneController")):sqltuneControllerClass).getName(), "sts_bean@"+sts.getSTSName() , sts);
        url = LinkingUtil.getSqlTuningOptionsURL(request.getContextPath(), request.getParameter("target"), request.getParameter("type"), sts.getSTSName(), backURL);
      }
      catch(SQLException e)
      {
        Hashtable errors = new Hashtable();
        ResourceBundle dbrb = NLSUtil.getBundle((dbObjectMsgClass==null?(dbObjectMsgClass=loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
        errors.put("titleText", dbrb.getString("DB_ERROR"));
        errors.put("mainText", e.getMessage());
        request.setAttribute("errors", errors);
        return getDefaultPage(pageInfo);
      }
    }
    else // One selected
    {
      if (_isHistorical(pageInfo)) {
        bean = (HistoricalWaitDetails)getBean(pageInfo);
        // Historical single statement: the snapshot range runs from the first to the last id for
        // the detail interval, which requires a non-empty array.
        OraSQL sql = ((HistoricalWaitDetailsTable)(bean.getSqlTable())).getOraSQLAt(indices[0]);
        long[] snapIds = ((HistoricalWaitDetails)bean).getSnapIdsForDetailInterval();
        url = LinkingUtil.getSqlTuningOneStmtURLHist(request.getContextPath(),
          request.getParameter("target"),
          request.getParameter("type"),
          sql.getHashValue(),
          sql.getPlanHashValue(),
          backURL,
          Long.toString(snapIds[0]), Long.toString(snapIds[snapIds.length-1]));
      } else {
        bean = (WaitDetails)getBean(pageInfo);
        // Real-time rows hold either AshSqlClassData or AshSqlEventData, and the SQL id and plan
        // hash are read from whichever it is.
        AshData ashData = ((WaitDetailsSqlTable)bean.getSqlTable()).getAshData(indices[0]);
        url = LinkingUtil.getSqlTuningOneStmtURL(request.getContextPath(),
          bean.getTargetName(),
          bean.getTargetType(),
          (ashData instanceof AshSqlClassData ? ((AshSqlClassData)ashData).getSqlId() : ((AshSqlEventData)ashData).getSqlId()),
          (ashData instanceof AshSqlClassData ?
            Long.toString(((AshSqlClassData)ashData).getSqlPlanHash())
          : Long.toString(((AshSqlEventData)ashData).getSqlPlanHash())), backURL);
      }
    }

    // The forward is registered on pageInfo, and null is returned in place of a page path.
    PageForward pf = new PageForward(url, true);
    setPageForward(pageInfo, pf);
    return null;
  }

  /**
   * Builds a tuning set from the selected SQL rows, named "TOP_SQL_" followed by the current time
   * in milliseconds and owned by the connection's user. Real-time and historical rows are read
   * from different table types. A SQLException from loading the statements propagates to the
   * caller, which shows it as a DB_ERROR.
   */
  protected SQLTuningSet createSQLTuningSetBean(PageInfo pageInfo) throws SQLException
  {
    String stsName = "TOP_SQL_"+(new Date()).getTime();
    SQLTuningSet sts =null;

    HttpServletRequest request = pageInfo.getServletRequest();
    WaitDetailsJspBean bean = null;
    ResourceBundle rb = NLSUtil.getBundle((dbMsgClass==null?(dbMsgClass=loadClass("oracle.sysman.db.rsc.inst.DBMsg")):dbMsgClass).getName(), request);

    ServletRequestDataSet tableRows = new ServletRequestDataSet(request, "sqlTable");
    int[] indices = SelectionUtils.getSelectedIndices(tableRows);

    if (!_isHistorical(pageInfo)) //Real Time
    {
      bean = (WaitDetails)getBean(pageInfo);
      Vector sqlStmts = new Vector();

      for (int i=0; i<indices.length; i++) {
        // Real-time statements carry only the SQL id and plan hash, with data source 0 and no SQL
        // text.
        AshData ashData = ((WaitDetailsSqlTable)bean.getSqlTable()).getAshData(indices[i]);
        String sqlId = (ashData instanceof AshSqlClassData ? ((AshSqlClassData)ashData).getSqlId() : ((AshSqlEventData)ashData).getSqlId());
        long planHash = (ashData instanceof AshSqlClassData ? ((AshSqlClassData)ashData).getSqlPlanHash() : ((AshSqlEventData)ashData).getSqlPlanHash());
        SQLStmt statement = new SQLStmt(sqlId, null, planHash);
        statement.setDataSource(0);
        sqlStmts.addElement(statement);
      }

      // initAll loads the statement details through the connection before the set is filled in.
      SQLStmt.initAll(getEMConnection(pageInfo), (SQLStmt[])sqlStmts.toArray(new SQLStmt[0]));
      sts = new SQLTuningSet();
      sts.setSTSName(stsName);
      sts.setSTSOwner(getEMConnection(pageInfo).getUserName());
      sts.setSTSDescription(rb.getString("STS_DESC_BY_TOP_SQL"));
      sts.setStatements(sqlStmts);
    }
    else  //Historical
    {
      bean = (HistoricalWaitDetails)getBean(pageInfo);
      long[] snapIds = ((HistoricalWaitDetails)bean).getSnapIdsForDetailInterval();
      Vector sqlStmts = new Vector();

      for(int i=0; i < indices.length; i++)
      {
         // Null rows are skipped, an empty plan hash becomes "0" so parseLong succeeds, and every
         // statement gets the same snapshot range.
         OraSQL sql = ((HistoricalWaitDetailsTable)(bean.getSqlTable())).getOraSQLAt(indices[i]);

         if(sql != null)
         {
          String sqlId = sql.getHashValue();
          String planHash = sql.getPlanHashValue();
          if((planHash ==null) || (planHash.equals("")))
            planHash = "0";

          SQLStmt statement = new SQLStmt(sqlId, null, Long.parseLong(planHash));
          statement.setDataSource(1); //historical mode
          statement.setBeginSnapId((int)snapIds[0]);
          statement.setEndSnapId((int)snapIds[snapIds.length-1]);
          sqlStmts.addElement(statement);
         }
      }

      SQLStmt.initAll(getEMConnection(pageInfo), (SQLStmt[])sqlStmts.toArray(new SQLStmt[0]));
      sts = new SQLTuningSet();
      sts.setSTSName(stsName);
      sts.setSTSOwner(getEMConnection(pageInfo).getUserName());
      sts.setSTSDescription(rb.getString("STS_DESC_BY_TOP_SQL"));
      // The set-level snapshot range matches the one set on each statement.
      sts.setStartSnapID(Long.toString(snapIds[0]));
      sts.setEndSnapID(Long.toString(snapIds[snapIds.length-1]));
      sts.setStatements(sqlStmts);  //set all the selected statements into SQL Tuning Set bean
    }

    return sts;
  }

  /**
   * Follows the same selection and back-URL steps as onSqlTuning, but always builds a tuning set,
   * caches it for SqlSetController under "stsObj" and forwards to the create page.
   */
  private String onCreateSTS(PageInfo pageInfo)
  {
    SQLTuningSet sts = null;
    String url = null;
    String backURL = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    WaitDetailsJspBean bean =(WaitDetailsJspBean) getBean(pageInfo);

    ServletRequestDataSet tableRows = new ServletRequestDataSet(request, "sqlTable");
    int[] indices = SelectionUtils.getSelectedIndices(tableRows);
    if (indices.length <= 0) {
       Hashtable errors = new Hashtable();
       ResourceBundle emsdkrb = NLSUtil.getBundle((sdkUiMsgClass==null?(sdkUiMsgClass=loadClass("oracle.sysman.emSDK.eml.SDKUIMsg")):sdkUiMsgClass).getName(), request);
       ResourceBundle dbmsg =  NLSUtil.getBundle((dbMsgClass==null?(dbMsgClass=loadClass("oracle.sysman.db.rsc.inst.DBMsg")):dbMsgClass).getName(), request);
       errors.put("titleText", emsdkrb.getString("ERROR"));
       errors.put("mainText", dbmsg.getString("NO_STATEMENTS_SELECTED_ERROR"));
       request.setAttribute("errors", errors);
       return getDefaultPage(pageInfo);
    }

    if (_isHistorical(pageInfo)) {
      bean = (HistoricalWaitDetails)getBean(pageInfo);
      backURL = LinkingUtil.getWaitDetailsHistoricURL(request.getContextPath(), request.getParameter("target"), request.getParameter("type"), ((HistoricalWaitDetails)bean).getWaitClass());
    } else {
      bean = (WaitDetails)getBean(pageInfo);
      backURL = LinkingUtil.getWaitDetailsURL(request.getContextPath(), request.getParameter("target"), request.getParameter("type"), ((WaitDetails)bean).getWaitClass());
    }

    try
    {
      sts = createSQLTuningSetBean(pageInfo);
      RootController.setCachedObject(pageInfo, (sqlSetControllerClass==null?(sqlSetControllerClass=loadClass("oracle.sysman.db.adm.inst.SqlSetController")):sqlSetControllerClass).getName(), "stsObj", sts);
      url = LinkingUtil.getCreateStsURL(request.getContextPath(), request.getParameter("target"), request.getParameter("type"), backURL);
    }
    catch(SQLException e)
    {
       Hashtable errors = new Hashtable();
       ResourceBundle dbrb = NLSUtil.getBundle((dbObjectMsgClass==null?(dbObjectMsgClass=loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
       errors.put("titleText", dbrb.getString("DB_ERROR"));
       errors.put("mainText", e.getMessage());
       request.setAttribute("errors", errors);
       return getDefaultPage(pageInfo);
     }

    PageForward pf = new PageForward(url, true);
    setPageForward(pageInfo, pf);
    return null;
  }

  /**
   * Lazily filled Class caches; each is set by loadClass the first time its ternary finds it null.
   */
  static Class historicalWaitDetailsClass;
  static Class waitDetailsClass;
  static Class sqltuneControllerClass;
  static Class dbMsgClass;
  static Class chartMsgClass;
  static Class waitDetailsControllerClass;
  static Class sdkUiMsgClass;
  static Class dbObjectMsgClass;
  static Class sqlSetControllerClass;
  
  /**
   * ClassNotFoundException is turned into NoClassDefFoundError, an Error, so none of the catch
   * (Exception) blocks in this class absorb it.
   */
  static Class loadClass(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
