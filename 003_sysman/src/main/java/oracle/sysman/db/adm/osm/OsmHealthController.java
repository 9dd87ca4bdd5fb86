package oracle.sysman.db.adm.osm;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.cabo.ui.data.tree.HGridDataProxy;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.osm.OsmObjectMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.osm.OsmHealth;
import oracle.sysman.emo.adm.osm.OsmInstance;
import oracle.sysman.emo.adm.osm.OsmUtil;

import org.apache.log4j.Category;

/**
 * Controller for the ASM performance page and the disk group
 * cumulative I/O page.
 *
 * Handles:
 *  - Clicking Refresh
 *  - Switching to the cumulative page
 *  - Grid expand/collapse events
 */

public class OsmHealthController extends OsmController
{

  /**
   * The attribute name for pageIndex
   */
  public static final String S_PAGE_IDX_ATTR       = "pageIndex";

  /**
   * The value of S_PAGE_IDX_ATTR that indicates we should display the perf page
   */
  public static final String S_PERF_PAGE_IDX       = "1";


  /**
   * The value of S_PAGE_IDX_ATTR that indicates we should display the
   * disk group io cumulative page
   */
  public static final String S_CUMULATIVE_PAGE_IDX = "2";


  private static Category s_log = 
    Category.getInstance("db.adm.osm.OsmHealthController");


  protected String getDefaultBeanName() 
  { 
    return "osmHealthBean"; 
  }


