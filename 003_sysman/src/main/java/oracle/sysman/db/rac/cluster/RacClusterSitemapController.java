/*
 * Serves the cluster site map pages. It picks the page path from the pageNum request parameter,
 * keeps one RacCluster bean per session under a key built from the target type and name, and fills
 * the request attributes that the JSPs render. getClusterBean returns the cached bean if there is
 * one and otherwise calls getBean, which builds or re-initialises the bean and keeps, in a second
 * cache entry, a string of page numbers it has already been loaded for. setRequestAttributes then
 * adds navigation URLs and message bundles, plus alerts, charts or interconnect grid proxies
 * depending on the page. onEvent and resetBean change the cached filter, disclosure and grid state
 * that later requests read.
 */
package oracle.sysman.db.rac.cluster;

import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.sysman.db.rac.RacBaseController;
import oracle.sysman.db.rac.RacLinkFactory;
import oracle.sysman.db.rac.util.RacChartDataSource;
import oracle.sysman.db.rac.util.RacHostsSVGChart;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.rac.cluster.RacCluster;
import oracle.sysman.emo.smap.DBInstance;
import oracle.sysman.util.cabo.PageUtil;
import oracle.sysman.util.gui.TimeUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 *
 * This class is the controller for the RAC Cluster site map pages
 * (overview, performance, targets and interconnects).
 *
 *
 */
public class RacClusterSitemapController extends RacBaseController
{

    /**
     * Ids of the two interconnect grids; each is both the cache key of that grid's proxy and the
     * value of the source parameter that setHGridProxy matches to pick which grid a request
     * targets.
     */
    private static final String CLUSTER_INTR_HGRID_ID           = "racClusterInterconnsHgrid";
    private static final String CLUSTER_DB_INTR_HGRID_ID        = "racClusterDBInterconnsHgrid";
    private static final int    MAX_RECORDS                     = 60;
    /**
     * Logger passed to RacTargetUtil.logStackTrace for the exceptions caught in getBean and
     * setRequestAttributes.
     */
    private static Category     s_log = Category.getInstance("db.rac");
    /**
     * Filled lazily through classForName on first use and reused by later calls, so each class is
     * looked up by name only while its field is still null.
     */
    static Class racClusterClass, dbMsgClass, racCommonMsgClass, sdkUiMsgClass;

