/*
 * Serves the detail page for one SQL statement, which has four tabs (execution statistics, session
 * activity, execution plan and tuning) chosen by the pageNum request parameter. Each statement has
 * one SQLDetailUI bean, cached under a key built from sql_id or sqlHash; getBean creates and
 * caches it on first use. onDoLoad, onEvent and onSubmitForm first copy request parameters onto
 * that bean through setBeanProperties; onLoad then initializes only the active tab and returns the
 * page path. setRequestAttributes publishes the bean, tab links, chart settings and auto-refresh
 * URLs as request attributes for rendering. Profile and outline actions take two requests: the
 * first renders a confirmation page whose URL carries the matching do-event, and the second
 * applies the change and re-initializes the bean.
 */
package oracle.sysman.db.adm.inst;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.share.config.AccessibilityMode;
import oracle.cabo.share.config.Configuration;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.ServletRenderingContext;
import oracle.cabo.ui.data.BundleDataObject;
import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.cabo.ui.data.tree.HGridDataProxy;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.adm.util.SVGController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.chart.ChartMsg;
import oracle.sysman.emSDK.chart.EmChartBean;
import oracle.sysman.emSDK.chart.EmChartConstants;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.perf.bean.BaseHistActivityBean;
import oracle.sysman.emo.perf.bean.BaseWaitsBean;
import oracle.sysman.emo.perf.bean.sql.ExecActivityBean;
import oracle.sysman.emo.perf.bean.sql.SQLDetail;
import oracle.sysman.emo.perf.bean.sql.SQLDetailUI;
import oracle.sysman.emo.perf.bean.sql.SQLPOtnIF;
import oracle.sysman.emo.perf.bean.sql.SQLPOtnsTableUIDS;
import oracle.sysman.emo.perf.bean.sql.SessActivityDetails;
import oracle.sysman.emo.perf.bean.sql.SessActivityHistBean;
import oracle.sysman.emo.perf.bean.sql.SqlUtil;
import oracle.sysman.emo.perf.bean.sql.plan.ExecutionPlanUI;
import oracle.sysman.emo.perf.bean.sql.plan.topo.SqlPlanTopoUtil;
import oracle.sysman.emo.perf.bean.wait.ActivityDetailsAreaChart;
import oracle.sysman.emo.perf.bean.wait.WaitEventAreaChart;
import oracle.sysman.emo.perf.hist.ExceptionLogger;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.InvalidIntervalException;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Overrides the BaseController hooks getBean, setBeanProperties, setRequestAttributes, onEvent,
 * handleEvent and onSubmitForm; the cache helpers getCachedObject, setCachedObject and
 * removeCachedObject are inherited from the base class.
 */
public class SqlDetailController extends BaseController 
{
  /**
   * Tab identifiers, compared as strings against the pageNum parameter; a missing pageNum is
   * treated as EXEC_STATS_TAB throughout. setLinkRequestAttributesForTabs appends these values to
   * the tab URLs.
   */
  protected final static String EXEC_STATS_TAB = "1"; 
  protected final static String SESS_ACT_TAB = "2"; 
  protected final static String EXEC_PLAN_TAB = "3"; 
  protected final static String TUNING_TAB = "4"; // FOR SQL TUNING TAB
  /**
   * Table source names matched in getSourceObject; the selection parameter read by
   * getSelectedIndex is "sqlprofoutlines:selected", the profile/outline table name followed by
   * ":selected".
   */
  private final static String SQLP_OTN_TBL_NAME = "sqlprofoutlines";
  private final static String TUNING_RECOMMS_TBL_NAME = "tuningrecomms";
  /**
   * Widths of the session activity slider window in milliseconds: 5 * 60 * 1000 = 300000 in
   * real-time mode and 30 * 60 * 1000 = 1800000 in historical mode, as chosen in
   * initSessActivityTab.
   */
  private final static long TIME_5_MINUTES = 5 * 60 * 1000;
  private final static long TIME_30_MINUTES = 30 * 60 * 1000;
  /**
   * Event names handled in onEvent, and the request parameters that carry the slider edges as
   * millisecond timestamps.
   */
  private final static String MOVE_SLIDER_EVENT = "moveSlider";
  private final static String SCROLL_CHART_EVENT = "scrollChart";
  private final static String LEFT_EDGE_PARAM = "leftEdge";
  private final static String RIGHT_EDGE_PARAM = "rightEdge";
  /**
   * Request attribute name under which setRequestAttributes publishes the execution plan bean when
   * the plan tab is active.
   */
  private static final String EXEC_PLAN_UI_BEAN = "executionPlanUI";
  protected static final String PAGENUM = "pageNum";

  /**
   * Name prefix of the cache key for the per-statement bean; getBeanKey appends "_" and the sql_id
   * or hash value.
   */
  private static final String SQLDETAIL_BEAN = "SQLDetailBean";
  private static final String SQL_DETAIL = "sqlDetail";
  private static final String SQL_DETAIL_UI = "sqlDetailUI";
  /**
   * Values of the "show" and "hide" events, and of the "source" parameter that tells onEvent which
   * disclosure area to toggle.
   */
  private static final String SHOW = "show";
  private static final String HIDE = "hide";
  private static final String SOURCE = "source";

  private static final String HIDE_SHOW_EXPLAIN_REWRITE = "hideShowExplainRewrite";
  private static final String HIDE_SHOW_STATS = "hideShowStats";
  private static final String HIDE_SHOW_SQL = "hideShowSql";
  protected static final String REFRESH_CHOICE = "refreshChoice";
  private static final String VIEW_CHART = "viewChart";

  /**
   * Event pairs for profiles and outlines: the first of each pair renders a confirmation or input
   * page, and the do-event named in that page's URL performs the change.
   */
  private static final String DELETE = "delete";
  private static final String DISABLE_ENABLE = "disableEnable";
  private static final String DO_DELETE = "doDeletePO";
  private static final String DO_DISABLE_ENABLE = "doDisableEnablePO";

  private static final String CHANGE_CATEGORY = "changeCategory";
  private static final String GET_NEW_CATEGORY = "getNewCategory";
  private static final String DO_CHANGE_CATEGORY = "doChangeCategory";

  /**
   * Events that store a new refresh choice or chart type on the bean and then reload the active
   * tab.
   */
  private static final String CHANGE_VIEW_DATA = "changeViewData";
  private static final String CHANGE_VIEW_CHART = "changeViewChart";

  private static final String SWITCH_DISPLAY = "switchDisplay";

  /**
   * Attribute names under which loadExecStats publishes the execution activity image map and chart
   * bean.
   */
  private static final String EXEC_ACT_IMAGE_MAP    = "execActivityImageMap";
  private static final String EXEC_ACT_BEAN    = "execActivityBean";

  /**
   * Path of this page below the servlet path; the confirmation, switch-ID and refresh URLs are
   * built from it.
   */
  private static final String SQL_DETAIL_PATH = "/database/instance/sqlDetail";

  private static final String TUNING_TEXT = "tuningText";
  private static final String SQL_TUNABLE = "sqlTunable";


  /**
   * Comma-separated parameter names that ParamUtil.appendParams copies from the current request
   * onto confirmation and back URLs, so the return trip keeps the same statement, plan, time
   * interval, refresh choice and tab.
   */
  private static final String COPY_PARAMETERS =
    "target,type,sql_id,planHashValue,beginTimestamp,endTimestamp,leftEdge,rightEdge,refreshChoice,pageNum";

  /**
   * Request parameter read by the switchDisplay event and passed to
   * ExecutionPlanUI.setDisplayType.
   */
  private static final String DISPLAY_TYPE = "displayType";

  /**
   * Boolean request attribute set only on the plan tab: false when the bean has no execution plan,
   * true otherwise.
   */
  private static final String HAS_PLAN = "hasPlan" ;

  /**
   * Refresh choice values: _isHistorical checks only for HISTORICAL, REAL_TIME_MANUAL is the
   * fallback when neither the request nor the bean gives a choice, and "RT_15" is compared
   * literally in _setRefreshChoice.
   */
  private static final String REAL_TIME_15 = "RT_15" ;
  private static final String REAL_TIME_MANUAL = "RT_MAN" ;
  private static final String HISTORICAL = "HIST_CUST" ;
  
  /**
   * Class-level log4j category; errors are logged only when ERROR priority is enabled, except in a
   * few places that log directly.
   */
  private static Category s_log = Category.getInstance(SqlDetailController.class);

  /**
   * Builds the breadcrumb trail in one of two ways. When breadCrumb is "1", the trail is the tab
   * links followed by the links the bean stored from the cache; otherwise it is the target links
   * followed by an activity details link that carries the master and detail intervals. In both
   * cases the statement header is appended last as plain text.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo) 
  {
    Vector links = new Vector();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();    
    String breadCrumb = request.getParameter(SqlUtil.BREAD_CRUMB);
    // A request attribute is used when the parameter is absent, so a forward within the same
    // request can still ask for breadcrumb mode.
    if (breadCrumb == null)
      breadCrumb = (String)request.getAttribute(SqlUtil.BREAD_CRUMB);

    if ("1".equals(breadCrumb))
    {
      DBMonitoringLinkFactory.addTabsInfo(pageInfo, links);

      HashMap bmap = bean.getBreadCrumbs();
      if (bmap != null)
      {
        try {

          // The map holds a count under URL_NUM and pairs under URL1..URLn and
          // URL_NAME1..URL_NAMEn. For example, a count of "2" adds two links, built from
          // URL1/URL_NAME1 and then URL2/URL_NAME2. A missing or non-numeric count throws, and the
          // empty catch keeps whatever links were already added.
          int len = Integer.parseInt((String)bmap.get(SqlUtil.URL_NUM));
          for (int i = 1; i <= len; i++)
          {
            String urlKey = new StringBuffer().append(SqlUtil.URL).append(i).toString();
            String urlKeyVal = (String)bmap.get(urlKey);

            String urlnameKey = new StringBuffer().append(SqlUtil.URL_NAME).append(i).toString();
            String urlnameKeyVal = (String)bmap.get(urlnameKey);

            DBMonitoringLinkFactory.addNormalLink(pageInfo, links, urlnameKeyVal, urlKeyVal); 
          }
        }
        catch(Exception e) {}
      }
    }
    else 
    {      
      Interval detailInterval = null;
      TimeInterval mti = bean.getDetailTimeInterval();
      if (mti != null)
      {
        detailInterval = mti.getInterval();
      }

      Interval masterInterval = null;
      String refreshChoice = null;
      // In real-time mode the refresh choice comes from the request, or from the bean when the
      // parameter is empty. In historical mode it is always HISTORICAL, and the target links carry
      // the master interval when the bean has one.
      if (!_isHistorical(pageInfo))
      {
        DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 2);
        refreshChoice = pageInfo.getServletRequest().getParameter(REFRESH_CHOICE);
        if (refreshChoice == null || refreshChoice.length() == 0)
          refreshChoice = bean.getRefreshChoice();
      }
      else
      {
        refreshChoice = HISTORICAL;
        TimeInterval timeInterval = bean.getMasterTimeInterval();
        if (timeInterval != null)
          masterInterval = timeInterval.getInterval();

        if (masterInterval == null)
          DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 2);
        else
          DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 2,
                                                 masterInterval);
      }

      DBMonitoringLinkFactory.addActivityDetailsLink(pageInfo, links, masterInterval, detailInterval, 
                                                     refreshChoice);
    }

    if (bean != null)
    {
      String name = bean.getHeader();
      DBMonitoringLinkFactory.addPlainTextLink(pageInfo, links, name); 
    }

    // The array keeps insertion order: tab or target links first, then the breadcrumb or activity
    // links, then the header.
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  /**
   * Picks the help topic that matches the active tab and returns the page path, which is the same
   * for every tab. On the tuning tab the topic depends on whether the connection reports feature 0
   * as enabled.
   */
  public String getDefaultPage(PageInfo pageInfo) 
  {
    HttpServletRequest request = pageInfo.getServletRequest();    

    String pagenum = request.getParameter(PAGENUM);
    if (pagenum == null)
      pagenum = EXEC_STATS_TAB;

    if (pagenum.equals(EXEC_PLAN_TAB))
      Help.setHelpTopic(request, "oemdba_consens_sql_details_execution_plan_page");
    else if (pagenum.equals(SESS_ACT_TAB))
      Help.setHelpTopic(request, "oemdba_consens_sql_details_session_activity_page");
    else if (pagenum.equals(TUNING_TAB))  
    {
      EMConnection conn = getDBConnection(pageInfo);
      if (conn.isFeatureEnabled(0)) 
        Help.setHelpTopic(request, "oemdba_consens_sql_details_tuning_information_page");
      else
        Help.setHelpTopic(request, "oemdba_consens_sql_details_assessment_page");
    }
    else 
      Help.setHelpTopic(request, "oemdba_consens_sql_details_execution_statistics_page");

    return "/database/instance/sql/sqlDetail";
  }

