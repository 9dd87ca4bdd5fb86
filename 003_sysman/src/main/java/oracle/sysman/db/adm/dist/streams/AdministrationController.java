/*
 * Serves the Streams administration page of database configuration parameters. A DBConfigParams
 * bean is created and populated on first use and kept in the page cache under "dbConfigParams", so
 * later requests reuse it. A populate failure becomes an "errors" request attribute instead of an
 * exception. Every event stores the request's backURL as "invocationPage", and getNavigatorPath
 * reads it to choose which Streams tab link comes before the Administration link. A blank event
 * shows the page, "redisplay" repopulates the bean first, and other events go to
 * StreamsController.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.admin.DBConfigParams;

import org.apache.log4j.Category;

/**
   * The controller for the Streams Administration page.
   */
public class AdministrationController extends StreamsController
{

  /**
   * Logger shared by all instances under the "eml.streams" category; each debug message is built
   * only when debug is enabled.
   */
  private static final Category s_log = Category.getInstance("eml.streams");
     
  /**
   * Page returned for this controller; getHelpTopic and getHeader also compare the current file
   * name against it.
   */
  private static final String ADMINISTRATION_PAGE = "/database/dist/streams/admin/configParamsAdmin";
  private static final String DB_CONFIG_PARAMS = "dbConfigParams";
  private static final String ADMINISTRATION_REDISPLAY_PAGE = "/console/database/dist/streams/administration";
  /**
   * Comma-separated names of request parameters copied onto the redisplay URL.
   */
  private static final String REDISPLAY_PAGE_PARAMS = "target,type";
  private static final String TRANSFORMATIONS_URL = "TransformationsURL"; 
  private static final String QUEUE_TABLES_URL = "QueueTablesURL";

  /**
   * Get the help topic
   */
  public String getHelpTopic(PageInfo pageInfo)
  {
    String fileName = pageInfo.getFileName();
    String topic = null;
    // Only the administration page has a help topic; any other file name returns null.
    if (fileName.equals(ADMINISTRATION_PAGE))
      topic = "strms_cs_streams_initialization_parameters";    
    return topic;    
  }
    
  /**
   * Get the navigation path
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled())
    {
      s_log.debug("AdministrationController : getNavigatorPath : IN");
    }
    String fileName = pageInfo.getFileName();

    Vector linkVector = new Vector();

    // add links for the target
    DBObjectLinkFactory.addTargetLinks(pageInfo, linkVector, 4);

    // Check cached object for invocation page name, and use it to derive the previous
    // page link
    String startPage = (String) getCachedObject(pageInfo, "invocationPage"); 
    // A known invocation page adds the link for its tab, and an unrecognized value adds no tab
    // link. Only when no value is cached does the path fall back to the message tab link.
    if (startPage != null)
    {
      if (startPage.equals("captureMain"))
        addCaptureTabLink(pageInfo, linkVector);
      else
        if (startPage.equals("propagateMain"))
          addPropagateTabLink(pageInfo, linkVector); 
        else
          if (startPage.equals("applyMain"))
            addApplyTabLink(pageInfo, linkVector);
          else
            if (startPage.equals("overviewMain"))
              addOverviewTabLink(pageInfo, linkVector);
    }
    else
      addMessageTabLink(pageInfo, linkVector);

    // add administration link with no event and no parameters; this is the current page
    addAdministrationLink(pageInfo, linkVector);

    // Vector is copied into an array in insertion order: target links, any tab link, then
    // Administration.
    Link[] returnLinks = new Link[linkVector.size()];
    linkVector.copyInto(returnLinks);
    if (s_log.isDebugEnabled())
    {
      s_log.debug("AdministrationController : getNavigatorPath : OUT");
    } 
    return returnLinks;
  }
    
  /**
   * On event method
   * @param event
   * @param pageInfo
   * @throws ServletException
   * @throws IOException
   */
  protected String onEvent(String event, PageInfo pageInfo) 
    throws ServletException, IOException
  {      
    if (s_log.isDebugEnabled())
    {
      s_log.debug("AdministrationController : onEvent -> IN");
    }    
    HttpServletRequest request = pageInfo.getServletRequest();   
    
    //Remove previously cached invocation page name
    String invocationPage = request.getParameter("backURL");     
    // Cleared on every event before recaching, so a request without backURL drops the old value
    // and the navigator path goes back to the message tab link.
    removeCachedObject(pageInfo, "invocationPage");
    
    //Cache the invocation page name
    if (invocationPage != null)
      setCachedObject(pageInfo, "invocationPage", invocationPage);
      
    // A null or whitespace-only event shows the page with whatever bean is cached, without
    // repopulating it.
    if (event == null || event.trim().equals(""))
    {        
      if (s_log.isDebugEnabled())
      {
        s_log.debug("AdministrationController : onEvent, event: "+event);
      }
      return ADMINISTRATION_PAGE;
    }
    else if (event.equals("redisplay"))
    {
      return onRedisplay(pageInfo);
    }
    else
    {
      // Any event other than blank or "redisplay" is handled by StreamsController, and its page is
      // returned as is.
      String nextPage = super.onEvent(event, pageInfo);     
      return nextPage;
    }        
  }
    
