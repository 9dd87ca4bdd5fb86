/*
 * Drives the RAC cache-coherency health page around a RacHealth bean that is cached under a name
 * built from the "advanced" and "viewChoice" request parameters. getBean returns the cached bean,
 * or creates, initialises and caches a new one; getHealthBean, the page header, the navigator path
 * and the destination URL all go through that cache. setRequestAttributes puts the bean, a reload
 * URL, three coherency charts and an interconnect link on the request. The charts are image data
 * sources, or SVG charts stored in the session. onEvent handles the excludeSys toggle by resetting
 * the bean.
 */
package oracle.sysman.db.rac;

import java.io.IOException;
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
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.rac.perform.RacHealth;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;

public class RacHealthController extends RacBaseController
{
  /**
   * Logger that receives the stack traces from bean creation and from building the request
   * attributes.
   */
  private static Category s_log = Category.getInstance("db.rac");
  
  /**
   * System statistic names relevant to RAC cache coherency
   */
  public static String[] SYSTAT_RAC = 
  {
   "session logical reads",
   "global cache gets",
   "global cache converts",
   "global cache cr blocks received",
   "global cache current blocks received"     
  };  

  public String getDefaultPage(PageInfo pageInfo)
  {
    return "/rac/perform/healthOverview";
  }

  /**
   * Loads the RacHealth class once and reuses it from the static field.
   */
  public Class getBeanClass(PageInfo pageInfo)
  {
	return(racHealthClass == null ? (racHealthClass = loadClass("oracle.sysman.emo.rac.perform.RacHealth")) : racHealthClass);
  }
 
  /**
   * Used both as the request attribute name for the bean and as the prefix of every cache name.
   */
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "racHealthBean";
  }

/**
 * Reads the cache first, and only on a miss calls getBean, which builds the bean and caches it
 * under the same name.
 */
protected Object getHealthBean(PageInfo pageInfo)
{ 
  RacHealth object = (RacHealth)getCachedObject(pageInfo, getCacheName(pageInfo));
  
  if (object == null)
  {
    object = (RacHealth)getBean(pageInfo);
  }
  
  return object;
}

/**
 * Any "advanced" parameter counts as advanced, even an empty value. needRefresh starts as "true",
 * and only the SVG chart branch may turn it off.
 */