    /**
     * Return default page URL based on pageNum
     */
    public String getDefaultPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pagenum = request.getParameter("pageNum");
        // A missing pageNum counts as page 1; any value other than 2, 3 or 4, including a
        // non-numeric one, falls through to the overview path.
        if(pagenum == null)
        {
            pagenum = "1";
        }
        if(pagenum.equals("2"))
        {
            return getPerformPage();
        }
        if(pagenum.equals("3"))
        {
            return getTargetsPage();
        }
        if(pagenum.equals("4"))
        {
            return getInterconnsPage();
        }
        return "/rac/cluster/overview";
    }

    public String getCompPage()
    {
        return "/rac/cluster/comp";
    }

    public String getPerformPage()
    {
        return "/rac/cluster/perform";
    }

    public String getAdminPage()
    {
        return "/rac/cluster/admin";
    }

    public String getTargetsPage()
    {
        return "/rac/cluster/targets";
    }

    public String getInterconnsPage()
    {
        return "/rac/cluster/interconns";
    }

    /**
     * Return a Class object that corresponds to a cluster bean.
     */
    public Class getBeanClass(PageInfo pageInfo)
    {
        // Loads the bean class once and keeps it in racClusterClass; getBean instantiates it
        // reflectively with newInstance, so the class needs an accessible no-argument constructor.
        return (racClusterClass == null ? (racClusterClass = classForName("oracle.sysman.emo.rac.cluster.RacCluster")) : racClusterClass);
    }

    /**
     * Return the name of the cluster bean
     */
    protected String getDefaultBeanName(PageInfo pageInfo)
    {
        return "racClusterBean";
    }

    /**
     *  Compose a namespace for caching the cluster bean.
     */
    protected String getCacheName(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String target = request.getParameter("target");
        String type = request.getParameter("type");
        // The key has the form type:target:bean name, e.g. type cluster and target c1 give
        // cluster:c1:racClusterBean; a missing parameter is appended as the text null, so requests
        // lacking it share that key.
        return new StringBuffer().append(type).append(":").append(target).append(":").append(getDefaultBeanName(pageInfo)).toString();
    }

    /**
     *Returns the RacCluster bean from cache
     *@param pageInfo
     *@return the cached cluster bean, or a newly built one if none is cached
     */
    protected Object getClusterBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), "oracle.sysman.emSDK.svc.cache.CacheManager");
        RacCluster object = (RacCluster)cacheMgr.getCachedObject(session, getCacheName(pageInfo));
        // Only a cache miss goes through getBean, which may query the repository; a hit returns
        // the bean as it is, without re-initialising it for the current page.
        if(object == null)
            return (RacCluster)getBean(pageInfo);
        else
            return object;
    }

    /**
     * Set request attributes for JSPs to render
     *
     * @param pageInfo  page information
     */
    protected void setRequestAttributes(PageInfo pageInfo)
    {
        // The superclass sets its attributes first; the three message bundles below are wrapped in
        // BundleDataObject so the JSPs can look up localised strings by key.
        super.setRequestAttributes(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        request.setAttribute("DBMsgBundle", new BundleDataObject(NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request)));
        request.setAttribute("racMsgBundle", new BundleDataObject(NLSUtil.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")) : racCommonMsgClass).getName(), request)));
        request.setAttribute("SDKBundle", new BundleDataObject(NLSUtil.getBundle((sdkUiMsgClass == null ? (sdkUiMsgClass = classForName("oracle.sysman.emSDK.eml.SDKUIMsg")) : sdkUiMsgClass).getName(), request)));
        // Refresh setting for these pages; the interconnects branch further down replaces it with
        // 60.
        setRefreshRequest(request, "15");
        RacCluster s = (RacCluster)getClusterBean(pageInfo);

        // The bean is reused across requests from the cache, so it and its component data source
        // get the current page info, context and request on every call before rendering.
        s.setPageInfo(pageInfo);
        s.getRacClusterCompDataSource().setServletContext(pageInfo.getServletContext());
        s.getRacClusterCompDataSource().setServletRequest(request);

        request.setAttribute(getDefaultBeanName(pageInfo), s);
        request.setAttribute("jobParentBean", s);

        //set pagedest attributes
        Hashtable params = new Hashtable();
        // One table is reused for every destination and each put of pageNum replaces the previous
        // value, so sitemapDest carries no pageNum and the next four URLs differ only in it.
        params.put("target", s.getTargetName());
        params.put("type", s.getTargetType());
        request.setAttribute("sitemapDest", URLUtil.getURL("racClusterSitemap", params));

        params.put("pageNum", "1");
        request.setAttribute("overviewDest", URLUtil.getURL("racClusterSitemap", params));

        params.put("pageNum", "2");
        request.setAttribute("performDest", URLUtil.getURL("racClusterSitemap", params));

        params.put("pageNum", "3");
        request.setAttribute("targetsDest", URLUtil.getURL("racClusterSitemap", params));

        params.put("pageNum", "4");
        request.setAttribute("interconnsDest", URLUtil.getURL("racClusterSitemap", params));

        // From here the same table builds the refresh URL for the page actually shown: event
        // doLoad is added and pageNum is set from the file name, e.g. the interconnects file gives
        // pageNum 4 plus any filterDB and filterType.
        params.put("event", "doLoad");
        String fileName = pageInfo.getFileName();
        if(getTargetsPage().equals(fileName))
        {
            params.put("pageNum", "3");
        } else
        if(getInterconnsPage().equals(fileName))
        {
            params.put("pageNum", "4");
            String tmp = request.getParameter("filterDB");
            if(tmp != null)
                params.put("filterDB", tmp);
            // filterType is copied onto the bean only on a doLoad event; later refreshes then take
            // the filter stored on the bean even when the parameter is absent.
            if("doLoad".equals(request.getParameter("event")) && request.getParameter("filterType") != null)
                s.setFilterType(request.getParameter("filterType"));
            if(s.getFilterType() != null)
                params.put("filterType", s.getFilterType());
        } else
        {
            params.put("pageNum", "1");
        }
        String refreshDest = URLUtil.getURL("racClusterSitemap", params);
        // refreshDest2 reuses the table with pageNum forced to 2, so it also keeps event doLoad
        // and any filter keys added above, plus refreshChoice when the request has one; only the
        // performance branch uses it.
        params.put("pageNum", "2");
        String choice = request.getParameter("refreshChoice");
        if(choice != null)
            params.put("refreshChoice", choice);
        String refreshDest2 = URLUtil.getURL("racClusterSitemap", params);

        //set availDest attribute
        Hashtable props = new Hashtable();
        // The availability overview link is built for this target with the by-day view and a
        // doLoad event.
        props.put("pageType", "byDay");
        props.put("type",s.getTargetType());
        props.put("target",s.getTargetName());
        Hashtable events = new Hashtable();
        events.put("event", "doLoad");
        String url = PageUtil.getDestination("/console/monitoring/availOverview", props, events);
        request.setAttribute("availDest", url);

        //filter RAC DB on interconnects page
        s.setFilterRacDB(request.getParameter("filterDB"));
        // This pageNum comes from the request, not from the file name used above, so the two are
        // checked separately; a missing value again means page 1.
        String pagenum = request.getParameter("pageNum");
        if(pagenum == null)
        {
            pagenum = "1";
        }
        // Records the last-updated time together with the current page's refresh URL; the
        // performance branch calls this again with refreshDest2.
        TimeUtil.setLatestFromTarget(request, s.getLastUpdatedTime(), refreshDest);
        if(pagenum.equals("1"))
        {
            Help.setHelpTopic(request, "rac_cs_cluster_home_page");

            //set alert attributes
            s.getRacAlertsDataSource().setServletContext(pageInfo.getServletContext());
            // The alerts data source gets the current context and request before its severity
            // counts are read.
            s.getRacAlertsDataSource().setServletRequest(request);

            // severity codes: 25 = critical, 20 = warning
            int numCriticalAlerts = s.getRacAlertsDataSource().getSeverityCount(25);
            int numWarningAlerts  = s.getRacAlertsDataSource().getSeverityCount(20);

            // Flags and counts are passed as strings, e.g. 3 critical and 0 warning alerts give
            // hasAlertCritical true, alertCriticalCount 3, hasAlertWarning false and
            // alertWarningCount 0.
            request.setAttribute("hasAlertWarning", 0 != numWarningAlerts ? "true" : "false");
            request.setAttribute("hasAlertCritical", 0 != numCriticalAlerts ? "true" : "false");
            request.setAttribute("warningImage", getImagePath(pageInfo, DBInstance.getSeverityImage(20)));
            request.setAttribute("criticalImage", getImagePath(pageInfo, DBInstance.getSeverityImage(25)));
            request.setAttribute("alertCriticalCount", String.valueOf(numCriticalAlerts));
            request.setAttribute("alertWarningCount", String.valueOf(numWarningAlerts));
            // One property map serves both alert links; only alertType changes between the
            // critical URL and the warning URL.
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

            // The alerts table's disclosure state defaults to shown the first time and is then
            // kept in the cache, where onEvent switches it on show and hide events from the table
            // header.
            Object discloseAlertsTable = getCachedObject(pageInfo,"ClsDiscloseHideShowAlerts");
            if(discloseAlertsTable == null)
            {
                discloseAlertsTable = Boolean.TRUE;
                setCachedObject(pageInfo, "ClsDiscloseHideShowAlerts", discloseAlertsTable);
            }
            request.setAttribute("ClsDiscloseHideShowAlerts", discloseAlertsTable);

            HashMap propMap = new HashMap();
            propMap.put("target", s.getTargetName());
            propMap.put("type", "cluster");
            propMap.put("event", "doLoad");
            propMap.put("pageNum", "4");
            // Link to the interconnects page of this cluster, with type fixed to cluster rather
            // than taken from the bean.
            request.setAttribute("interconnDest",URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/rac/cluster/racClusterSitemap").toString(), propMap));
            request.setAttribute("intrconnFlag", getImagePath(pageInfo, s.getRacIntrconnSeverity()));
        }        
        if(pagenum.equals("3"))
        {
            Help.setHelpTopic(request, "rac_cs_cluster_targets_page");
        }
        // Pages 4 and 2 form one if/else chain; pages 1 and 3, handled by the separate checks
        // above, reach this chain without matching it.
        if(pagenum.equals("4"))
        {
            // Both grid proxies are prepared and exposed before the JSP renders the two
            // interconnect grids, and the bean's credentials are set as getBean also does before
            // init.
            setHGridProxy(pageInfo);
            setCredentials(pageInfo, s);
            Help.setHelpTopic(request, "rac_cs_cluster_interconnects_page");
            // Replaces the earlier 15 setting for this page only.
            setRefreshRequest(request, "60", true);
            Hashtable pms = new Hashtable();
            pms.put("target", s.getTargetName());
            pms.put("type", "cluster");
            pms.put("event", "doLoad");
            pms.put("pageNum", "4");
            // refreshChoice is read here as a request attribute, whereas refreshDest2 above took
            // it from the request parameters.
            if(request.getAttribute("refreshChoice") != null)
                pms.put("refreshChoice", request.getAttribute("refreshChoice"));
            if(request.getParameter("filterDB") != null)
                pms.put("filterDB", request.getParameter("filterDB"));
            if(s.getFilterType() != null)
                pms.put("filterType", s.getFilterType());
            // The refresh URL carries the same database and type filters, so refreshing keeps the
            // current filtered view.
            String refreshURL = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/rac/cluster/racClusterSitemap").toString(), pms);
            request.setAttribute("ClusterIntrconnRefreshURL", refreshURL);
        } else
        if(pagenum.equals("2"))
        {
            Help.setHelpTopic(request, "rac_cs_cluster_performance_page");
            // Replaces the last-updated setting made above, so a refresh of this page goes back to
            // page 2 with the chosen refresh choice.
            TimeUtil.setLatestFromTarget(request, s.getLastUpdatedTime(), refreshDest2);
            Connection conn = getRepConnection(pageInfo);
            try {
                // The cluster's hosts are read from the repository; each chart plots one of the
                // three metric columns below across those hosts.
                Vector hosts = RacTargetUtil.getComps(conn, s.getTargetName(), s.getTargetType());
                String metricCols[] = {
                    "cpuUtil", "memUsedPct", "totIO"
                };
                RacChartDataSource ds = new RacChartDataSource(hosts, "Load", metricCols, pageInfo);
                ds.setLocale(NLSUtil.getClientLocale(request));
                ResourceBundle racrb = NLSUtil.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")) : racCommonMsgClass).getName(), request);
                // Without SVG the raw chart data sources and a host image map go into the request;
                // with SVG the chart objects go into the session and only their keys go into the
                // request.
                if(!usingSVG(pageInfo))
                {
                    Hashtable charts = ds.getHostsDataSource();
                    SimpleChartDataSource chartData = (SimpleChartDataSource)charts.get("cpuUtil");
                    request.setAttribute("cpuChart", chartData);
                    chartData = (SimpleChartDataSource)charts.get("memUsedPct");
                    request.setAttribute("memChart", chartData);
                    chartData = (SimpleChartDataSource)charts.get("totIO");
                    request.setAttribute("ioChart", chartData);
                    request.setAttribute("hostImageMap", ds.getHostImgMapDataSource(pageInfo.getServletContext(), request));
                } else
                {
                    String chartName = "";
                    String perf_chartName = "";
                    Hashtable charts = ds.getHostsSVGChart(pageInfo.getServletContext(), request);
                    // Charts are looked up by the metric column names, so their order here follows
                    // metricCols: cpu, memory, then io.
                    RacHostsSVGChart cpuChart = (RacHostsSVGChart)charts.get(metricCols[0]);
                    chartName = "cpuChart";
                    cpuChart.setChartName(chartName);
                    cpuChart.setChartHeader(racrb.getString("CPU_UTIL_HEADER"));
                    cpuChart.setYAxisTitle(racrb.getString("CPU_UTIL_UNIT"));
                    perf_chartName = cpuChart.getKey();
                    // Each chart is stored in the session under its own key, so it outlives this
                    // request.
                    session.setAttribute(cpuChart.getKey(), cpuChart);

                    RacHostsSVGChart memChart = (RacHostsSVGChart)charts.get(metricCols[1]);
                    memChart.setChartHeader(racrb.getString("MEM_UTIL_HEADER"));
                    chartName = "memoryChart";
                    memChart.setChartName(chartName);
                    memChart.setYAxisTitle(racrb.getString("MEM_UTIL_UNIT"));
                    // Keys are joined with commas in cpu, memory, io order, e.g. keys k1, k2 and
                    // k3 give clusterPerformCharts k1,k2,k3.
                    perf_chartName += (new StringBuffer().append(",").append(memChart.getKey())).toString();
                    session.setAttribute(memChart.getKey(), memChart);

                    RacHostsSVGChart ioChart = (RacHostsSVGChart)charts.get(metricCols[2]);
                    ioChart.setChartHeader(racrb.getString("IO_UTIL_HEADER"));
                    chartName = "ioChart";
                    ioChart.setChartName(chartName);
                    ioChart.setYAxisTitle(racrb.getString("IO_UTIL_UNIT"));
                    perf_chartName += (new StringBuffer().append(",").append(ioChart.getKey())).toString();
                    session.setAttribute(ioChart.getKey(), ioChart);
                    request.setAttribute("clusterPerformCharts", perf_chartName);
                }
            }catch(Exception e) {
                // Any failure while building charts is only logged; the page still renders,
                // without the chart attributes that were not yet set.
                RacTargetUtil.logStackTrace(s_log, new StringBuffer().append("ERROR in RacClusterSitemapController.setRequestAttributes(): ").append(e.toString()).toString(), e);
            }
        }
    }

    /**
     * Get a cluster bean and poulate it
     *
     * @param pageInfo  page information
     * @return  bean  
     */
    protected Object getBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), "oracle.sysman.emSDK.svc.cache.CacheManager");
        // pageNum defaults to 1; a value that is not an integer is logged and also leaves 1.
        String pageNumParam = request.getParameter("pageNum");
        int pagenum = 1;
        // Digits of the page numbers the cached bean has been re-initialised for, appended in
        // visit order, e.g. 31 after a reused bean was loaded for page 3 and then page 1.
        String storedPageParam = (String)cacheMgr.getCachedObject(session, getSecondCacheName(pageInfo));
        try
        {
            if(pageNumParam != null)
            {
                pagenum = Integer.parseInt(pageNumParam);
            }
        }
        catch(Exception e)
        {
            RacTargetUtil.logStackTrace(s_log, new StringBuffer().append("ERROR in RacClusterSitemapController.getBean(): ").append(e.toString()).toString(), e);
        }
        EMConnection conn = getRepConnection(pageInfo);
        // Looked up again here because getBean is also called directly, from onSubmitForm, not
        // only after a miss in getClusterBean.
        RacCluster object = (RacCluster)cacheMgr.getCachedObject(session, getCacheName(pageInfo));
        if(object == null)
        {
            try
            {
                // First creation: the bean is instantiated, given its properties and initialised
                // with the flag true; a failure is logged and leaves either a null bean or a
                // partly initialised one.
                object = (RacCluster)getBeanClass(pageInfo).newInstance();
                setBeanProperties(pageInfo, object);
                object.init(conn, pagenum, true);    //first time
            }
            catch(Exception e)
            {
                RacTargetUtil.logStackTrace(s_log, new StringBuffer().append("ERROR in RacClusterSitemapController.getBean(): ").append(e.toString()).toString(), e);
            }
            // A newly built bean is also stored as a session attribute under its default name.
            if(object != null)
                session.setAttribute(getDefaultBeanName(pageInfo), object);
        } else
        {
            // The cached bean is returned unchanged when its page number already appears in the
            // stored string; e.g. stored 23 with pagenum 3 returns at once, while pagenum 4
            // re-initialises and then stores 234. The match is a substring search over the digits.
            if(object != null && storedPageParam != null && storedPageParam.indexOf((new Integer(pagenum)).toString()) != -1)
                return object;
            try
            {
                setCredentials(pageInfo, object);
                object.init(conn, pagenum, false);

                if(storedPageParam != null)
                {
                    // The page record grows only after init has returned; if init throws, the
                    // record is left as it was.
                    storedPageParam = (new StringBuffer()).append(storedPageParam).append((new Integer(pagenum)).toString()).toString();
                } else
                {
                    storedPageParam = (new Integer(pagenum)).toString();
                }
            }
            catch(Exception e)
            {
                RacTargetUtil.logStackTrace(s_log, new StringBuffer().append("ERROR in RacClusterSitemapController.getBean(): ").append(e.toString()).toString(), e);
            }
        }
        // Only a non-null bean is cached; the context path is refreshed on every call, and the
        // bean and page record are stored with Long.MAX_VALUE as the time argument of
        // setCachedObject.
        if(object != null)
        {
            object.setContextPath(request.getContextPath());
            cacheMgr.setCachedObject(session, getCacheName(pageInfo), object, 0x7fffffffffffffffL);
            if(storedPageParam != null)
                cacheMgr.setCachedObject(session, getSecondCacheName(pageInfo), storedPageParam, 0x7fffffffffffffffL);
        }
        return object;
    }

    /**
     * Get navigator path
     *
     * @param pageInfo  page information
     * @return  nav path
     */
    public Link[] getNavigatorPath(PageInfo pageInfo)
    {
        Vector links = new Vector();

        // Tabs are added only in enterprise mode; otherwise the method returns an empty array.
        if(EMServletUtil.isEnterpriseMode(pageInfo.getServletContext()))
        {
            RacLinkFactory.addTabsInfo(pageInfo.getServletContext(), pageInfo.getServletRequest(), new Link(), links);
        }

        Link path[] = new Link[links.size()];
        links.copyInto(path);
        return path;
    }

    /**
     * Handle the page events
     */
    protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        // The bean is fetched before the event is examined, so any event can trigger a load
        // through getBean on a cache miss.
        RacCluster bean = (RacCluster)getClusterBean(pageInfo);
        if("filterByType".equals(event))
        {
            // Clearing both cached grid proxies makes setHGridProxy create fresh ones on the next
            // interconnects render, so neither grid keeps its earlier expansion state after the
            // filter changes.
            setCachedObject(pageInfo, CLUSTER_DB_INTR_HGRID_ID, null);
            setCachedObject(pageInfo, CLUSTER_INTR_HGRID_ID, null);
            bean.setFilterType(request.getParameter("filterType"));
        } else
        if(event.equals("filterAlerts"))
        {
            //set the first visible row and filter for alerts datasource
            RacCluster s = (RacCluster)getClusterBean(pageInfo);
            // Paging goes back to the first row so the filtered alerts list starts from the top.
            s.getRacAlertsDataSource().setIndexOfFirstVisibleRow(0);
            s.setAlertsFilter(request.getParameter("alertsFilter"));
        } else if(event.equals("show") || event.equals("hide"))
        {
            String source = request.getParameter("source");
            // Only show and hide events from the alerts table header change the cached disclosure
            // flag; the same events from other sources are passed on without effect here.
            if(source != null && source.equals("clshideShowAlertsTableHeader"))
                setCachedObject(pageInfo, "ClsDiscloseHideShowAlerts", event.equals("show") ? Boolean.TRUE : Boolean.FALSE);
        }
        // Every event, including those handled above, is then passed to the superclass.
        return super.onEvent(event, pageInfo);
    }

    /**
     * Handle form submit
     */
    protected Hashtable onSubmitForm(PageInfo pageInfo)
    {
        // Loads or refreshes the bean; returns null when none could be built, otherwise an empty
        // error table, as nothing is validated here.
        Object bean = getBean(pageInfo);
        if(bean == null)
        {
            return null;
        } else
        {
            pageInfo.getServletRequest();
            Hashtable errors = new Hashtable();
            return errors;
        }
    }

    /**
     * Boolean to check if login is required before page can be displayed
     */
    public boolean isLoginRequired(PageInfo pageInfo)
    {
        return false;
    }

    /**
     *Populates related links
     */
    protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
    {
        // Superclass preparation runs first; then four related links are added in this order:
        // alert history by day, blackouts, tasks and target configuration.
        super.prepareData(pageInfo);
    	HttpServletRequest request = pageInfo.getServletRequest();
        request.getSession(true);
        ServletContext context = pageInfo.getServletContext();

        ResourceBundle sdkrb  = NLSUtil.getBundle((sdkUiMsgClass == null ? (sdkUiMsgClass = classForName("oracle.sysman.emSDK.eml.SDKUIMsg")) : sdkUiMsgClass).getName(), request);
        RacCluster s = (RacCluster)getClusterBean(pageInfo);
        String target = s.getTargetName();
        String type = s.getTargetType();
	Link link = null;
        HashMap props = null;

        link = new Link();
        props = new HashMap();
        props.put("target",target);
        props.put("type",type);
        props.put("memberStatus", "true");
        props.put("timePeriod", "byDay");
        link.setText(sdkrb.getString("ALERT_HISTORY"));
        link.setDestination(IntegrationManager.getPageURL( context, request, "ALERT_DETAILS", props));
        addRelatedLink(pageInfo, link);
            
        link = new Link();
        props = new HashMap();
        props.put("target",target);
        props.put("type",type);
        link.setText(sdkrb.getString("TARGET_BLACKOUTS"));
        link.setDestination(IntegrationManager.getPageURL(context, request, "BLACKOUTS", props));
        addRelatedLink(pageInfo, link);
            
        link = new Link();
        props = new HashMap();
        props.put("target",target);
        props.put("type",type);
        link.setText(sdkrb.getString("TASKS"));
        link.setDestination(IntegrationManager.getPageURL( context, request, "DEPLOYMENTS", props));
        addRelatedLink(pageInfo, link);
            
        link = new Link();
        props = new HashMap();
        props.put("target",target);
        props.put("type",type);
        props.put("event","load");
        props.put("ctxType",request.getParameter("ctxType"));
        // The configuration page receives a return URL back to this site map with doLoad, type,
        // target and the current ctxType.
        props.put("returnUrl","rac/cluster/racClusterSitemap?event=doLoad&type="+type+"&target="+target+"&ctxType="+request.getParameter("ctxType"));
        link.setText(sdkrb.getString("TGT_CONFIG"));
        link.setDestination(URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/rac/racClusterConfig").toString(), props));
        addRelatedLink(pageInfo, link);

        // Only the related links are set up; no page forward is returned.
        return null;
    }

    /**
     *Returns page header
     */
    public String getPageHeader(PageInfo pageInfo)
    {
        // The header comes from the bean, which getClusterBean may first have to build.
        RacCluster rc = (RacCluster)getClusterBean(pageInfo);
        return rc.getHeader();
    }

    /**
     * Removes the cached cluster bean and interconnect hgrid proxies
     */
    protected void resetBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), "oracle.sysman.emSDK.svc.cache.CacheManager");

        //removing cluster bean
        cacheMgr.removeCachedObject(session, getCacheName(pageInfo));
        // Removing both entries makes the next getBean build a new bean with the first-time init
        // flag and start a new page record.
        cacheMgr.removeCachedObject(session, getSecondCacheName(pageInfo));

        //removing cached interconnect hgrid proxies
        setCachedObject(pageInfo, CLUSTER_DB_INTR_HGRID_ID, null);
        // The grid proxies are cleared too, so setHGridProxy creates new default ones on the next
        // interconnects render.
        setCachedObject(pageInfo, CLUSTER_INTR_HGRID_ID, null);
    }

    protected String getSecondCacheName(PageInfo pageInfo)
    {
        // Key of the page record, e.g. cluster:c1:racClusterBean_pageNum.
        return (new StringBuffer()).append(getCacheName(pageInfo)).append("_pageNum").toString();
    }


    /**
     * Utility method for creating hierarchical grid proxies.
     */
    private void setHGridProxy(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String event = request.getParameter("event");
        String state = request.getParameter("state");
        String root = request.getParameter("root");
        String node = request.getParameter("node");
        String source = request.getParameter("source");

        // _root is read as a fallback when the root parameter is absent.
        if ( root == null )
            root = request.getParameter("_root");

        ClientStateHGridDataProxy proxy;
        // The event picks the proxy constructor: expand passes state, root and node; focus passes
        // state and root; expandAll and collapseAll pass state and root with true or false; any
        // other event, including none, gives an empty proxy.
        if ( "expand".equals(event) )
            proxy = new ClientStateHGridDataProxy(state, root, node);
        else if ( "focus".equals(event) )
            proxy = new ClientStateHGridDataProxy(state, root);
        else if ( "expandAll".equals(event) )
            proxy = new ClientStateHGridDataProxy(state, root, true);
        else if ( "collapseAll".equals(event) )
            proxy = new ClientStateHGridDataProxy(state, root, false);
        else
            proxy = new ClientStateHGridDataProxy();

        proxy.setBreadCrumbsEnabled(false);

        //cluster interconnects proxy
        ClientStateHGridDataProxy proxy1 = (ClientStateHGridDataProxy) getCachedObject
                (pageInfo, CLUSTER_INTR_HGRID_ID);
        // Each grid's proxy is created and cached on first use, so both request attributes set at
        // the end are non-null.
        if (proxy1 == null)
        {
            proxy1 = new ClientStateHGridDataProxy();
            proxy1.setBreadCrumbsEnabled(false);
            setCachedObject(pageInfo, CLUSTER_INTR_HGRID_ID, proxy1);
        }

        //database interconnects proxy
        ClientStateHGridDataProxy proxy2 = (ClientStateHGridDataProxy) getCachedObject
                (pageInfo, CLUSTER_DB_INTR_HGRID_ID);
        if (proxy2 == null)
        {
            proxy2 = new ClientStateHGridDataProxy();
            proxy2.setBreadCrumbsEnabled(false);
            setCachedObject(pageInfo, CLUSTER_DB_INTR_HGRID_ID, proxy2);
        }

        //compare and set only the proxy source that initiated the request
        if ( CLUSTER_INTR_HGRID_ID.equals(source) )
        {
            proxy1 = proxy;
            setCachedObject(pageInfo, CLUSTER_INTR_HGRID_ID, proxy1);
        }
        else
        {
            proxy2 = proxy;
            setCachedObject(pageInfo, CLUSTER_DB_INTR_HGRID_ID, proxy2);
        }

        // proxy serves the cluster interconnects grid and proxy2 serves the database interconnects
        // grid.
        request.setAttribute("proxy", proxy1);
        request.setAttribute("proxy2", proxy2);
    }

    /**
     * Wraps Class.forName so callers need not handle the checked ClassNotFoundException; a missing
     * class surfaces instead as NoClassDefFoundError with the same message.
     */
    static Class classForName(String className)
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

}