  /**
   * Method to get the bean
   */
  protected Object getBean(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("AdministrationController:getBean(pageInfo, pageName) IN ");    
    HttpServletRequest servletRequest = pageInfo.getServletRequest();            
    Object bean = null;
            
    // getDBConfigParams creates a bean whenever the cache is empty, so the cast and setPageInfo
    // always get a bean; PageInfo is updated on every call.
    bean = getDBConfigParams(pageInfo);
    DBConfigParams dbConfigParams = (DBConfigParams)bean;
    dbConfigParams.setPageInfo(pageInfo);          
    
    if (s_log.isDebugEnabled())
      s_log.debug("AdministrationController:getBean(pageInfo, pageName) " +
        "OUT => Returned bean: " + bean);        
    return bean;
  }    

  /**
   * Set the request attributes
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {    
    // Publishes the cached bean, the transformation and queue-table URLs, and the header to the
    // request. The title is the window title text joined directly to the header.
    super.setRequestAttributes(pageInfo);   	
    HttpServletRequest request = pageInfo.getServletRequest();
    
    String fileName = pageInfo.getFileName();
    DBConfigParams dbConfigParams = (DBConfigParams)getBean(pageInfo);    
    request.setAttribute(DB_CONFIG_PARAMS, dbConfigParams);

    ResourceBundle streamsRB = NLSUtil.getBundle(StreamsMsg.class.getName(),request);
    String manageTransformationsURL = getManageTransformationsURL(pageInfo);
    String manageQueueTablesURL = getManageQueueTablesURL(pageInfo);
    request.setAttribute(TRANSFORMATIONS_URL, manageTransformationsURL);    
    request.setAttribute(QUEUE_TABLES_URL, manageQueueTablesURL);        
    String header = getHeader(pageInfo);
    request.setAttribute("header", header);
    request.setAttribute("title", super.getWindowTitleText(pageInfo) + header);    
  }

  //============================================================================
  // PROTECTED AND PRIVATE METHODS FOLLOW
  //============================================================================
  
  
  /**
   * return the base url with appended params
   */
  protected String getAdministrationURLForNavigation(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap additionalParams = new HashMap();
    additionalParams.put("event", "redisplay");
    String adminURL =
      URLUtil.getURL(ADMINISTRATION_REDISPLAY_PAGE, additionalParams);
    adminURL = ParamUtil.appendParams(adminURL, REDISPLAY_PAGE_PARAMS, request);
    return adminURL;
  }
    
  /**
   * Method to handle navigation for the page
   */
  protected String onRedisplay(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // The bean is repopulated before processOnRedisplay runs, so that step sees fresh parameter
    // values.
    refresh(pageInfo);
    processOnRedisplay(pageInfo);
    return ADMINISTRATION_PAGE;      
  }    