protected void setRequestAttributes(PageInfo pageInfo)
{

  super.setRequestAttributes(pageInfo);
  HttpServletRequest request = pageInfo.getServletRequest();
  HttpSession session = request.getSession(true);
  request.setAttribute("needRefresh", "true");
  
  //advanced param is used to indicate advanced view page should be displayed.
  String advanced = request.getParameter("advanced");  
  boolean isAdvanced = (advanced != null);  
  request.setAttribute("advanced", new Boolean(isAdvanced));
  
    RacHealth obj = 
   (RacHealth) getHealthBean(pageInfo);
    
  request.setAttribute(getDefaultBeanName(pageInfo), obj);
 
 
    
  setRefreshRequest(request, "15");
  TimeUtil.setLatestFromTarget(request, 
  obj.getLastUpdatedTime(), getDestUrl(pageInfo));
  Help.setHelpTopic(request, "rac_cs_cluster_cache_coherency_page"); 
  
  //update whether bean should display advanced view or not
  if(obj != null)
    obj.setAdvanced(isAdvanced);
  // The attribute mirrors the bean's flag. It is appended to the reload URL below, where it is set
  // in both branches.
  if(obj.getExcludeSys())
    request.setAttribute("excludeSys", "true");
  else
    request.setAttribute("excludeSys", "false");
  
  String refreshURL = request.getRequestURL().toString() +"?"+ request.getQueryString();
  // Builds the reload URL from target, type and event=doLoad, plus viewChoice, refreshChoice and
  // excludeSys when present, each URL-encoded. For example, target "db1" and type "t" with nothing
  // else give "<context>/console/rac/racHealth?target=db1&type=t&event=doLoad&excludeSys=false".
  StringBuffer sb = new StringBuffer();
  sb.append(request.getContextPath());
  sb.append("/console/rac/racHealth?target=");
  sb.append(URLUtil.encode(request.getParameter("target")));
  sb.append("&type=");
  sb.append(URLUtil.encode(request.getParameter("type")));
  sb.append("&event=doLoad");
  if (request.getParameter("viewChoice")!=null)
    sb.append("&viewChoice="+URLUtil.encode(request.getParameter("viewChoice")));
  if (request.getParameter("refreshChoice")!=null)
    sb.append("&refreshChoice="+URLUtil.encode(request.getParameter("refreshChoice")));
  if (request.getAttribute("excludeSys") != null)
    sb.append("&excludeSys="+URLUtil.encode((String)request.getAttribute("excludeSys")));
  refreshURL = sb.toString();
  request.setAttribute("HORefreshURL", refreshURL);
 
  try {
        String viewChoice = request.getParameter("viewChoice");
        if (viewChoice == null)
            viewChoice="CHART";
        // The database version is fetched over the connection only while the bean lacks one, so a
        // cached bean keeps its first value.
        if(obj.getDbVersion() == null){
         obj.setDbVersion(getEMConnection(pageInfo).getDBVersion());
       }
       boolean isGt10 = obj.isVersion10iOrHigher();
       request.setAttribute("isGt10", new Boolean(isGt10));
        RacChartDataSource ds = 
            new RacChartDataSource(obj.getTargetName(),
                                   obj.getTargetType(),
                                   pageInfo);
        ds.setLocale(NLSUtil.getClientLocale(request));
        // Without SVG, each of the chart keys "3", "4" and "5" gives a data source, a y-axis
        // label, a header and an image map, stored as coherencyChart1 to coherencyChart3 and
        // chart1_* to chart3_*.
        if (!usingSVG(pageInfo)){
          ResourceBundle racrb = NLSUtil.getBundle((racCommonMsgClass == null ? (racCommonMsgClass = loadClass("oracle.sysman.db.rsc.rac.RacCommonMsg")) : racCommonMsgClass).getName(), pageInfo.getServletRequest());
       SimpleChartDataSource chartds = ds.getCoherencyDataSource("3");
       request.setAttribute("coherencyChart1", chartds);
       request.setAttribute("chart1_ylabel",racrb.getString("PERC_UNIT"));
       request.setAttribute("chart1_header",racrb.getString("RATIO_HEADER"));
       request.setAttribute("chart1ImageMap",
          ds.getCoherencyImgMapDataSource(pageInfo.getServletContext(),
                                          pageInfo.getServletRequest(),"3"));

       chartds = ds.getCoherencyDataSource("4");

       request.setAttribute("coherencyChart2", chartds);
       request.setAttribute("chart2_ylabel",racrb.getString("BLOCKS_UNIT"));
       request.setAttribute("chart2_header",racrb.getString("TRANSFER_HEADER"));
       request.setAttribute("chart2ImageMap",
          ds.getCoherencyImgMapDataSource(pageInfo.getServletContext(),
                                          pageInfo.getServletRequest(),"4"));
       chartds = ds.getCoherencyDataSource("5");
       request.setAttribute("coherencyChart3", chartds);
       request.setAttribute("chart3_ylabel",racrb.getString("MS_UNIT"));
       request.setAttribute("chart3_header",racrb.getString("TIME_HEADER"));
       request.setAttribute("chart3ImageMap",
          ds.getCoherencyImgMapDataSource(pageInfo.getServletContext(),
                                          pageInfo.getServletRequest(),"5"));

        }
        else //SVG 
        {
        RacLinesSVGChart chart1;
        RacLinesSVGChart chart2;
        RacLinesSVGChart chart3;
        String chartName ="";
       // viewChoice was given "CHART" above when absent, so the page skips its own refresh in the
       // default chart view.
       if ((viewChoice != null) && (viewChoice.equals("CHART") ) )
         request.setAttribute("needRefresh","false");
       chart3 = ds.getCoherencySVGChart(pageInfo.getServletContext(), request,"5");
       chartName = "coherencyChart@5";
       chart3.setChartName(chartName);
       String svgChartName = chart3.getKey();
       // Each SVG chart is stored in the session under its own key, and the keys are joined with
       // commas in the order 5, 4, 3. The page reads those names from svgcoherencyChart.
       session.setAttribute(chart3.getKey(), chart3);

       chart2 = ds.getCoherencySVGChart(pageInfo.getServletContext(), request,"4");
       chartName = "coherencyChart@4";
       chart2.setChartName(chartName);
       svgChartName = svgChartName+","+chart2.getKey();
       session.setAttribute(chart2.getKey(), chart2);

       chart1 = ds.getCoherencySVGChart(pageInfo.getServletContext(), request, "3");
       chartName = "coherencyChart@3";
       chart1.setChartName(chartName);
       svgChartName = svgChartName+","+chart1.getKey();
       session.setAttribute(chart1.getKey(), chart1);
       request.setAttribute("svgcoherencyChart", svgChartName);
      }
// The interconnect link opens page 4 of the cluster sitemap for this database's cluster, is
// filtered by DB name when that property is known, and jumps to the "#dbintr" anchor.
HashMap propMap = new HashMap();
String clusterName = RacTargetUtil.getPropValue(pageInfo, 
                                                     obj.getTargetName(), obj.getTargetType(),
                                                     "ClusterName");
propMap.put("target", clusterName);
       propMap.put("type", "cluster");
       propMap.put("event", "doLoad");
       propMap.put("pageNum", "4");
       
       String dbName = RacDatabaseUtil.getDynPropValue(pageInfo, obj.getTargetName(), obj.getTargetType(),
                                                         "DBName");
       if(dbName != null)
       {
	     propMap.put("filterDB", dbName);
       }
       StringBuffer url = new StringBuffer();
       url.append(request.getContextPath());
       url.append("/console/rac/cluster/racClusterSitemap");
       String dest = url.toString();
       request.setAttribute("interconnDest", URLUtil.getURL(dest, propMap)+"#dbintr");
    
    } catch(Exception e)
    {
      // Any failure is logged here, so attributes set before the failure stay on the request and
      // later ones are missing.
      RacTargetUtil.logStackTrace(s_log, "ERROR in RacHealthController.setRequestAttribute(): " + e.toString(), e);
    }
 
}



