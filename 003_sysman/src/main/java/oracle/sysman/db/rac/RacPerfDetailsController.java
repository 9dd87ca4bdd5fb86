/*
 * Serves the cluster performance drill-down pages. It chooses a page from the "drillDown" request
 * parameter, which defaults to "wait", and fills the request with chart data, titles and refresh
 * URLs for the host, throughput or wait view; SVG charts are kept in the session. One RacDB bean
 * per target type and name is kept through getCacheName and getCachedObject, and
 * getPerfDetailsBean, getBean, the navigator path and both customize events all reuse it. The
 * customize event forwards to the instance-selection page. The selection event saves the chosen
 * instances on the bean and then forwards to the customize cancel URL, which setRequestAttributes
 * last saved while rendering a detail view, so a detail view must have been rendered for that bean
 * first.
 */
package oracle.sysman.db.rac;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.rac.util.RacChartDataSource;
import oracle.sysman.db.rac.util.RacHostsSVGChart;
import oracle.sysman.db.rac.util.RacLinesSVGChart;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rac.util.RacWaitsSVGChart;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.rac.RacDB;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class RacPerfDetailsController extends RacBaseController {
private static Category s_log = Category.getInstance("db.rac");

public RacPerfDetailsController() {}

/**
 * Maps drillDown to a page. A missing value counts as "wait" and gives "/rac/waitDetails".
 * "thruput", "host" and "customize" get their own pages, and any other value gives an empty
 * string. The two if chains test values that can't both match, so at most one assignment happens.
 */
public String getDefaultPage(PageInfo pageInfo) {
	HttpServletRequest request = pageInfo.getServletRequest();
	
	String perfType = request.getParameter("drillDown");
	if (perfType == null) {
	perfType = "wait";
	}
	String newPage = "";
	if (perfType.equals("thruput")){
		newPage = "/rac/thruputDetails";
	}
	else if (perfType.equals("wait")){
		newPage = "/rac/waitDetails";	
	}

	if (perfType.equals("host")){
		newPage = "/rac/hostDetails";
	}
	else if (perfType.equals("customize")) {
		newPage = "/rac/list";	
	}
	return newPage;
}

/**
 * Returns the bean Class for the controller.
 */
public Class getBeanClass(PageInfo pageInfo) {
	// The first call loads the class by name and stores it in racDBClass, and later calls return
	// the stored Class.
	return RacPerfDetailsController.racDBClass != null ? RacPerfDetailsController.racDBClass : (RacPerfDetailsController.racDBClass = RacPerfDetailsController.loadClass("oracle.sysman.emo.rac.RacDB"));
}

protected String getDefaultBeanName(PageInfo pageInfo) {
	return "racDBBean";
}

/**
 * Lazily filled by getBeanClass through loadClass.
 */
static Class racDBClass;

protected void setRequestAttributes(PageInfo pageInfo) {
	super.setRequestAttributes(pageInfo);

	HttpServletRequest request = pageInfo.getServletRequest();
	HttpSession session = request.getSession();
	// DBMsg bundle; it supplies the axis titles and units for the charts below.
	ResourceBundle rb = NLSUtil.getBundle((RacPerfDetailsController.dbMsgClass != null ? RacPerfDetailsController.dbMsgClass : (RacPerfDetailsController.dbMsgClass = RacPerfDetailsController.loadClass("oracle.sysman.db.rsc.inst.DBMsg"))).getName(), request);		
		
	// Comes from the per-target cache, or is built and cached by getBean, so state such as the
	// selected instances and the top-N list carries over between requests.
	RacDB s = getPerfDetailsBean(pageInfo);
	request.setAttribute(getDefaultBeanName(pageInfo), s);
	// Same default as getDefaultPage, so the page chosen and the attributes built here agree.
	String perfType = request.getParameter("drillDown");
	if (perfType == null) {
	perfType = "wait";
	}
	
	ResourceBundle racrb = NLSUtil.getBundle((RacPerfDetailsController.racCommonMsgClass != null ? RacPerfDetailsController.racCommonMsgClass : (RacPerfDetailsController.racCommonMsgClass = RacPerfDetailsController.loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg"))).getName(), request);		

	// Holds the instance image map of whichever view is built; later it supplies the name map for
	// the top-N list.
	EmChartImageMapDataSource legendDS = null; 
	
	// Any exception below, including a non-numeric instNum, is only logged, which leaves the
	// request with whatever attributes were set before the failure.
	try {
	        setRefreshRequest(pageInfo);	
	                	
		RacChartDataSource ds = null;
		String instNumParam = request.getParameter("instNum");
		// Default instance limit when the request has no instNum; the same default is used in both
		// customize handlers.
		int instNum = 4;
		if(instNumParam != null)
			instNum = Integer.valueOf(instNumParam).intValue();
					
		// Only the intro text is set here. ds stays null, so the top-N block at the end is skipped
		// for this view.
		if (perfType.equals("customize")) {
			Help.setHelpTopic(request,"rac_cs_host_customize_page");				
			String customizeIntroText = MessageFormat.format(racrb.getString("SELECT_INSTLIST_INTRO_TEXT"), new Integer(instNum));
			request.setAttribute("customizeIntroText", customizeIntroText);
	
		}
		else if (perfType.equals("host")) {
			Help.setHelpTopic(request,"rac_cs_host_instances_page");
			ds = new RacChartDataSource(s.getTargetName(), s.getTargetType(), pageInfo);
			ds.setLocale(NLSUtil.getClientLocale(request));
			// The selected instances are copied into a new ArrayList, so the data source gets its
			// own list.
			if (s.getSelInsts() != null)
				ds.setSelInsts(new ArrayList(s.getSelInsts()));
			ds.setInstNum(instNum);
			if (!usingSVG(pageInfo))
			{
				// Non-SVG path: the chart data, its title and the image map go on the request
				// under keys built from "cpuLoad", for example "cpuLoadhostMetricChart".
				Hashtable charts = ds.getInstsDataSource();
				SimpleChartDataSource chartData = (SimpleChartDataSource)charts.get("cpuLoad");
				request.setAttribute(((String) ("cpuLoad") + "hostMetricTitle"), ds.hasLoad() ? rb.getString("RUNNABLE_PROCESSES") : rb.getString("PERCENT"));
				request.setAttribute(((String) ("cpuLoad") + "hostMetricChart"), chartData);
				request.setAttribute("hostImageMap", ds.getInstsHostImgMapDataSource(pageInfo.getServletContext(), request));
			}
			else
			{
				// SVG path: the chart object goes in the session under its own key, and the
				// request carries only that key, as "runQueueChartBreakdown".
				Hashtable charts = ds.getInstsSVGChart(pageInfo.getServletContext(), request);
				RacHostsSVGChart runQueueChart = (RacHostsSVGChart)charts.get("cpuLoad");
				String chartName = "runQueueChart" + "breakdown";
				runQueueChart.setChartName(chartName);
				runQueueChart.setYAxisTitle(ds.hasLoad() ? rb.getString("RUNNABLE_PROCESSES") : rb.getString("PERCENT"));
				session.setAttribute(runQueueChart.getKey(), runQueueChart);
				request.setAttribute("runQueueChart" + "Breakdown", runQueueChart.getKey());
			}			
			// Fetched whether or not SVG is in use, because the top-N name map needs it either
			// way.
			legendDS = ds.getInstsHostImgMapDataSource(pageInfo.getServletContext(), request);			
			
			// Parameters that rebuild the URL of this same view. It serves as both the cancel
			// target of the customize page and the refresh destination.
			Hashtable params = new Hashtable();
			params.put("target", s.getTargetName()); 
			params.put("type", s.getTargetType());
			params.put("drillDown", "host");
			String choice = request.getParameter("refreshChoice");
			if (choice != null)
				params.put("refreshChoice", choice);				
			// ds was assigned just above, so instNum is always included.
			if (ds != null)
				params.put("instNum", String.valueOf(instNum));
			
			s.setCustomizeCancelUrl(URLUtil.getURL("/em/console/rac/racPerfDetails", params));

			String url = URLUtil.getURL("/em/console/rac/racPerfDetails", params);
			request.setAttribute("refreshDest", url);
			
		}
		else if (perfType.equals("thruput")) {
		
			Help.setHelpTopic(request,"rac_cs_throughput_instances_page");
			String thruPut = request.getParameter("throughPut");
			String rateType = request.getParameter("rateType");
			
			// "0", a missing value and the literal text "null" all mean per second, and "1" means
			// per transaction. Any other value passes through unchanged and later gets the
			// per-transaction unit label.
			if (rateType == null || rateType.equals("0") || rateType.equals("null")) 
				rateType = "statPerSec";
			else if (rateType != null && rateType.equals("1")) 
				rateType = "statPerTran";
			s.setRacRateType(rateType);
			
			ds = new RacChartDataSource(s.getTargetName(), s.getTargetType(), thruPut, rateType, pageInfo);

			ds.setLocale(NLSUtil.getClientLocale(request));
			if (s.getSelInsts() != null)
				ds.setSelInsts(new ArrayList(s.getSelInsts()));				
			ds.setInstNum(instNum);
	
			request.setAttribute("thruputTitle", getPerfDetailsTitle(pageInfo)); 
			if (!usingSVG(pageInfo))
			{
				request.setAttribute("thruputDetailChart", ds.getThruputDetailDataSource());				
				request.setAttribute("instImageMap", ds.getThruputInstImgMapDataSource(pageInfo.getServletContext(), request));
			
				if (rateType.equals("statPerSec")) 
					request.setAttribute("throughputUnit", rb.getString("SP_PER_SECOND"));
				else 
					request.setAttribute("throughputUnit", rb.getString("SP_PER_TRANSACTION"));
			}
			else
			{
				RacLinesSVGChart chart = ds.getThruputDetailSVGChart(pageInfo.getServletContext(), request);
				chart.setRateType(rateType);
				// The data source decides from the throughput name whether the chart is a block
				// chart or a count chart.
				if (ds.isBlock(thruPut))
					chart.setThroughputChart("block");
				else 
					chart.setThroughputChart("count");				
				s.setRacRateType(rateType);
				// Encodes both choices in the name; for example throughput T with statPerSec gives
				// "throughPutDetailChart@T@statPerSec".
				String chartName = "throughPutDetailChart" + "@" + thruPut + "@" + rateType;
				chart.setChartName(chartName);
				session.setAttribute(chart.getKey(), chart);
				request.setAttribute("throughPutDetailChart", chart.getKey());			
			}
			legendDS = ds.getThruputInstImgMapDataSource(pageInfo.getServletContext(), request);				
			
			Hashtable params = new Hashtable();
			params.put("target", s.getTargetName()); 
			params.put("type", s.getTargetType());
			params.put("throughPut", thruPut); 
			params.put("rateType", rateType); 
			params.put("drillDown", "thruput");
			String choice = request.getParameter("refreshChoice");
			if (choice != null)
				params.put("refreshChoice", choice);
			if (ds != null)
				params.put("instNum", String.valueOf(instNum));
			s.setCustomizeCancelUrl(URLUtil.getURL("/em/console/rac/racPerfDetails", params));

			String url = URLUtil.getURL("/em/console/rac/racPerfDetails", params);
			request.setAttribute("refreshDest", url);
		}
		else if (perfType.equals("wait")) {			
			Help.setHelpTopic(request,"rac_cs_wait_classes_instances_page");
			// The wait parameter may be null; it is passed on as is and also written into the
			// refresh URL.
			String wait = request.getParameter("wait");
			
			ds = new RacChartDataSource(s.getTargetName(), s.getTargetType(), wait, pageInfo);
			
			ds.setLocale(NLSUtil.getClientLocale(request));
			if (s.getSelInsts() != null)
				ds.setSelInsts(new ArrayList(s.getSelInsts()));
			ds.setInstNum(instNum);
				
			request.setAttribute("waitTitle", getPerfDetailsTitle(pageInfo));							
			if (!usingSVG(pageInfo))
			{				
				request.setAttribute("waitDetailChart", ds.getWaitDetailDataSource());				
				request.setAttribute("waitInstImageMap", ds.getWaitInstImgMapDataSource(pageInfo.getServletContext(), request));
				request.setAttribute("waitYLabel", rb.getString("ACTIVE_SESSIONS"));
			}
			else
			{
				RacWaitsSVGChart chart = ds.getWaitDetailsSVGChart(pageInfo.getServletContext(), request);
				// With wait W the name is "serviceTimeDetailChart@W".
				String chartName = "serviceTimeDetailChart" + "@" + wait;
				chart.setChartName(chartName);
				
				chart.setYAxisTitle(rb.getString("ACTIVE_SESSIONS"));
				session.setAttribute(chart.getKey(), chart);
				request.setAttribute("serviceTimeDetailChart", chart.getKey());				
			}
			legendDS = ds.getWaitInstImgMapDataSource(pageInfo.getServletContext(), request);				
			
			Hashtable params = new Hashtable();
			params.put("target", s.getTargetName()); 
			params.put("type", s.getTargetType());
			params.put("wait", wait);
			params.put("drillDown", "wait");		
			String choice = request.getParameter("refreshChoice");
			if (choice != null)
				params.put("refreshChoice", choice);			
			if (ds != null)
				params.put("instNum", String.valueOf(instNum));
			
			s.setCustomizeCancelUrl(URLUtil.getURL("/em/console/rac/racPerfDetails", params));

			String url = URLUtil.getURL("/em/console/rac/racPerfDetails", params);
			request.setAttribute("refreshDest", url);
		}			
		// SVG pages normally need no refresh, but the top-N block below sets the value back to
		// "true" whenever a top-N list exists.
		if (!usingSVG(pageInfo))
			request.setAttribute("needRefresh", "true");
		else 
			request.setAttribute("needRefresh", "false");
		if (ds != null)
		{
			/*
			** Keep the existing top-N list when only sorting.
			*/
			String event = request.getParameter("event");
			// m_topNInstsList lives on the cached bean, so a sort request reuses the list computed
			// by the previous request.
			if(event == null || !event.equals("sort"))
				s.m_topNInstsList = ds.getTopInstsList();
			// With no top-N list the customize control is hidden. Otherwise it is shown and the
			// intro text reports the instance limit.
			if (s.m_topNInstsList == null)
				request.setAttribute("showCustomize", Boolean.FALSE);
			else
			{
				if (legendDS != null)
					s.getRacTopNInstsDS().setNameMap(legendDS);
				request.setAttribute("showCustomize", Boolean.TRUE);
				request.setAttribute("needRefresh", "true");
				String introText = MessageFormat.format(racrb.getString("SCALABILITY_INTRO_TEXT"), new Integer(instNum));
				request.setAttribute("introText", introText);

				// When nothing has been chosen yet, setDefaultTopChart picks a default selection
				// within instNum.
				if ((s.getSelInsts() == null)||(s.getSelInsts().size() == 0))
					setDefaultTopChart(s, instNum);
			}
		}
	}
	catch (Exception e) {
		RacTargetUtil.logStackTrace(s_log, "RacPerfDetailsController:Can't set request attributes " + e.toString(), e);
	}
}

/**
 * The title is a bundle prefix followed by the localized throughput name or the escaped wait name.
 * It returns null for host, for customize and when drillDown is missing, unlike the other methods,
 * which treat a missing value as "wait".
 */
private String getPerfDetailsTitle(PageInfo pageInfo) {
	HttpServletRequest request = pageInfo.getServletRequest();
	String perfType = request.getParameter("drillDown");	
	ResourceBundle racrb = NLSUtil.getBundle((RacPerfDetailsController.racCommonMsgClass != null ? RacPerfDetailsController.racCommonMsgClass : (RacPerfDetailsController.racCommonMsgClass = RacPerfDetailsController.loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg"))).getName(), request);		
	if (perfType != null && perfType.equals("thruput")) {			
		String thruPut = request.getParameter("throughPut");

		return		
			racrb.getString("DB_THROUGHPUT_BY_INST") + RacTargetUtil.getNLSThroughput(pageInfo, thruPut);				
	}
	else if (perfType != null && perfType.equals("wait")){
		String wait = request.getParameter("wait");			
		return 		
			racrb.getString("ACTIVE_SESSIONS_BY_INST") + escapeHtml(wait);			
	}
		
	return null;	
}

/**
 * The value from getDefaultPage is always replaced by one of the three branches. event must be
 * non-null, since equals is called on it.
 */
protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException {
	String newPage = getDefaultPage(pageInfo);
	if (event.equals("customize"))
		newPage = onCustomize(pageInfo);
	else if(event.equals("customizeInstsFromShuttle"))
		newPage = onCustomizeInstsFromShuttle(pageInfo);
	else
		newPage = super.onEvent(event, pageInfo);

	return newPage;
}

/**
 * Checks the cache first. getBean repeats the lookup and creates and caches a bean only when none
 * is found.
 */
protected RacDB getPerfDetailsBean(PageInfo pageInfo) {
	RacDB object = (RacDB) getCachedObject(pageInfo, getCacheName(pageInfo));
	if (object == null)
		return (RacDB) getBean(pageInfo);
	else
		return (RacDB) object;
}

/**
 * If newInstance fails, the error is logged and null is returned. If init fails, the new bean is
 * returned without being cached, so the next request builds one again.
 */
protected Object getBean(PageInfo pageInfo) {
	HttpServletRequest request = pageInfo.getServletRequest();
	
	RacDB object = (RacDB) getCachedObject(pageInfo, getCacheName(pageInfo));					
	try {
		if (object == null) {
			object = (RacDB) getBeanClass(pageInfo).newInstance();

			EMConnection conn = null;
			/*
			**  DB-admin-only logins use the target connection,
			**  everyone else uses the repository connection.
			*/
			if (LoginUtil.isDBAdminOnly(pageInfo))
				conn = getEMConnection(pageInfo);
			else
				conn = getRepConnection(pageInfo);
	
			// Properties are set before init, so the bean already carries them when init runs.
			setBeanProperties(pageInfo, object);
			
			object.init(conn, 2, true);							
			if (object != null) {
				object.setContextPath(request.getContextPath());
				// Cached under the per-target key from getCacheName, so later requests for the
				// same target get this instance.
				setCachedObject(pageInfo, getCacheName(pageInfo), object);
			}
		}
	}
	catch (Exception e) {
	 	RacTargetUtil.logStackTrace(s_log, "ERROR in RacPerfDetailsController.getBean(): "+e.toString(), e);
	}
	return object;
}

/**
 * Builds the breadcrumb: the cluster and database links, then one link labelled for the current
 * view.
 */
public Link[] getNavigatorPath(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo.getServletRequest();
		Vector links = new Vector();
		ResourceBundle racrb = NLSUtil.getBundle((RacPerfDetailsController.racCommonMsgClass != null ? RacPerfDetailsController.racCommonMsgClass : (RacPerfDetailsController.racCommonMsgClass = RacPerfDetailsController.loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg"))).getName(), request);		
		
		RacDB obj = getPerfDetailsBean(pageInfo);
		String clusterName = obj.getClusterName();
		String dbName = obj.getTargetName();
		// If the bean has no cluster name, it is read from the target's "ClusterName" property.
		if( clusterName == null)
			clusterName = RacTargetUtil.getPropValue(pageInfo, obj.getTargetName(), obj.getTargetType(), "ClusterName");
	
		if( dbName == null)
			dbName = "";
			
		RacLinkFactory.addTargetLinks(pageInfo.getServletContext(), pageInfo.getServletRequest(), clusterName, dbName, 2, links);
	
		String perfType = request.getParameter("drillDown");
		if (perfType == null)
		{
			perfType = "wait";
		}
		
		if (perfType.equals("host"))
		{			
			RacLinkFactory.addThruputLink(pageInfo, dbName, links, racrb.getString("HOSTS_LOAD_AVERAGE"));
		}
		else if (perfType.equals("thruput")) {
			String thruput = request.getParameter("throughPut");
			
			RacLinkFactory.addThruputLink(pageInfo, dbName, links, 
				racrb.getString("DB_THROUGHPUT_BY_INST") + RacTargetUtil.getNLSThroughput(pageInfo, thruput));				
		}
		else if (perfType.equals("wait")){
			String wait = request.getParameter("wait");			
			
			RacLinkFactory.addThruputLink(pageInfo, dbName, links, 
				racrb.getString("ACTIVE_SESSIONS_BY_INST") + escapeHtml(wait));			
		}
		else
		{
			RacLinkFactory.addThruputLink(pageInfo, dbName, links, racrb.getString("CUSTOMIZE_BUTTON"));			
		}
		
		// Vector.copyInto fills the array in order, so the links keep the order in which they were
		// added.
		Link path[] = new Link[links.size()];
		links.copyInto(path);
		
		return(path);	
	}

/**
 * Same text as the detail title, so the header is null for the host and customize views.
 */
public String getPageHeader(PageInfo pageInfo) {
	HttpServletRequest request = pageInfo.getServletRequest();
	
	request.getParameter("drillDown");
	
	return getPerfDetailsTitle(pageInfo);	
}

/**
 * Handles the submitted instance selection. The chosen and available names arrive as ';'-separated
 * lists, and both parameters must be present, because getList cannot take null.
 */
protected String onCustomizeInstsFromShuttle(PageInfo pageInfo)
{
	HttpServletRequest request = pageInfo.getServletRequest();

	String selInsts = request.getParameter("instances:trailing:items");
	String availInsts = request.getParameter("instances:leading:items"); 

	Vector availList = getList(availInsts, ";");
	Vector selList = getList(selInsts, ";");
	
	RacDB s = getPerfDetailsBean(pageInfo);
	String instNumParam = request.getParameter("instNum");
	int instNum = 4;
	if(instNumParam != null)
		instNum = Integer.valueOf(instNumParam).intValue();
	
	// An empty selection shows a warning and keeps the user on the current page; nothing is
	// stored.
	if(selList==null || selList.size()==0)
	{
		request.setAttribute("showWarning", "true");
		ResourceBundle racrb = NLSUtil.getBundle((RacPerfDetailsController.racCommonMsgClass != null ? RacPerfDetailsController.racCommonMsgClass : (RacPerfDetailsController.racCommonMsgClass = RacPerfDetailsController.loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg"))).getName(), request);		

		String msgType = "warning";
		String msgText = racrb.getString("NO_SELECTION_WARNING_TEXT");

		String msgTitle = racrb.getString("SCALABILITY_WARNING_TITLE");

		Hashtable errors = setMessage(request, msgType, msgTitle, msgText);
		request.setAttribute("msgBox", errors);
		return getDefaultPage(pageInfo);
	}
	
	// Too many instances also only warns; for example, with instNum 4 and five chosen, the message
	// is formatted with 4.
	if (selList!= null && selList.size() > instNum)
	{
		request.setAttribute("showWarning", "true");
		
		ResourceBundle racrb = NLSUtil.getBundle((RacPerfDetailsController.racCommonMsgClass != null ? RacPerfDetailsController.racCommonMsgClass : (RacPerfDetailsController.racCommonMsgClass = RacPerfDetailsController.loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg"))).getName(), request);		

		String msgType = "warning";
		String msgText = MessageFormat.format(racrb.getString("SCALABILITY_WARNING_TEXT"), new Integer(instNum));

		String msgTitle = racrb.getString("SCALABILITY_WARNING_TITLE");

		Hashtable errors = setMessage(request, msgType, msgTitle, msgText);
		request.setAttribute("msgBox", errors);
		return getDefaultPage(pageInfo);
	}
	request.setAttribute("showWarning", "false");
	if (s != null && selList != null)
	{
		s.setSelInsts(selList);
	}
	if(s != null && availList != null)
		s.setAvailInsts(availList);

	// The cancel URL points at the detail view last rendered for this bean, so that view opens
	// with the new selection.
	String URL = s.getCustomizeCancelUrl();
	if (URL != null)
	{
	    try
	    {
	        // Saves the selection as the "RAC_HOSTS" metric option. A failure here is only logged,
	        // and the forward still happens.
	        DBUtil.setMetricOption(request, s.getTargetName(), s.getTargetType(), "RAC_HOSTS", null, s.getSelInsts());
	    }
	    catch(Exception e)
	    {
	        s_log.error(e.getMessage(), e);
	    }
	    setPageForward(pageInfo, new PageForward(URL, true));
	}
	return getDefaultPage(pageInfo);
}

/**
 * Forwards to the same servlet with drillDown=customize, carrying target, type and instNum. The
 * default of 4 is sent when instNum is missing, and null is returned because the forward decides
 * the next page.
 */
protected String onCustomize(PageInfo pageInfo) {
	HttpServletRequest request = pageInfo.getServletRequest();

	RacDB s = getPerfDetailsBean(pageInfo);
	String instNumParam = request.getParameter("instNum");
	int instNum = 4;
	if(instNumParam != null)
		instNum = Integer.valueOf(instNumParam).intValue();
	String forwardURL = "/em/console/rac/racPerfDetails";
	String target = s.getTargetName();
	String type = s.getTargetType();
	HashMap props = new HashMap();
	props.put("target", target);
	props.put("type", type);
	props.put("drillDown", "customize");
	props.put("instNum", String.valueOf(instNum));
	forwardURL = URLUtil.getURL(forwardURL, props);
	
	if (forwardURL != null)
		setPageForward(pageInfo, new PageForward(forwardURL, true));
	return null;
}

protected String getCompartmentKey(PageInfo pageInfo) {
	return getShareableCompartmentKey(pageInfo);
}

/**
 * Returns null for null input. Only the five characters below are replaced, so "a<b" becomes
 * "a&lt;b".
 */
private static String escapeHtml(String text)
{
    if (text == null)
        return null;
    // The buffer starts at the input length and grows as entities are added.
    StringBuffer buf = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
        char c = text.charAt(i);
        switch (c)
        {
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '&': buf.append("&amp;"); break;
            case '"': buf.append("&quot;"); break;
            // The apostrophe becomes a numeric reference, so the text also fits inside
            // single-quoted attribute values.
            case '\'': buf.append("&#39;"); break;
            default: buf.append(c);
        }
    }
    return buf.toString();
}

/**
 * Splits on any character in delimiter and skips empty tokens, so "a;;b" gives [a, b] and an empty
 * string gives an empty Vector. A null listStr makes StringTokenizer throw NullPointerException.
 */
private Vector getList(String listStr, String delimiter)
{
    StringTokenizer token = new StringTokenizer(listStr, delimiter);

    Vector vec = new Vector();
    while (token.hasMoreTokens())
        vec.addElement(token.nextToken());

    return vec;
}

/**
 * Looks in the parameter first, then the request attribute. For type T and target D the key is
 * "T:D:racDBBean". If either is missing, the key falls back to plain "racDBBean".
 */
protected String getCacheName(PageInfo pageInfo) {

	HttpServletRequest request = pageInfo.getServletRequest();
	String target = request.getParameter("target");
	 if (target == null)
	 	 target = (String)request.getAttribute("target");
	String type = request.getParameter("type");
	 if (type == null)
	 	 type = (String)request.getAttribute("type");

	if ( target != null &&  type != null)
	return ( type + ":" + target + ":" + getDefaultBeanName(pageInfo) ) ;
	else
	return getDefaultBeanName(pageInfo);	

}

/**
 * Both fields are filled lazily by loadClass the first time a bundle name is needed.
 */
static Class racCommonMsgClass;
static Class dbMsgClass;

/**
 * Turns ClassNotFoundException into NoClassDefFoundError, an Error, which the catch (Exception)
 * blocks in this class don't intercept.
 */
static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} 
	catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