  /*
   * Get the bean for this page from the cache
   * If not found in the cache, create a new instance and populate it 
   * based on information in PageProperties
   */
  protected Object getBean(PageInfo pageInfo) 
  {
    OsmHealth object;
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), "oracle.sysman.emSDK.svc.cache.CacheManager");
    // The bean lives in the session, so one instance is shared by every request of that session.
    // On a cache hit it is still reconfigured and re-initialised below, so locale, target,
    // timestamp and SVG choice follow the current request.
    object = (OsmHealth)cacheMgr.getCachedObject(session,  getDefaultBeanName());    
    if (object == null)
    {
      // Create the bean
      try
      {   
        // If this throws, object stays null and null is returned and not cached. If init throws
        // after construction succeeds, object is non-null and is still cached.
        object = (OsmHealth)OsmHealth.class.newInstance();
        // And set the bean properties
        setBeanProperties(pageInfo, object);
        object.init(getOSMConnection(pageInfo));
      }
      catch (Exception e)
      {
        s_log.error("Error getting OsmHealth bean", e);      
      }
      // Only cache if the bean was created successfully
      if (object != null)
      {
        // Cache the bean with session scope
        cacheMgr.setCachedObject(session, getDefaultBeanName(), object,
                                 Long.MAX_VALUE); // don't expire
      }
    }
    else
    {
      // Set the bean properties
      try
      {
        // This runs on every request that finds a cached bean, so the page properties and
        // connection are always current before use.
        setBeanProperties(pageInfo, object);
        object.init(getOSMConnection(pageInfo));
      }
      catch (Exception e)
      {
        s_log.error("Error setting OsmHealth properties", e);                    
      }
    }

    return object;
  }

  /**
   * Returns the perf metrics bean for this page from the cache. 
   * If the bean is not found in the cache, it will call getBean()
   *
   * @param pageInfo the page info for this page
   * @return the osmhealth bean
   */
  protected OsmHealth getHealthBean(PageInfo pageInfo)
  {
    OsmHealth object;
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), "oracle.sysman.emSDK.svc.cache.CacheManager");
    // On a cache hit this returns the bean as it is, without calling setBeanProperties or init
    // again. Only a miss goes through getBean.
    object = (OsmHealth)cacheMgr.getCachedObject(session,  getDefaultBeanName());
    if (object == null)
    {
      // Refetch the bean
      object = (OsmHealth)getBean(pageInfo);
    }

    return object;    
  }
  
  protected String onEvent(String event, PageInfo pageInfo)  
    throws ServletException, IOException
  {
    Hashtable errors = new Hashtable();
    HttpServletRequest request = pageInfo.getServletRequest();    
    OsmHealth bean = (OsmHealth)getBean(pageInfo);
    String targetPage = getPageName(pageInfo);

    // Only the refresh event copies the refresh interval and view choices onto the bean. Other
    // events leave the values it already holds.
    if (event.equals("refresh"))
    {
      // Set the refresh interval choice 
      bean.setRefreshChoice(request.getParameter("refreshChoice"));

      // Set the requested view choice
      bean.setViewChoice(request.getParameter("viewChoice"));
    }
    else if (event.equals("goCumulative"))
    {
      // switch to the cumulative page
      targetPage = "/database/osm/diskGroupIOCumulative";
    }
        
    // If any errors were generated, store them in the request
    if (errors != null && !errors.isEmpty())
    {
      // The errors table is local and only reaches the request when it holds entries.
      pageInfo.getServletRequest().setAttribute("errors", errors);
    }
  
    /* Pick up grid state information so it can be persisted. */
    handleGridEvent( request );

    return targetPage;
  }


  /**
   * Handle events related to the grid (expand stuff).
   */
  private void handleGridEvent( HttpServletRequest request )
  {
    String event = request.getParameter( "event" );
    String state = request.getParameter( "state" );
    String root  = request.getParameter( "root" );
    String node  = request.getParameter( "node" );

    /* Fall back on hidden parameter name if necessary. */
    if ( root == null )
    {
      // The visible "root" parameter wins. "_root" is only read when "root" is absent.
      root = request.getParameter( "_root" );
    }

    HGridDataProxy proxy;

    if ( "expand".equals( event ))
    {
      proxy = new ClientStateHGridDataProxy( state, root, node );
    }
    else if ( "focus".equals( event ))
    {
      proxy = new ClientStateHGridDataProxy( state, root );
    }
    else if ( "expandAll".equals( event ))
    {
      proxy = new ClientStateHGridDataProxy( state, root, true );
    }
    else if ( "collapseAll".equals( event ))
    {
      proxy = new ClientStateHGridDataProxy( state, root, false );
    }
    else
    {
      // Unknown or missing events get a proxy with no client state, so the grid shows its default
      // expansion.
      proxy = new ClientStateHGridDataProxy();
    }
 
    /* Disable breadcrumbs. */    
    ((ClientStateHGridDataProxy)proxy).setBreadCrumbsEnabled( false );

    request.setAttribute( "proxy", proxy );
  }
  /**
   * Returns the header message for the page.
   *
   * In most pages, this string is simply copied off of the bean. However,
   * not so for the cumulative page; so instead, we
   * translate and return the appropriate message.
   *
   * @param pageInfo the page info for this page
   * @returns the header message for the current page
   */  
  protected String getPageHeader(PageInfo pageInfo)
  { 
    OsmHealth health = getHealthBean(pageInfo);
    ResourceBundle osmrb =
      NLSUtil.getBundle(OsmObjectMsg.class.getName(), pageInfo.getServletRequest());
    String retMsg;

    // The file name is used here, not getPageName, so a pageIndex or pageName parameter does not
    // change the header.
    if ("/database/osm/diskGroupIOCumulative".equals(pageInfo.getFileName())) 
    {
      // cumulative page
      retMsg = osmrb.getString("DG_IO_CUMULATIVE_SUMMARY");
    } 
    else 
    {
      // just use the one from the bean
      retMsg = health.getHeader();
    }

    return retMsg;
  }

  /**
   * Determine the current "page" and set up return URL.
   *
   * This method is overridden, because the perf page has two "pages", Perf
   * and Cumulative.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
    OsmHealth bean =
      (OsmHealth)getHealthBean(pageInfo);
    String target   = (String) pageInfo.getProperties().get("target");
    String type = (String)pageInfo.getProperties().get("type");
    String pageName = getPageName(pageInfo);
    String event = request.getParameter("event");
    

    ResourceBundle osmrb =
      NLSUtil.getBundle(OsmObjectMsg.class.getName(), pageInfo.getServletRequest());
      
    if ((pageName != null)   
        && (pageName.equals("/database/osm/diskGroupIOCumulative")))
    {   
      // cumulative page
      request.setAttribute("ioCumulativePageHeader",
                           osmrb.getString("DG_IO_CUMULATIVE_SUMMARY"));
    }

    
    //
    // and the OSM bean
    //
    request.setAttribute(getDefaultBeanName(), bean);

    //
    // our message bundle
    //
    request.setAttribute("DBMsgBundle",
      new BundleDataObject(NLSUtil.getBundle(DBMsg.class.getName(), request)));

    // Give the page the current refresh rate
    request.setAttribute("pageRefreshRate", bean.getPageRefreshRate());

    
    
    /**
     * Set up some sitemap links
     */
    java.util.Hashtable clickParams = new java.util.Hashtable();

    clickParams.put("event", "doLoad");
    request.setAttribute("sitemapDest",
        OsmUtil.getURL(
            request.getContextPath() + 
             "/console/database/osm/osmSitemap",
                           pageInfo.getProperties(), clickParams));

    request.setAttribute("configDest",
        OsmUtil.getURL(request.getContextPath() + 
                             "/console/database/osm/osmConfig",
                            pageInfo.getProperties(), null));
    request.setAttribute("adminDest",
        OsmUtil.getURL(request.getContextPath() + 
                           "/console/database/osm/osmAdmin",
                           pageInfo.getProperties(), null));
    // what to click to see the io cumulative
    request.setAttribute("ioCumulativeDest", 
                         getIoCumulativeDest(request, target, type));

    // Set the link to send us back to the current page
    Hashtable params = new Hashtable(2);
    // The pageName parameter alone is not enough here. A goCumulative request from
    // getIoCumulativeDest also carries pageIndex=2, but the event is checked as well so the return
    // link keeps the cumulative view even when pageName points elsewhere. Without this, a refresh
    // from that link would fall back to the perf page.
    if (  (event != null && event.equals("goCumulative"))
        ||(pageName.equals("/database/osm/diskGroupIOCumulative")))
    {
      // came in from the "Disk Group Cumulative IO" link                    
      params.put(S_PAGE_IDX_ATTR, S_CUMULATIVE_PAGE_IDX);
    } 
    else 
    {
      params.put(S_PAGE_IDX_ATTR, S_PERF_PAGE_IDX);
    }

    request.setAttribute("defaultURL",
          OsmUtil.getURL(request.getContextPath() + 
                         "/console/database/osm/osmHealth",
                         pageInfo.getProperties(), params));

    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), 
      "oracle.sysman.emSDK.svc.cache.CacheManager");

    // Show the since time from the cached sitemap bean, if there is one
    OsmInstance inst = (OsmInstance)cacheMgr.getCachedObject(session, 
      "osmSitemapBean");
    String sinceTime = null;
    // An empty since time counts the same as a missing sitemap bean, and showSinceTime is set to
    // "false".
    if((inst != null) && ((sinceTime = inst.getSinceTime()) != null) &&
      ((sinceTime.length()) != 0))
    {
      request.setAttribute("showSinceTime", "true");
      // sinceTime is set only together with showSinceTime="true".
      request.setAttribute("sinceTime", sinceTime);
    }
    else
    {
      request.setAttribute("showSinceTime", "false");
    }

    // Set the response time image paths
    request.setAttribute("criticalImage", request.getContextPath() + "/images/bar_down_frame.gif");
    request.setAttribute("warningImage", request.getContextPath() + "/images/bar_unknown_frame.gif");  

    // Tell the page which of its two views to show
    if (pageName.equals("/database/osm/diskGroupIOCumulative"))
    {
      request.setAttribute(S_PAGE_IDX_ATTR, S_CUMULATIVE_PAGE_IDX);
    }
    else
    {
      request.setAttribute(S_PAGE_IDX_ATTR, S_PERF_PAGE_IDX);
    }

  }
  
  /**
   * Sets up the bean properties.
   * @param pageInfo the page info for Asm
   * @param dbObject the bean instance
   */
  protected void setBeanProperties(PageInfo pageInfo, OsmHealth dbObject)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    String pageName = getPageName(pageInfo);
      dbObject.setLocale(NLSUtil.getClientLocale(request));

      dbObject.setTargetName(
        (String)pageInfo.getProperties().get("target"));
      
      dbObject.setTargetType(
        (String)pageInfo.getProperties().get("type"));
      // The timestamp is reset each time properties are applied, so it marks the latest request
      // and not the moment the bean was created.
      dbObject.setTimestamp(new Timestamp((new Date()).getTime()));
      
      // Set properties of the page
      dbObject.setPageProperties(pageInfo.getProperties());

      // set context path
      dbObject.setContextPath(request.getContextPath());
      
      //The cumulative page is never in svg
      if ((pageName != null)  
          && (pageName.equals("/database/osm/diskGroupIOCumulative")))
      {
        // The cumulative page always turns SVG off, whatever the client setting is.
        dbObject.setUseSVG(false);
      } else {
        // Only non-cumulative pages follow the RootController SVG setting.
        dbObject.setUseSVG(RootController.getUseSVG(pageInfo));
      }
  }

  /**
   * Provides page navigation path.
   * @return an array of Links, starting from the "root" of the tree
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();    
    Vector links = new Vector();
    //add in the targets node only in enterprise mode, or, if not going to perf
    //page.
    
    if(EMServletUtil.isEnterpriseMode(pageInfo.getServletContext()) ||
        (!"/database/osm/osmPerformance".equals(pageInfo.getFileName())))
    {
      OsmLinkFactory.addTargetLinks(pageInfo, links, true);
    }
      
    String pageName = getPageName(pageInfo);

    if ((pageName != null)   
          && (pageName.equals("/database/osm/diskGroupIOCumulative")))
    {
      //If the user is on the cumulative page, then calculate the link
      //to perf page, set the destination to fix up that node, and add
      //a node for the current page
      ResourceBundle msgs =
      NLSUtil.getBundle(OsmObjectMsg.class.getName(), request);
      // This assumes addTargetLinks has already put at least one link in the vector.
      // Vector.lastElement throws NoSuchElementException when it is empty. The last link is then
      // repointed at the perf page, so the breadcrumb leads back from the cumulative view.
      Link myLink = (Link)links.lastElement();
      String perfPageURL =
             OsmUtil.getURL(request.getContextPath() + 
                            "/console/database/osm/osmHealth", 
                            pageInfo.getProperties(), null);
      myLink.setDestination(perfPageURL);
      DBObjectLinkFactory.addPlainLink(links, msgs.getString("DG_IO_CUMULATIVE_SUMMARY"));
      
    }
    Link[] path = new Link[links.size()];
    links.copyInto(path);

    return path;
  }
  
  /*
   * Help topic depends on page.
   */
  protected String getHelpTopic(PageInfo pageInfo)
  {
    String helpTopic = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = getPageName(pageInfo);
    if ((pageName == null)) {
      pageName = pageInfo.getFileName();
    }

    // Any page name not listed falls through and returns null.
    if (pageName == null)
      return null;
    else if (pageName.equals("/database/osm/osmAdmin"))
      helpTopic = "oemdba_consens_automated_storage_management_administration_page";
    else if (pageName.equals("/database/osm/osmConfig"))
      helpTopic = "oemdba_consens_automated_storage_management_configuration_page";
    else if (pageName.equals("/database/osm/osmSitemap"))
      helpTopic = "oemdba_consens_automated_storage_management_homepage";
    else if (pageName.equals("/database/osm/osmHealth"))
      helpTopic = "oemdba_consens_automated_storage_management_performance_page";
    else if (pageName.equals("/database/osm/osmPerformance"))
      helpTopic = "oemdba_consens_automated_storage_management_performance_page";
    else if (pageName.equals("/database/osm/diskGroupIOCumulative"))
      helpTopic = "oemdba_consens_automated_storage_management_performance_page";
    else if (pageName.equals("/database/osm/osmLogin"))
      helpTopic = "oemdba_consens_automated_storage_management_login_page";
    else if (pageName.equals("/database/osm/diskGroups"))
      helpTopic = "oemdba_consens_automated_storage_management_administration_page";

    return helpTopic;

  }

  /**
   * Creates an href to the disk group cumulative I/O page, i.e. the
   * osmHealth page with event=goCumulative, the target name and type,
   * and the cumulative page index.
   */
  public String getIoCumulativeDest(HttpServletRequest request,
                                     String target,
                                     String type)
  {
    // Hashtable rejects null values, so a null target or type throws NullPointerException here.
    // The second put of "type" replaces the first with the same value.
    Hashtable params = new Hashtable(5);
    params.put("event", "goCumulative");
    params.put("target", target);
    params.put("type", type);
    // The repeated key overwrites the value, so the URL carries one type parameter.
    params.put("type", type);
    params.put(S_PAGE_IDX_ATTR, S_CUMULATIVE_PAGE_IDX);
    
    // The "/console" prefix matches the servlet path used by the other links in
    // setRequestAttributes.
    String destURL = URLUtil.getURL(request.getContextPath() + "/console" + 
                                    "/database/osm/osmHealth", params);

    return (destURL);
  }

  /**
   * Determine the current "page" based on the following:
   *
   * - check for "pageName" in request (as on-demand)
   * - check for pageIndex (1 or 2)
   * - otherwise, just return the OSA Performance page name.
   *
   * @param pageInfo, provides access to servlet request
   * @return pageName, the requested page name, or one of
   *         /database/osm/diskGroupIOCumulative or
   *         /database/osm/osmPerformance
   */
  private String getPageName(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // An explicit pageName wins over pageIndex. Its value is returned as given, even if it names
    // neither page of this controller.
    String pageName = request.getParameter("pageName");
    if (pageName == null) 
    {
      // no on-demand requests. Check for pageIndex indication
      String pageIdx = request.getParameter("pageIndex");
      if (pageIdx != null) 
      {
        // pageIndex was passed in
        // determine pageName from value of pageIndex
        if (pageIdx.equals(S_CUMULATIVE_PAGE_IDX)) 
        {
          // cumulative
          pageName = "/database/osm/diskGroupIOCumulative";
        } 
        else 
        {
          // perf
          pageName = "/database/osm/osmPerformance";
        }
      }
    }
    // This default means the method never returns null.
    if (pageName == null) 
    {
      // still don't have a pagename, default to perf page.
      pageName = "/database/osm/osmPerformance";
    }
    return (pageName);
  }

}