/**
 * The exclude flag is read before resetBean discards the bean, and the request attribute then
 * carries the opposite value back to the default page. Events other than these two go to the
 * superclass.
 */
protected String onEvent(String event, PageInfo pageInfo)
      	throws ServletException, IOException
{
    String newPage = "";

    if (event.equals("changeRefreshChoice"))
    {
        newPage = onChangeRefreshChoice(pageInfo);
    }
    else if(event.equals("excludeSys"))
    { 
      HttpServletRequest request = pageInfo.getServletRequest();
    
      RacHealth object = (RacHealth)getHealthBean(pageInfo);
    
      // toggle the exclusion of system activity
      boolean excludeSys = object.getExcludeSys();
      resetBean(pageInfo);
      if(excludeSys)
        request.setAttribute("excludeSys", "false");
      else
        request.setAttribute("excludeSys", "true");
      newPage = getDefaultPage(pageInfo);
    }
    else
    {
        newPage = super.onEvent(event, pageInfo);
    }
    
    return newPage;
}

/**
 * On a cache miss, builds the bean by reflection and fills it from the request. In advanced mode
 * it also fills the four lock data sources; otherwise a TABLE view fills the four per-instance
 * data sources and asks init to build tables. Advanced mode takes priority over TABLE, and the
 * CHART view fills no sub data source.
 */
protected Object getBean(PageInfo pageInfo)
{
  HttpServletRequest request = pageInfo.getServletRequest();

  String advanced_s = request.getParameter("advanced");
  boolean isAdvanced = (advanced_s != null);
  String viewChoice = request.getParameter("viewChoice");
  if (viewChoice == null)
  {
        viewChoice="CHART";
  }
  
  
  RacHealth object = (RacHealth)getCachedObject(pageInfo, getCacheName(pageInfo));
 
  boolean initFailed = false;
  try
  {
    if (object == null)
    {
        
      boolean initTables = false;
      
      object = (RacHealth)getBeanClass(pageInfo).newInstance();
      setBeanProperties(pageInfo,object);
      object.setAdvanced(isAdvanced);
      if(isAdvanced)
      {
        setBeanProperties(pageInfo,object.getTopLibCacheLockDS());
        setBeanProperties(pageInfo,object.getTopRowCacheLockDS());
        setBeanProperties(pageInfo,object.getLibCacheLockDataSource());
        setBeanProperties(pageInfo,object.getRowCacheLockDataSource());
      }else if(viewChoice.equals("TABLE")){
        initTables = true;
        setBeanProperties(pageInfo,object.getTotalTransferByInstDS());
        setBeanProperties(pageInfo,object.getCacheConvertByInstDS());
        setBeanProperties(pageInfo,object.getCurBlkRequestByInstDS());
        setBeanProperties(pageInfo,object.getCRBlkRequestByInstDS());
      }
      
      object.init(initTables,null);
    }
  }
  catch(Exception ex)
  {
    // When creation or init throws, the bean, if it exists, is still returned with its view fields
    // set but is not cached, so the next request builds it again.
    initFailed = true;
    RacTargetUtil.logStackTrace(s_log, "ERROR in RacHealthController.getBean(): " + ex.toString(), ex);
  }
  // View choice, locale and context path are refreshed on every request, including for a cached
  // bean, and the bean is then cached again unless its initialisation failed.
  if (object != null)
  {
      object.setViewChoice(viewChoice);
      object.setLocale(NLSUtil.getClientLocale(request));
      object.setContextPath(request.getContextPath());
      if (!initFailed)
        setCachedObject(pageInfo, getCacheName(pageInfo), object);
  }
  
  return object;
}