  public Class getBeanClass(PageInfo pageInfo)
  {
    return getBeanClass();
  }

  public Class getBeanClass()
  {
    return SQLDetailUI.class;
  }
  protected EMConnection getDBConnection(PageInfo pageInfo)
  {
    return getEMConnection(pageInfo);
  }

  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return getDefaultBeanName();
  }

  protected static String getDefaultBeanName()
  {
    return SQLDETAIL_BEAN;
  }

  /**
   * Builds the cache key for the statement bean, checking request attributes before parameters.
   * With sql_id "abc" the key is "SQLDetailBean_abc". Without a sql_id but with sqlHash "123" it
   * is "SQLDetailBean_123". With neither it is just "SQLDetailBean". The address never becomes
   * part of the key.
   */
  protected static String getBeanKey(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();    
    String beanKey = getDefaultBeanName();

    String sqlId = (String)request.getAttribute("sql_id");
    if (sqlId == null)
      sqlId = request.getParameter("sql_id");

    // A non-empty sql_id takes priority, so a request carrying both sql_id and sqlHash is keyed by
    // sql_id.
    if (sqlId != null && sqlId.length() > 0)
      beanKey = new StringBuffer().append(beanKey).append('_').append(sqlId).toString();

    else 
    {
      // in pre 10g case
      String sqlHash = (String)request.getAttribute("sqlHash");
      if (sqlHash == null)
        sqlHash = request.getParameter("sqlHash");
  
      String addr = (String)request.getAttribute("sqlAddr");
      if (addr == null)
        addr = request.getParameter("sqlAddr");

      if (sqlHash != null)
        beanKey = new StringBuffer().append(beanKey).append('_').append(sqlHash).toString();
    }

    return beanKey;
  }

  /**
   * Map-based variant used by updateChartData during dynamic chart updates, when the request
   * parameters come from the chart bean. It gives keys in the same format as the request variant;
   * a null map gives the bare prefix. The values must be Strings, or the cast throws
   * ClassCastException.
   */
  protected static String getBeanKey(Map parameterMap)
  {
    StringBuffer beanKey = new StringBuffer(getDefaultBeanName());
    String sqlId = null;
    String sqlHash = null;
    String addr = null;

    if (parameterMap != null)
      sqlId = (String)parameterMap.get("sql_id");

    if (sqlId != null && sqlId .length() > 0)
    {
      beanKey.append('_').append(sqlId);
    }
    else if (parameterMap != null)
    {
      sqlHash = (String)parameterMap.get("sqlHash");
      addr = (String)parameterMap.get("sqlAddr");
      if (sqlHash != null)
        beanKey.append('_').append(sqlHash);
    }
  
    return beanKey.toString();
  }

  public boolean isLoginRequired(PageInfo pageInfo)
  {
    return isLoginRequired();
  }

  public boolean isLoginRequired()
  {
    return true;
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    SQLDetailUI s = getSQLDetailUIBean(pageInfo);
    return s.getHeader();
  }

  protected SQLDetailUI getSQLDetailUIBean(PageInfo pageInfo) 
  {
    SQLDetailUI bean = (SQLDetailUI) getBean(pageInfo);
    return bean;
  }

  /**
   * Returns the cached bean for the statement, creating it on a cache miss. Every call, hit or
   * miss, also applies any breadcrumbs waiting in the session cache.
   */
  protected Object getBean(PageInfo pageInfo) 
  {
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();    
    // The session must exist before the cached-object lookup and the breadcrumb lookup, both of
    // which use it.
    request.getSession(true);

    /** get the object from BaseController */
    SQLDetailUI object = (SQLDetailUI) getCachedObject(pageInfo, getBeanKey(pageInfo));

    if (object == null)
    {
        try {
          // getBeanClass may be overridden to supply a subclass. If newInstance throws, object
          // stays null, nothing is cached and null is returned. If a later step throws, the partly
          // set up bean is still cached.
          object = (SQLDetailUI) getBeanClass().newInstance();
          EMConnection conn = getDBConnection(pageInfo);
          if (conn != null)
          {
            object.initVersion(conn);
          }
          setSQLDetailIdentity(pageInfo, object);
        } 
        catch (Exception e) {
          if (s_log.isEnabledFor(Priority.ERROR))
            s_log.error(e, e);
        }

      if (object != null)
      {
        // The key is recomputed from the request, so it matches the key used in the lookup above
        // only as long as the sql_id and sqlHash inputs have not changed in between.
        setCachedObject(pageInfo, getBeanKey(pageInfo), object);

        // init the activity page when it is the page first visited
        SQLDetailUI sqlDetailUI = object;
        String pagenum = (String)request.getParameter(PAGENUM);
        // Only a first visit that lands directly on the session activity tab, for version 10 or
        // higher, sets up the activity bean here; later requests do it in setBeanProperties and
        // initSessActivityTab.
        if (sqlDetailUI.getIsVer10Higher() && SESS_ACT_TAB.equals(pagenum))
        {
          DBMonitoringObject actBean = 
            (DBMonitoringObject)sqlDetailUI.getSessionActivity(getEMConnection(pageInfo));
          super.setBeanProperties(pageInfo, actBean);
          try {
            actBean.initialize(getEMConnection(pageInfo));
          }
          catch(Exception e)
          {
            if (s_log.isEnabledFor(Priority.ERROR))
              s_log.error(e, e);
          }
        }
      }
    }

    setBreadCrumbs(pageInfo, object);
    return object;
  }

  /* Method to look at the cache for the breadcrumbs
     Keys specified are 
     1) set in request - sqlKey
     2) cache entry is stored under sqlKey which is a hashmap

     If found, the info is removed after being set in the SqlDetailUI
     bean
  */
   
  private void setBreadCrumbs(PageInfo pageInfo, SQLDetailUI object)
  {
    // Consumes breadcrumbs that another page left in the session cache under the key named by the
    // sqlKey parameter. The map's SQL_TEXT entry is dropped before the map goes to the bean, and
    // the cache entry is removed, so a second request with the same sqlKey finds nothing and the
    // bean keeps its earlier breadcrumbs. The cache entry is removed even when object is null.
    HttpServletRequest request = pageInfo.getServletRequest();    
    HttpSession session = request.getSession(true);

    // check in the cache here for any breadcrumbs
    String sqlKey = request.getParameter(SqlUtil.SQL_KEY);
    if (sqlKey != null && !sqlKey.equals(""))
    {
      ServletContext context = pageInfo.getServletContext();
      CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(context, 
                                         "oracle.sysman.emSDK.svc.cache.CacheManager");
      HashMap keys = (HashMap)cacheMgr.getCachedObject(session,
                                          sqlKey);
      if (keys != null)
      {
        keys.remove(SqlUtil.SQL_TEXT);
        if (object != null)
          object.setBreadCrumbs(keys); 
        cacheMgr.removeCachedObject(session, sqlKey);
      }
    }
  }

  /**
   * Sets the statement identity on a new bean from request parameters; only the values that are
   * present are applied. An empty planHashValue is ignored.
   */
  protected void setSQLDetailIdentity(PageInfo pageInfo, SQLDetailUI bean)
  {
    if (bean != null)
    {
      // first get the parameters
      HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
      String sqlHash = request.getParameter("sqlHash");
      String sqlAddr = request.getParameter("sqlAddr");
      String sqlId = request.getParameter("sql_id");
      String planHashValue = request.getParameter("planHashValue");

      SQLDetail sqlDetail = bean.getSQLDetail();
      if (sqlId != null)
        sqlDetail.setSqlId(sqlId);
      if (planHashValue != null && planHashValue.length() > 0)
        sqlDetail.setPlanHashValue(planHashValue);
      if (sqlHash  != null)
      {
        sqlDetail.setHashValue(sqlHash);
        // Without an address the bean looks one up from the hash through SqlUtil.getAddr. The
        // literal string "null", whether from the request or from the lookup, is never stored as
        // the address.
        if (sqlAddr == null || sqlAddr.length() == 0)
          sqlAddr = SqlUtil.getAddr(sqlHash, getDBConnection(pageInfo));
        if (!("null".equals(sqlAddr)))
          sqlDetail.setAddress(sqlAddr);
      }
    }
  }

  /**
   * Copies request parameters onto the statement beans before every load, event and form submit.
   * Any other object type, or a bean without a SQLDetail, is left unchanged. Empty dbUser and
   * refreshChoice values keep the bean's current settings, and each interval is replaced only when
   * both of its ends parse.
   */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbObject)
  {
    if (!(dbObject instanceof SQLDetailUI))
    {
      return;
    }

    SQLDetailUI sqlDetailUI = (SQLDetailUI)dbObject;
    SQLDetail sqlDetail = sqlDetailUI.getSQLDetail();
    if (sqlDetail == null)
    {
      return;
    }

    // set the parameter values
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    String dbUser = request.getParameter("dbUser");
    String refreshChoice = request.getParameter(REFRESH_CHOICE);
    String beginTimestamp = request.getParameter("beginTimestamp");
    String endTimestamp = request.getParameter("endTimestamp");
    String leftEdge = request.getParameter(LEFT_EDGE_PARAM);
    String rightEdge = request.getParameter(RIGHT_EDGE_PARAM);
    if (dbUser != null && dbUser.length() > 0)
      sqlDetail.setDbUser(dbUser);

    if (refreshChoice != null && refreshChoice.length() > 0)
      sqlDetailUI.setRefreshChoice(refreshChoice);

    // The master interval comes from beginTimestamp and endTimestamp; the detail interval comes
    // from the slider edges leftEdge and rightEdge.
    TimeInterval timeInterval = _getTimeInterval(beginTimestamp, endTimestamp, 
                                                 request.getLocale());
    if (timeInterval != null)
      sqlDetailUI.setMasterTimeInterval(timeInterval);

    TimeInterval dTimeInterval = _getTimeInterval(leftEdge, rightEdge, 
                                                  request.getLocale());
    if (dTimeInterval != null)
      sqlDetailUI.setDetailTimeInterval(dTimeInterval);

    // set the current url
    String currentUrl = request.getRequestURI();
    // The stored current URL includes the query string when there is one, for example
    // "/x/sqlDetail?sql_id=abc".
    String queryString = request.getQueryString();
    if (queryString != null)
      currentUrl = new StringBuffer().append(currentUrl).append("?").append(queryString)
                                     .toString();
    sqlDetailUI.setCurrentUrl(currentUrl);
    sqlDetailUI.setUseSVG(usingSVG(pageInfo));

    // The base class binds request parameters onto SQLDetail first and then onto the UI bean.
    super.setBeanProperties(pageInfo, sqlDetail);
    super.setBeanProperties(pageInfo, sqlDetailUI);

    // For version 10 or higher the session activity bean is also bound, given the client locale
    // and initialized on each request; a failure is logged with its stack trace and does not stop
    // the request.
    if (sqlDetailUI.getIsVer10Higher())
    {
      SessActivityDetails sessionActivity = 
        sqlDetailUI.getSessionActivity(getEMConnection(pageInfo));

      super.setBeanProperties(pageInfo, (DBMonitoringObject)sessionActivity);


      Locale locale = (Locale)NLSUtil.getClientLocale((HttpServletRequest)request);
      if (sessionActivity instanceof DBMonitoringObject)
      {
        // set the locale and init
        ((DBMonitoringObject)sessionActivity).setLocale(locale);
        try {
          ((DBMonitoringObject)sessionActivity).initialize(getEMConnection(pageInfo));
        } catch (Exception e)
        {
          logStackTrace(e);
        }
      }
    }
  }

  /**
   * SVG charts are used only when SVGController allows them and isAccessibilityOn returns false.
   */
  public static boolean getUseSVG(PageInfo pageInfo)
  {
    return SVGController.usingSVG(pageInfo) && !(isAccessibilityOn(pageInfo));
  }

  /**
   * Alias for getUseSVG; the call in setBeanProperties resolves to this static method.
   */
  public static boolean usingSVG(PageInfo pageInfo)
  {
    return getUseSVG(pageInfo);
  }


  /**
   * Returns true when the UIX configuration is not in inaccessible mode. It requires the servlet
   * to be stored in the request attribute named below: if that attribute is missing, svlt is null
   * and getServletConfig throws NullPointerException.
   */
  public static boolean isAccessibilityOn(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Servlet svlt = (Servlet)request.getAttribute("oracle.sysman.emSDK.svlt.EMServlet");
    ServletRenderingContext ctx = new ServletRenderingContext(request, pageInfo.getServletResponse(), svlt.getServletConfig());
    Configuration config = ctx.getConfiguration();
    return (!AccessibilityMode.isInaccessibleMode(config));
  }

  /**
   * Publishes what the page renders: the beans, the statement identity, tuning support, the active
   * tab, plan data for the plan tab, the tuning tab label, the tab URLs, the activity chart
   * settings, and any errors left by the tuning controller.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);

    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    request.getSession(true);
    request.setAttribute("destURI", request.getRequestURI());
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);

    if (bean != null)
    {
      request.setAttribute(SQL_DETAIL_UI, bean);
      SQLDetail sqlDetail = bean.getSQLDetail();
      request.setAttribute(SQL_DETAIL, sqlDetail);
      // A statement with a sql_id is identified by it alone; otherwise the hash and address are
      // published, with "" standing in for a missing address.
      String sqlId = sqlDetail.getSqlId();
      if (sqlId != null)
        request.setAttribute("sql_id", sqlId);
      else
      {
        request.setAttribute("sqlHash", sqlDetail.getHashValue());
        String addr = sqlDetail.getAddress();
        if (addr == null)
          addr = "";
        request.setAttribute("sqlAddr", addr);
      }
      boolean sqltunable = bean.getSqlTunable(getEMConnection(pageInfo));
      request.setAttribute(SQL_TUNABLE, new Boolean(sqltunable));
    }

    // Tab selection repeats the pageNum defaulting used in getDefaultPage and onLoad, so all three
    // agree on the active tab.
    String pagenum = request.getParameter(PAGENUM);
    if (pagenum == null)
      pagenum = EXEC_STATS_TAB;
    request.setAttribute(PAGENUM, pagenum);

    if (EXEC_PLAN_TAB.equals(pagenum))
    {
      request.setAttribute(EXEC_PLAN_UI_BEAN, 
                                  bean.getExecutionPlanUI());

      // When a plan exists, its steps and a doLoad cancel URL are stored in the SqlPlanTopoUtil
      // cache under keys built from this request, so the topology view can reuse them without
      // querying again.
      if (bean.getExecutionPlanUI().getExecutionPlan() == null)
        request.setAttribute(HAS_PLAN, new Boolean(false));
      else
      {
        request.setAttribute(HAS_PLAN, new Boolean(true));
        
        // store the plan steps in the cache, so we can reuse
        // the topology
        String key = SqlPlanTopoUtil.getSqlPlanTopoKey(request);
        SqlPlanTopoUtil.setCachedObject(pageInfo, key, bean.getExecutionPlanUI().getExecutionPlan().getExecutionPlanSteps()); 

        // store the cancel url as well
        String url = getCancelURLForViewObj(pageInfo, "doLoad");
        key = SqlPlanTopoUtil.getSqlPlanTopoKey(request, "", "cancelURL");
        SqlPlanTopoUtil.setCachedObject(pageInfo, key, url);
      }
    }

    request.setAttribute(TUNING_TEXT, getTuningText(pageInfo));

    setLinkRequestAttributesForTabs(pageInfo);
    setRequestAttributesForActivityPage(pageInfo);

    // errors left by the sql tuning controller are shown once and then removed
    Hashtable errorsSqlTuning = (Hashtable)getCachedObject(pageInfo, 
                                  SqltuneController.class.getName(), "sqlTuningTask_error");
    // Errors from the tuning controller are shown once: they are copied into "errors", replacing
    // any set earlier in this request, and then removed from the cache.
    if(errorsSqlTuning != null && errorsSqlTuning.size() > 0)
    {
      request.setAttribute("errors", errorsSqlTuning);
      removeCachedObject(pageInfo, SqltuneController.class.getName(), "sqlTuningTask_error");
    }      
  }

  ////////////  private methods  //////////////


  private void loadExecStats(PageInfo pageInfo, boolean initPlanHashList)
  {
    // Loads the execution statistics tab. For non-realtime statements it first prepares the
    // execution activity chart, defaulting the chart type to "ELAPSED_EXEC". Every chart failure
    // sets statsDBErr and returns before SQLDetail is initialized. An invalid interval gives a
    // warning, a missing instance gives an error, and SQL error code 942 on a connection below
    // version 10.0 is shown as the NO_STATSPACK_FOUND message instead of the raw text.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    EMConnection conn = getDBConnection(pageInfo);
    try 
    {
      SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
      SQLDetail sqlDetail = bean.getSQLDetail();
      // The flag is cleared on every load so an error from an earlier request does not persist.
      bean.setStatsDBErr(false);

      if (!(sqlDetail.isRealtime()))
      {
        ExecActivityBean chart = bean.getExecActivityBean();
        super.setBeanProperties(pageInfo, (DBMonitoringObject)chart);
        // The chart bean is initialized only once per cached bean; later loads only rebuild its
        // data.
        if (!chart.getIsInit())
            chart.init(getEMConnection(pageInfo));

        String chartType = bean.getViewChart();
        try {
            if (chartType == null || chartType.equals(""))
                chartType = "ELAPSED_EXEC";
            chart.setupData(chartType);
        }
        catch (InvalidIntervalException iie) 
        {
          setIntervalWarningsOrErrors("INTERVAL_INVALID_SNAP_NUM", "warning", pageInfo);
          bean.setStatsDBErr(true);
          return;
        }
        catch (NoSuchInstanceException e) // there are no snapshots at all
        {
          setIntervalWarningsOrErrors("NO_STATSPACK_FOUND", "error", pageInfo);
          bean.setStatsDBErr(true);
          return;
        }
        catch (Exception e)
        {
          if(e != null)
          {
            String errMsg = e.getMessage();
            if(e instanceof SQLException)
            {
              SQLException sqlE = (SQLException) e ;
              if(sqlE.getErrorCode() == 942 && !conn.isVersionEqualOrHigher("10.0")) 
              {
                // if we do not have the sqlstats table as DBUSER was not granted access on it,
                // display an appropriate message
                ResourceBundle dbrb = NLSUtil.getBundle(DBMsg.class.getName(), request);
                errMsg = dbrb.getString("NO_STATSPACK_FOUND");
              }
            }
            setDBError(errMsg, pageInfo);
          }
          bean.setStatsDBErr(true);
          return;
        }
      }

      // SQLDetail.init gets 4, or 4 | 0x400 = 1028 when initPlanHashList is true. The
      // changePlanHash event passes false, so only the value 4 is used after a plan change.
      int flag = 4; 
      if (initPlanHashList) flag |= 0x400;
      sqlDetail.init(conn, flag);
      // IMAGEMAP
      request.setAttribute(EXEC_ACT_IMAGE_MAP, bean.getExecActivityImageMap(pageInfo));
      request.setAttribute(EXEC_ACT_BEAN, bean.getExecActivityBean());
    }
    catch (Exception e) 
    {
      // Any other failure is shown as a database error and logged; the image map and chart
      // attributes are then missing for this request.
      if (e != null)
        setDBError(e.getMessage(), pageInfo);
      if (s_log.isEnabledFor(Priority.ERROR))
        s_log.error(e, e);
    }
  }

  /**
   * doLoad entry point: binds the request onto the bean before loading the active tab, so
   * parameters such as refreshChoice and the interval bounds take effect.
   */
  protected String onDoLoad(PageInfo pageInfo)
  {
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    setBeanProperties(pageInfo, bean);
    return onLoad(pageInfo);
  }

  private String onLoad(PageInfo pageInfo)
  {
    // Default load also initializes the plan hash list; only changePlanHash calls the two-argument
    // form with false.
    return onLoad(pageInfo, true);
  }

  /**
   * Initializes only the tab named by pageNum and returns the page path from getDefaultPage, which
   * also sets the help topic.
   */
  private String onLoad(PageInfo pageInfo, boolean initPlanHashList)
  {
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();

    // load page that is currently active
    String pagenum = request.getParameter(PAGENUM);
    if (pagenum == null)
      pagenum = EXEC_STATS_TAB;

    EMConnection conn = getDBConnection(pageInfo);

    if (pagenum.equals(EXEC_PLAN_TAB))
    {
      try {
        SQLDetailUI bean = getSQLDetailUIBean(pageInfo);

        // The plan tab initializes the bean with flag 2 and resets the explain rewrite state. It
        // gets a fresh grid proxy with breadcrumbs off, so an earlier expand or focus state is not
        // reused.
        bean.init(conn, 2);
        bean.resetExplainRewrite();
      } 
      catch (Exception e) 
      {
        if (s_log.isEnabledFor(Priority.ERROR))
          s_log.error(e, e);
      }

      ClientStateHGridDataProxy proxy = new ClientStateHGridDataProxy();
      proxy.setBreadCrumbsEnabled(false);
      request.setAttribute("proxy", proxy);

    }
    else if (pagenum.equals(SESS_ACT_TAB))
      initSessActivityTab(pageInfo);
    else if (pagenum.equals(TUNING_TAB))
      initTuningTab(pageInfo);
    else // pagenum = EXEC_STATS_TAB  
      loadExecStats(pageInfo, initPlanHashList);

    // display sql text not availabe if applicable
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    // setInformation replaces the "info" attribute, so this notice takes the place of any
    // information message a tab loader set during this request.
    if (!bean.isSQLTextAvailable())
    {
      ResourceBundle rb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
      setInformation(rb.getString("SQL_TEXT_NOT_FOUND"), pageInfo);
    }

    return getDefaultPage(pageInfo);
  }


  /**
   * Handles page events after binding the request onto the bean. Toggle, plan hash, refresh
   * choice, chart type, icon and execution chart scroll events update the bean and reload the
   * active tab. Profile and outline events and sqlTuning return their own pages or forwards.
   * moveSlider and activity tab scrolling return the page without a reload. Every other event,
   * including switchDisplay and unknown ones, only rebuilds the grid proxy.
   */
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    setBeanProperties(pageInfo, bean);

    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    String pagenum = request.getParameter(PAGENUM);

    // The source parameter picks the target: the explain rewrite disclosure, the statistics area,
    // or otherwise the SQL text. For the SQL text, "show" sets showTextState to false and "hide"
    // sets it to true.
    if (SHOW.equals(event))
    {
      String source = request.getParameter(SOURCE);
      if (HIDE_SHOW_EXPLAIN_REWRITE.equals(source))
        bean.setDiscloseExplainRewrite(true);
      else if (HIDE_SHOW_STATS.equals(source))
        bean.setHideStats(true);
      else
        bean.setShowTextState(false);
      return onLoad(pageInfo);
    }

    if (HIDE.equals(event))
    {

      String source = request.getParameter(SOURCE);
      if (HIDE_SHOW_EXPLAIN_REWRITE.equals(source))
        bean.setDiscloseExplainRewrite(false);
      else if (HIDE_SHOW_STATS.equals(source))
        bean.setHideStats(false);
      else
        bean.setShowTextState(true);
      return onLoad(pageInfo);
    }

    if ("changePlanHash".equals(event))
    {
      
      String planHash = request.getParameter("planHashValue");
      // The new plan hash is stored on the bean, and the reload skips the plan hash list
      // initialization.
      bean.setPlanHashValue(planHash);
      return onLoad(pageInfo, false);
    }

    // view data change for ranged chart
    if (CHANGE_VIEW_DATA.equals(event))
    {
      String viewData = request.getParameter(REFRESH_CHOICE);
      bean.setRefreshChoice(viewData);
      return onLoad(pageInfo);
    }


    if (CHANGE_VIEW_CHART.equals(event))
    {
      String viewChart = request.getParameter(VIEW_CHART);
      bean.setViewChart(viewChart);
      return onLoad(pageInfo);
    }

    if ("iconClicked".equals(event))
    {
      onIconClicked(pageInfo);
      return onLoad(pageInfo);
    }

    // On the session activity tab a scroll moves the historical activity window; on other tabs it
    // moves the execution activity chart and reloads.
    if (SCROLL_CHART_EVENT.equals(event) && SESS_ACT_TAB.equals(pagenum))
    {
      return handleScrollChart(pageInfo, event);
    }
    else  if (SCROLL_CHART_EVENT.equals(event))
    {
      onScrollChart(pageInfo);
      return onLoad(pageInfo);
    }

    if ("go".equals(event))
    {
      // A non-null URL is forwarded to with redirect and no page is rendered. A blank ID gives
      // null, and control falls through to the grid proxy code below, so the current page renders
      // again with the SWITCH_ID_WARN notice.
      String url = onSwitchID(pageInfo);
      if (url != null)
      {
        setPageForward(pageInfo,new PageForward(url, true));
        return null;
      }
    } 
    else if (MOVE_SLIDER_EVENT.equals(event))
    {
      handleMoveSlider(pageInfo, event);
      // Only the slider position changes; the tab is not reloaded.
      return getDefaultPage(pageInfo);
    } 
    else if (event.equals("sqlTuning"))
    {
      return onSqlTuning(pageInfo);
    }
    else if (event.equals(DELETE))
    {
      return onDeletePO(pageInfo);
    } 
    else if (event.equals(CHANGE_CATEGORY))
    {
      return onChangeCategoryForPO(pageInfo);
    }
    else if (event.equals(DISABLE_ENABLE))
    {
      return onDisableEnablePO(pageInfo);
    } 
    else if (event.equals(DO_DELETE))
    {
      return onDoDeletePO(pageInfo);
    } 
    else if (event.equals(GET_NEW_CATEGORY))
    {
      return onGetNewCategoryForPO(pageInfo);
    } 
    else if (event.equals(DO_CHANGE_CATEGORY))
    {
      return onDoChangeCategoryForPO(pageInfo);
    }
    else if (event.equals(DO_DISABLE_ENABLE))
    {
      return onDoDisableEnablePO(pageInfo);
    } 
    else if (event.equals(SWITCH_DISPLAY))
    {
      // The display type is stored on the plan bean, and control then falls through to rebuild the
      // grid proxy.
      ExecutionPlanUI planBean = bean.getExecutionPlanUI();
      String type = request.getParameter(DISPLAY_TYPE);
      planBean.setDisplayType(type);
    } 


    // in all other cases, return the page as usual
    String state = request.getParameter("state");
    String root  = request.getParameter("root");
    String node  = request.getParameter("node");
    if (root == null)
    {
      root  = request.getParameter("_root");
    }
    
    HGridDataProxy proxy = null;
    if ("expand".equals(event))
    {
      proxy = new ClientStateHGridDataProxy(state, root, node);
    }
    else if ("focus".equals(event))
    {
      proxy = new ClientStateHGridDataProxy(state, root);
    }
    else if ("expandAll".equals(event))
    {
      proxy = new ClientStateHGridDataProxy(state, root, true);
    }
    else if ("collapseAll".equals(event))
    {
      proxy = new ClientStateHGridDataProxy(state, root, false);
    }
    else
    {
      proxy = new ClientStateHGridDataProxy();
    }

    ((ClientStateHGridDataProxy)proxy).setBreadCrumbsEnabled(false);  
    request.setAttribute("proxy", proxy);

    return getDefaultPage(pageInfo);
  }

  /**
   * Maps a table source name to the data object behind it: the session activity aggregate table,
   * the tuning recommendations, or the profile and outline table. Unknown names, and any exception
   * while fetching, give null.
   */
  protected Object getSourceObject(PageInfo pageInfo, String source) 
    throws IntrospectionException, InvocationTargetException, 
    IllegalAccessException 
  {

    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    EMConnection conn = getEMConnection(pageInfo);
    try {
      if (source.equals("aggregatedDetailsTable"))
        return bean.getSessionActivity(conn).getAggregatedDetailsTable();
      if (source.equals(TUNING_RECOMMS_TBL_NAME))
        return bean.getTuningRecommsTableUIDS();
      if (source.equals(SQLP_OTN_TBL_NAME))
        return bean.getSQLPOtnsTableUIDS();
    }
    catch(Exception e) {}

    return null;
  }

  /**
   * Builds a return link to this page with event=doLoad plus the current target, statement, edge
   * and tab parameters from getTargetInfoForLink. The bean turns that link into the tuning page
   * URL, which is forwarded to with redirect; returning null means no page is rendered.
   */
  private String onSqlTuning(PageInfo pageInfo)
  {
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    ResourceBundle dbrb = NLSUtil.getBundle(DBMsg.class.getName(), request);
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);

    String link = new StringBuffer(
                    request.getContextPath()).append("/console").append(
                      SQL_DETAIL_PATH).append("?event=doLoad")
                        .append(getTargetInfoForLink(pageInfo)).toString();

    String tuningUrl = bean.getSqlTuningUrl(link);    
    setPageForward(pageInfo, new PageForward(tuningUrl, true));
    return null;
  }

  // event = delete, asks for confirmation
  private String onDeletePO(PageInfo pageInfo) 
    throws ServletException, IOException
  {
    // Confirmation step for deleting a profile or outline. It makes sure the tuning data is loaded
    // and records the selected row from the request in the table data source. Without a selection
    // it shows an error on the current tab. Otherwise it renders the confirmation page with a
    // doDeletePO URL and a doLoad back URL, both carrying COPY_PARAMETERS.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    // initTuningTab runs only when the bean does not report flag 128 as initialized, so repeated
    // events do not query again.
    if (!bean.isInitialized(128))
      initTuningTab(pageInfo);

    SQLPOtnsTableUIDS ds = bean.getSQLPOtnsTableUIDS();
    // The selection is stored in the cached bean's data source. onDoDeletePO does not read the
    // index again; it acts on the row chosen here.
    ds.setSelectedIndex(getSelectedIndex(pageInfo));
    SQLPOtnIF object = ds.getSelectedSQLProfOrOutline();
    if (object == null)
    {
      setNoSelectionInfo(pageInfo);
      return getDefaultPage(pageInfo);
    }

    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    ResourceBundle dbrb = NLSUtil.getBundle(DBMsg.class.getName(), request);
    ResourceBundle rb3 = NLSUtil.getBundle(SQLMsg.class.getName(), request);

    StringBuffer urlBuf = new StringBuffer(request.getContextPath()).append(
                           request.getServletPath()).append(SQL_DETAIL_PATH);
    String url = urlBuf.toString();

    HashMap deleteProps = new HashMap();
    deleteProps.put("event", DO_DELETE);
    String deleteBaseURL = URLUtil.getURL(url,deleteProps );
    String deleteURL = ParamUtil.appendParams(deleteBaseURL, COPY_PARAMETERS, request);

    HashMap props = new HashMap();
    props.put("event", "doLoad");
    String backBaseURL = URLUtil.getURL(url,props );
    String backURL = ParamUtil.appendParams(backBaseURL, COPY_PARAMETERS, request);

    MessageFormat msgFmt = new MessageFormat(rb.getString("SURE_DELETE"));
    // The message gets the localized type label as {0} and the qualified name as {1}.
    Object[] args = {rb3.getString(object.getTypeMsgId()), object.getQualifiedName()};
    String deleteMsg = msgFmt.format(args);

    Hashtable hashtable = new Hashtable();
    hashtable.put("titleText", rb.getString("CONFIRMATION"));
    hashtable.put("msgText", deleteMsg);
    request.setAttribute("msgTable", hashtable);

    request.setAttribute("deleteURL", deleteURL);
    request.setAttribute("backURL", backURL);

    return "/database/confirmation";
  }

  // event = doDeletePO
  private String onDoDeletePO(PageInfo pageInfo) 
  {
    // Performs the delete on the row selected in the confirmation step. A SQLException becomes an
    // error message; any other exception is not caught here.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    if (!bean.isInitialized(128))
      initTuningTab(pageInfo);

    SQLPOtnsTableUIDS ds = bean.getSQLPOtnsTableUIDS();
    SQLPOtnIF object = ds.getSelectedSQLProfOrOutline();
    if (object == null)
    {
      setNoSelectionInfo(pageInfo);
      return getDefaultPage(pageInfo);
    }

    Hashtable error = null;
    ResourceBundle rb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
    ResourceBundle dbrb = NLSUtil.getBundle(DBMsg.class.getName(), request);

    try {
      object.delete(getDBConnection(pageInfo));
      setOperationInfo(request, object, "SUCC_DELETE", true, (String)null);
    }
    catch (SQLException e)
    {
      setOperationInfo(request, object, "FAIL_DELETE", false, e.getMessage());
    }

    // Re-initializes with flag 128 so the table reflects the change; a failure here is ignored and
    // the result message from above still shows.
    try {
      // re-init
      bean.init(getDBConnection(pageInfo), 128);
    }
    catch(Exception e) {}

    return getDefaultPage(pageInfo);
  }

  private String onChangeCategoryForPO(PageInfo pageInfo) 
    throws ServletException, IOException
  {

    // Confirmation step for changing a category. It does not read the selection index from the
    // request: it uses the row selected by getNewCategory. The category typed on the input page is
    // carried in the doChangeCategory URL.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    if (!bean.isInitialized(128))
      initTuningTab(pageInfo);

    SQLPOtnsTableUIDS ds = bean.getSQLPOtnsTableUIDS();
    SQLPOtnIF object = ds.getSelectedSQLProfOrOutline();
    if (object == null)
    {
      setNoSelectionInfo(pageInfo);
      return getDefaultPage(pageInfo);
    }

    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    ResourceBundle dbrb = NLSUtil.getBundle(DBMsg.class.getName(), request);
    ResourceBundle rb3 = NLSUtil.getBundle(SQLMsg.class.getName(), request);

    StringBuffer urlBuf = new StringBuffer(request.getContextPath()).append(
                           request.getServletPath()).append(SQL_DETAIL_PATH);
    String url = urlBuf.toString();

    HashMap deleteProps = new HashMap();
    deleteProps.put("event", DO_CHANGE_CATEGORY);
    String category = request.getParameter("category");
    deleteProps.put("category", category);
    String deleteBaseURL = URLUtil.getURL(url,deleteProps );
    String deleteURL = ParamUtil.appendParams(deleteBaseURL, COPY_PARAMETERS, request);

    HashMap props = new HashMap();
    props.put("event", "doLoad");
    String backBaseURL = URLUtil.getURL(url,props );
    String backURL = ParamUtil.appendParams(backBaseURL, COPY_PARAMETERS, request);

    String status = object.getStatus();

    MessageFormat msgFmt = new MessageFormat(rb3.getString("SURE_CHANGE_CATE"));
    Object[] args = {rb3.getString(object.getTypeMsgId()), object.getQualifiedName()};
    String deleteMsg = msgFmt.format(args);

    Hashtable hashtable = new Hashtable();
    hashtable.put("titleText", rb.getString("CONFIRMATION"));
    hashtable.put("msgText", deleteMsg);
    request.setAttribute("msgTable", hashtable);

    request.setAttribute("deleteURL", deleteURL);
    request.setAttribute("backURL", backURL);

    return "/database/confirmation";
  }

  private String onGetNewCategoryForPO(PageInfo pageInfo) 
  {
    // Selects the row and renders the category input page. The page gets a header naming the type
    // and short name, the current category as its default, a changeCategory URL and a doLoad back
    // URL.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    if (!bean.isInitialized(128))
      initTuningTab(pageInfo);

    SQLPOtnsTableUIDS ds = bean.getSQLPOtnsTableUIDS();
    ds.setSelectedIndex(getSelectedIndex(pageInfo));
    SQLPOtnIF object = ds.getSelectedSQLProfOrOutline();
    if (object == null)
    {
      setNoSelectionInfo(pageInfo);
      return getDefaultPage(pageInfo);
    }

    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    ResourceBundle dbrb = NLSUtil.getBundle(DBMsg.class.getName(), request);
    ResourceBundle rb3 = NLSUtil.getBundle(SQLMsg.class.getName(), request);

    StringBuffer urlBuf = new StringBuffer(request.getContextPath()).append(
                            request.getServletPath()).append(SQL_DETAIL_PATH);
    String url = urlBuf.toString();

    HashMap deleteProps = new HashMap();
    deleteProps.put("event", CHANGE_CATEGORY);
    // The current category is placed in the next URL, so submitting without a change leads to a
    // confirmation for the same category.
    deleteProps.put("category", object.getCategory());
    String deleteBaseURL = URLUtil.getURL(url,deleteProps);
    String deleteURL = ParamUtil.appendParams(deleteBaseURL, COPY_PARAMETERS, request);

    HashMap props = new HashMap();
    props.put("event", "doLoad");
    String backBaseURL = URLUtil.getURL(url,props );
    String backURL = ParamUtil.appendParams(backBaseURL, COPY_PARAMETERS, request);

    String status = object.getStatus();

    MessageFormat msgFmt = new MessageFormat(rb3.getString("CHANGE_CATEG_HDR"));
    Object[] args = {rb3.getString(object.getTypeMsgId()), object.getName()};
    String hdr = msgFmt.format(args);

    request.setAttribute("hdr", hdr);
    request.setAttribute("category", object.getCategory());

    request.setAttribute("deleteURL", deleteURL);
    request.setAttribute("backURL", backURL);

    Help.setHelpTopic(request, "oemdba_consens_sql_details_change_category_page");

    return "/database/instance/sql/changeCategory";
  }

  private String onDoChangeCategoryForPO(PageInfo pageInfo) 
  {
    // Applies the category from the request to the selected row and then re-initializes the tuning
    // data with flag 128; re-init failures are ignored.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    if (!bean.isInitialized(128))
      initTuningTab(pageInfo);

    SQLPOtnsTableUIDS ds = bean.getSQLPOtnsTableUIDS();
    SQLPOtnIF object = ds.getSelectedSQLProfOrOutline();
    if (object == null)
    {
      setNoSelectionInfo(pageInfo);
      return getDefaultPage(pageInfo);
    }

    Hashtable error = null;
    ResourceBundle rb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
    ResourceBundle dbrb = NLSUtil.getBundle(DBMsg.class.getName(), request);

    String category = request.getParameter("category");
    try {
      object.changeCategory(getDBConnection(pageInfo), category);
      setOperationInfo(request, object, "SUCC_CHANGE_CAT", true, (String)null);
    }
    catch(SQLException e)
    {
      setOperationInfo(request, object, "FAIL_CHANGE_CAT", false, e.getMessage());
    }

    try {
      // re-init
      bean.init(getDBConnection(pageInfo), 128);
    }
    catch(Exception e) {}

    return getDefaultPage(pageInfo);
  }

  private String onDisableEnablePO(PageInfo pageInfo) 
    throws ServletException, IOException
  {

    // Confirmation step for toggling a row's state. The question asks to disable when the status
    // string is exactly "ENABLED" and to enable for any other status.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    if (!bean.isInitialized(128))
      initTuningTab(pageInfo);

    SQLPOtnsTableUIDS ds = bean.getSQLPOtnsTableUIDS();
    ds.setSelectedIndex(getSelectedIndex(pageInfo));
    SQLPOtnIF object = ds.getSelectedSQLProfOrOutline();
    if (object == null)
    {
      setNoSelectionInfo(pageInfo);
      return getDefaultPage(pageInfo);
    }

    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    ResourceBundle dbrb = NLSUtil.getBundle(DBMsg.class.getName(), request);
    ResourceBundle rb3 = NLSUtil.getBundle(SQLMsg.class.getName(), request);

    StringBuffer urlBuf = new StringBuffer(request.getContextPath()).append(
                           request.getServletPath()).append(SQL_DETAIL_PATH);
    String url = urlBuf.toString();

    HashMap deleteProps = new HashMap();
    deleteProps.put("event", DO_DISABLE_ENABLE);
    String deleteBaseURL = URLUtil.getURL(url,deleteProps );
    String deleteURL = ParamUtil.appendParams(deleteBaseURL, COPY_PARAMETERS, request);

    HashMap props = new HashMap();
    props.put("event", "doLoad");
    String backBaseURL = URLUtil.getURL(url, props);
    String backURL = ParamUtil.appendParams(backBaseURL, COPY_PARAMETERS, request);

    String status = object.getStatus();
    MessageFormat msgFmt = null;
    if ("ENABLED".equals(status))
      msgFmt = new MessageFormat(rb3.getString("SURE_DISABLE"));
    else
      msgFmt = new MessageFormat(rb3.getString("SURE_ENABLE"));

    Object[] args = {rb3.getString(object.getTypeMsgId()), object.getQualifiedName()};
    String deleteMsg = msgFmt.format(args);

    Hashtable hashtable = new Hashtable();
    hashtable.put("titleText", rb.getString("CONFIRMATION"));
    hashtable.put("msgText", deleteMsg);
    request.setAttribute("msgTable", hashtable);

    request.setAttribute("deleteURL", deleteURL);
    request.setAttribute("backURL", backURL);

    return "/database/confirmation";
  }

  private String onDoDisableEnablePO(PageInfo pageInfo) 
  {
    // Flips the selected row's state: a row with isEnabled true is disabled, and one with false is
    // enabled. On success the message is chosen from the new state, for example SUCC_DISABLE after
    // disabling. On SQLException the failure helper gets the flag as read before the call.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);

    if (!bean.isInitialized(128))
      initTuningTab(pageInfo);

    SQLPOtnsTableUIDS ds = bean.getSQLPOtnsTableUIDS();
    SQLPOtnIF object = ds.getSelectedSQLProfOrOutline();
    if (object == null)
    {
      setNoSelectionInfo(pageInfo);
      return getDefaultPage(pageInfo);
    }

    boolean enabled = object.isEnabled();

    Hashtable error = null;
    ResourceBundle rb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
    ResourceBundle dbrb = NLSUtil.getBundle(DBMsg.class.getName(), request);

    try {
      object.disableEnable(getDBConnection(pageInfo), enabled == true ? false: true);
      setDisableEnableSuccessInfo(request, object, enabled == true ? false: true);
    }
    catch (SQLException e) 
    {
      setDisableEnableFailedInfo(request, object, e.getMessage(), enabled);
    }

    try {
      // re-init
      bean.init(getDBConnection(pageInfo), 128);
    }
    catch(Exception e) {}

    return getDefaultPage(pageInfo);
  }

  /*
   * This method will put an error message to be displayed
   * on the SQL Tuning Information page
   */
  private void setDisableEnableFailedInfo(HttpServletRequest request, SQLPOtnIF object, String errMsg,
                                          boolean enabled)
  {
    // Puts an "errors" entry with the SQL_ERROR title. The database message is appended directly
    // after the formatted text with no separator.
    MessageFormat msgFmt = null;
    ResourceBundle rb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
    ResourceBundle rb2 = NLSUtil.getBundle(DBMsg.class.getName(), request);

    if (enabled)
      msgFmt = new MessageFormat(rb.getString("FAIL_ENABLE"));
    else
      msgFmt = new MessageFormat(rb.getString("FAIL_DISABLE"));
    Object[] args = {rb.getString(object.getTypeMsgId())};
    String mainText = msgFmt.format(args);
    mainText = new StringBuffer(mainText).append(errMsg).toString();

    Hashtable errors = new Hashtable();
    errors.put("titleText", rb2.getString("SQL_ERROR"));
    errors.put("mainText", mainText);

    request.setAttribute("errors", errors);
  }

  /*
   * This method will put information message to be displayed
   * on the SQL Tuning Information page
   */
  private void setDisableEnableSuccessInfo(HttpServletRequest request, SQLPOtnIF object, 
                                          boolean enabled)
  {
    // Puts an "info" entry with the CONFIRMATION title. The message is SUCC_ENABLE or SUCC_DISABLE
    // with the localized type label as {0}.
    ResourceBundle rb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
    ResourceBundle rb2 = NLSUtil.getBundle(DBMsg.class.getName(), request);

    MessageFormat msgFmt = null;
    if (enabled)
      msgFmt = new MessageFormat(rb.getString("SUCC_ENABLE"));
    else
      msgFmt = new MessageFormat(rb.getString("SUCC_DISABLE"));
    Object[] args = {rb.getString(object.getTypeMsgId())};
    String mainText = msgFmt.format(args);

    Hashtable info = new Hashtable();
    info.put("titleText", rb2.getString("CONFIRMATION"));
    info.put("mainText", mainText);
    request.setAttribute("info", info);
  }

  /**
   * Shared result message for delete and category changes. operationMsg is a key in the SQL
   * message bundle and {0} is the type label. On failure the error text is appended and the entry
   * goes to "errors" with the SQL_ERROR title; on success it goes to "info" with the CONFIRMATION
   * title.
   */
  private void setOperationInfo(HttpServletRequest request, SQLPOtnIF object,
                                String operationMsg, boolean succ, String errormsg)
  {
    ResourceBundle rb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
    ResourceBundle rb2 = NLSUtil.getBundle(DBMsg.class.getName(), request);

    MessageFormat msgFmt = null;

    msgFmt = new MessageFormat(rb.getString(operationMsg));
    
    Object[] args = {rb.getString(object.getTypeMsgId())};
    String mainText = msgFmt.format(args);
    if (!succ)
      mainText = new StringBuffer(mainText).append(errormsg).toString();

    Hashtable info = new Hashtable();
    if (succ)
      info.put("titleText", rb2.getString("CONFIRMATION"));
    else
      info.put("titleText", rb2.getString("SQL_ERROR"));

    info.put("mainText", mainText);

    if (succ)
      request.setAttribute("info", info);
    else
      request.setAttribute("errors", info);
  }

  private void setNoSelectionInfo(PageInfo pageInfo)
  {
    // Error shown when an action finds no selected profile or outline; the title comes from the
    // SDK bundle's ERROR text.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();    

    MessageFormat msgFmt = null;
    ResourceBundle rb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
    ResourceBundle emsdkrb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);

    String mainText = rb.getString("NO_PO_SELECTION");

    Hashtable errors = new Hashtable();
    errors.put("titleText", emsdkrb.getString("ERROR"));
    errors.put("mainText", mainText);

    request.setAttribute("errors", errors);
  }

  // when user enters a new sql id and hits the go button
  // return the link for redirection
  private String onSwitchID(PageInfo pageInfo)
  {
    // Builds the redirect URL for the statement ID typed into the switch field, trimming
    // surrounding whitespace. A blank ID gives null and a warning. Otherwise the URL carries the
    // ID as sql_id, event=doLoad, the current tab when it is non-empty, and a refresh choice taken
    // from the request, then the bean, then REAL_TIME_MANUAL. The target and type are copied from
    // the request.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();    
    String sqlId = request.getParameter("switchID");
    if (sqlId != null)
      sqlId = sqlId.trim();

    if (sqlId == null || sqlId.equals(""))
    {
      ResourceBundle rb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
      setInformation(rb.getString("SWITCH_ID_WARN"), pageInfo);
      return null;
    }
    else 
    {
      HashMap props = new HashMap();
      props.put("sql_id", sqlId);
      String pagenum = request.getParameter( PAGENUM );
      if (pagenum != null && !pagenum.equals(""))
        props.put(PAGENUM, pagenum );
      props.put("event", "doLoad");

      String choice = (String)request.getParameter( REFRESH_CHOICE );
      if (choice == null)
      {
        SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
        if (bean != null)
          choice = bean.getRefreshChoice();
      }

      if (choice == null)
        choice = REAL_TIME_MANUAL;

      props.put(REFRESH_CHOICE, choice);
      String url = URLUtil.getURL(new StringBuffer(
                      request.getContextPath()).append( request.getServletPath()).append(
                        SQL_DETAIL_PATH).toString(), props, null, true);
      url = ParamUtil.appendParams(url, "target,type", request);

      return url;
    }
  }

  // makes sure that the tuning information tab is initialized
  private void initTuningTab(PageInfo pageInfo)
  {
    // Initializes the tuning tab with flag 1 + 480 = 481 when the connection reports feature 0 as
    // enabled, and with 1 + 14 = 15 otherwise. Failures are logged, and the tab renders with
    // whatever data is present.
    EMConnection conn = getDBConnection(pageInfo);
    try {
      SQLDetailUI bean = getSQLDetailUIBean(pageInfo);

      int initFlag = 1;

      if (conn.isFeatureEnabled(0))
        initFlag += 480;
      else
        initFlag += 14;

      bean.init(conn, initFlag);
    } 
    catch(Exception e) 
    {
      if (s_log.isEnabledFor(Priority.ERROR)) 
        s_log.error(e, e);
    }
  }

  // NB! Important that the tab number be last!!
  protected String getTargetInfoForLink(PageInfo pageInfo)
  {
    // Returns a query fragment that starts with "&", for example
    // "&type=T&target=N&sql_id=abc&planHashValue=1&pageNum=3". sql_id with an optional plan hash
    // is used when present; otherwise the hash and a non-empty address are used. The edges and tab
    // come from the request.
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    SQLDetail sqlDetail = bean.getSQLDetail();

    StringBuffer buf = new StringBuffer();

    buf.append("&type=").append(sqlDetail.getTargetType());
    buf.append("&target=").append(sqlDetail.getTargetName());

    sqlDetail.getSqlEntity();
    
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();    
    String breadCrumb = request.getParameter(SqlUtil.BREAD_CRUMB);
    if (breadCrumb != null && breadCrumb.length() > 0)
    {
      buf.append("&").append(SqlUtil.BREAD_CRUMB).append("=").append(breadCrumb);
    }

    String sqlid = sqlDetail.getSqlId();
    if (sqlid != null && sqlid.length() > 0)
    {
      buf.append("&").append("sql_id").append("=").append(sqlid);
      String planHashValue = sqlDetail.getPlanHashValue();
      if (planHashValue != null)
        buf.append("&").append("planHashValue").append("=")
                       .append(planHashValue);
    }
    else
    {
      String hashValue = sqlDetail.getHashValue();
      if (hashValue != null)
        buf.append("&").append("sqlHash").append("=").append(hashValue);

      String address = sqlDetail.getAddress();
      if (address != null && address.length() > 0)
        buf.append("&").append("sqlAddr").append("=").append(address);
    }

    String leftEdge = request.getParameter(LEFT_EDGE_PARAM);
    if (leftEdge != null)
      buf.append('&').append(LEFT_EDGE_PARAM).append('=').append(leftEdge);

    String rightEdge = request.getParameter(RIGHT_EDGE_PARAM);
    if (rightEdge != null)
      buf.append('&').append(RIGHT_EDGE_PARAM).append('=').append(rightEdge);

    String pagenum = request.getParameter(PAGENUM);
    if (pagenum != null)
      buf.append('&').append(PAGENUM).append('=').append(pagenum);

    return buf.toString();
  }

  private void handleInitWaitAreaChart(PageInfo pageInfo, 
                                  SessActivityDetails sessionActivity) 
    throws Exception
  {
    // Sets the time interval of a historical activity bean and then populates the wait area chart.
    // The interval comes from both request timestamps when both are present, otherwise from the
    // bean's master interval, otherwise from the default interval when none is set. -1 marks a
    // missing timestamp. A non-numeric timestamp throws NumberFormatException, which propagates to
    // the caller.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    if (sessionActivity != null)
    {
      // find out if we need to setup the master time interval
      // for historical navigation
      if (sessionActivity instanceof BaseHistActivityBean)
      {
        try {
          long startTimestamp = -1;
          long endTimestamp = -1;

          String startTimestampStr = request.getParameter("beginTimestamp");
          if (startTimestampStr != null)
            startTimestamp = Long.valueOf(startTimestampStr).longValue();

          String endTimestampStr = request.getParameter("endTimestamp");
          if (endTimestampStr != null)
            endTimestamp = Long.valueOf(endTimestampStr).longValue();

          SQLDetailUI bean = getSQLDetailUIBean(pageInfo);

          if (startTimestamp != -1 && endTimestamp != -1)
          {
            ((BaseHistActivityBean)sessionActivity).initTimeInterval(startTimestamp, 
                                                                     endTimestamp);
          }
          else
          {
            if (bean.getMasterTimeInterval() != null)
            {
              Interval masterInterval = bean.getMasterTimeInterval().getInterval();
              ((BaseHistActivityBean)sessionActivity).initTimeInterval(masterInterval.getStartTime().getTime(), 
                                                                       masterInterval.getEndTime().getTime());
            }
            else 
            {
              // just fall back to default behavior
              TimeInterval timeInterval = ((BaseHistActivityBean)sessionActivity).getTimeInterval();
              String exceptionType = null;
              if (timeInterval == null)
              {
                ((BaseHistActivityBean)sessionActivity).initDefaultTimeInterval();
              }
            }
          }
        }
        catch (InvalidIntervalException iie) 
        {
          setIntervalWarningsOrErrors("INTERVAL_INVALID_SNAP_NUM", "warning", pageInfo);
        }
        catch (SQLException e)
        {
          setDBError(e.getMessage(), pageInfo);
        }
        catch(NoSuchInstanceException e) // there are no snapshots at all
        {
          setIntervalWarningsOrErrors("NO_STATSPACK_FOUND", "error", pageInfo);
        }
      }
    }

    // populate the chart after init
    sessionActivity.getWaitAreaChart().populate(pageInfo.getServletContext(), 
                                                request);
  }

  private void initSessActivityTab(PageInfo pageInfo)
  {
    // Sets up the session activity tab, and does so only when the connection reports feature 0 as
    // enabled. It initializes the bean with flag 1, binds and initializes the activity bean with
    // the client locale, sets the chart interval, and then fits the slider window inside the chart
    // range.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);

    EMConnection conn = getDBConnection(pageInfo);

    if (!conn.isFeatureEnabled(0))
      return;

    int initFlag = 1;
    try {
      bean.init(conn, initFlag);
    }
    catch (Exception e)
    {
      s_log.error(e, e);
    }

    SessActivityDetails sessionActivity = 
      bean.getSessionActivity(getEMConnection(pageInfo));

    if (sessionActivity instanceof DBMonitoringObject)
    {
      super.setBeanProperties(pageInfo, (DBMonitoringObject)sessionActivity);

      
      Locale locale = (Locale)NLSUtil.getClientLocale((HttpServletRequest)request);
      try 
      {
        ((DBMonitoringObject)sessionActivity).setLocale(locale);
        ((DBMonitoringObject)sessionActivity).initialize(getEMConnection(pageInfo));
      } catch (Exception e)
      {
        logStackTrace(e);
      }
    }

    try {
      handleInitWaitAreaChart(pageInfo, sessionActivity);

      // set up the slider size
      String leftEdge = (String)request.getParameter(LEFT_EDGE_PARAM);
      String rightEdge = (String)request.getParameter(RIGHT_EDGE_PARAM);

      // without edges in the request the left edge is taken
      // from the cached detail time interval
      if (((leftEdge != null && !leftEdge.equals("")) || (bean.getDetailTimeInterval() != null)) )
      {
        // The window starts at leftEdge, or at the cached detail interval's start when leftEdge is
        // empty. Edges are parsed as doubles and truncated to whole milliseconds. The end is
        // rightEdge when given, otherwise the start plus 5 minutes, or 30 minutes in historical
        // mode.
        long beginTime = -1;
        if((leftEdge != null) && !leftEdge.equals("")) {
            Double leftDouble = new Double(leftEdge);
            beginTime = leftDouble.longValue();
        }
        else {
            beginTime = bean.getDetailTimeInterval().getInterval().getStartTime().getTime();
        }
       
        long detailWindowWidth = TIME_5_MINUTES;
        if ( _isHistorical(pageInfo))
          detailWindowWidth = TIME_30_MINUTES;

        long endTime = beginTime + detailWindowWidth;
        if (rightEdge != null && !rightEdge.equals(""))
        {
          Double rightDouble = new Double(rightEdge);
          endTime = rightDouble.longValue();
        }
        
        // check if the slider range falls in chart range
        WaitEventAreaChart chart = sessionActivity.getWaitAreaChart(); 
        // The window is shifted, keeping its width, so it starts no earlier than the chart: for a
        // historical chart from 10:00 to 11:00 with leftEdge at 9:50, the window becomes 10:00 to
        // 10:30. If it then ends after the chart end, it is moved to end there instead.
        if (chart.getBeginDate().before(new Date(endTime)) || 
            chart.getEndDate().after(new Date(beginTime)))
        {
          // update the slider
          if (chart.getBeginDate().getTime() > beginTime)
          {
            beginTime = chart.getBeginDate().getTime();
            endTime = beginTime + detailWindowWidth;
          }

          if (chart.getEndDate().getTime() < endTime)
          {
            endTime = chart.getEndDate().getTime();
            beginTime = endTime - detailWindowWidth;
          }

          // move the slider
          sessionActivity.updateSlider(new Long(beginTime), new Long(endTime));
        }
      }
    }
    catch(Exception e) 
    {
      s_log.error(e, e);
    }
  }


  public static Vector updateChartData(RenderingContext ctx, EmChartBean chart)
  {
    // Static callback that refreshes the wait chart data. With no rendering context it is a
    // dynamic update, and the bean is found from the query parameters stored on the chart bean. It
    // returns the chart's tag data. A missing PageInfo or any failure gives an empty Vector, and
    // failures are logged.
    PageInfo pageInfo = getPageInfo(ctx, chart);
    Vector result = new Vector();

    if (pageInfo != null) 
    {
      try 
      {
        SQLDetailUI bean = null;

        if (ctx == null) // for dynamic updates
        {
          // get the beankey using the dynpage ctx query params stored in
          // the emchartbean
          bean = (SQLDetailUI)getCachedObject(pageInfo, chart.getDynamicUpdateCtxQueryParams(),
                                           SqlDetailController.class.getName(),  
                                           getBeanKey(chart.getDynamicUpdateCtxQueryParams()));
        }
        else 
        {
          bean = (SQLDetailUI)getCachedObject(pageInfo, SqlDetailController.class.getName(),
                                              getBeanKey(pageInfo));
        }

        HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
        EMConnection conn =(EMConnection) LoginController.getEMConnection(request);
        SessActivityDetails sessionActivity = bean.getSessionActivity(conn);
        WaitEventAreaChart waitEventAreaChart = sessionActivity.getWaitAreaChart();

        // update chart data
        waitEventAreaChart.populate(null, pageInfo.getServletRequest());
        result = waitEventAreaChart.getChartTagDataSource();

        // set callback method on slider off left event
        chart.setDynamicUpdateMethod("function sliderOffLeft(loc){ \n  parent.sliderOffLeft(loc); }", "sliderOffLeft", getSessionActivityURL(pageInfo, bean));

        // If the slider's left edge is older than the chart's new start, the slider has scrolled
        // off the chart and the callback is set to be called. Otherwise the chart's x-axis range
        // and maximum value are updated in place.
        if ( waitEventAreaChart.getSliderLeft() != null
             && waitEventAreaChart.getBeginDate().getTime() >  (Long)waitEventAreaChart.getSliderLeft())
        {
          chart.setCallDynamicUpdateMethod(true);
        }
        else
        {
          chart.setCallDynamicUpdateMethod(false);

          // update chart axes
          chart.setDynamicUpdateProperty(EmChartConstants.XAXISMIN_ATTR, 
                                         waitEventAreaChart.getBeginDate());
          chart.setDynamicUpdateProperty(EmChartConstants.XAXISMAX_ATTR, 
                                         waitEventAreaChart.getEndDate());
          chart.setDynamicUpdateProperty(EmChartConstants.AXISMAX_ATTR, 
                                         waitEventAreaChart.getActualMaxValue());

        }

        // update chart data when number of rt events changes
        if (waitEventAreaChart.checkEventCountChanged())
        {
          long centerTime = (waitEventAreaChart.getBeginDate().getTime() + 
                             waitEventAreaChart.getEndDate().getTime())/2;
          chart.setDynamicUpdateMethod("function sliderOffLeft(loc){ \n  parent.sliderOffLeft(loc); }", "sliderOffLeft", 
                                       new StringBuffer(getSessionActivityURL(pageInfo, bean))
                                        .append("&leftEdge=")
                                        .append(String.valueOf(waitEventAreaChart.getBeginDate().getTime()))
                                        .append("&rightEdge=")
                                        .append(String.valueOf(waitEventAreaChart.getEndDate().getTime())).toString());
          chart.setCallDynamicUpdateMethod(true);
        }
        
      } 
      catch(Exception e) 
      {
        s_log.error(e, e);
      }
    }
    return result;
  }

  public static String getSessionActivityURL(PageInfo pageInfo, SQLDetailUI bean)
  {
    // URL of the session activity tab in HISTORICAL mode with event doLoad and no time bounds,
    // built from the bean's target, statement ID and plan hash.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    String url = LinkingUtil.getSQLDetailsURL10g(request.getContextPath(), 
                                                 bean.getTargetName(),
                                                 bean.getTargetType(),
                                                 bean.getSQLDetail().getSqlId(),
                                                 bean.getPlanHashValue(),
                                                 HISTORICAL,
                                                 null, //startTime
                                                 null, //endTime
                                                 null, //detailStartTime
                                                 null, //detailEndTime 
                                                 "doLoad", 
                                                 SqlDetailController.SESS_ACT_TAB, 
                                                 true);
    return url;
  }

  protected void setRequestAttributesForActivityPage(PageInfo pageInfo)
  {
    // Publishes the session activity bean, message bundles, refresh settings and chart selection
    // for the activity area. It does nothing below version 10.
    EMConnection conn = getEMConnection(pageInfo);
    if (!conn.isVersionEqualOrHigher("10"))
      return;

    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);

    // setup the session activity bean 
    SessActivityDetails sessionActivity = bean.getSessionActivity(conn);
    request.setAttribute("sessionActivityBean", sessionActivity);

    request.setAttribute("DBMsgBundle",
      new BundleDataObject(NLSUtil.getBundle(DBMsg.class.getName(), request)));

    request.setAttribute("ChartMsgBundle",
      new BundleDataObject(NLSUtil.getBundle(ChartMsg.class.getName(), request)));

    request.setAttribute("destURI", request.getRequestURI());

    request.setAttribute("uixDBObjectBundle", 
      new BundleDataObject(NLSUtil.getBundle(DBObjectMsg.class.getName(), request)));

    _setRefreshChoice(pageInfo, bean, sessionActivity);

    // setup the wait area and activity details chart
    request.getSession(true);
    WaitEventAreaChart waitEventAreaChart = sessionActivity.getWaitAreaChart();
    ActivityDetailsAreaChart activityDetailsAreaChart = sessionActivity.getActivityDetailsChart();

    // && binds tighter than ||, so details are hidden when feature 0 is off in historical mode, or
    // whenever the activity details chart is not shown.
    if (!(getEMConnection(pageInfo).isFeatureEnabled(0)) && _isHistorical(pageInfo) || (!activityDetailsAreaChart.getShowChart()))
      request.setAttribute("showDetails", (Object)Boolean.FALSE);
    else  
      request.setAttribute("showDetails", (Object)Boolean.TRUE);

    if (waitEventAreaChart.getSliderLeft() != null &&
        waitEventAreaChart.getSliderRight() != null)
    {
      // With a slider, the selected range is the slider range. Historical mode uses 900-second
      // intervals with 2 bands selected, and real-time mode uses 60 seconds with 5 bands.
      if (_isHistorical(pageInfo))
      {
        request.setAttribute("intervalTimeSec","900");
        request.setAttribute("numBandsSelected", "2");
      }
      else
      {
        request.setAttribute("intervalTimeSec","60");
        request.setAttribute("numBandsSelected", "5");
      }

      request.setAttribute("selectedMinDate", new Date(((Long)waitEventAreaChart.getSliderLeft()).longValue()));
      request.setAttribute("selectedMaxDate", new Date(((Long)waitEventAreaChart.getSliderRight()).longValue()));
    }
    else 
    {
      // no slider, the whole chart range is selected
      long interval = waitEventAreaChart.getEndDate().getTime() - waitEventAreaChart.getBeginDate().getTime();
      request.setAttribute("selectedMinDate", waitEventAreaChart.getBeginDate());
      request.setAttribute("selectedMaxDate", waitEventAreaChart.getEndDate());
      request.setAttribute("intervalTimeSec", Integer.toString((int)(interval/1000)));
      request.setAttribute("numBandsSelected", "1");
    }
  }

  // called from setRequestAttributesForActivity page
  // purpose is to set up the refreshChoice dropdown list
  private void _setRefreshChoice(PageInfo pageInfo, SQLDetailUI bean, 
                                 SessActivityDetails sessionActivity)
  {
    // Sets the refresh dropdown value and the auto-refresh mode. REAL_TIME_MANUAL and HISTORICAL
    // never refresh. On other tabs the whole page refreshes. On the activity tab the page
    // refreshes when the slider is stuck to the right, when SVG is off, or in RT_15 mode without a
    // slider; otherwise only the SVG chart updates, every 15.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    String choice = request.getParameter(REFRESH_CHOICE); 
    if (choice == null)
    {
      choice = bean.getRefreshChoice();
    }
    
    if (choice == null)
      choice = REAL_TIME_MANUAL;
    request.setAttribute("refreshChoiceSelected", choice);

    String pagenum = request.getParameter(PAGENUM);
    // auto refresh
    if (REAL_TIME_MANUAL.equals(choice) || HISTORICAL.equals(choice))
    {
      request.setAttribute("svgUpdateRate","-1");
      request.setAttribute("autoRefresh", "false");
    }
    else if (!SESS_ACT_TAB.equals(pagenum))
    {
      request.setAttribute("svgUpdateRate","-1");
      request.setAttribute("autoRefresh", "true");
    }
    else 
    {
      // auto refresh is true when the slider is stuck to right,
      // when svg is not used, or when there is no slider in RT_15 mode
      WaitEventAreaChart waitEventAreaChart = sessionActivity.getWaitAreaChart();
      if (sessionActivity.isStuckRight() || !getUseSVG(pageInfo) 
           || (waitEventAreaChart.getSliderRight() == null
             && choice.equals("RT_15")))
      {
        request.setAttribute("svgUpdateRate","-1");
        request.setAttribute("autoRefresh", "true");
      }
      else
      {
        // svg update rate is auto refresh rate
        request.setAttribute("svgUpdateRate","15");
        request.setAttribute("autoRefresh", "false");
      }
    }

    // Build url for the auto refresh
    request.setAttribute("sqlDetailRefreshURL", 
             new StringBuffer(request.getContextPath()).append("/console")
                          .append(SQL_DETAIL_PATH)
                          .append("?event=doLoad")
                          .append("&pageNum=")
                          .append(URLUtil.encode(request.getParameter(PAGENUM)))
                          .append("&sql_id=")
                          .append(URLUtil.encode(request.getParameter("sql_id")))
                          .append("&target=")
                          .append(URLUtil.encode(request.getParameter("target")))
                          .append("&type=oracle_database")
                          .append("&breadCrumb=")
                          .append(URLUtil.encode(request.getParameter("breadCrumb")))
                          .append("&refreshChoice=RT_15")
                          .toString());


    // pre-10g statements are identified by hash value and address
    request.setAttribute("sqlDetailRefreshURLpre10g", 
                         new StringBuffer(request.getContextPath()).append("/console")
                              .append(SQL_DETAIL_PATH)
                              .append("?event=doLoad")
                              .append("&pageNum=")
                              .append(URLUtil.encode(request.getParameter(PAGENUM)))
                              .append("&sqlHash=")
                              .append(URLUtil.encode(request.getParameter("sqlHash")))
                              .append("&sqlAddr=")
                              .append(URLUtil.encode(request.getParameter("sqlAddr")))
                              .append("&target=")
                              .append(URLUtil.encode(request.getParameter("target")))
                              .append("&type=oracle_database") 
                              .append("&breadCrumb=")
                              .append(URLUtil.encode(request.getParameter("breadCrumb")))
                              .append("&refreshChoice=RT_15")
                              .toString());
  }

  private boolean _isHistorical(PageInfo pageInfo)
  {
    // A non-empty request parameter wins; otherwise the bean's stored choice decides. A null bean
    // or choice counts as not historical.
    String refreshChoice = (String)pageInfo.getServletRequest().getParameter(REFRESH_CHOICE);
    if (refreshChoice == null || refreshChoice.length() == 0)
    {
      SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
      if (bean != null)
        refreshChoice = bean.getRefreshChoice();
    }
    return HISTORICAL.equals(refreshChoice);
  }

  private void handleMoveSlider(PageInfo pageInfo, String event)
  {
    // Moves the activity slider to the edges in the request, parsed as doubles and truncated to
    // milliseconds. A missing edge makes new Double throw NullPointerException, which is logged,
    // and the slider stays where it was.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    SessActivityDetails sessionActivity = bean.getSessionActivity(getEMConnection(pageInfo));

    String leftEdge = request.getParameter(LEFT_EDGE_PARAM) ;
    String rightEdge = request.getParameter(RIGHT_EDGE_PARAM);

    try {
      Double leftDouble = new Double(leftEdge);
      Double rightDouble = new Double(rightEdge);

      Long left = new Long(leftDouble.longValue());
      Long right = new Long(rightDouble.longValue());
      sessionActivity.updateSlider(new Long(leftDouble.longValue()), new Long(rightDouble.longValue()));
    }
    catch (Exception e) 
    {
      if (s_log.isEnabledFor(Priority.ERROR))
        s_log.error(e, e);
    }
  }

  private void onIconClicked(PageInfo pageInfo)
  {
    // Selects the statement entry named by iconIndex. A missing or non-numeric index leaves the
    // bean unchanged. Otherwise the initialized state for 4 is cleared; 4 is also the flag that
    // loadExecStats passes to SQLDetail.init on the reload that follows.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    String iconIndex = request.getParameter("iconIndex");
    int selectedIndex = -1;
    if (iconIndex != null)
    {
      try {
        selectedIndex  = Integer.parseInt(iconIndex);
      }
      catch(Exception e){}
    }

    if (selectedIndex == -1)
      return;

    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    SQLDetail sqlDetail = bean.getSQLDetail();
    sqlDetail.setSelectedIndex(selectedIndex);
    sqlDetail.resetInitialized(4);    
  }

  private void onScrollChart(PageInfo pageInfo)
  {
    // Scrolls the execution activity chart left or right; any other direction only shows the
    // chart's scroll message, if it has one. An invalid interval is reported as a warning and a
    // missing instance as an error.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    String direction = request.getParameter("direction");
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    SQLDetail sqlDetail = bean.getSQLDetail();

    ExecActivityBean execActBean = sqlDetail.getExecActivityBean();
    ResourceBundle rb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
    try {
      if (BaseWaitsBean.SCROLL_LEFT.equals(direction))
        execActBean.scrollLeft();
      else if (BaseWaitsBean.SCROLL_RIGHT.equals(direction))
        execActBean.scrollRight();
      String msg = execActBean.getScrollInfoMsg();
      if (msg != null)
        setInformation(msg, pageInfo);
    }
    catch (SQLException e) 
    {
      setDBError(e.getMessage(), pageInfo);
    } 
    catch (InvalidIntervalException iie) 
    {
      setIntervalWarningsOrErrors("INTERVAL_INVALID_SNAP_NUM", "warning", pageInfo);
    }
    catch(NoSuchInstanceException e) 
    {
      setIntervalWarningsOrErrors("NO_STATSPACK_FOUND", "error", pageInfo);
    }
  }

  /**
   * Sets or replaces the "info" attribute with an INFORMATION title; a null message leaves the
   * request unchanged.
   */
  public static void setInformation(String msg, PageInfo pageInfo)
  {
    if (msg == null)
      return;

    Hashtable info = new Hashtable();
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    info.put("titleText", rb.getString("INFORMATION"));
    if (msg != null)
      info.put("mainText", msg);
    request.setAttribute("info", info);
  }

  /**
   * Sets or replaces the "errors" attribute with a DB_ERROR title; a null message is shown as an
   * empty string.
   */
  public static void setDBError(String msg, PageInfo pageInfo)
  {
    Hashtable info = new Hashtable();
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    info.put("titleText", rb.getString("DB_ERROR"));
    if (msg == null)
      msg = "";
    info.put("mainText", msg);
    request.setAttribute("errors", info);
  }

  /**
   * Looks up msgID in the DBMsg bundle for the client locale. A type of "warning" sets
   * "intervalWarning", and any other non-null type sets "intervalError". A null type does nothing.
   */
  public static void setIntervalWarningsOrErrors(String msgID, String exceptionType, PageInfo pageInfo)
  {
    if (exceptionType != null)
    {
      HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
      Locale locale = (Locale)NLSUtil.getClientLocale((HttpServletRequest)request);
      ResourceBundle resBundle = ResourceBundle.getBundle(DBMsg.class.getName(), locale);

      String exceptionText = resBundle.getString(msgID);
      Hashtable invalidInterval = new Hashtable();
      invalidInterval.put("exceptionText", exceptionText);

      if (exceptionType.equals("warning"))
        request.setAttribute("intervalWarning", invalidInterval);
      else
        request.setAttribute("intervalError", invalidInterval);

    }
  }

  /**
   * Builds an interval only when both strings are non-empty and parse as numbers of milliseconds,
   * truncated to whole values. For example, "1.5E12" gives 1500000000000. A parse failure, or
   * either value equal to -1, gives null.
   */
  private TimeInterval _getTimeInterval(String beginTimestamp, String endTimestamp, 
                                        Locale locale)
  {
    TimeInterval timeInterval = null;
    if ((beginTimestamp != null && beginTimestamp.length() > 0) && 
        (endTimestamp != null && endTimestamp.length() > 0))
    {
      long bTimestamp = -1, eTimestamp = -1;
      try
      {
        Double beginDouble = new Double(beginTimestamp);
        Double endDouble = new Double(endTimestamp);
        bTimestamp = beginDouble.longValue();
        eTimestamp = endDouble.longValue();
      }
      catch(Exception e) { bTimestamp  = -1; eTimestamp = -1;}

      if (bTimestamp != -1 && eTimestamp != -1)
        timeInterval = new TimeInterval(locale, new Timestamp(bTimestamp),
                                      new Timestamp(eTimestamp));
    }
    return timeInterval;
  }

  private void setLinkRequestAttributesForTabs(PageInfo pageInfo)
  {
    // Publishes one URL per tab. The base URL depends on version and mode: for version 10 or
    // higher it carries the master and detail times. Below 10, real-time mode identifies the
    // statement by hash and address, and historical mode by hash and times. The tab number is
    // appended last, for example base + "&pageNum=3" for the plan tab.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    SQLDetailUI uiBean = getSQLDetailUIBean(pageInfo);
    SQLDetail bean = uiBean.getSQLDetail();
    String url = null;

    String beginTime = null;
    Timestamp beginTimestamp = bean.getMasterBeginTimestamp();
    if (beginTimestamp != null)
      beginTime = Long.toString(beginTimestamp.getTime());

    String endTime = null;
    Timestamp endTimestamp = bean.getMasterEndTimestamp();
    if (endTimestamp != null)
      endTime = Long.toString(endTimestamp.getTime());

    String detailBeginTime = null;
    Timestamp detailBeginTimestamp = bean.getDetailBeginTimestamp();
    if (detailBeginTimestamp != null)
      detailBeginTime = Long.toString(detailBeginTimestamp.getTime());

    String detailEndTime = null;
    Timestamp detailEndTimestamp = bean.getDetailEndTimestamp();
    if (detailEndTimestamp != null)
      detailEndTime = Long.toString(detailEndTimestamp.getTime());


    // Urls for tabs

    if (uiBean.getIsVer10Higher())
    {
      url = LinkingUtil.getSQLDetailsURL10g(request.getContextPath(), 
                                            uiBean.getTargetName(), 
                                            uiBean.getTargetType(), 
                                            bean.getSqlId(), 
                                            uiBean.getPlanHashValue(),
                                            uiBean.getRefreshChoice(),
                                            beginTime, //startTime
                                            endTime, //endTime
                                            detailBeginTime, //detailStartTime
                                            detailEndTime, //detailEndTime 
                                            null, 
                                            null, 
                                            true); 
    }
    else
    {
      String refreshChoice = request.getParameter(REFRESH_CHOICE);
      if (refreshChoice == null || refreshChoice.length() == 0)
      {
        refreshChoice = uiBean.getRefreshChoice();
      }

      if (!HISTORICAL.equals(refreshChoice))
      {
        url = LinkingUtil.getRTSQLDetailsURLPre10g(request.getContextPath(), 
                                                   uiBean.getTargetName(), 
                                                   uiBean.getTargetType(), 
                                                   null, 
                                                   bean.getHashValue(),
                                                   bean.getAddress(),
                                                   null,
                                                   uiBean.getPlanHashValue(),
                                                   uiBean.getRefreshChoice(),
                                                   null, 
                                                   null,
                                                   true);
      }
      else
      {
        url = LinkingUtil.getHistSQLDetailsURLPre10g(request.getContextPath(), 
                                                     uiBean.getTargetName(), 
                                                     uiBean.getTargetType(), 
                                                     bean.getHashValue(),
                                                     bean.getPlanHashValue(),
                                                     beginTime, //startTime
                                                     endTime, //endTime
                                                     detailBeginTime, //detailStartTime
                                                     detailEndTime, //detailEndTime 
                                                     null, 
                                                     null);
      }
    }

    String breadCrumb = request.getParameter(SqlUtil.BREAD_CRUMB);
    // breadCrumb is carried over only when it is exactly "1", matching the check in
    // getNavigatorPath.
    if (breadCrumb != null && "1".equals(breadCrumb))
      url = new StringBuffer(url).append("&breadCrumb=")
                    .append(breadCrumb).toString();


    url = new StringBuffer(url).append("&pageNum=").toString();
    request.setAttribute("exeDest", new StringBuffer(url).append(EXEC_STATS_TAB).toString());
    request.setAttribute("actDest", new StringBuffer(url).append(SESS_ACT_TAB).toString());
    request.setAttribute("plnDest", new StringBuffer(url).append(EXEC_PLAN_TAB).toString());
    request.setAttribute("tunDest", new StringBuffer(url).append(TUNING_TAB).toString());
  }

  private String handleScrollChart(PageInfo pageInfo, String event)
  {
    // Scrolls the historical activity window and returns the page without reloading the tab. A
    // non-historical bean is left unchanged. Here an invalid interval is reported as an error, and
    // a missing instance is silently ignored.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    String direction = request.getParameter("direction");
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    SessActivityDetails sessionActivity = bean.getSessionActivity(getEMConnection(pageInfo));
    // The check is against BaseHistActivityBean but the calls cast to SessActivityHistBean, so any
    // other subclass throws ClassCastException here.
    if (sessionActivity instanceof BaseHistActivityBean)
    {
      try {

        if (BaseWaitsBean.SCROLL_LEFT.equals(direction))
          ((SessActivityHistBean)sessionActivity).scrollLeft();
        else if (BaseWaitsBean.SCROLL_RIGHT.equals(direction))
          ((SessActivityHistBean)sessionActivity).scrollRight();
        String msg = ((SessActivityHistBean)sessionActivity).getScrollInfoMsg();
        if (msg != null)
          setInformation(msg, pageInfo);
      }
      catch(InvalidIntervalException iie) 
      {
        setIntervalWarningsOrErrors("INTERVAL_INVALID_SNAP_NUM", "error", pageInfo);
      }
      catch(SQLException e)
      {
        setDBError(e.getMessage(), pageInfo);
      }
      catch(NoSuchInstanceException e)
      {
      }
    }
    return getDefaultPage(pageInfo);
  }

  private String getTuningText(PageInfo pageInfo)
  {
    // Label for the tuning tab: TUNING_INFO from the SQL bundle for version 10 or higher,
    // SQL_ASSESSMENT from the DB bundle below that.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    EMConnection conn = getEMConnection(pageInfo);
    if (conn.isVersionEqualOrHigher("10"))
    {
      ResourceBundle sqlrb = NLSUtil.getBundle(SQLMsg.class.getName(), request);
      return sqlrb.getString("TUNING_INFO");
    }

    ResourceBundle dbrb = NLSUtil.getBundle(DBMsg.class.getName(), request);
    return dbrb.getString("SQL_ASSESSMENT");
 }
 
 

  public String getErrorPage(PageInfo pageInfo)
  {
    // Sets the error help topic and returns the error page path used by handleEvent.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    Help.setHelpTopic(request, "oemdba_consens_sql_details_error_page");
    return "/database/instance/sql/error";
  }

  // handles the redirect and invalid sql events before the usual event processing
  protected PageForward handleEvent(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // Runs before the base class event processing. The redirect event checks for an invalid URL
    // first, then for login. Redirect errors render the error page through setFileName with a null
    // return; otherwise the redirect target is returned. invalidSql always renders the error page,
    // and every other event goes to the base class.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    String event = request.getParameter("event");
    if (SqlUtil.REDIRECT.equals(event))
    {
      // check for invalid url first
      PageForward invalidPage = SqlUtil.getInvalidURL(pageInfo);
      if (invalidPage != null) return invalidPage;

      // check for redirect to login page
      if (isLoginRequired(pageInfo))
      {
        PageForward loginPage = redirectIfNotLoggedIn(pageInfo);
        if (loginPage != null) return loginPage;
      }
      Hashtable errors = new Hashtable();
      PageForward redirectPage = SqlUtil.getRedirectURL(pageInfo, errors);
      if (!errors.isEmpty())
      {
        // Getting the bean here can create and cache it, and it applies any breadcrumbs waiting in
        // the cache so the error page shows them.
        SQLDetailUI object = getSQLDetailUIBean(pageInfo);
        setBreadCrumbs(pageInfo, object);

        request.setAttribute(SqlUtil.ERRORS, errors);
        pageInfo.setFileName(getErrorPage(pageInfo));
        return null;
      }
      else
        return redirectPage;
    }
    else if (SqlUtil.INVALID_SQL.equals(event))
    {
      ResourceBundle rb = ResourceBundle.getBundle(DBMsg.class.getName(), 
                                                   request.getLocale());
      Hashtable errors = new Hashtable();
      errors.put(SqlUtil.TITLE_TEXT, rb.getString("ERROR_HEADER"));
      errors.put(SqlUtil.MSG_TEXT, rb.getString("SQL_NOT_SUPPORT"));
      request.setAttribute(SqlUtil.ERRORS, errors);
      pageInfo.setFileName(getErrorPage(pageInfo));
      return null;
    }
    else
      return super.handleEvent(pageInfo);
  }

  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    // Binds the request onto the bean before the base class handles the form submit.
    SQLDetailUI bean = getSQLDetailUIBean(pageInfo);
    setBeanProperties(pageInfo, bean);
    return super.onSubmitForm(pageInfo);
  }

  private static final void logStackTrace(Throwable t)
  {
    // Writes the whole stack trace to the category as one error entry, and only when
    // ExceptionLogger reports that error logging is enabled.
    StringWriter stack = new StringWriter(1000);
    t.printStackTrace(new PrintWriter(stack));
    ExceptionLogger log = new ExceptionLogger(s_log);
    if (log.isErrorEnabled())
      s_log.error(stack.toString());
  }
    
  protected int getSelectedIndex(PageInfo pageInfo)
  {
    // Reads the selected row of the profile and outline table; a missing or non-numeric value
    // gives 0, which selects the first row.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();
    String sSelectedIndex = (String)request.getParameter("sqlprofoutlines:selected"); 
    int selectedIndex = 0;
    if (sSelectedIndex != null)
    {
      try {
        selectedIndex = Integer.parseInt(sSelectedIndex);
      } catch(Exception e)
      {}
    }
    return selectedIndex;   
  }

  // for confirmation and later handling of the view sql-related
  // objects
  protected String getCancelURLForViewObj(PageInfo pageInfo, String eventName)
  {
    // Builds a URL back to the current request URI with the given event. It copies target, type,
    // sql_id, sqlHash, sqlAddr, displayType and pageNum from the request; setRequestAttributes
    // stores it as the plan topology cancel URL.
    HttpServletRequest request = (HttpServletRequest)pageInfo.getServletRequest();    
    Hashtable props = new Hashtable();
    props.put("event", eventName);
    String backURL = ParamUtil.appendParams(URLUtil.getURL(request.getRequestURI(),props ), 
                                 "target,type,sql_id,sqlHash,sqlAddr,displayType,pageNum", request);
    return backURL;
  }
}
