/*
 * Serves the RAC drill-down page by finding the drill-down name in the request or on a cached
 * RacHealth bean, building or reusing that bean, and filling the request attributes the page
 * reads. getBean creates and initialises one bean per key from getCacheName, which combines the
 * bean name, the advanced flag, viewChoice and, for some drill-downs, drillDown and transferType.
 * The bean is cached only when its setup did not throw. setRequestAttributes chooses the help
 * topic, applies segment-statistics sorting and filtering through setInitialState, builds chart
 * data for the seven chart drill-downs, and assembles the page's refresh URL. onEvent handles the
 * filter, sort, exclude-system and cancel events, mostly by forwarding to a rebuilt URL.
 */
package oracle.sysman.db.rac;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.rac.util.RacChartDataSource;
import oracle.sysman.db.rac.util.RacDatabaseUtil;
import oracle.sysman.db.rac.util.RacLinesSVGChart;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.perf.metric.rt.DbFilter;
import oracle.sysman.emo.perf.metric.rt.DbFilterItem;
import oracle.sysman.emo.rac.perform.RacHealth;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;

public class RacDrillDownsController extends RacBaseController {
    /**
     * Shared logger for category "db.rac"; setRequestAttributes logs its failures at info level
     * and getBean logs a full stack trace.
     */
    private static Category       s_log          = Category.getInstance("db.rac");

    /**
     * Filled on the first getBeanClass call through classForName and reused afterwards; it is
     * static, so every controller instance shares it.
     */
    static Class racHealthClass;
    /**
     * Filled lazily by whichever of the three bundle lookups runs first; only its class name is
     * used, as the base name of the message bundle.
     */
    static Class racCommonMsgClass;
    /**
     * Retrieves the default page
     *
     * @param pageInfo Configuration info
     * @return default JSP path of the URL "/rac/perform/drillDown";
     */
    public String getDefaultPage(PageInfo pageInfo) {
        // onEvent, onReload and onCancel return this path as the next page, even when they have
        // also set a forward.
        String newPage = "/rac/perform/drillDown";
        return newPage;
    }

    /**
     * Retrieves the class of the bean
     *
     * @param pageInfo Configuration info
     * @return Class object oracle.sysman.emo.rac.perform.RacHealth
     */
    public Class getBeanClass(PageInfo pageInfo) {
        // The class is loaded once and kept in the static field; if it cannot be found,
        // classForName turns the failure into a NoClassDefFoundError.
        return racHealthClass == null ? (racHealthClass = classForName("oracle.sysman.emo.rac.perform.RacHealth")): racHealthClass;
    }

    /**
     * Retrieves the name of the bean
     *
     * @param pageInfo Configuration info
     * @return name of the bean
     */
    public String getDefaultBeanName(PageInfo pageInfo) {
        // This name is the request attribute under which the bean is exposed, and it is also the
        // first segment of every cache key built by getCacheName.
        return "racHealthBean";
    }