/**
 * Always requires a login before the page is shown.
 */
public boolean 	isLoginRequired()
{
    return true;
}
  
  /**
   * The cluster name comes from the bean, or else from the target's "ClusterName" property. The
   * path is the target links at level 2 followed by the health overview link.
   */
  public Link[] 	getNavigatorPath(PageInfo pageInfo)
  {
    Vector links = new Vector();
    
    RacHealth obj = (RacHealth)getHealthBean(pageInfo);        
    String clusterName = obj.getClusterName();
    String dbName = obj.getTargetName();
    if(clusterName == null)
      clusterName = RacTargetUtil.getPropValue(pageInfo, obj.getTargetName(), obj.getTargetType(),
                                               "ClusterName");
    
    if(dbName == null)
      dbName = "";
      
    RacLinkFactory.addTargetLinks(pageInfo.getServletContext(), 
                                pageInfo.getServletRequest(),                                  
                                clusterName,
                                dbName,
                                2,
                                links);

    RacLinkFactory.addHealthOverviewLink(pageInfo, dbName, links);
     
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }
  
  /**
   * Returns null when no bean can be obtained; otherwise it returns an empty error table.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
		Object bean = getBean(pageInfo);
		if (bean == null)
		    return null;

		HttpServletRequest request = pageInfo.getServletRequest();
		Hashtable errors = new Hashtable();

        return errors;
  }
  
  public String getPageHeader(PageInfo pageInfo)
  {
    RacHealth racHealth = (RacHealth)getHealthBean(pageInfo);
    return racHealth.getHeader();
  }
  
    /**
     * Uses the shareable compartment key.
     */
    protected String getCompartmentKey(PageInfo pageInfo)
    {
        return getShareableCompartmentKey(pageInfo);
    }
    
    /**
     * Builds the racHealth doLoad URL from the bean's target and type, adding refreshChoice and
     * viewChoice only when the request has them; TimeUtil receives it with the bean's last update
     * time.
     */
    private String getDestUrl(PageInfo pageInfo)    
    {
    	HttpServletRequest request = pageInfo.getServletRequest();
    	RacHealth s = (RacHealth)getHealthBean(pageInfo);
    	Hashtable params = new Hashtable();
    	params.put("target", s.getTargetName());
    	params.put("type", s.getTargetType());
    	params.put("event", "doLoad");
    	String choice = request.getParameter("refreshChoice");
    	if(choice != null)
    		params.put("refreshChoice", choice );
    	
        String viewChoice = request.getParameter("viewChoice");
        if (viewChoice != null)
        {
            params.put("viewChoice", viewChoice);
        }
    	
    	StringBuffer sb = new StringBuffer();
	sb.append(request.getContextPath());
    	sb.append("/console/rac/racHealth");
    	String url = URLUtil.getURL(sb.toString(), params);
    	return url;
    }
    
/**
 * With no "advanced" and no "viewChoice" the name is "racHealthBean@false@CHART", and
 * "advanced=x&viewChoice=TABLE" gives "racHealthBean@true@TABLE". Each mode therefore keeps its
 * own bean, initialised for that mode.
 */
protected String getCacheName(PageInfo pageInfo)
{
  HttpServletRequest request = pageInfo.getServletRequest();  
  String advanced = request.getParameter("advanced");  
  boolean isAdvanced = (advanced != null);  
  String viewChoice = request.getParameter("viewChoice");
  if (viewChoice == null)
  {
        viewChoice="CHART";
  }
  return getDefaultBeanName(pageInfo)+ "@" +isAdvanced + "@" + viewChoice;
}

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy class caches can
 * call it inside a single expression.
 */
static Class loadClass(String s)
{
	try
	{
		return(Class.forName(s));
	}
	catch(ClassNotFoundException e)
	{
		throw new NoClassDefFoundError(e.getMessage());
	}
}
  /**
   * Lazily filled caches of the RacHealth class and the message bundle class, shared by all
   * instances.
   */
  static Class racHealthClass;
  static Class racCommonMsgClass;
	

}