  /**
   * get the DBConfigParams bean
   */
  private DBConfigParams getDBConfigParams(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("AdministrationController:getDBConfigParams(): IN ");

    HttpServletRequest request = pageInfo.getServletRequest();
    
    // On a cache miss the bean is built on the page's EM connection and populated.
    DBConfigParams dbConfigParams = (DBConfigParams) getCachedObject(pageInfo, DB_CONFIG_PARAMS);
    if (dbConfigParams == null)
    {        
      dbConfigParams = new DBConfigParams(getEMConnection(pageInfo));
      try
      {
        // Any exception while populating is shown as an SQL error with the exception message. The
        // bean is cached anyway, so later requests reuse it without populating again until a
        // redisplay calls refresh.
        dbConfigParams.populate();
      }
      catch (Exception e)
      {
        ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

        Hashtable err = new Hashtable();
        err.put("titleText", rb.getString("SQL_ERROR")); 
        err.put("mainText", e.getMessage());
        request.setAttribute("errors", err);
      }
      setCachedObject(pageInfo, DB_CONFIG_PARAMS, dbConfigParams);

    }

    if (s_log.isDebugEnabled())
      s_log.debug("AdministrationController:getDBConfigParams():OUT: " + 
        "The DBConfigParams bean returned is " + dbConfigParams);
    return dbConfigParams;        
  }
  
  /**
   * Get the header
   */
  private String getHeader(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled())
      s_log.debug( "AdministrationController:getHeader(): IN " );
      
    String pageName = pageInfo.getFileName();
    HttpServletRequest request = pageInfo.getServletRequest();
    String header = null;
        
    ResourceBundle streamsRB = ResourceBundle.getBundle(StreamsMsg.class.getName(), 
      NLSUtil.getClientLocale(pageInfo.getServletRequest()));
    ResourceBundle dbObjectRB = ResourceBundle.getBundle(DBObjectMsg.class.getName(),
       NLSUtil.getClientLocale(pageInfo.getServletRequest()));
         
    // A header is set only for the administration page; for any other page name, or a null one, it
    // stays null.
    if (pageName != null && pageName.equals(ADMINISTRATION_PAGE))
      header = streamsRB.getString("STREAMS_ADMINISTRATION");
    if (s_log.isDebugEnabled())
      s_log.debug("AdministrationController:getHeader(): OUT: " +
          "Header is " + header);
    return header;
  }
     
  /**
   * Add link
   */     
  private void addAdministrationLink(PageInfo pageInfo, Vector linkVector)
  {
    ResourceBundle streamsRB = ResourceBundle.getBundle(StreamsMsg.class.getName(),
      NLSUtil.getClientLocale(pageInfo.getServletRequest()));    
    String text = streamsRB.getString("STREAMS_ADMINISTRATION");
    // The label comes from the same STREAMS_ADMINISTRATION key that getHeader uses.
    DBObjectLinkFactory.addLink(pageInfo.getServletRequest(), linkVector, "Administration URL", 
      "Admin URL", null, null, text);
  }
  
  /**
   * Refresh
   */
  private void refresh(PageInfo pageInfo)
  {
    // Repopulates the cached bean in place, so the cache keeps the same object. A failure is
    // reported through the "errors" attribute, as on first load.
    HttpServletRequest request = pageInfo.getServletRequest();
    DBConfigParams dbConfigParams = (DBConfigParams)getBean(pageInfo);
    if (dbConfigParams != null)
    {
      try
      {
        dbConfigParams.populate();
      }
      catch (Exception e)
      {
        ResourceBundle rb =
          NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

        Hashtable err = new Hashtable();
        err.put("titleText", rb.getString("SQL_ERROR")); 
        err.put("mainText", e.getMessage());
        request.setAttribute("errors", err);
      }
    }
  }                      
}