    /**
     * Sets the attributes for the request
     *
     * @param pageInfo Configuration info
     */
    protected void setRequestAttributes(PageInfo pageInfo) {
        super.setRequestAttributes(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        // Default help topic; it is replaced further down for the segStats and cacheTransfer
        // drill-downs.
        Help.setHelpTopic(request, "rac_cs_cluster_cache_coherency_instances_page");
        request.setAttribute("needRefresh", "true");
        // Get default or user defined drilldowns
        String drillDown = request.getParameter("drillDown");

        // Returns the cached bean for this request's cache key, or builds one through getBean; the
        // drill-down fallback below needs the bean first.
        RacHealth s = getDrillDownsBean(pageInfo);

        // Without a drillDown parameter, the value last stored on the bean is used, since a cached
        // bean keeps whatever drill-down an earlier request set.
        if (drillDown == null)
            drillDown = s.getDrillDown();

        // Set the help topic for the page based on drilldowns
        if (drillDown.equals("segStats")) {
            Help.setHelpTopic(request, "rac_cs_segment_statistics_page");
        } else if (drillDown.equals("cacheTransfer")) {
            Help.setHelpTopic(request, "rac_cs_cluster_cache_transfer_page");
            // Parameters for a link to page 4 of the cluster sitemap, scoped to this database's
            // cluster and filtered to its database name.
            HashMap propMap = new HashMap();
            // The cluster name comes from the target property ClusterName, and the database name
            // from the dynamic property DBName.
            String clusterName = RacTargetUtil.getPropValue(pageInfo, s.getTargetName(), s.getTargetType(), "ClusterName");
            propMap.put("target", clusterName);
            propMap.put("type", "cluster");
            propMap.put("event", "doLoad");
            propMap.put("pageNum", "4");
            String dbName = RacDatabaseUtil.getDynPropValue(pageInfo, s.getTargetName(), s.getTargetType(), "DBName");
            propMap.put("filterDB", dbName);
            // The "#dbintr" fragment is appended after URLUtil.getURL has added the query
            // parameters, so it stays at the very end of the link.
            request.setAttribute("interconnDest", new StringBuffer().append(URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/rac/cluster/racClusterSitemap").toString(),
                    propMap)).append("#dbintr").toString());
        }

        String viewChoice = request.getParameter("viewChoice");

        if (viewChoice == null)
            viewChoice = "CHART";

        String event = request.getParameter("event");

        // On any event except sort, topBy and excludeSys are re-read from the request and the
        // segment rows are resorted; a sort event keeps the order already on the bean.
        if ((event == null) || (!event.equals("sort"))) {
            setInitialState(pageInfo, s);

            // getSortBy turns the topBy name into a column index; setInitialState uses index 3
            // when no topBy is given.
            int sortIndex = s.getSortBy(s.getTopBy());

            // If the drillDown is segStats, then also sort
            // the segment statistics data source

            if (drillDown.equals("segStats")) {
                // The data source first records the column, then reorders its rows by it, so later
                // paging uses the same order.
                s.getSegStatsByInstDS().setSortBy(sortIndex);
                s.getSegStatsByInstDS().sort(sortIndex, false);
            }

        }

        // Set the attribute of exclude system. This attribute is used
        // to decide whether the exculude system check box is checked or not

        if (s.getExcludeSys())
            request.setAttribute("excludeSys", "true");
        else
            request.setAttribute("excludeSys", "false");

        // The current address with its query string, so cancelling from the segment-statistics
        // data source comes back to this same view.
        String cancelUrl = new StringBuffer().append(request.getRequestURL().toString()).append("?").append(request.getQueryString()).toString();
        s.getSegStatsByInstDS().setCancelURL(cancelUrl);

        // If any step below throws, the exception is logged at info level, the remaining
        // attributes are skipped, and the refresh URL is still built after the block.
        try {

            request.setAttribute(getDefaultBeanName(pageInfo), s);
            request.setAttribute("drillDown", drillDown);
            request.setAttribute("drillDownTitle", getDrilldownString(drillDown, request));

            String filter = request.getParameter("instanceFilter");

            // Both filters are stored on the bean, which is cached, so they stay in force on later
            // requests that omit these parameters.
            if (filter != null)
                s.setInstanceFilter(filter);

            String localFilter = request.getParameter("localInstance");

            if (localFilter != null)
                s.setLocalInstanceFilter(localFilter);

            // The seven chart drill-downs take this branch; every other drill-down takes the table
            // branch below.
            if (drillDown.equals("AVGCRTIME") || drillDown.equals("AVGCURTIME") || drillDown.equals("CRRATIO") || drillDown.equals("CURRATIO") || drillDown.equals("TOTAL")
                    || drillDown.equals("PHYSICAL") || drillDown.equals("LOGICAL")) {
                request.setAttribute("isChart", "true");
                setRefreshRequest(request, "15");
                RacChartDataSource ds = new RacChartDataSource(s.getTargetName(), s.getTargetType(), pageInfo);
                ds.setLocale(NLSUtil.getClientLocale(request));

                EmChartImageMapDataSource legendDS = null;

                String instNumParam = request.getParameter("instNum");
                // Default of 4 instances. A missing or non-numeric instNum gives 4, so "abc"
                // becomes 4 and "6" becomes 6; zero or negative numbers pass through unchanged.
                int instNum = 4;

                if (instNumParam != null) {
                    try {
                        instNum = Integer.valueOf(instNumParam).intValue();
                    } catch (Exception e) {
                        instNum = 4;
                    }
                }

                // The data source gets a new ArrayList of the selected instances instead of the
                // bean's own collection.
                if (s.getSelInsts() != null) {
                    ds.setSelInsts(new ArrayList(s.getSelInsts()));
                }

                ds.setInstNum(instNum);

                // Without SVG, the data source and the image map go straight into the request.
                // With SVG, the chart object is kept in the session and only its key goes into the
                // request.
                if (usingSVG(pageInfo) == false) {
                    request.setAttribute("coherencyDetailChart", ds.getCoherencyDetailDataSource(drillDown));
                    // get the image map data source

                    request.setAttribute("instImageMap", ds.getCoherencyInstImgMapDataSource(pageInfo.getServletContext(), request, drillDown));

                    ResourceBundle racrb = NLSUtil.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")): racCommonMsgClass)
                            .getName(), request);

                    // Get y-axis label from bundle

                    if (ds.mapCCCName("3", drillDown) != null) {
                        request.setAttribute("yaxislabel", racrb.getString("PERC_UNIT"));
                    } else if (ds.mapCCCName("5", drillDown) != null) {
                        request.setAttribute("yaxislabel", racrb.getString("MS_UNIT"));
                    } else if (ds.mapCCCName("4", drillDown) != null) {
                        request.setAttribute("yaxislabel", racrb.getString("BLOCKS_UNIT"));
                    }
                } else {
                    RacLinesSVGChart chart = ds.getCoherencyDetailSVGChart(pageInfo.getServletContext(), request, drillDown);
                    chart.setDrillDown(drillDown);
                    // For example, drillDown "CRRATIO" gives the chart name
                    // "coherencyDetailChart@CRRATIO".
                    String chartName = new StringBuffer().append("coherencyDetailChart@").append(drillDown).toString();
                    chart.setChartName(chartName);
                    // Because the chart is stored in the session under its key, it outlives this
                    // request and can be found again from the key in the request.
                    session.setAttribute(chart.getKey(), chart);
                    request.setAttribute("coherencyDetailChart", chart.getKey());

                }
                // get the image map data source

                legendDS = ds.getCoherencyInstImgMapDataSource(pageInfo.getServletContext(), request, drillDown);
                ResourceBundle racrb = NLSUtil.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")): racCommonMsgClass)
                        .getName(), request);

                event = request.getParameter("event");

                // On a sort event, the top-instance list from an earlier request is kept, so
                // sorting reorders existing data instead of recomputing it.
                if ((event == null) || (!event.equals("sort"))) {
                    s.m_topNInstsList = ds.getTopInstsList();
                }

                if (s.m_topNInstsList != null) {
                    // Pass the data for showing table

                    if (legendDS != null) {
                        s.getRacTopNInstsDS().setNameMap(legendDS);
                    }

                    request.setAttribute("showCustomize", Boolean.TRUE);
                    // The message's first placeholder receives instNum; with the default of 4 it
                    // is filled with 4.
                    String introText = MessageFormat.format(racrb.getString("SCALABILITY_INTRO_TEXT"), new Integer(instNum));
                    request.setAttribute("introText", introText);

                    // If no instances were chosen, setDefaultTopChart picks defaults based on the
                    // top instNum instances.
                    if ((s.getSelInsts() == null) || (s.getSelInsts().size() == 0)) {
                        setDefaultTopChart(s, instNum);
                    }
                }

                // Parameters for the customize page's cancel link, which returns to this
                // drill-down with the same instance count and, when given, refresh choice.
                Hashtable params = new Hashtable();
                params.put("target", s.getTargetName());
                params.put("type", s.getTargetType());
                params.put("drillDown", drillDown);

                String choice = request.getParameter("refreshChoice");

                if (choice != null)
                    params.put("refreshChoice", choice);

                if (ds != null)
                    params.put("instNum", String.valueOf(instNum));

                // The cancel URL starts at the fixed path "/em/console/rac/racDrillDowns" rather
                // than at the request context path.
                s.setCustomizeCancelUrl(URLUtil.getURL("/em/console/rac/racDrillDowns", params));

            } else {
                // Table drill-downs refresh with false as the third argument, and the latest-data
                // time comes from the bean's last update, with getDestUrl as the destination.
                setRefreshRequest(request, "15", false);

                TimeUtil.setLatestFromTarget(request, s.getLastUpdatedTime(), getDestUrl(pageInfo));
                request.setAttribute("isChart", "false");
            }

        } catch (Exception e) {
            s_log.info(new StringBuffer().append("RacDrillDownsController:Can't set request attributes").append(e.getMessage()).toString());
        }

        // Every parameter below starts with "&", so the first one follows the "?" directly, as in
        // "?&target=...".
        StringBuffer homeRefreshUrl = new StringBuffer();
        homeRefreshUrl.append(request.getContextPath());
        homeRefreshUrl.append("/console/rac/racDrillDowns?");

        if (request.getParameter("target") != null) {
            homeRefreshUrl.append("&target=");
            homeRefreshUrl.append(URLUtil.encode(request.getParameter("target")));
        }

        if (request.getParameter("type") != null) {
            homeRefreshUrl.append("&type=");
            homeRefreshUrl.append(URLUtil.encode(request.getParameter("type")));
        }

        // segStats reloads with event=reload, other table drill-downs load with event=doLoad, and
        // chart drill-downs carry no event.
        if (drillDown.equals("segStats")) {
            homeRefreshUrl.append("&event=");
            homeRefreshUrl.append(URLUtil.encode("reload"));
        } else if ((drillDown != null) && (!(drillDown.equals("AVGCRTIME") || drillDown.equals("AVGCURTIME") || drillDown.equals("CRRATIO") || drillDown.equals("CURRATIO")
                || drillDown.equals("TOTAL") || drillDown.equals("PHYSICAL") || drillDown.equals("LOGICAL")))) {
            homeRefreshUrl.append("&event=");
            homeRefreshUrl.append(URLUtil.encode("doLoad"));
        }

        if (drillDown != null) {
            homeRefreshUrl.append("&drillDown=");
            homeRefreshUrl.append(URLUtil.encode(drillDown));
        }

        // viewChoice is taken from the bean, which getBean set from the request or defaulted to
        // "CHART".
        if (s.getViewChoice() != null) {
            homeRefreshUrl.append("&viewChoice=");
            homeRefreshUrl.append(URLUtil.encode(s.getViewChoice()));
        }

        // Added only when an earlier step stored refreshChoice as a request attribute; the request
        // parameter of that name is not read here.
        if (request.getAttribute("refreshChoice") != null) {
            homeRefreshUrl.append("&refreshChoice=");
            homeRefreshUrl.append(URLUtil.encode(request.getAttribute("refreshChoice").toString()));
        }

        // The excludeSys attribute was set unconditionally earlier in this method, so the refresh
        // keeps the current exclude-system state.
        if (request.getAttribute("excludeSys") != null) {
            homeRefreshUrl.append("&excludeSys=");
            homeRefreshUrl.append(URLUtil.encode(request.getAttribute("excludeSys").toString()));
        }

        // These four parameters are copied from the request unchanged, so the refresh reopens the
        // same filters and sort.
        if (request.getParameter("transferType") != null) {
            homeRefreshUrl.append("&transferType=");
            homeRefreshUrl.append(URLUtil.encode(request.getParameter("transferType")));
        }

        if (request.getParameter("localInstance") != null) {
            homeRefreshUrl.append("&localInstance=");
            homeRefreshUrl.append(URLUtil.encode(request.getParameter("localInstance")));
        }

        if (request.getParameter("topBy") != null) {
            homeRefreshUrl.append("&topBy=");
            homeRefreshUrl.append(URLUtil.encode(request.getParameter("topBy")));
        }

        if (request.getParameter("instanceFilter") != null) {
            homeRefreshUrl.append("&instanceFilter=");
            homeRefreshUrl.append(URLUtil.encode(request.getParameter("instanceFilter")));
        }

        request.setAttribute("DrillDownRefreshURL", homeRefreshUrl.toString());
    }

    /**
     * Passes control to the appropriate event
     *
     * @param event Name of the event
     * @param pageInfo Configuration info
     * @return name of the page to forward the control to, or null when forwarding to the segment statistics page
     * @exception java.io.IOException
     * @exception javax.servlet.ServletException
     */
    protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException {
        // Events not handled here go to the base controller; the next page is the drill-down page
        // unless a forward is set.
        HttpServletRequest request = pageInfo.getServletRequest();
        RacHealth s = getDrillDownsBean(pageInfo);

        String newPage = getDefaultPage(pageInfo);

        // ================================================================
        // Handling for click of cancel button to go to HeathOverview page
        // ================================================================

        if (event.equals("cancel")) {
            // onCancel forwards to the health overview page.
            newPage = onCancel(pageInfo);
        } else if (event.equals("filterInstance")) {
            // ======================================================
            // Hanler when user select an instance from list of
            // instances on Segment Statistics drilldown
            // ======================================================
            String filter = request.getParameter("instanceFilter");

            // Choosing "ALL" leaves this page for the segment-statistics page, passing the current
            // sort, exclude-system flag and refresh choice.
            if ((filter != null) && (filter.equals("ALL"))) {
                HashMap props = new HashMap();
                props.put("target", s.getTargetName());
                props.put("type", s.getTargetType());
                props.put("event", "doLoad");

                // Only the false case is passed; when the flag is true the parameter is left out.
                if (!s.getExcludeSys()) {
                    props.put("excludeSys", "false");
                }
                props.put("topBy", s.getTopBy());

                String refreshChoice = request.getParameter("refreshChoice");

                if (refreshChoice != null)
                    props.put("refreshChoice", refreshChoice);

                String forwardURL = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/rac/racSegStats").toString(), props);
                setPageForward(pageInfo, new PageForward(forwardURL, true));
                // Returning null signals that the forward set just above replaces the normal page.
                return null;
            } else {

                // A specific instance name, or null when the parameter is missing, is stored on
                // the bean, and the same page is shown again.
                s.setInstanceFilter(filter);
                newPage = getDefaultPage(pageInfo);
            }
        } else if (event.equals("topBy")) {
            String topBy = request.getParameter("topBy");
            // The name is mapped to an index and back to a name, so the bean stores the form that
            // getSortBy returns.
            int sortIndex = s.getSortBy(topBy);
            s.setTopBy(s.getSortBy(sortIndex));

            // The first argument is measured from index 3, the default in setInitialState, so
            // index 3 becomes 0 and index 5 becomes 2.
            DbFilter dbFilter = new DbFilter(sortIndex - 3, 25, 25);
            dbFilter.addFilterItem(new DbFilterItem("excludeSys", 0, Boolean.valueOf(s.getExcludeSys())));
            // Here the filter goes to the bean through setDbFilter, whereas setInitialState puts
            // its filter on the data source as client context.
            s.setDbFilter(dbFilter);
            s.getSegStatsByInstDS().setSortBy(sortIndex);
            s.getSegStatsByInstDS().sort(sortIndex, false);
            // onReload applies the request parameters to the bean again and reinitialises it for
            // segStats with tables.
            return onReload(pageInfo);

        } else if (event.equals("filterLocalInstance")) {
            // ======================================================
            // Hanler when user select a instance from list of
            // instances on Cache Transfer drilldown
            // ======================================================
            // Next time when result is displayed get data for first instance
            s.getCacheTransferByInstDS().setIndexOfFirstVisibleRow(0);
            // The row index was reset just above so that the newly chosen local instance is shown
            // from its first row.
            s.setLocalInstanceFilter(request.getParameter("localInstance"));
            newPage = getDefaultPage(pageInfo);
        } else if (event.equals("excludeSys")) {
            // ======================================================
            // Handle click of checkbox of excludeSystem
            //
            // The bean is reset so that it gets re initialised,
            // and the page is forwarded with the flipped
            // excludeSys value
            // ======================================================
            boolean excludeSys = s.getExcludeSys();
            // The flag was read before resetBean so that the flip uses the bean's state at the
            // moment of the click.
            resetBean(pageInfo);

            // Flip the excludeSys value passed on to the forwarded URL

            if (excludeSys) {
                request.setAttribute("excludeSys", "false");
            } else {
                request.setAttribute("excludeSys", "true");
            }

            // The flipped value is stored as a request attribute before appendParams is called
            // with the name excludeSys; a forward is set only when a URL comes back.
            String url = ParamUtil.appendParams(getDestUrl(pageInfo), "excludeSys", request);

            if (url != null)
                setPageForward(pageInfo, new PageForward(url, true));

            return getDefaultPage(pageInfo);
        } else {
            // The base controller handles every remaining event, including loads and refreshes.
            newPage = super.onEvent(event, pageInfo);
        }

        return newPage;
    }

    /**
     * Applies the request parameters to the bean and its segment-statistics data source, then
     * reinitialises for segStats with tables; any exception is ignored and the default page is
     * still returned.
     */
    protected String onReload(PageInfo pageInfo) {

        try {
            RacHealth object = getDrillDownsBean(pageInfo);
            setBeanProperties(pageInfo, object);
            setBeanProperties(pageInfo, object.getSegStatsByInstDS());
            object.init(true, "segStats");

        } catch (Exception e) {
        }

        return getDefaultPage(pageInfo);
    }

    /**
     * Sets the drilldown string for user display
     *
     * @param drillDown String for drilldown table
     * @param request Http request object
     * @return drilldown string for display
     */

    private String getDrilldownString(String drillDown, HttpServletRequest request) {
        // A null drillDown gives an empty title, with no bundle lookup.
        String title = "";

        if (drillDown == null)
            return title;

        ResourceBundle rb = NLSUtil.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")): racCommonMsgClass)
                .getName(), request);

        // Fixed table drill-downs map straight to bundle keys, and the two block-request
        // drill-downs join a header with the BYINST suffix.
        if (drillDown.equals("totalTransfer"))
            title = rb.getString("TOTAL_TRANSFER_BY_INST");
        else if (drillDown.equals("libraryCache"))
            title = rb.getString("LIBRARY_CACHE_LOCK_BY_INST");
        else if (drillDown.equals("rowCache"))
            title = rb.getString("ROW_CACHE_LOCK_BY_INST");
        else if (drillDown.equals("cacheConvert"))
            title = rb.getString("GLOBAL_CACHE_CONVERT_BY_INST");
        else if (drillDown.equals("curBlkRequest"))
            title = new StringBuffer().append(rb.getString("TIME_HEADER")).append(rb.getString("BYINST")).toString();
        else if (drillDown.equals("CRBlkRequest"))
            title = new StringBuffer().append(rb.getString("TRANSFER_HEADER")).append(rb.getString("BYINST")).toString();
        else if (drillDown.equals("segStats"))
            title = rb.getString("SEG_STATS_BY_INST");
        else if (drillDown.equals("cacheTransfer")) {
            // cacheTransfer treats a missing transferType as "AVGCURTIME"; any other value
            // switches the title from current to CR transfer.
            String transferType = request.getParameter("transferType");

            if (transferType == null)
                transferType = "AVGCURTIME";

            title = rb.getString("CUR_CACHE_TRANSFER_BY_INST");

            if (!transferType.equals("AVGCURTIME"))
                title = rb.getString("CR_CACHE_TRANSFER_BY_INST");
        } else if (!drillDown.equals("PHYSICAL") && !drillDown.equals("TOTAL"))
            title = new StringBuffer().append(RacTargetUtil.getNLSCCC(request, drillDown)).append(rb.getString("BYINST")).toString();
        else
            title = new StringBuffer().append(RacTargetUtil.getNLSCCC(request, drillDown)).append(rb.getString("VS_LOGREADS_BYINST")).toString();

        return title;
    }

    /**
     * Retrieves the bean that is associated with the controller
     *
     * @param pageInfo Configuration info
     * @return RacHealth object containing all Health Overview information
     */
    protected RacHealth getDrillDownsBean(PageInfo pageInfo) {
        // A cache hit returns the bean as it is; only a miss goes through getBean, which looks up
        // the same key again and builds the bean if it is still missing.
        RacHealth object = (RacHealth) getCachedObject(pageInfo, getCacheName(pageInfo));

        if (object == null) {
            return (RacHealth) getBean(pageInfo);
        }

        return object;
    }

    /**
     * Returns the cached bean, or a new bean instance from the beanClass attribute
     *
     * @param pageInfo Configuration info
     * @return the bean.
     */
    protected Object getBean(PageInfo pageInfo) {
        // The advanced mode depends only on whether the parameter is present, so any value, even
        // empty, turns it on.
        HttpServletRequest request = pageInfo.getServletRequest();
        String advanced = request.getParameter("advanced");
        boolean isAdvanced = (advanced != null);
        RacHealth object = (RacHealth) getCachedObject(pageInfo, getCacheName(pageInfo));

        String drillDown = request.getParameter("drillDown");

        // These defaults match getCacheName, so the bean is built and cached under the key that
        // lookups compute for the same request.
        if (drillDown == null)
            drillDown = "totalTransfer";

        String viewChoice = request.getParameter("viewChoice");

        if (viewChoice == null)
            viewChoice = "CHART";

        boolean initFailed = false;
        try {
            // Construction and initialisation happen only for a new bean; a cached bean skips
            // straight to the per-request settings below.
            if (object == null) {
                boolean initTables = false;
                object = (RacHealth) getBeanClass(pageInfo).newInstance();
                setBeanProperties(pageInfo, object);
                object.setAdvanced(isAdvanced);

                // Only one branch runs, in this priority: advanced, segStats, cacheTransfer, then
                // the TABLE view. Otherwise no data source is configured and tables are not
                // initialised.
                if (isAdvanced) {
                    setBeanProperties(pageInfo, object.getTopLibCacheLockDS());
                    setBeanProperties(pageInfo, object.getTopRowCacheLockDS());
                    setBeanProperties(pageInfo, object.getLibCacheLockDataSource());
                    setBeanProperties(pageInfo, object.getRowCacheLockDataSource());
                } else if (drillDown.equals("segStats")) {
                    initTables = true;
                    setBeanProperties(pageInfo, object.getSegStatsByInstDS());
                    setInitialState(pageInfo, object);
                } else if (drillDown.equals("cacheTransfer")) {
                    initTables = true;
                    setBeanProperties(pageInfo, object.getCacheTransferByInstDS());

                    // Set value of transfer type

                    String transferType = request.getParameter("transferType");

                    if (transferType == null)
                        transferType = "AVGCURTIME";

                    object.getCacheTransferByInstDS().setTransferType(transferType);
                } else if (viewChoice.equals("TABLE")) {
                    initTables = true;
                    setBeanProperties(pageInfo, object.getTotalTransferByInstDS());
                    setBeanProperties(pageInfo, object.getCacheConvertByInstDS());
                    setBeanProperties(pageInfo, object.getCurBlkRequestByInstDS());
                    setBeanProperties(pageInfo, object.getCRBlkRequestByInstDS());
                }

                // init receives whether tables were configured and which drill-down to load; it
                // must run before the filter lists are read below.
                object.init(initTables, drillDown);

                // Additional Initialization for drilldowns those
                // are shown by filter options

                if (drillDown.equals("segStats")) {

                    // Get the list of instances for making
                    // instance filter dropdown list

                    object.setInstanceFilterList(object.getSegStatsByInstDS().getFilterList(0));

                    object.getSegStatsByInstDS().setContextPath(request.getContextPath());

                    // The initial sort follows the bean's topBy, which setInitialState may have
                    // just set from the request.
                    int sortIndex = object.getSortBy(object.getTopBy());

                    object.getSegStatsByInstDS().setSortBy(sortIndex);
                    object.getSegStatsByInstDS().sort(sortIndex, false);
                } else if (drillDown.equals("cacheTransfer")) {

                    // Next time when result is displayed get data for first instance
                    object.getCacheTransferByInstDS().setIndexOfFirstVisibleRow(0);

                    // Get the list of instances for making
                    // instance filter dropdown list

                    object.setLocalInstanceFilterList(object.getCacheTransferByInstDS().getFilterList(0));
                }

            }
        } catch (Exception e) {
            // Failures are logged with a stack trace, and initFailed stops the partly built bean
            // from being cached.
            RacTargetUtil.logStackTrace(s_log, new StringBuffer().append("ERROR in RacDrillDownsController.getBean(): ").append(e.toString()).toString(), e);
            initFailed = true;
        }

        // This runs on every call, cached bean or not. drillDown and viewChoice are overwritten
        // from this request, falling back to their defaults. If an exception stopped
        // initialisation partway, the partly set up bean is returned but not cached.
        if (object != null) {
            // These values are refreshed on every call, so a bean shared under one cache key
            // always reflects the latest drillDown and viewChoice.
            object.setDrillDown(drillDown);
            object.setContextPath(request.getContextPath());
            object.setViewChoice(viewChoice);
            object.getCacheTransferByInstDS().setPageInfo(pageInfo);
            if (!initFailed)
                setCachedObject(pageInfo, getCacheName(pageInfo), object);
        }

        return object;
    }

    /**
     * Retrieves the Navigator path to display in the page based on the view
     *
     * @param pageInfo Configuration info
     * @return array of Link Objects
     */
    public Link[] getNavigatorPath(PageInfo pageInfo) {
        // The trail is the target links, then the health overview link, then a link for this
        // drill-down titled by getDrilldownString.
        HttpServletRequest request = pageInfo.getServletRequest();

        String drillDown = request.getParameter("drillDown");

        // As in setRequestAttributes, the bean's stored drill-down is used when the request has
        // none.
        if (drillDown == null) {
            RacHealth s = getDrillDownsBean(pageInfo);
            drillDown = s.getDrillDown();
        }

        Vector links = new Vector();
        String clusterName, dbName;
        RacHealth obj = getDrillDownsBean(pageInfo);
        clusterName = obj.getClusterName();
        dbName = obj.getTargetName();

        // If the bean has no cluster name, it is looked up from the target's ClusterName property;
        // a missing database name becomes an empty string.
        if (clusterName == null)
            clusterName = RacTargetUtil.getPropValue(pageInfo, obj.getTargetName(), obj.getTargetType(), "ClusterName");

        if (dbName == null)
            dbName = "";

        RacLinkFactory.addTargetLinks(pageInfo.getServletContext(), pageInfo.getServletRequest(), clusterName, dbName, 2, links);
        String viewChoice = obj.getViewChoice();

        // Falls back to the same "CHART" default used by getBean and getCacheName.
        if (viewChoice == null)
            viewChoice = "CHART";

        RacLinkFactory.addHealthOverviewLink(pageInfo.getServletContext(), pageInfo.getServletRequest(), dbName, viewChoice, links);
        RacLinkFactory.addDrillDownsLink(pageInfo, dbName, links, getDrilldownString(drillDown, request));
        Link[] path;
        // The Vector is copied into an array of exactly its size.
        path = new Link[links.size()];
        links.copyInto(path);
        return (path);
    }

    /**
     * Return cache name
     *
     * @param pageInfo Configuration info
     * @return the key which should be used with the cache hit for this bean
     */
    protected String getCacheName(PageInfo pageInfo) {
        // Defaults here match getBean. Examples:
        // "racHealthBean@false@CHART@cacheTransfer@AVGCURTIME",
        // "racHealthBean@false@CHART@segStats", and for all other drill-downs
        // "racHealthBean@false@CHART".
        HttpServletRequest request = pageInfo.getServletRequest();
        String advanced = request.getParameter("advanced");
        boolean isAdvanced = (advanced != null);

        String viewChoice = request.getParameter("viewChoice");

        if (viewChoice == null)
            viewChoice = "CHART";

        String drillDown = request.getParameter("drillDown");

        if (drillDown == null)
            drillDown = "totalTransfer";

        // Each transfer type gets its own cached bean, because getBean sets the transfer type only
        // when it builds the bean.
        if (drillDown.equals("cacheTransfer")) {
            String transferType = request.getParameter("transferType");

            if (transferType == null)
                transferType = "AVGCURTIME";

            return new StringBuffer().append(getDefaultBeanName(pageInfo)).append("@").append(isAdvanced).append("@").append(viewChoice).append("@").append(drillDown).append("@").append(
                    transferType).toString();
        } else if (drillDown.equals("segStats")) {

            return new StringBuffer().append(getDefaultBeanName(pageInfo)).append("@").append(isAdvanced).append("@").append(viewChoice).append("@").append(drillDown).toString();
        }

        // All other drill-downs share one bean per advanced flag and view choice, and getBean
        // switches its drillDown on each request.
        return new StringBuffer().append(getDefaultBeanName(pageInfo)).append("@").append(isAdvanced).append("@").append(viewChoice).toString();
    }

    /**
     * Return the header to be displayed on page
     *
     * @param pageInfo Configuration info
     * @return title for the drilldown page.
     */
    public String getPageHeader(PageInfo pageInfo) {

        // Uses the same title as the drill-down attribute and the navigator link, so all three
        // stay consistent.
        HttpServletRequest request = pageInfo.getServletRequest();

        String drillDown = request.getParameter("drillDown");

        if (drillDown == null) {
            RacHealth s = getDrillDownsBean(pageInfo);
            drillDown = s.getDrillDown();
        }

        return getDrilldownString(drillDown, request);
    }

    /**
     * Handles cancel action.
     *
     * @param pageInfo Configuration info
     * @return newPage URL of the JSP to forward control to
     */
    protected String onCancel(PageInfo pageInfo) {
        // Goes back to the health overview for the same target, keeping the bean's view choice
        // when it has one.
        HttpServletRequest request = pageInfo.getServletRequest();
        RacHealth s = getDrillDownsBean(pageInfo);

        String viewChoice = s.getViewChoice();

        Hashtable params = new Hashtable();
        params.put("target", s.getTargetName());
        params.put("type", s.getTargetType());

        if (viewChoice != null)
            params.put("viewChoice", viewChoice);

        String cancelURL = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/rac/racHealth").toString(), params);

        // A forward is set only when URLUtil returns a URL; the default page name is returned in
        // either case.
        if (cancelURL != null)
            setPageForward(pageInfo, new PageForward(cancelURL, true));

        return getDefaultPage(pageInfo);
    }

    /**
     * Supplies the shareable compartment key. Used to return cached info
     *
     * @param pageInfo Configuration info
     * @return compartment key of the cached object
     */
    protected String getCompartmentKey(PageInfo pageInfo) {
        // Delegates to the base controller's shareable key, so cached beans sit in the shared
        // compartment.
        return this.getShareableCompartmentKey(pageInfo);
    }

    /**
     * Constructs the URL for refresh
     *
     * @param pageInfo Configuration info
     * @return URL of the drilldown page
     */
    private String getDestUrl(PageInfo pageInfo) {
        // Rebuilds this page's URL with event=doLoad and the current target, drill-down and filter
        // parameters. Parameters missing from the request are left out, except drillDown, which
        // falls back to the bean.
        HttpServletRequest request = pageInfo.getServletRequest();

        String drillDown = request.getParameter("drillDown");
        RacHealth s = getDrillDownsBean(pageInfo);

        if (drillDown == null)
            drillDown = s.getDrillDown();

        Hashtable params = new Hashtable();
        params.put("target", s.getTargetName());
        params.put("type", s.getTargetType());
        params.put("event", "doLoad");
        params.put("drillDown", drillDown);

        String choice = request.getParameter("refreshChoice");

        if (choice != null)
            params.put("refreshChoice", choice);

        String viewChoice = request.getParameter("viewChoice");

        if (viewChoice != null)
            params.put("viewChoice", viewChoice);

        String transferType = request.getParameter("transferType");

        if (transferType != null)
            params.put("transferType", transferType);

        String localInstance = request.getParameter("localInstance");

        if (localInstance != null)
            params.put("localInstance", localInstance);

        String topBy = request.getParameter("topBy");

        if (topBy != null)
            params.put("topBy", topBy);

        String instanceFilter = request.getParameter("instanceFilter");

        if (instanceFilter != null)
            params.put("instanceFilter", instanceFilter);

        // Unlike the customize cancel URL, this one is rooted at the request context path.
        String url = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/rac/racDrillDowns").toString(), params);
        return url;
    }

    /**
     * Sets the initial state of the segments statistcs UI. This is done based on the request parameters such as topBy and exclude
     * system check box is checked or not
     *
     * @param pageInfo Pageinfo object
     * @param object reference to the Health overview bean
     */

    private void setInitialState(PageInfo pageInfo, RacHealth object) {
        // The attribute is checked first, so a value set during this request, such as the flip in
        // the excludeSys event, wins over the incoming parameter.
        HttpServletRequest request = pageInfo.getServletRequest();

        String excludeSys = (String) request.getAttribute("excludeSys");

        if (excludeSys == null)
            excludeSys = request.getParameter("excludeSys");

        // A missing or blank topBy keeps index 3 and leaves the bean's topBy unchanged.
        int topByInd = 3;

        String topBy = request.getParameter("topBy");

        if ((topBy == null) || (topBy.trim().length() == 0)) {
            // do nothing
        } else {

            topByInd = object.getSortBy(topBy);
            object.setTopBy(object.getSortBy(topByInd));
        }

        // Index 3 gives a filter offset of 0, matching the topBy event, which also subtracts 3.
        DbFilter dbFilter = new DbFilter(topByInd - 3, 25, 0);

        // Only "true" sets the flag; any other value clears it, and a missing value leaves the
        // bean's flag as it was.
        if (excludeSys != null) {

            if (excludeSys.equals("true")) {
                object.setExcludeSys(true);
            } else {
                object.setExcludeSys(false);
            }
        }

        dbFilter.addFilterItem(new DbFilterItem("excludeSys", 0, Boolean.valueOf(object.getExcludeSys())));
        // The filter is passed to the segment-statistics data source as its client context,
        // carrying the exclude-system flag with it.
        object.getSegStatsByInstDS().setClientContext(dbFilter);

        return;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the static lazy
     * lookups above need no try blocks.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
