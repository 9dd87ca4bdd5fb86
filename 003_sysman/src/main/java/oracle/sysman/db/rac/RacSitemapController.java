/*
 * Serves the four sitemap tabs of a cluster database target, chosen by the pageNum request
 * parameter: 1 is home, 2 is performance, 3 is administration and 4 is maintenance. getBean builds
 * a RacDB bean, or reuses the cached one, and records in a second cache entry which page numbers
 * that bean has already been initialized for. setRequestAttributes then publishes that bean and
 * the page-specific attributes, links and charts. prepareData adds the related links, and onEvent
 * dispatches user events. getDefaultPage and isLoginRequired write the static flags
 * RacDB.m_isDBAdminOnly and m_isEmbedded, which getBean and setRequestAttributes read later, so
 * those calls must run first.
 */
package oracle.sysman.db.rac;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.UINode;
import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.inst.SitemapController;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.rac.util.RacChartDataSource;
import oracle.sysman.db.rac.util.RacDatabaseUtil;
import oracle.sysman.db.rac.util.RacHostsSVGChart;
import oracle.sysman.db.rac.util.RacLinesSVGChart;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rac.util.RacWaitsSVGChart;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.intg.URLGenerator;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.sec.auth.OSSOLogin;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.ecm.inv.EcmInvBean;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.emo.adm.LoginBean;
import oracle.sysman.emo.rac.RacDB;
import oracle.sysman.emo.rac.RacPerfChart;
import oracle.sysman.emo.smap.DBInstance;
import oracle.sysman.util.cabo.PageUtil;
import oracle.sysman.util.gui.TimeUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Controller for the cluster database sitemap. It relies on base-class helpers for caching,
 * connections and messages, and it loads resource-bundle and bean classes lazily through
 * loadClass.
 */
public class RacSitemapController extends RacBaseController
{

   /**
    * Assigned once in the static initializer at the end of the class under the category "db.rac".
    * It receives the configuration-check messages and every logged stack trace.
    */
   private static Category s_log;
   private static String SYSTAT_BLOCKS[] = {
           "physical reads", "session logical reads", "physical writes", "physical reads direct", "physical writes direct"
   };
   public static String SYSTAT_COUNTS[] = {
           "logons cumulative", "user commits", "parse count (hard)", "parse count (total)", "user calls", "execute count"
   };
   public static String SYSTAT_SESSIONS[] = {
           "Active Sessions", "Inactive Sessions", "All Sessions"
   };
   /**
    * Each of these Class fields stays null until first use and is then filled by the `field ==
    * null ? (field = loadClass(...)) : field` idiom. Concurrent first calls may each load the
    * class, and both get the same Class object back from Class.forName.
    */
   static Class racDBClass;
   static Class dbObjectMsgClass;
   static Class dbMsgClass;
   static Class racCommonMsgClass;
   static Class sdkUIMsgClass;

   /**
    * Maps pageNum to a view path. A missing value or "1" gives "/rac/overview", or "/rac/home" in
    * DB-admin-only mode, and "2", "3" and "4" give the perform, admin and softMaint pages. Any
    * other value, such as "5", falls back to the page-1 choice.
    */
   public String getDefaultPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String pagenum = request.getParameter("pageNum");
      if(pagenum == null)
      {
         pagenum = "1";
      }
      String newPage = "/rac/overview";
      // These flags are static on RacDB, so they are shared by every request and session. getBean
      // later uses them to choose its connection, and setRequestAttributes uses them to choose its
      // branches.
      RacDB.m_isDBAdminOnly = LoginUtil.isDBAdminOnly(pageInfo);
      RacDB.m_isEmbedded = EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext());
      if(RacDB.m_isDBAdminOnly)
      {
         newPage = "/rac/home";
      }
      // The comparison is exact string equality, so a value such as "02" matches no tab and keeps
      // the home page.
      if(pagenum.equals("2"))
      {
         newPage = getPerformPage();
      } else
      if(pagenum.equals("3"))
      {
         newPage = getAdminPage();
      } else
      if(pagenum.equals("4"))
      {
         newPage = getSoftMaintPage();
      }
      return newPage;
   }

   public String getCompPage()
   {
      return "/rac/comp";
   }

   public String getPerformPage()
   {
      return "/rac/perform";
   }

   public String getAdminPage()
   {
      return "/rac/admin";
   }

   public String getSoftMaintPage()
   {
      return "/rac/softMaint";
   }

   /**
    * Resolves the bean class by name on the first call and caches it in racDBClass. getBean
    * instantiates new beans through this reflectively.
    */
   public Class getBeanClass(PageInfo pageInfo)
   {
      return racDBClass == null ? (racDBClass = loadClass("oracle.sysman.emo.rac.RacDB")) : racDBClass;
   }

   protected String getDefaultBeanName(PageInfo pageInfo)
   {
      return "racDBBean";
   }

   /**
    * Clears both the bean and its list of initialized pages. The next getBean call therefore
    * builds a fresh RacDB and starts a new page list.
    */
   protected void resetBean(PageInfo pageInfo)
   {
      setCachedObject(pageInfo, getCacheName(pageInfo), null);
      setCachedObject(pageInfo, getSecondCacheName(pageInfo), null);
   }

   /**
    * The key is the bean's cache name plus "_pageNum". Under it getBean stores a string made of
    * the page numbers the cached bean has been initialized for, for example "12" after pages 1 and
    * 2.
    */
   protected String getSecondCacheName(PageInfo pageInfo)
   {
      return (new StringBuffer()).append(getCacheName(pageInfo)).append("_pageNum").toString();
   }

   /**
    * Prefers the cached bean. Only on a cache miss does it call getBean, which builds, initializes
    * and caches a new bean. The result can be null if that build fails.
    */
   protected Object getDatabaseBean(PageInfo pageInfo)
   {
      RacDB object = (RacDB)getCachedObject(pageInfo, getCacheName(pageInfo));
      if(object == null)
      {
         return (RacDB)getBean(pageInfo);
      } else
      {
         return object;
      }
   }

   /**
    * Publishes the home page refresh choice. With no refreshHome parameter it defaults to "RT_60"
    * with auto refresh on. "RT_MAN" turns auto refresh off, and any other value is passed through
    * with auto refresh on.
    */
   protected void setupHomeRefreshChoices(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String choice = request.getParameter("refreshHome");
      if(choice == null)
      {
         request.setAttribute("refreshHomeSelected", "RT_60");
         request.setAttribute("autoHomeRefresh", "true");
      } else
      {
         request.setAttribute("refreshHomeSelected", choice);
         request.setAttribute("autoHomeRefresh", "RT_MAN".equals(choice) ? "false" : "true");
      }
   }

   /**
    * Builds every request and session attribute the sitemap views read. It does the common bean
    * and mode flags first, then the page-1 home setup, then the tab and refresh URLs, and finally
    * the branch for the current pageNum.
    */
   protected void setRequestAttributes(PageInfo pageInfo)
   {
      super.setRequestAttributes(pageInfo);
      HttpServletRequest request = pageInfo.getServletRequest();
      HttpSession session = request.getSession(true);
      request.setAttribute("DBObjectMsgBundle", new BundleDataObject(NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), request)));
      // This may trigger getBean, which initializes the bean for the current page on a cache miss.
      // Later steps assume the returned bean is not null.
      RacDB s = (RacDB)getDatabaseBean(pageInfo);
      request.setAttribute(getDefaultBeanName(pageInfo), s);
      request.setAttribute("defaultBean", s);
      setRefreshRequest(pageInfo);
      String pagenum = request.getParameter("pageNum");
      if(pagenum == null)
      {
         pagenum = "1";
      }
      // These pages are always database-scoped and never instance-scoped, so the flags are fixed
      // constants rather than derived from the request.
      boolean dbScope = true;
      request.setAttribute("DbScope", new Boolean(dbScope));
      boolean instScope = false;
      request.setAttribute("InstScope", new Boolean(instScope));
      boolean rDbScope = true;
      request.setAttribute("RacDbScope", new Boolean(rDbScope));
      // Repository mode is the opposite of DB-admin-only mode. It is computed from LoginUtil here
      // instead of from the static RacDB flag.
      boolean dbRW = !LoginUtil.isDBAdminOnly(pageInfo);
      request.setAttribute("repositoryMode", new Boolean(dbRW));
      boolean embedded = EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext());
      request.setAttribute("embeddedDBMode", new Boolean(embedded));
      boolean isEnterprise = EMServletUtil.isEnterpriseMode(pageInfo.getServletContext());
      request.setAttribute("enterpriseMode", new Boolean(isEnterprise));
      setLoggedInUserNameInRequest(pageInfo);
      request.setAttribute("jobParentBean", s);
      // setupHomeRefreshChoices must run before the refresh URL is built, because the URL reads
      // the refreshHomeSelected attribute that method sets.
      if(pagenum.equals("1"))
      {
         setupHomeRefreshChoices(pageInfo);
         // The target and type come from the request parameters rather than the bean. Each value
         // is URL-encoded, so names containing '&' or spaces survive the round trip.
         String homeRefreshUrl = (new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap?event=doLoad&pageNum=1&target=").append(URLUtil.encode(request.getParameter("target"))).append("&type=").append(URLUtil.encode(request.getParameter("type"))).append("&refreshHome=").append(URLUtil.encode((String)request.getAttribute("refreshHomeSelected"))).toString();
         request.setAttribute("RacHomeRefreshURL", homeRefreshUrl);
         RacPerfChart chart = new RacPerfChart(s, pageInfo);
         request.setAttribute("perfChart", chart);
         // A load error recorded on the bean is wrapped in an Exception, so the page shows it
         // through the standard error bean instead of failing.
         if(s.getErrorMsg() != null)
         {
            ErrorBean errBean = new ErrorBean(request.getLocale(), new Exception(s.getErrorMsg()));
            setErrorBean(request, errBean);
         }
         // The DBMS job readiness warning applies only in embedded console mode. A bean reporting
         // not-ready adds a warning message.
         if(EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
         {
            boolean readiness = s.getDBMSJobStatusReady();
            setDbmsJobsStatusWarning(pageInfo, s.getTargetName(), s.getTargetType(), readiness);
         }
      }
      request.setAttribute("isqlplusConfLink", (new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap?event=isqlplusConf").append(getTargetInfoForLink(pageInfo)).toString());
      request.setAttribute("isRacInstance", new Boolean(false));
      // This table is reused and mutated for several URLs, so the order of the puts matters.
      // Hashtable rejects null values, so a null target name or type on the bean throws
      // NullPointerException here.
      Hashtable params = new Hashtable();
      params.put("target", s.getTargetName());
      params.put("type", s.getTargetType());
      params.put("pageNum", "2");
      String rateType = request.getParameter("rateType");
      if(rateType == null)
      {
         rateType = "0";
      }
      params.put("rateType", rateType);
      String choice = request.getParameter("refreshChoice");
      // The literal string "null" counts as absent, so a refreshChoice echoed back from an earlier
      // URL built with a null value falls back to "RT_15".
      if(choice != null && !choice.equals("null"))
      {
         params.put("refreshChoice", choice);
      } else
      {
         params.put("refreshChoice", "RT_15");
      }
      params.put("event", "doLoad");
      request.setAttribute("healthDest", URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap").toString(), params));
      // This is built from the same parameters as healthDest, so both hold the same
      // performance-tab URL. It later serves as the page-2 refresh target.
      String refreshDest2 = URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap").toString(), params);
      // A fresh table drops rateType, refreshChoice and event. As a result adminDest,
      // softMaintDest and sitemapDest carry only target, type and pageNum.
      params = new Hashtable();
      params.put("target", s.getTargetName());
      params.put("type", s.getTargetType());
      params.put("pageNum", "3");
      request.setAttribute("adminDest", URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap").toString(), params));
      request.setAttribute("compDest", request.getRequestURI());
      params.put("pageNum", "4");
      request.setAttribute("softMaintDest", URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap").toString(), params));
      params.put("pageNum", "1");
      String sitemapDest = URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap").toString(), params);
      request.setAttribute("sitemapDest", sitemapDest);
      // Switching back to the current page and adding event=doLoad gives the cancel and refresh
      // URLs. The later pageNum changes to 3 and 4 keep that event.
      params.put("pageNum", pagenum);
      params.put("event", "doLoad");
      session.setAttribute("cancelURL", URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap").toString(), params));
      String refreshDest = URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap").toString(), params);
      params.put("pageNum", "3");
      String refreshDest3 = URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap").toString(), params);
      params.put("pageNum", "4");
      String refreshDest4 = URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/rac/racSitemap").toString(), params);
      // The component data source receives the current context and request on every call, because
      // the bean outlives the request that created it.
      s.getRacCompDataSource().setServletContext(pageInfo.getServletContext());
      s.getRacCompDataSource().setServletRequest(request);
      // DB-admin-only mode shows the standalone home help topic and the connection descriptor. It
      // skips alerts, state changes and availability, which need the repository.
      if(RacDB.m_isDBAdminOnly)
      {
         if(pagenum.equals("1"))
         {
            Help.setHelpTopic(request, "rac_cs_database_standalone_home_page");
         }
         request.setAttribute("isDBAdminOnly", "true");
         String descriptor = RacTargetUtil.getConnectionString(pageInfo, s.getTargetName());
         request.setAttribute("descriptor", descriptor);
      } else
      {
         // A state-change result stored in the session is turned into a one-time message before
         // the home page renders.
         setChangeStateResults(pageInfo, s.getTargetName(), s.getTargetType());
         if(pagenum.equals("1"))
         {
            Help.setHelpTopic(request, "rac_cs_database_home_page");
            // The last-updated timestamp is published together with refreshDest, so the refresh
            // control reloads the current page.
            TimeUtil.setLatestFromTarget(request, s.getLastUpdatedTime(), refreshDest);
            // The status icons are published only when the bean says the feature applies. For the
            // interconnect icon, this means a 10gR2 or later instance.
            if(s.getShowDGStatus())
            {
               request.setAttribute("dgStatusFlag", getImagePath(pageInfo, s.getDGStatus()));
            }
            if(s.getShowBackup())
            {
               request.setAttribute("backupStatusFlag", getImagePath(pageInfo, s.getBackupStatus()));
            }
            if(s.getInstanceVersion_gte10gR2())
            {
               request.setAttribute("intrconnFlag", getImagePath(pageInfo, s.getRacIntrconnSeverity()));
            }
            // The availability link goes to the monitoring overview with pageType "byDay" for this
            // target.
            Hashtable props = new Hashtable();
            props.put("pageType", "byDay");
            props.put("type", s.getTargetType());
            props.put("target", s.getTargetName());
            Hashtable events = new Hashtable();
            events.put("event", "doLoad");
            String url = PageUtil.getDestination("/console/monitoring/availOverview", props, events);
            request.setAttribute("availDest", url);
            setChangeStateButtonLabel(pageInfo);
            // The severity values 25 and 20 are the same ones passed to getSeverityImage below, so
            // each count matches its icon. A count of 0 sets the matching has-alert flag to
            // "false".
            int numCriticalAlerts = s.getRacAlertsDataSource().getSeverityCount(25);
            int numWarningAlerts = s.getRacAlertsDataSource().getSeverityCount(20);
            request.setAttribute("hasAlertWarning", 0 != numWarningAlerts ? "true" : "false");
            request.setAttribute("hasAlertCritical", 0 != numCriticalAlerts ? "true" : "false");
            request.setAttribute("warningImage", getImagePath(pageInfo, DBInstance.getSeverityImage(20)));
            request.setAttribute("criticalImage", getImagePath(pageInfo, DBInstance.getSeverityImage(25)));
            request.setAttribute("alertCriticalCount", String.valueOf(numCriticalAlerts));
            request.setAttribute("alertWarningCount", String.valueOf(numWarningAlerts));
            // The same map is reused: its first use builds the critical-alerts link, then only
            // alertType changes for the warning link.
            HashMap alertProps = new HashMap();
            alertProps.put("target", s.getTargetName());
            alertProps.put("type", s.getTargetType());
            alertProps.put("memberStatus", "true");
            alertProps.put("timePeriod", "current");
            alertProps.put("alertType", "critical");
            ServletContext context = pageInfo.getServletContext();
            request.setAttribute("alertCriticalLink", IntegrationManager.getPageURL(context, request, "ALERT_DETAILS", alertProps));
            alertProps.put("alertType", "warning");
            request.setAttribute("alertWarningLink", IntegrationManager.getPageURL(context, request, "ALERT_DETAILS", alertProps));
            SitemapController.setOverviewPage(pageInfo, s);
            // The alert data sources get the current context, request and client locale, so their
            // rows are rendered in the user's language.
            s.getRacAlertsDataSource().setServletContext(pageInfo.getServletContext());
            s.getRacAlertsDataSource().setServletRequest(request);
            s.getRacAlertsDataSource().setLocale(NLSUtil.getClientLocale(request));
            s.getRacRelatedAlertsDataSource().setServletContext(pageInfo.getServletContext());
            s.getRacRelatedAlertsDataSource().setServletRequest(request);
            s.getRacRelatedAlertsDataSource().setLocale(NLSUtil.getClientLocale(request));
            // Disclosure state persists in the session across requests. With no stored value the
            // alerts table starts shown and the related-alerts table starts hidden. A stored value
            // must be a Boolean or the cast throws ClassCastException.
            Object discloseAlertsTable = session.getAttribute("RACdiscloseHideShowAlertsTableHeader");
            Object discloseRelatedAlertsTable = session.getAttribute("RACdiscloseHideShowRelatedAlertsTableHeader");
            if(discloseAlertsTable == null)
            {
               session.setAttribute("RACdiscloseHideShowAlertsTableHeader", Boolean.TRUE);
            } else
            {
               session.setAttribute("RACdiscloseHideShowAlertsTableHeader", (Boolean)discloseAlertsTable);
            }
            if(discloseRelatedAlertsTable == null)
            {
               session.setAttribute("RACdiscloseHideShowRelatedAlertsTableHeader", Boolean.FALSE);
            } else
            {
               session.setAttribute("RACdiscloseHideShowRelatedAlertsTableHeader", (Boolean)discloseRelatedAlertsTable);
            }
            s.getRacCompDataSource().setServletContext(pageInfo.getServletContext());
            s.getRacCompDataSource().setServletRequest(request);
            // The critical patch warning is built from an inventory bean only outside enterprise
            // mode. It is registered as "default" and bound to the form named alertsForm.
            if(!isEnterprise)
            {
               EcmInvBean bean = new EcmInvBean();
               bean.register("default");
               bean.setFormName("alertsForm");
               UINode patchNode = null;
               bean.setCompositeTargetName(s.getTargetName());
               bean.setCompositeTargetType(s.getTargetType());
               bean.createInventoryTable(pageInfo);
               patchNode = bean.getCriticalPatchWarning(pageInfo);
               request.setAttribute("EcmPatch", patchNode);
            }
         }
      }
      // The performance tab. It builds either SVG chart objects or image-map chart data sources,
      // depending on usingSVG.
      if(pagenum.equals("2"))
      {
         Help.setHelpTopic(request, "rac_cs_database_performance_page");
         TimeUtil.setLatestFromTarget(request, s.getLastUpdatedTime(), refreshDest2);
         ResourceBundle rb = NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request);
         ResourceBundle racrb = NLSUtil.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg")) : racCommonMsgClass).getName(), request);
         // The refresh URL repeats rateType and refreshChoice only when the request carried them,
         // so an absent choice keeps its default on reload.
         StringBuffer perfRefreshURL = new StringBuffer();
         perfRefreshURL.append(request.getContextPath());
         perfRefreshURL.append("/console/rac/racSitemap?pageNum=2&target=");
         perfRefreshURL.append(URLUtil.encode(request.getParameter("target")));
         perfRefreshURL.append("&type=");
         perfRefreshURL.append(URLUtil.encode(request.getParameter("type")));
         perfRefreshURL.append("&event=doLoad");
         if(request.getParameter("rateType") != null)
         {
            perfRefreshURL.append("&rateType=");
            perfRefreshURL.append(URLUtil.encode(request.getParameter("rateType")));
         }
         if(request.getParameter("refreshChoice") != null)
         {
            perfRefreshURL.append("&refreshChoice=");
            perfRefreshURL.append(URLUtil.encode(request.getParameter("refreshChoice")));
         }
         request.setAttribute("perfRefreshURL", perfRefreshURL.toString());
         // These chart locals stay null when their branch is not taken. The second SVG block
         // dereferences them only under the same usingSVG answer that created them.
         String perf_chartName = "";
         String chartName = "";
         int lMargin = -1;
         int rMargin = -1;
         RacHostsSVGChart runQueueChart = null;
         RacLinesSVGChart timeChart = null;
         RacWaitsSVGChart waitChart = null;
         RacLinesSVGChart countChart = null;
         RacLinesSVGChart blockChart = null;
         boolean needConfigure = false;
         // Any exception while building the charts is logged and the rest of the chart setup is
         // skipped. setupMonitoringLinks still runs after the catch.
         try
         {
            RacChartDataSource dds = new RacChartDataSource(s.getTargetName(), s.getTargetType(), pageInfo);
            dds.setLocale(NLSUtil.getClientLocale(request));
            // Maps the request value to a statistic rate. Missing, "0" or "null" gives
            // "statPerSec", and "1" gives "statPerTran". Any other value is kept unchanged, and
            // the non-SVG unit label then shows per-transaction.
            rateType = request.getParameter("rateType");
            if(rateType == null || rateType.equals("0") || rateType.equals("null"))
            {
               rateType = "statPerSec";
            } else
            if(rateType != null && rateType.equals("1"))
            {
               rateType = "statPerTran";
            }
            // The chosen rate is stored on the bean, so other pages reading it see the same rate
            // type.
            s.setRacRateType(rateType);
            dds.setOnSitemap(true);
            String upInsts = "";
            if(usingSVG(pageInfo))
            {
               countChart = dds.getThruputSVGChart(pageInfo.getServletContext(), request, rateType, "count");
               // Checks that the database and the repository agree on the cluster members. It runs
               // after the first chart is fetched from dds and may publish a configuration
               // warning.
               checkConfigure(pageInfo, dds, s);
               if(dds.getCurrentUpInsts() != null)
               {
                  // When dds reports the instances currently up, the formatted text is wrapped as
                  // " (...) " and appended to the chart headers. Otherwise upInsts stays empty and
                  // the headers have no suffix.
                  upInsts = (new StringBuffer()).append(" (").append(MessageFormat.format(racrb.getString("CURRENT_UP_INSTANCES"), dds.getCurrentUpInsts())).append(") ").toString();
               }
               blockChart = dds.getThruputSVGChart(pageInfo.getServletContext(), request, rateType, "block");
               waitChart = dds.getWaitsSVGChart(pageInfo.getServletContext(), request);
               timeChart = dds.getCoherencySVGChart(pageInfo.getServletContext(), request, "5");
            } else
            {
               SimpleChartDataSource countds = dds.getThruputDataSource(rateType, "count");
               if(dds.getCurrentUpInsts() != null)
               {
                  upInsts = (new StringBuffer()).append(" (").append(MessageFormat.format(racrb.getString("CURRENT_UP_INSTANCES"), dds.getCurrentUpInsts())).append(") ").toString();
               }
               checkConfigure(pageInfo, dds, s);
               request.setAttribute("countthroughPutChart", countds);
               request.setAttribute("countthroughputImageMap", dds.getThruputImgMapDataSource(pageInfo.getServletContext(), request, "count", rateType));
               request.setAttribute("dbThroughputHeader", (new StringBuffer()).append(racrb.getString("DB_THROUGHPUT")).append(upInsts).toString());
               SimpleChartDataSource blockds = dds.getThruputDataSource(rateType, "block");
               request.setAttribute("blockthroughPutChart", blockds);
               request.setAttribute("blockthroughputImageMap", dds.getThruputImgMapDataSource(pageInfo.getServletContext(), request, "block", rateType));
               // Only "statPerSec" gets the per-second unit. Every other rate type, including
               // unrecognized ones, is labeled per-transaction.
               if(rateType.equals("statPerSec"))
               {
                  request.setAttribute("throughputUnit", rb.getString("SP_PER_SECOND"));
               } else
               {
                  request.setAttribute("throughputUnit", rb.getString("SP_PER_TRANSACTION"));
               }
               SimpleChartDataSource waitds = dds.getWaitDataSource();
               request.setAttribute("waitChart", waitds);
               request.setAttribute("waitImageMap", dds.getWaitImgMapDataSource(pageInfo.getServletContext(), request));
               request.setAttribute("waitYLabel", rb.getString("ACTIVE_SESSIONS"));
               // The largest value from dds is stored on the bean for the image-based waits chart.
               s.m_waitsGifMaxValue = dds.getMaxCpu();
               request.setAttribute("waitHeader", (new StringBuffer()).append(rb.getString("AVERAGE_ACTIVE_SESSIONS")).append(upInsts).toString());
               SimpleChartDataSource cccTimeds = dds.getCoherencyDataSource("5");
               request.setAttribute("cccTimeChart", cccTimeds);
               request.setAttribute("cccTimeImageMap", dds.getCoherencyImgMapDataSource(pageInfo.getServletContext(), pageInfo.getServletRequest(), "5"));
               request.setAttribute("cccTimeUnit", racrb.getString("MS_UNIT"));
               request.setAttribute("cccTimeHeader", (new StringBuffer()).append(racrb.getString("TIME_HEADER")).append(upInsts).toString());
            }
            request.setAttribute("showCustomize", Boolean.FALSE);
            // The host load chart is skipped in DB-admin-only mode. Instances of 10gR2 or later
            // use the "ROLLUP" chart, and older ones use the per-instance "cpuLoad" chart.
            if(!RacDB.m_isDBAdminOnly)
            {
               if(!usingSVG(pageInfo))
               {
                  if(s.getInstanceVersion_gte10gR2())
                  {
                     Hashtable charts = dds.getRollUpInstsDataSource();
                     SimpleChartDataSource chartData = (SimpleChartDataSource)charts.get("ROLLUP");
                     // The y-axis title depends on whether dds has load data: runnable processes
                     // when it does, percent otherwise.
                     request.setAttribute("cpuLoadhostMetricTitle", dds.hasLoad() ? rb.getString("RUNNABLE_PROCESSES") : rb.getString("PERCENT"));
                     request.setAttribute("cpuLoadhostMetricChart", chartData);
                     request.setAttribute("hostImageMap", dds.getRollUpInstsImgMapDataSource(pageInfo.getServletContext(), request));
                     request.setAttribute("runQueueHeader", racrb.getString("HOSTS_LOAD_AVERAGE_R2"));
                     // The average uses integer division by the active instance count, guarded
                     // against zero. For example, a maximum of 7 across 2 active instances
                     // publishes "3".
                     if(dds.getActiveInsts() != 0 && dds.hasLoad())
                     {
                        int averageCpu = dds.getMaxCpu() / dds.getActiveInsts();
                        request.setAttribute("averageCpu", String.valueOf(averageCpu));
                     }
                  } else
                  {
                     Hashtable charts = dds.getInstsDataSource();
                     SimpleChartDataSource chartData = (SimpleChartDataSource)charts.get("cpuLoad");
                     request.setAttribute("cpuLoadhostMetricTitle", dds.hasLoad() ? rb.getString("RUNNABLE_PROCESSES") : rb.getString("PERCENT"));
                     request.setAttribute("cpuLoadhostMetricChart", chartData);
                     request.setAttribute("hostImageMap", dds.getInstsHostImgMapDataSource(pageInfo.getServletContext(), request));
                     request.setAttribute("runQueueHeader", racrb.getString("HOSTS_LOAD_AVERAGE"));
                  }
               } else
               if(s.getInstanceVersion_gte10gR2())
               {
                  Hashtable charts = dds.getRollUpInstsSVGChart(pageInfo.getServletContext(), request);
                  runQueueChart = (RacHostsSVGChart)charts.get("ROLLUP");
                  runQueueChart.setHostChartType("ROLLUP");
                  chartName = "runQueueChart";
                  runQueueChart.setChartName(chartName);
                  runQueueChart.setChartHeader(racrb.getString("HOSTS_LOAD_AVERAGE_R2"));
                  runQueueChart.setYAxisTitle(dds.hasLoad() ? rb.getString("RUNNABLE_PROCESSES") : rb.getString("PERCENT"));
                  // Each SVG chart is stored in the session under its own key, and the keys are
                  // collected in perf_chartName. The view looks them up in the order host chart
                  // (when built), coherency, waits, count, block.
                  perf_chartName = runQueueChart.getKey();
                  session.setAttribute(runQueueChart.getKey(), runQueueChart);
               } else
               {
                  Hashtable charts = dds.getInstsSVGChart(pageInfo.getServletContext(), request);
                  runQueueChart = (RacHostsSVGChart)charts.get("cpuLoad");
                  chartName = "runQueueChart";
                  runQueueChart.setChartName(chartName);
                  runQueueChart.setChartHeader(racrb.getString("HOSTS_LOAD_AVERAGE"));
                  runQueueChart.setYAxisTitle(dds.hasLoad() ? rb.getString("RUNNABLE_PROCESSES") : rb.getString("PERCENT"));
                  perf_chartName = runQueueChart.getKey();
                  session.setAttribute(runQueueChart.getKey(), runQueueChart);
               }
            }
            // The remaining SVG charts receive their names, localized headers (with the
            // up-instance suffix) and axis titles here, before they are stored in the session.
            if(usingSVG(pageInfo))
            {
               chartName = "coherencyChart";
               timeChart.setChartName(chartName);
               timeChart.setChartHeader((new StringBuffer()).append(racrb.getString("TIME_HEADER")).append(upInsts).toString());
               timeChart.setYAxisTitle(racrb.getString("MS_UNIT"));
               perf_chartName = (new StringBuffer()).append(perf_chartName).append(",").append(timeChart.getKey()).toString();
               session.setAttribute(timeChart.getKey(), timeChart);
               chartName = "serviceTimeChart";
               waitChart.setChartName(chartName);
               waitChart.setChartHeader((new StringBuffer()).append(rb.getString("AVERAGE_ACTIVE_SESSIONS")).append(upInsts).toString());
               waitChart.setYAxisTitle(rb.getString("ACTIVE_SESSIONS"));
               perf_chartName = (new StringBuffer()).append(perf_chartName).append(",").append(waitChart.getKey()).toString();
               session.setAttribute(waitChart.getKey(), waitChart);
               chartName = "countthroughPutChart";
               countChart.setChartName(chartName);
               countChart.setChartHeader((new StringBuffer()).append(racrb.getString("DB_THROUGHPUT")).append(upInsts).toString());
               perf_chartName = (new StringBuffer()).append(perf_chartName).append(",").append(countChart.getKey()).toString();
               session.setAttribute(countChart.getKey(), countChart);
               chartName = "blockthroughPutChart";
               // The block throughput chart gets only a name here. Its header and axis title are
               // left as the data source built them.
               blockChart.setChartName(chartName);
               perf_chartName = (new StringBuffer()).append(perf_chartName).append(",").append(blockChart.getKey()).toString();
               session.setAttribute(blockChart.getKey(), blockChart);
               request.setAttribute("performCharts", perf_chartName);
            }
         }
         catch(Exception e)
         {
            RacTargetUtil.logStackTrace(s_log, (new StringBuffer()).append("ERROR in RacSitemapController.setRequestAttributes(): ").append(e.toString()).toString(), e);
         }
         // Runs whether or not chart building succeeded, so the monitoring links always appear on
         // the performance tab.
         setupMonitoringLinks(pageInfo, s, null);
      } else
      if(pagenum.equals("3"))
      {
         // The administration tab. High availability is shown only outside DB-admin-only mode and
         // for version 10 or later. hasPrivs is set to "true" in the session.
         SitemapController.setAdminPage(pageInfo, s);
         request.setAttribute("showHighAvail", new Boolean(!LoginUtil.isDBAdminOnly(pageInfo) && s.getInstanceVersion_gte10()));
         Help.setHelpTopic(request, "rac_cs_database_administration_page");
         TimeUtil.setLatestFromTarget(request, s.getLastUpdatedTime(), refreshDest3);
         session.setAttribute("hasPrivs", "true");
      } else
      if(pagenum.equals("4"))
      {
         // The maintenance tab. Its content is filled in only outside DB-admin-only mode, but the
         // help topic and timestamp are always set.
         Help.setHelpTopic(request, "rac_cs_database_maintenance_page");
         TimeUtil.setLatestFromTarget(request, s.getLastUpdatedTime(), refreshDest4);
         if(!RacDB.m_isDBAdminOnly)
         {
            SitemapController.setMaintenancePage(pageInfo, s);
         }
      }
      // This runs last, so for the iSQL*Plus events its help topic replaces the one set by the
      // page branch above.
      String event = request.getParameter("event");
      if(event != null && (event.equals("isqlplusLaunch") || event.equals("isqlplusConf")))
      {
         Help.setHelpTopic(request, "oemdba_consens_isql_plus_error_page");
      }
   }

   /**
    * Handles table paging. "value" is a 1-based row number converted to a 0-based index, and
    * "source" names one of four bean data sources. For example, value=11 shows rows from index 10.
    * Unknown sources are ignored, and a non-numeric value is caught and logged.
    */
   protected void onGoto(PageInfo pageInfo)
           throws ServletException, IOException
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      try
      {
         String source = request.getParameter("source");
         if(source != null && !source.equals(""))
         {
            String value = request.getParameter("value");
            if(value != null && !value.equals(""))
            {
               int rowIndex = Integer.parseInt(value) - 1;
               if(source.equals("racAlertsDataSource"))
               {
                  ((RacDB)getDatabaseBean(pageInfo)).getRacAlertsDataSource().setIndexOfFirstVisibleRow(rowIndex);
               } else
               if(source.equals("racRelatedAlertsDataSource"))
               {
                  ((RacDB)getDatabaseBean(pageInfo)).getRacRelatedAlertsDataSource().setIndexOfFirstVisibleRow(rowIndex);
               } else
               if(source.equals("racCompDataSource"))
               {
                  ((RacDB)getDatabaseBean(pageInfo)).getRacCompDataSource().setIndexOfFirstVisibleRow(rowIndex);
               } else
               if(source.equals("racInstDataSource"))
               {
                  ((RacDB)getDatabaseBean(pageInfo)).getRacInstDataSource().setIndexOfFirstVisibleRow(rowIndex);
               }
            }
         }
      }
      catch(Exception e)
      {
         RacTargetUtil.logStackTrace(s_log, (new StringBuffer()).append("Exception in RacSitemapController.onGoto: ").append(e.toString()).toString(), e);
      }
   }

   /**
    * Returns the RacDB bean for this request, initializing it for the current page when needed. A
    * cached bean already initialized for this page number is returned immediately. Otherwise it is
    * initialized again for the page, and the page number is appended to the stored list.
    */
   protected Object getBean(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      HttpSession session = request.getSession(true);
      String tnsAddress = "";
      if(session != null)
      {
         String targetName = request.getParameter("target");
         String targetType = request.getParameter("type");
         // Login beans are kept in the session under "loginBean" plus the target name plus the
         // type. The connect string becomes the bean's TNS address, or "" when no login exists.
         LoginBean loginBean = (LoginBean)session.getAttribute((new StringBuffer()).append("loginBean").append(targetName).append(targetType).toString());
         if(loginBean != null)
         {
            tnsAddress = loginBean.getConnectString();
         }
      }
      String pageNumParam = request.getParameter("pageNum");
      int pagenum = 1;
      String storedPageParam = (String)getCachedObject(pageInfo, getSecondCacheName(pageInfo));
      try
      {
         // A malformed pageNum is logged and leaves pagenum at 1, so the home page data is loaded
         // instead.
         if(pageNumParam != null)
         {
            pagenum = Integer.parseInt(pageNumParam);
         }
      }
      catch(Exception e)
      {
         RacTargetUtil.logStackTrace(s_log, (new StringBuffer()).append("ERROR in RacSitemapController.getBean(): ").append(e.toString()).toString(), e);
      }
      // With no stored list, the current page becomes the list. A bean built fresh below keeps any
      // list that was already cached.
      if(storedPageParam == null)
      {
         storedPageParam = String.valueOf(pagenum);
      }
      EMConnection conn = null;
      // The static flag set by getDefaultPage or isLoginRequired decides the connection.
      // DB-admin-only mode uses a direct database connection; otherwise the repository connection
      // is used.
      if(RacDB.m_isDBAdminOnly)
      {
         conn = getEMConnection(pageInfo);
      } else
      {
         conn = getRepConnection(pageInfo);
      }
      RacDB object = (RacDB)getCachedObject(pageInfo, getCacheName(pageInfo));
      if(object == null)
      {
         try
         {
            if(RacDB.m_isDBAdminOnly)
            {
               // The bean is created reflectively from getBeanClass. Its properties are set before
               // init, and the third argument true marks a first initialization.
               object = (RacDB)getBeanClass(pageInfo).newInstance();
               setBeanProperties(pageInfo, object);
               object.init(conn, pagenum, true);
            } else
            {
               object = (RacDB)getBeanClass(pageInfo).newInstance();
               setBeanProperties(pageInfo, object);
               object.init(conn, pagenum, true);
            }
         }
         catch(Exception e)
         {
            RacTargetUtil.logStackTrace(s_log, (new StringBuffer()).append("ERROR in RacSitemapController.getBean(): ").append(e.toString()).toString(), e);
         }
         // A failed build leaves object null. Session storage, iSQL*Plus setup and caching are
         // then all skipped, and the method returns null.
         if(object != null)
         {
            session.setAttribute(getDefaultBeanName(pageInfo), object);
            object.setTnsAddress(tnsAddress);
         }
         // The iSQL*Plus settings are computed once per bean. isIsqlplusInit stays false only
         // while no login bean or embedded mode was available.
         if(object != null && !object.isIsqlplusInit())
         {
            ServletContext context = pageInfo.getServletContext();
            object.setIsqlplusURL(EMServletUtil.getIsqlplusURL(context));
            object.setIsqlplusDBAURL(EMServletUtil.getIsqlplusDBAURL(context));
            // Secure mode is turned on only when the request URL begins with "https". It is never
            // turned off here.
            if(request.getRequestURL().toString().startsWith("https"))
            {
               object.setEMSecureMode(true);
            }
            // In embedded mode the user comes from OSSOLogin and the connect ID from the
            // repository descriptor property in ConfigManager.
            if(EMServletUtil.isEmbeddedDBConsoleMode(context))
            {
               object.setIsqlplusUser(OSSOLogin.getLogonUsername(request));
               ConfigManager mgr = ConfigManager.getInstance(context);
               object.setIsqlplusConnectID(mgr.getProperty("oracle.sysman.eml.mntr.emdRepConnectDescriptor"));
               object.setIsqlplusInit(true);
            } else
            {
               // Outside embedded mode, the session login bean for this target provides both the
               // user and the connect descriptor.
               String currTarget = object.getTargetName();
               String currTargetType = object.getTargetType();
               LoginBean loginBean = (LoginBean)session.getAttribute((new StringBuffer()).append("loginBean").append(currTarget).append(currTargetType).toString());
               if(loginBean != null)
               {
                  object.setIsqlplusUser(loginBean.getUserName());
                  object.setIsqlplusConnectID(loginBean.getMetaConnection().getDescriptor(currTarget, true));
                  object.setIsqlplusInit(true);
               } else
               {
                  // With no session login, a new LoginBean supplies the descriptor and the address
                  // is recorded through RacTargetUtil. No iSQL*Plus user is set on this path.
                  loginBean = new LoginBean(pageInfo, currTarget, object.getTargetType());
                  if(loginBean != null)
                  {
                     RacTargetUtil.setRacAddress(pageInfo, currTarget, object.getTargetType(), loginBean.getMetaConnection());
                     object.setIsqlplusConnectID(loginBean.getMetaConnection().getDescriptor(currTarget, true));
                     object.setIsqlplusInit(true);
                  }
               }
            }
         }
      } else
      {
         // The cached bean keeps the page numbers it has already been initialized for
         if(object != null && storedPageParam != null && storedPageParam.indexOf((new Integer(pagenum)).toString()) != -1)
         {
            // This is a substring test on the stored digits. After pages 1 and 2 the list is "12",
            // so revisiting page 2 skips init.
            return object;
         }
         try
         {
            // Credentials are refreshed before init runs with false, which marks a later
            // initialization of an existing bean for another page.
            setCredentials(pageInfo, object);
            object.init(conn, pagenum, false);
            if(storedPageParam != null)
            {
               storedPageParam = (new StringBuffer()).append(storedPageParam).append((new Integer(pagenum)).toString()).toString();
            } else
            {
               storedPageParam = (new Integer(pagenum)).toString();
            }
         }
         catch(Exception e)
         {
            RacTargetUtil.logStackTrace(s_log, (new StringBuffer()).append("ERROR in RacSitemapController.setRequestAttributes(): ").append(e.toString()).toString(), e);
         }
      }
      // Both cache entries are written together, so the stored page list always belongs to the
      // bean stored alongside it.
      if(object != null)
      {
         object.setContextPath(request.getContextPath());
         setCachedObject(pageInfo, getCacheName(pageInfo), object);
         if(storedPageParam != null)
         {
            setCachedObject(pageInfo, getSecondCacheName(pageInfo), storedPageParam);
         }
      }
      return object;
   }

   /**
    * Builds the breadcrumb path. Enterprise mode gets cluster and target links, and other modes
    * get the tab links.
    */
   public Link[] getNavigatorPath(PageInfo pageInfo)
   {
      RacDB s = (RacDB)getDatabaseBean(pageInfo);
      Vector links = new Vector();
      if(EMServletUtil.isEnterpriseMode(pageInfo.getServletContext()))
      {
         String clusterName = s.getClusterName();
         // When the bean has no cluster name, it falls back to the target's "ClusterName"
         // property.
         if(clusterName == null)
         {
            clusterName = RacTargetUtil.getPropValue(pageInfo, s.getTargetName(), s.getTargetType(), "ClusterName");
         }
         RacLinkFactory.addTargetLinks(pageInfo.getServletContext(), pageInfo.getServletRequest(), clusterName, s.getTargetName(), links);
      } else
      {
         RacLinkFactory.addTabsInfo(pageInfo.getServletContext(), pageInfo.getServletRequest(), null, links);
      }
      Link path[] = new Link[links.size()];
      links.copyInto(path);
      return path;
   }

   /**
    * Submitting only forces getBean to build or initialize the bean. It returns null when that
    * fails, and otherwise an empty error table, so no validation errors are reported.
    */
   protected Hashtable onSubmitForm(PageInfo pageInfo)
   {
      Object bean = getBean(pageInfo);
      if(bean == null)
      {
         return null;
      }
      pageInfo.getServletRequest();
      Hashtable errors = new Hashtable();
      return errors;
   }

   /**
    * Also refreshes the static DB-admin-only flag. A login is required in that mode and for the
    * performance tab; every other page is served without one.
    */
   public boolean isLoginRequired(PageInfo pageInfo)
   {
      RacDB.m_isDBAdminOnly = LoginUtil.isDBAdminOnly(pageInfo);
      if(RacDB.m_isDBAdminOnly)
      {
         return true;
      }
      HttpServletRequest request = pageInfo.getServletRequest();
      String pagenum = request.getParameter("pageNum");
      if(pagenum != null && pagenum.equals("2"))
      {
         return true;
      } else
      {
         return false;
      }
   }

   /**
    * Shows a state-change result once. When the session flag "changed" is "true", it copies the
    * type, title and text from the session "msgBox" into the request message box and resets the
    * flag to "false". The msgBox table must be in the session whenever "changed" is "true".
    */
   private void setChangeStateResults(PageInfo pageInfo, String targetName, String targetType)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      HttpSession session = request.getSession(true);
      String stateChange = (String)session.getAttribute("changed");
      if(stateChange != null && stateChange.equals("true"))
      {
         request.setAttribute("changed", "true");
         String msgType = (String)session.getAttribute("messageType");
         if(msgType == null)
         {
            msgType = "";
         }
         Hashtable errors = (Hashtable)session.getAttribute("msgBox");
         String msgTitle = (String)errors.get("titleText");
         if(msgTitle == null)
         {
            msgTitle = "";
         }
         String msgText = (String)errors.get("mainText");
         if(msgText == null)
         {
            msgText = "";
         }
         errors = setMessage(request, msgType, msgTitle, msgText);
         Hashtable errUrls = new Hashtable();
         session.setAttribute("changed", "false");
         request.setAttribute("msgBox", errors);
         request.setAttribute("msgUrls", errUrls);
      }
   }

   /**
    * Adds the related links in this order: integrated alert details, alert history by day, metric
    * collection errors, jobs, tasks, advisory central (10iR2 or later only), iSQL*Plus and SQL
    * history. It returns null, so no forward follows.
    */
   protected PageForward prepareData(PageInfo pageInfo)
           throws IOException, ServletException
   {
      super.prepareData(pageInfo);
      HttpServletRequest request = pageInfo.getServletRequest();
      HttpServletResponse response = pageInfo.getServletResponse();
      ServletContext context = pageInfo.getServletContext();
      request.getSession(true);
      ResourceBundle rb = NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request);
      ResourceBundle sdkrb = NLSUtil.getBundle((sdkUIMsgClass == null ? (sdkUIMsgClass = loadClass("oracle.sysman.emSDK.eml.SDKUIMsg")) : sdkUIMsgClass).getName(), request);
      addIntegratedRelatedLinks(pageInfo, "rac_homepage", true, new String[] {
              "ALERT_DETAILS"
      });
      RacDB s = (RacDB)getDatabaseBean(pageInfo);
      Link alertLink = new Link();
      HashMap alertProps = new HashMap();
      alertProps.put("target", s.getTargetName());
      alertProps.put("type", s.getTargetType());
      alertProps.put("memberStatus", "true");
      alertProps.put("timePeriod", "byDay");
      alertLink.setText(sdkrb.getString("ALERT_HISTORY"));
      alertLink.setDestination(IntegrationManager.getPageURL(context, request, "ALERT_DETAILS", alertProps));
      addRelatedLink(pageInfo, alertLink);
      HashMap props;
      HashMap params;
      props = new HashMap();
      params = new HashMap();
      props.put("target", s.getTargetName());
      props.put("type", s.getTargetType());
      Link link6 = new Link();
      // The metric errors page is addressed as a UIX URL under the context path, with target, type
      // and memberStatus as its properties.
      String pageName = (new StringBuffer()).append(request.getContextPath()).append("/console/").append("target/targetMetricErrors").toString();
      props.remove("timePeriod");
      props.put("memberStatus", "true");
      link6.setText(sdkrb.getString("METRIC_COLLECTION_ERRORS"));
      link6.setDestination(URLUtil.getUixURL(request, response, context, pageName, props, params));
      addRelatedLink(pageInfo, link6);
      Link link7 = new Link();
      link7.setText(sdkrb.getString("JOBS"));
      // The jobs link is made of the context path, the current servlet path and "/jobs/jobsTable",
      // so it stays under the same servlet.
      link7.setDestination((new StringBuffer()).append(request.getContextPath()).append(request.getServletPath()).append("/").append("jobs/jobsTable").toString());
      addRelatedLink(pageInfo, link7);
      IntegrationManager im = IntegrationManager.getInstance(pageInfo.getServletContext());
      Link link8 = new Link();
      props = new HashMap();
      link8.setText(sdkrb.getString("TASKS"));
      // The tasks link comes from the integration registry's "DEPLOYMENTS" URL generator, called
      // with an empty property map.
      URLGenerator urlG8 = im.getPageURLGenerator("DEPLOYMENTS");
      link8.setDestination(urlG8.getURL(pageInfo.getServletContext(), request, props));
      addRelatedLink(pageInfo, link8);
      if(s.getInstanceVersion_gte10iR2())
      {
         Link link9 = new Link();
         link9.setText(rb.getString("ADVISORY_CENTRAL"));
         link9.setDestination(getAdvisoryCentralURL(pageInfo, s.getTargetName(), s.getTargetType(), 1));
         addRelatedLink(pageInfo, link9);
      }
      Link link10 = new Link();
      link10.setText(rb.getString("ISQLPLUS"));
      // The link is a javascript: URL that builds a Function calling openWindow(top, url,
      // 'isqlplusWindow', {}). The rendered page must therefore define openWindow.
      String isqlplusLink = (new StringBuffer()).append("javascript:(new Function('a', 'b', 'c', 'd', 'openWindow(a, b, c, d)'))(top, '").append(request.getContextPath()).append("/console/rac/racSitemap").append("?event=isqlplusLaunch").append(getTargetInfoForLink(pageInfo)).append("','isqlplusWindow', {})").toString();
      link10.setDestination(isqlplusLink);
      addRelatedLink(pageInfo, link10);
      String pageNum = request.getParameter("pageNum");
      if(pageNum == null)
      {
         pageNum = "1";
      }
      Link link12 = new Link();
      link12.setText(rb.getString("EM_SQL_HISTORY"));
      // The SQL history window receives the current pageNum, defaulting to "1", URL-encoded after
      // the target information.
      String sqlHistoryLink = (new StringBuffer()).append("javascript:(new Function('a', 'b', 'c', 'd', 'openWindow(a, b, c, d)'))(top, '").append(request.getContextPath()).append("/console/database/instance/sqlHistory").append("?event=doLoad").append(getTargetInfoForLink(pageInfo)).append("&pageNum=").append(URLUtil.encode(pageNum)).append("','sqlHistoryWindow', {})").toString();
      link12.setDestination(sqlHistoryLink);
      addRelatedLink(pageInfo, link12);
      return null;
   }

   /**
    * The header text comes entirely from the bean, which getDatabaseBean may build on first use.
    */
   public String getPageHeader(PageInfo pageInfo)
   {
      RacDB racDB = (RacDB)getDatabaseBean(pageInfo);
      return racDB.getHeader();
   }

   /**
    * Builds the advisor tasks URL with event doLoad and dbPageNum set to the given page.
    * prepareData always passes 1.
    */
   private String getAdvisoryCentralURL(PageInfo pageInfo, String target, String type, int pageNum)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String pageName = (new StringBuffer()).append(request.getContextPath()).append("/console/rac/racAdvisorTasks").toString();
      HashMap props = new HashMap();
      props.put("target", target);
      props.put("type", type);
      props.put("event", "doLoad");
      props.put("dbPageNum", Integer.toString(pageNum));
      String url = URLUtil.getURL(pageName, props);
      return url;
   }

   /**
    * Chooses the label for the state button. In embedded mode it uses instance counts: with 0 up
    * it is STARTUP, with some up it is CHANGE_STATE, and with all up it is SHUTDOWN. For example,
    * 2 of 4 up gives CHANGE_STATE.
    */
   private void setChangeStateButtonLabel(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      ResourceBundle rb = NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request);
      RacDB s = (RacDB)getDatabaseBean(pageInfo);
      int allInstCnt = s.getTotalInstanceCount();
      int upInstCnt = s.getUpInstanceCount();
      String changeStateButtonLabel = "";
      if(EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
      {
         if(upInstCnt == 0)
         {
            changeStateButtonLabel = rb.getString("STARTUP");
         } else
         if(upInstCnt < allInstCnt)
         {
            changeStateButtonLabel = rb.getString("CHANGE_STATE");
         } else
         {
            changeStateButtonLabel = rb.getString("SHUTDOWN");
         }
      } else
      {
         // Outside embedded mode the bean's status string decides. null gives CHANGE_STATE and
         // returns early. "1" gives CHANGE_STATE or SHUTDOWN depending on the instance counts, "0"
         // gives STARTUP, and anything else gives CHANGE_STATE.
         String currentStatus = s.getCurrentStatus();
         if(currentStatus == null)
         {
            request.setAttribute("changeStateButtonLabel", rb.getString("CHANGE_STATE"));
            return;
         }
         if(currentStatus.equals("1"))
         {
            if(upInstCnt < allInstCnt)
            {
               changeStateButtonLabel = rb.getString("CHANGE_STATE");
            } else
            {
               changeStateButtonLabel = rb.getString("SHUTDOWN");
            }
         } else
         if(currentStatus.equals("0"))
         {
            changeStateButtonLabel = rb.getString("STARTUP");
         } else
         {
            changeStateButtonLabel = rb.getString("CHANGE_STATE");
         }
      }
      request.setAttribute("changeStateButtonLabel", changeStateButtonLabel);
   }

   /**
    * Dispatches events. The iSQL*Plus events return their own pages, customize forwards, and the
    * filter and show/hide events return the default tab. Anything else goes to the base class.
    */
   protected String onEvent(String event, PageInfo pageInfo)
           throws ServletException, IOException
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      if(event.equals("isqlplusLaunch"))
      {
         return getIsqlplusLaunchPage();
      }
      if(event.equals("isqlplusConf"))
      {
         ((RacDB)getDatabaseBean(pageInfo)).setIsqlplusRole(request.getParameter("isqlplusRole"));
         return getIsqlplusConfPage();
      }
      if(event.equals("customize"))
      {
         return onCustomize(pageInfo);
      }
      if(event.equals("filterAlerts"))
      {
         RacDB s = (RacDB)getDatabaseBean(pageInfo);
         // The paging is reset to the first row before the filter is applied, so the filtered list
         // always opens from its top.
         s.getRacAlertsDataSource().setIndexOfFirstVisibleRow(0);
         s.setAlertsFilter(request.getParameter("alertsFilter"));
         return getDefaultPage(pageInfo);
      }
      if(event.equals("show") || event.equals("hide"))
      {
         HttpSession session = request.getSession(true);
         // show and hide require a "source" parameter, and a missing one throws
         // NullPointerException. Any source other than the alerts table header toggles the
         // related-alerts table.
         String source = request.getParameter("source");
         boolean booleanValue = event.equals("show");
         if(source.equals("RAChideShowAlertsTableHeader"))
         {
            session.setAttribute("RACdiscloseHideShowAlertsTableHeader", booleanValue ? Boolean.TRUE : Boolean.FALSE);
         } else
         {
            session.setAttribute("RACdiscloseHideShowRelatedAlertsTableHeader", booleanValue ? Boolean.TRUE : Boolean.FALSE);
         }
         return getDefaultPage(pageInfo);
      } else
      {
         return super.onEvent(event, pageInfo);
      }
   }

   public String getIsqlplusLaunchPage()
   {
      return "/database/instance/sitemap/isqlplusLaunch";
   }

   public String getIsqlplusConfPage()
   {
      return "/database/instance/sitemap/isqlplusConf";
   }

   /**
    * Returns a query fragment that starts with '&', so callers append it after an existing '?'. It
    * is empty unless both target and type are present. For example, target db1 and type t give
    * "&target=db1&type=t".
    */
   private String getTargetInfoForLink(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String targetInfo = "";
      String target = request.getParameter("target");
      String type = request.getParameter("type");
      if(target != null && type != null)
      {
         targetInfo = (new StringBuffer()).append("&target=").append(URLUtil.encode(target)).append("&type=").append(URLUtil.encode(type)).toString();
      }
      if(isStandaloneMode(pageInfo))
      {
         // In standalone console mode a non-empty instanceVersion parameter is also carried over,
         // URL-encoded.
         String version = request.getParameter("instanceVersion");
         if(version != null && !version.equals(""))
         {
            return (new StringBuffer()).append(targetInfo).append("&instanceVersion=").append(URLUtil.encode(version)).toString();
         } else
         {
            return targetInfo;
         }
      } else
      {
         return targetInfo;
      }
   }

   /**
    * Standalone mode means the session attribute "db.adm.ConsoleMode" equals "dbStandalone". A
    * missing attribute means false.
    */
   private boolean isStandaloneMode(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      HttpSession session = request.getSession(true);
      String mode = (String)session.getAttribute("db.adm.ConsoleMode");
      if(mode != null && mode.equals("dbStandalone"))
      {
         return true;
      } else
      {
         return false;
      }
   }

   /**
    * Forwards to the performance details page with drillDown=customize for this target. It returns
    * null because the destination is set through setPageForward.
    */
   protected String onCustomize(PageInfo pageInfo)
   {
      pageInfo.getServletRequest();
      // The path includes a fixed "/em" prefix rather than the request's context path.
      String forwardURL = "/em/console/rac/racPerfDetails";
      RacDB s = (RacDB)getDatabaseBean(pageInfo);
      String target = s.getTargetName();
      String type = s.getTargetType();
      HashMap props = new HashMap();
      props.put("target", target);
      props.put("type", type);
      props.put("drillDown", "customize");
      forwardURL = URLUtil.getURL(forwardURL, props);
      setPageForward(pageInfo, new PageForward(forwardURL, true));
      return null;
   }

   /**
    * Uses the shareable compartment key, so the cached bean and page list are looked up there.
    */
   protected String getCompartmentKey(PageInfo pageInfo)
   {
      return getShareableCompartmentKey(pageInfo);
   }

   /**
    * Adds a warning message under the "DBMSJOB" key and sets dbmsJobNotReady only when the bean
    * reports that job status is not ready. Otherwise nothing is published.
    */
   private void setDbmsJobsStatusWarning(PageInfo pageInfo, String targetName, String targetType, boolean readiness)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      ResourceBundle racrb = NLSUtil.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg")) : racCommonMsgClass).getName(), request);
      if(!readiness)
      {
         request.setAttribute("dbmsJobNotReady", "true");
         String msgType = "warning";
         String msgTitle = racrb.getString("STATUS_NOT_READY_WARNING_TITLE");
         String msgText = racrb.getString("STATUS_NOT_READY_WARNING");
         setMessage(request, msgType, msgTitle, msgText, "DBMSJOB");
      }
   }

   /**
    * Compares the instance count from the database with the cluster members listed in the
    * repository and flags a mismatch. It first sets needConfigure to "false", so only
    * setConfigureStatus can turn it on. For example, a database count of 3 with 2 repository
    * members is flagged.
    */
   private void checkConfigure(PageInfo pageInfo, RacChartDataSource dds, RacDB s)
   {
      try
      {
         HttpServletRequest request = pageInfo.getServletRequest();
         request.setAttribute("needConfigure", "false");
         long tt = System.currentTimeMillis();
         int instNumFromDB = dds.getTotalInsts(null);
         // A database count of 0 stops the check at once, with no warning and no timing log.
         if(instNumFromDB == 0)
         {
            return;
         }
         Vector instsFromRep = ClusterUtil.getMembers(pageInfo, s.getTargetName(), s.getTargetType());
         if(instsFromRep != null && instsFromRep.size() == instNumFromDB)
         {
            if(instsFromRep != null && instsFromRep.size() == instNumFromDB)
            {
               Hashtable instTableFromDB = null;
               if(dds != null && dds.getInstsInfo() != null)
               {
                  instTableFromDB = dds.getInstsInfo().getInstNameTable();
               }
               // When the counts match, each repository member's instance name must appear among
               // the database name table's values. Every missing name logs a message and sets the
               // warning again.
               if(instTableFromDB != null && instTableFromDB.size() == instsFromRep.size())
               {
                  for(int i = 0; i < instsFromRep.size(); i++)
                  {
                     String inst = RacDatabaseUtil.getRacInstName(pageInfo.getServletContext(), pageInfo.getServletRequest(), (String)instsFromRep.get(i), "oracle_database");
                     if(!instTableFromDB.containsValue(inst))
                     {
                        s_log.info((new StringBuffer()).append("** RAC DB ").append(s.getTargetName()).append(" is misconfigured.").append("Instance number from database and ").append("instance number from repository is the same and is ").append(instNumFromDB).append(" Instance ").append(inst).append(" from ").append(instsFromRep.get(i)).append(" is not in DB").toString());
                        setConfigureStatus(pageInfo, s.getTargetName(), s.getTargetType(), true);
                     }
                  }

               }
            }
         } else
         {
            // A count mismatch or a null member list is logged and flagged. The log text depends
            // on whether the repository returned any list at all.
            if(instsFromRep != null)
            {
               s_log.info((new StringBuffer()).append("** RAC DB ").append(s.getTargetName()).append(" is misconfigured.").append("Instance number from database is ").append(instNumFromDB).append("Instance number from repository is ").append(instsFromRep.size()).toString());
            } else
            {
               s_log.info((new StringBuffer()).append("** RAC DB ").append(s.getTargetName()).append(" is misconfigured.").append("Instance number from database is ").append(instNumFromDB).append("Couldn't get Instance number from repository").toString());
            }
            setConfigureStatus(pageInfo, s.getTargetName(), s.getTargetType(), true);
         }
         // The elapsed time of the check is logged in milliseconds. Exceptions skip this line and
         // are logged as stack traces instead.
         s_log.info((new StringBuffer()).append("Detecting the configuration information takes:").append(System.currentTimeMillis() - tt).toString());
      }
      catch(Exception e)
      {
         RacTargetUtil.logStackTrace(s_log, (new StringBuffer()).append("Exception in RacSitemapController.checkConfigure: ").append(e.toString()).toString(), e);
      }
   }

   /**
    * When needConfigure is true, publishes a warning message box with one link entry keyed by the
    * localized CONFIG_LINK text. The entry points to the database configuration page in edit mode,
    * with a returnUrl back to this sitemap's current query. When it is false, nothing is
    * published.
    */
   private void setConfigureStatus(PageInfo pageInfo, String targetName, String targetType, boolean needConfigure)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      ResourceBundle racrb = NLSUtil.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg")) : racCommonMsgClass).getName(), request);
      if(needConfigure)
      {
         request.setAttribute("needConfigure", "true");
         String msgType = "warning";
         String msgTitle = racrb.getString("CONFIG_TITLE");
         String msgText = racrb.getString("CONFIG_MSG");
         Hashtable errors = setMessage(request, msgType, msgTitle, msgText);
         // The empty value is replaced by the real link through msgUrls, which uses the same
         // CONFIG_LINK key.
         errors.put(racrb.getString("CONFIG_LINK"), "");
         request.setAttribute("msgBox", errors);
         Hashtable errUrls = new Hashtable();
         Hashtable params = new Hashtable();
         params.put("target", targetName);
         params.put("type", targetType);
         params.put("mode", "edit");
         params.put("returnUrl", (new StringBuffer()).append("rac/racSitemap?").append(request.getQueryString()).toString());
         errUrls.put(racrb.getString("CONFIG_LINK"), URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/database/config").toString(), params));
         request.setAttribute("msgUrls", errUrls);
      }
   }

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so the lazy Class lookups
    * need no checked exception handling.
    */
   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Initializes the logger when the class loads, so s_log is set before any instance method logs.
    */
   static
   {
      s_log = Category.getInstance("db.rac");
   }
}
