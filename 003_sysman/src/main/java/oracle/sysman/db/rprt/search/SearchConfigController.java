package oracle.sysman.db.rprt.search;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emSDK.util.search.SearchUtil;
import oracle.sysman.eml.ecm.util.Formatter;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * SearchConfigController class - 
 *  The controller class for search interfaces. 
 *
 */
public class SearchConfigController extends DBController
  implements SearchConfigConstants

{

  private static Category s_log = Category.getInstance("oracle.sysman.db.rprt.search.SearchConfigController");

  /***************************************************************
   * static constants for helping cache the help topic for a given 
   * page type.
   **************************************************************/
  private static HashMap  s_helpMap = new HashMap();
  private static final int S_SQL_WIDTH = 120;   // width to word wrap onto
  /**
   * 15 * 60 * 1000 = 900000 ms. This is the lifetime passed to CacheManager for each cached bean.
   */
  private static final int  CACHE_EXPIRATION_TIME = 15 * 60 * 1000; // in miliseconds, 15 minutes

  /**
   * Loaded on first use by the methods below and kept for the life of the class.
   */
  static Class searchConfigMsgClass;

  static
  {
     // The keys must be the searchType values handled in getDefaultPage. A type missing here gets
     // no help topic.
     s_helpMap.put("initParams",       "invsearch_initialization_parameter_settings_page");
     s_helpMap.put("initParamsDelta",  "invsearch_initialization_parameter_setting_changes_page");
     s_helpMap.put("tbsp",             "invsearch_tablespace_configuration_page");
     s_helpMap.put("datafile",         "invsearch_datafile_configuration_page");
     s_helpMap.put("rules",            "invsearch_recommended_settings_page");
  }

  /***************************************************************
   * getNewPage() 
   *
   * Overrides the base controller's method to always returns the default
   * page. 
   * 
   **************************************************************/
  protected String getNewPage(PageInfo pageInfo)
  {
    
    // same as default page
    return getDefaultPage(pageInfo);
    
  }


  /************************************************************************
   * getDefaultPage() 
   *
   * Returns the default page file name based on the search type specified in the
   * servlet request.
   *
   * @param   pageInfo            PageInfo object
   *
   * @return  String              New JSP page
   ************************************************************************/
  protected String getDefaultPage(PageInfo pageInfo)
  {
    
    HttpServletRequest request = pageInfo.getServletRequest();
    String searchType = request.getParameter("searchType");

    // Sometimes the searchType has all this control chars around it..
    searchType = SearchConfigUtil.trimReqParam(searchType);
        
    // The trimmed value is compared exactly and case-sensitively. A missing or unknown type falls
    // through to the generic search configuration page.
    if ("initParams".equals(searchType))
    {
      return "database/reports/search/searchInitParams";
    }
    else if ("initParamsDelta".equals(searchType))
    {
      return "database/reports/search/searchInitParamsDelta";
    }
    else if ("tbsp".equals(searchType))
    {
      return "database/reports/search/searchTbsp";
    }
    else if ("datafile".equals(searchType))
    {
      return "database/reports/search/searchDatafile";
    }
    else if ("rules".equals(searchType))
    {
      return "database/reports/search/searchRules";
    }
    else
    {
      // unknown or missing search type: show the generic search configuration page
      return "ecm/search/searchConfiguration";
    }
    
     
  }
    
  /***************************************************************
   * getHelpTopic() 
   * 
   * returns the help topic for the current page. 
   *
   * @param pageInfo  PageInfo object
   *
   * @return The help key or null if the help key is not defined
   *
   **************************************************************/
  protected String getHelpTopic(PageInfo pageInfo) 
  {
    String topic = null;   
             
    if ((null != s_helpMap) && !s_helpMap.isEmpty())
    {
      // The key is the untrimmed searchType. A null or unknown key gives a null topic, because
      // HashMap.get(null) is allowed.
      String key = (String)getHelpKey(pageInfo);
      topic = (String)s_helpMap.get(key);                
    } 
    
    return topic;
  }
  
  
  /***************************************************************
   * getHelpKey() 
   * 
   * @param pageInfo  PageInfo object
   *
   * @return The key or null if the key is not defined
   *
   **************************************************************/
  protected Object getHelpKey(PageInfo pageInfo)
  {
    // help map key is the same as the search type
    HttpServletRequest request = pageInfo.getServletRequest();
    String key = null;
    
    if (request != null)
    {
      key = request.getParameter("searchType");  
    }
    
    return key;
  }    
  
  
  /************************************************************************
   * getBean() 
   *
   * This is called on every HTTP request when creating request attributes.
   * This bean object is the main application specific model object and will maintain
   * the state of this controller.
   * For all actions/events that originate from this controller this will be the 
   * bean that they will have to work with.
   *
   * The bean is cached per search type. When it is created, the repository
   * connection retrieved from the PageInfo object is passed to it so that
   * it can use the same connection for querying purposes.
   *
   * @param  pageInfo  PageInfo object
   *
   * @return Bean for this search configuration instance
   ************************************************************************/
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest l_request = pageInfo.getServletRequest();
    // The raw parameter is used here, without the trimming done in getDefaultPage. The cache key
    // is the type followed by "searchConfigBean", for example "tbspsearchConfigBean", so each
    // search type has its own bean per session.
    String l_searchType = l_request.getParameter("searchType"); 

    // Try to get a cached object first
    SearchConfigObject l_searchConfigBean =	(SearchConfigObject)getSearchCachedObject(pageInfo, l_searchType + "searchConfigBean");
                                                               
    // Concatenation turns a null type into "null", so the key is never null. A missing type only
    // yields a bean if one was cached under "nullsearchConfigBean"; otherwise null is returned.
    if (l_searchConfigBean == null) 
    {
      
      if (l_searchType == null)
      {
        return null;
      }
          
      if (l_searchType.equals("initParams") ||
          l_searchType.equals("initParamsDelta"))
      {
        l_searchConfigBean = new SearchConfigInitParamsBean();
      }
      else if (l_searchType.equals("tbsp") )
      {
        l_searchConfigBean = new SearchConfigTbspBean();
      }
      else if (l_searchType.equals("datafile"))
      {
        l_searchConfigBean = new SearchConfigDatafileBean();
      }
      else if (l_searchType.equals("rules"))
      {
        l_searchConfigBean = new SearchConfigRulesBean();
      }

      // unknown search type: there is no bean for it
      if (l_searchConfigBean == null)
      {
        // An unrecognized type is not cached, so it is looked up and rejected again on every
        // request.
        return null;
      }
      
      l_searchConfigBean.setSearchType(l_searchType);
      
      
      // We need the database connection with the right privileges (repository connection) for 
      // querying data, so pull it out from the pageInfo and put it in the bean.
      l_searchConfigBean.setRepConnection(SearchConfigUtil.getViewConnection(pageInfo));
      
      // console path used for NLS. 
      l_searchConfigBean.setConsolePath(SearchConfigUtil.getConsolePath(pageInfo));
      
      l_searchConfigBean.setBeanLocale(l_request.getLocale());
      
      l_searchConfigBean.setRequestObject(l_request);
  
      // initialize the uidatasource 
      l_searchConfigBean.initSearchConfigUIDataSource();
          
      setSearchCachedObject(pageInfo, l_searchType + "searchConfigBean", l_searchConfigBean);
  
    } // if cached object

    // A cached bean still holds an earlier request and PageInfo, so both are replaced on every
    // call.
    if(l_searchConfigBean != null)
    {
      // Update the request because we may just have got it from the cache
      l_searchConfigBean.setRequestObject(l_request);
        
      // the bean needs the pageInfo for the event handling that follows this call
      l_searchConfigBean.setPageInfo(pageInfo);
    }

    return l_searchConfigBean;
  } // getBean()


  /************************************************************************
   * resetBean() 
   *
   * Removes the cached bean for the search type of the current request.
   *
   * @param   pageInfo            PageInfo object
   *
   * @return  void
   ************************************************************************/
  protected void resetBean(PageInfo pageInfo)
  {
    HttpServletRequest l_request = pageInfo.getServletRequest();
    
    // get this type so that we know what object to purge off the cache
    String l_searchType = l_request.getParameter("searchType"); 
    
    // remove the cached bean
    removeSearchCachedObject(pageInfo, l_searchType + "searchConfigBean");
  }
 

  /**************************************************************************
   * getNavigatorPath()  
   * 
   * Method that returns the object needed to construct the navigator path
   * heirarchy on the top left all the way up till the last one.
   *
   * We override this method here because the navitagaion structure is now
   * dependant on the type of search configuraion page being viewed
   *
   * @param   pageInfo PageInfo handle
   *
   * @return  Link [] the array of page names and associated links
   **************************************************************************/
  public oracle.sysman.emSDK.nav.Link[] getNavigatorPath(PageInfo pageInfo)
  {
    
    ResourceBundle rb = ResourceBundle.getBundle( (searchConfigMsgClass == null ?
                            (searchConfigMsgClass = loadClass("oracle.sysman.db.rsc.rprt.search.SearchConfigMsg")) : searchConfigMsgClass).getName(), 
                             NLSUtil.getClientLocale(pageInfo.getServletRequest()));  
    Vector links = new Vector();
    

    // compose navigator path using main top level link

    // Home
    Link tmplink = new Link();
    tmplink.setName("/");
    links.addElement(tmplink);

    // Targets
    tmplink = new Link();
    tmplink.setName("target");
    links.addElement(tmplink);
    
    // Database
    tmplink = new Link();
    tmplink.setName("db");    
    links.addElement(tmplink);   

    // Search Configurations
    tmplink = new Link();
    tmplink.setName("ecmSearch");
    tmplink.setText(rb.getString("SEARCH_CONFIGURATIONS_BREADCRUMB"));
    String url = SearchConfigUtil.getConsolePath(pageInfo)
                  + "/"
                  + "ecm/search/searchConfiguration";
    tmplink.setDestination(url);    
    links.addElement(tmplink);   
  
    // This last breadcrumb uses the page title as both its name and its text and has no
    // destination. For an unknown type the title is "".
    tmplink = new Link();
    String pageHeader = getTitleText(pageInfo);
    tmplink.setName(pageHeader);
    tmplink.setText(pageHeader);
    links.addElement(tmplink);

    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }// end getNavigatorPath

  
  /**************************************************************************
   * getTitleText()  
   * 
   * Method that returns the title text for the current search type. Used
   * for the last element of the navigator path.
   *
   * @param  pageInfo PageInfo object
   *
   * @return java.lang.String The title.
   **************************************************************************/
  private static String getTitleText(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = ResourceBundle.getBundle( (searchConfigMsgClass == null ?
                            (searchConfigMsgClass = loadClass("oracle.sysman.db.rsc.rprt.search.SearchConfigMsg")) : searchConfigMsgClass).getName(), 
                             NLSUtil.getClientLocale(request));
    String type = request.getParameter("searchType");

    if ("initParams".equals(type))
    {
      return rb.getString("INIT_PARAMS_BREADCRUMB");
    }
    else if ("initParamsDelta".equals(type))
    {
      return rb.getString("INIT_PARAMS_DELTA_BREADCRUMB");
    }
    else if ("tbsp".equals(type))
    {
      return rb.getString("TBSP_BREADCRUMB");
    }
    else if ("datafile".equals(type))
    {
      return rb.getString("DATAFILE_BREADCRUMB");
    }
    else if ("rules".equals(type))
    {
      return rb.getString("RULES_BREADCRUMB");
    }
    else
    {
      // An empty title keeps the breadcrumb array at a fixed length of five.
      return "";
    }
  }
 
 
  /************************************************************************
   * handleEvent() 
   *
   * Overriding this method here so that the continous state feature for this page
   * can be supported.
   * 
   * @param   pageInfo PageInfo Object    
   * @return  The new PageForward/or null
   ************************************************************************/
  protected PageForward handleEvent(PageInfo pageInfo)
    throws ServletException, IOException
  {

    HttpServletRequest request = pageInfo.getServletRequest();

    // Special handling of "Cancel", "Goto (page)", "Sort (table)" and "setSession" (continuous mode)
    String event = request.getParameter("event");

    if (event == null)
    {
      event = "";
    }

    String newPage = null;

    if (event.equals("cancel"))
    {
      newPage = onCancel(pageInfo);
    }
    else if (event.equals("goto"))
    {
      newPage = handleGoto(pageInfo);
    }
    else if (event.equals("sort"))
    {
      newPage = handleSort(pageInfo);
    }
    else if (event.equals("setSession"))  
    {
      // set the cancel url to go to in the session
      _setCancelURL(pageInfo);
      
      // then redirect to the requested url, as long as it stays on this server
      String redirectUrl = request.getParameter("redirectUrl");
      // Only a relative URL without an authority, or an http or https URL whose host equals the
      // request's server name, is followed. Anything else sets no forward, so the default page for
      // the search type is shown instead.
      if (_isLocalUrl(request, redirectUrl))
      {
        setPageForward(pageInfo, new PageForward(redirectUrl, true));
      }
     
    }
    else  // other events
    {
      newPage = onEvent(event, pageInfo);
    }

    // This is read after the event handlers because they can set a forward themselves, as the SQL
    // search and setSession handlers do. A forward set that way wins over any page name and skips
    // the session-state check below.
    PageForward pageFwd = getPageForward(pageInfo);

    if (pageFwd != null)
    {
       return pageFwd;     
    }
    else if (newPage == null)
    {
       // onEvent always returns null, so every event other than cancel, goto and sort ends here,
       // on the default page for the search type.
       newPage = getNewPage(pageInfo);
    }

    // take the user to the timeout page if the page does not match the session state
    if (!validateFileNameState(newPage, pageInfo))
    {

      // redirect control to the session timed out page
      return new PageForward(request.getContextPath() + "/console/database/sessionTimeout", true);
    }

    // set newPage in PageInfo
    pageInfo.setFileName(newPage);

    // set servlet request attribs
    // i.e. the bean and the bundle
    setRequestAttributes(pageInfo);

    return null;

  } // handleEvent

  
  /************************************************************************
   * onSort() 
   *
   * Expect Sort Events, so override base controller's onSort() here for 
   * the purpose of setting the servlet request object into the bean.
   * @param   pageInfo            PageInfo object
   * @throws  ServletException 
   * @throws  IOException 
   *
   * @return  void
   ************************************************************************/
  protected void onSort(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // update the bean's request object
    SearchConfigObject bean = (SearchConfigObject)getBean(pageInfo);
    // The bean sees the current request before the base class sorts.
    if (bean != null) bean.setRequestObject(request);
    super.onSort(pageInfo);
  }
  

  /************************************************************************
   * _setCancelURL() 
   *
   * Reads the url to use for cancel from the request, and puts it in the 
   * session.
   * 
   * @param   pageInfo      PageInfo object that encapsulates the servlet
   *                                request object
   * 
   * @return  void
   ************************************************************************/
  private void _setCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    // Under the servlet API, a null value removes the attribute, so a request without cancelURL
    // clears any earlier cancel target.
    session.setAttribute("cancelURL", request.getParameter("cancelURL"));
  }

  /**
   * Returns true if the url is relative, or an http(s) url pointing to the
   * server that received the request.
   */
  private static boolean _isLocalUrl(HttpServletRequest request, String url)
  {
    if (url == null)
    {
      return false;
    }
    try
    {
      URI uri = new URI(url);
      String scheme = uri.getScheme();
      if (scheme == null)
      {
        return uri.getRawAuthority() == null;
      }
      return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
             && uri.getHost() != null
             && uri.getHost().equalsIgnoreCase(request.getServerName());
    }
    catch (URISyntaxException e)
    {
      return false;
    }
  }


  /***********************************************************************
   * handleRequest()
   * 
   * Method that gets called by the servlet controller with the request and response.
   * The "doSaveToFile" event needs the response to write the file, which is not
   * reachable from handleEvent(pageInfo), so it is handled here. All other
   * requests go to the base controller where events will get handled as usual.
   *
   * @throws  IOException, ServletException
   *
   * @param  path             The servlet path without extension of the main servlet
   *                          request mapping associated with this controller. Used
   *                          to construct request url.
   * @param  properties       Any request parameters to be added before caching
   * @param  queriedObjects   Any object information
   * @param  context          servlet context
   * @param  request          servlet request
   * @param  response         http response
   * 
   * @return  PageForward
   ************************************************************************/ 
  public PageForward handleRequest(String path, Map properties,
                                   Map queriedObjects, 
                                   ServletContext context, 
                                   HttpServletRequest request,
                                   HttpServletResponse response) 
                                   throws IOException, ServletException
  {

    String event = request.getParameter("event");  

    if ((event != null) && (event.equals("doSaveToFile")))
    {
      // The file has to be written to the response, and handleEvent(pageInfo) cannot reach the
      // response, so this event is intercepted here. The match is exact; unlike onEvent, the value
      // is not trimmed first.
      return _handleDoSaveToFile(path, properties, queriedObjects, context, request, response);
    }
        
    return super.handleRequest(path, properties, queriedObjects, context, request, response);
    
  }

  /**
   * onEvent(java.lang.String,oracle.sysman.emSDK.svlt.PageInfo) Method to act as a dispatch method
   * which directs control depending on the event passed to the proper handler of the event.
   * Always returns null.
   */
  protected String onEvent(String event, PageInfo pageInfo)
  throws ServletException, IOException
  {
    // find what event was submitted to this page
    if (event != null)
    {
      // Surrounding whitespace is removed before matching. Events other than the three below are
      // ignored.
      event = event.trim();      
      // this we do if an event is raised to do the search
      if (event.equals("doSearch"))
      {
        _handleDoSearch(pageInfo);
      }
      else if (event.equals("doClear"))
      {
        _handleDoClear(pageInfo);
      }
      else if (event.equals("doSqlSearch"))
      {
        _handleDoSqlSearch(pageInfo);
      }
    }

    return null;
  }

  
 /************************************************************************
   * _handleDoSearch()                 
   *                                     
   * Method used to set up  
   * & to do the search. This also does validation & checks for the event.
   *                        
   * @param   pageInfo         pageInfo object
   *                       
   * @return  null
   ************************************************************************/
  private String  _handleDoSearch(PageInfo pageInfo)
  {
    HttpServletRequest l_request = pageInfo.getServletRequest();
    Hashtable errors = new Hashtable();
    Hashtable info = new Hashtable();
    ResourceBundle rb = NLSUtil.getBundle( (searchConfigMsgClass == null ?
                          (searchConfigMsgClass = loadClass("oracle.sysman.db.rsc.rprt.search.SearchConfigMsg")) : searchConfigMsgClass).getName(),
                          l_request);
    
    // Force a new search - grab new & fresh results!
    resetBean(pageInfo);        
    
    // we need to commit the form state first before we can decide whether to validate or not
    // otherwise we loose the current form state.(which we don't wanna do)
    errors = onSubmitForm(pageInfo);

    // onSubmitForm replaces the empty table created above and may return null. Null and empty both
    // mean the form passed validation.
    if( errors == null || errors.isEmpty() )
    {
      
     // get the bean
     SearchConfigObject l_searchConfigBean = (SearchConfigObject)getBean(pageInfo);
    
     if (l_searchConfigBean != null)
     {
       
       // from here onwards it is based on the type of search
       l_searchConfigBean.setSearchConfigUIDataSource(errors);
   
       // call the search here for that type of search
       SearchConfigUIDataSource ui = l_searchConfigBean.getSearchResultTable();
   
       if( (errors == null || errors.isEmpty()) && ui != null )
       {
         SearchConfigDataSource data = (SearchConfigDataSource)ui.getTwoDDataSource();

         // No rows gives a "no results" message. Otherwise a message is added only when the row
         // limit was hit. Both are stored under the localized SEARCH_STATUS text as the key.
         if(data == null || data.getRowCount() <= 0)
         {
           info.put(rb.getString("SEARCH_STATUS"), rb.getString("NO_SEARCH_RESULTS_INFO"));
           l_request.setAttribute("info", info);
         }
         else
         {
           // Check if we have exceeded the max while getting the results
           if (data != null && data.isMaxRowsExceeded())
           {
              info.put(rb.getString("SEARCH_STATUS"),
                       SearchUtil.getMaxRowsExceededMsg(pageInfo.getServletContext(), l_request, null));
              l_request.setAttribute("info", info);
           }
         }
       }
      }
    }

    if (errors != null && !errors.isEmpty())
    {
      l_request.setAttribute("errors", errors);  
      return null;
    }
    
    return null;

  }  

  
 /************************************************************************
  * _handleDoClear()                 
  *                                     
  * Method used to clear the search criteria of the bean.
  *                        
  * @param   pageInfo         pageInfo object
  *                       
  * @return  null
  ************************************************************************/ 
  
  private String  _handleDoClear(PageInfo pageInfo)
  {
    Hashtable errors = new Hashtable();
    HttpServletRequest l_request = pageInfo.getServletRequest();

    // get the bean
    SearchConfigObject l_searchConfigBean = (SearchConfigObject)getBean(pageInfo);
    
    if (l_searchConfigBean != null)
    {
      l_searchConfigBean.setRequestObject(l_request);
      l_searchConfigBean.clearCriteriaParameters();

    }
    
    return null;
  }


  /************************************************************************
   * _handleDoSqlSearch()                 
   *                                     
   * Method that generates the sql and forwards control to 
   * to the new sql search page
   *                        
   * @param   pageInfo  PageInfo object                
   ************************************************************************/ 
  private void _handleDoSqlSearch(PageInfo pageInfo)
  {
    // The form is committed first so that the SQL generator sees the criteria just submitted.
    onSubmitForm(pageInfo); // commit the form state

    SearchConfigObject bean = (SearchConfigObject)getBean(pageInfo);
    
    Hashtable errors = new Hashtable(1, 1);
    
    if (bean != null)
    {
      String sql="";
      
      SearchConfigSqlGenerator sqlGen = new SearchConfigSqlGenerator(bean);
      
      if (sqlGen != null)
      {
        // getSql reports problems through errors. The error table is only published when no SQL
        // came back.
        sql=sqlGen.getSql(errors);      
      }
      
      if (s_log.isEnabledFor(Priority.DEBUG))
      {
        s_log.debug(" _handleDoSqlSearch(): sql = " + sql ); 
      }
      
      if (sql != null)
      {
        // format the sql for the case when user chooses to see or edit it
        HashMap prop =  new HashMap(3, 1);
      
      
        String controllerUrl = SearchConfigUtil.getConsolePath(pageInfo) 
                                + "/ecm/sql/sqlQueryResultDestination";
      
        prop.put("pageName", "/ecm/sql/sqlQuery"); 
        // The SQL is word-wrapped to S_SQL_WIDTH (120) columns before it is passed in the URL to
        // the SQL query page.
        prop.put("sqlQueryText", Formatter.formatSQL(sql, S_SQL_WIDTH));
        
        prop.put("ecmClientBundle", (searchConfigMsgClass == null ?
                            (searchConfigMsgClass = loadClass("oracle.sysman.db.rsc.rprt.search.SearchConfigMsg")) : searchConfigMsgClass).getName());
        
      
        // The three properties become query parameters of the forward URL, which is a redirect.
        String encodedUrl = URLUtil.getURL(controllerUrl, prop);
        
        PageForward pf = new PageForward(encodedUrl, true);
        setPageForward(pageInfo,pf);
      }
      else if (errors != null && !errors.isEmpty())
      {
        pageInfo.getServletRequest().setAttribute("errors", errors);          
      }
     
    } // if bean not null  

  }

  /************************************************************************
   * _handleDoSaveToFile()                 
   *                                     
   * Method that generates the data and save it to a csv file
   *                        
   * @param   path         servlet path
   * @param   properties   request properties
   * @param   queryParams  query parameters
   * @param   context      servlet context
   * @param   request      servlet request
   * @param   response     http response
   *                       
   * @return  PageForward object or null
   ************************************************************************/  
  private PageForward _handleDoSaveToFile(String path, Map properties, Map queryParams, 
                                          ServletContext context, HttpServletRequest request, 
                                          HttpServletResponse response)
  {
    // get a page info object, this is needed to genrate teh search bean
    PageInfo pageInfo = new PageInfo(path, properties, queryParams, context, request,  response);
    
    ResourceBundle rb = NLSUtil.getBundle( (searchConfigMsgClass == null ?
                          (searchConfigMsgClass = loadClass("oracle.sysman.db.rsc.rprt.search.SearchConfigMsg")) : searchConfigMsgClass).getName(),
                          request);
  
    // this is required to name the file
    String searchType = request.getParameter("searchType");
    
    SearchConfigObject bean = (SearchConfigObject)getBean(pageInfo);
             
    // A missing or unknown type still gives a file name, but getBean above has already returned null for it.
    if (searchType == null || !s_helpMap.containsKey(searchType))
    {
       searchType = "DBCONFIGSEARCH";
    }
    
    try
    {           
      // name the file according to the search type and the current date
      SimpleDateFormat df = new SimpleDateFormat ("yyyyMMdd_kkmm");
      String ccatDate = df.format(new Date());  
   
      String fname = searchType + "_" + ccatDate + ".csv";
     
      StringBuffer csvBuffer = new StringBuffer();
      
      Hashtable info = new Hashtable();
      
      // this will show show the status to the user that the maximum rows has beemn exceeded.
      SearchConfigObject.writeSearchResults(bean, csvBuffer, info);
      
      if (info != null && !info.isEmpty())
      {
        // put the info in the request and call super.handleRequest() with the other
        // information
        request.setAttribute("info", info);
        
        return super.handleRequest(path, properties, queryParams, context, request, response);
                    
      }
      else
      {
      
        response.setContentType("application/text/plain; charset=utf-8");
        response.setHeader("Content-Disposition", "attachment;filename=" + fname);
        
        PrintWriter out = response.getWriter();
  
        out.write(csvBuffer.toString());
          
        // flush the stream now
        out.flush();
        out.close();
        return null;
      }
    }
    catch (Exception e)
    {
      String errorMessage = e.getMessage();
      Hashtable errors = new Hashtable();
      
      errors.put("titleText", rb.getString("SAVE_TO_FILE_ERR"));   
      errors.put("mainText",  errorMessage);

      request.setAttribute("errors", errors);

      if (s_log.isEnabledFor(Priority.ERROR))
      {
         s_log.error("_handleDoSaveToFile(): Exception " + errorMessage );
      }
      
      return null;           
    }

  }   
    

  /************************************************************************
   * setRequestAttributes() 
   *
   * Method that initializes and sets request attributes.
   *
   * @param   pageInfo            PageInfo object
   * 
   * @return  void
   ************************************************************************/
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    
    HttpServletRequest request = pageInfo.getServletRequest();
    
    if (request != null)
    {
      // This is null when the search type has no bean.
      request.setAttribute("searchConfigObject", getBean(pageInfo));  

      request.setAttribute("searchConfigBundle", 
                           new BundleDataObject(NLSUtil.getBundle((searchConfigMsgClass == null ?
                            (searchConfigMsgClass = loadClass("oracle.sysman.db.rsc.rprt.search.SearchConfigMsg")) : searchConfigMsgClass).getName(),
                           request)));
      
    }  
    
  }  
  
  // Cache related
  /**
   * Sets an object in the session cache, expiring after CACHE_EXPIRATION_TIME.
   * A null object removes the entry.
   * @param pageInfo
   * @param key
   * @param obj
   */
  static void setSearchCachedObject(PageInfo pageInfo, String key, Object obj)
  {
    if (key == null)
    {
       return;
    }

    CacheManager cacheManager = (CacheManager)
       ServiceUtil.getService(pageInfo.getServletContext(),
                           "oracle.sysman.emSDK.svc.cache.CacheManager");

    // getSession(true) creates a session if there is none, so the cache always has a session to
    // key on. A null object removes the entry rather than storing null.
    HttpSession session = pageInfo.getServletRequest().getSession(true);

    if (obj == null)
    {
      cacheManager.removeCachedObject(session, key);
    }
    else
    {
      cacheManager.setCachedObject(session, key, obj, SearchConfigController.CACHE_EXPIRATION_TIME);
    }
  }

  /**
   * Retrieve a cached object.
   * @param   key     String     Key to find the object.
   */
  static Object getSearchCachedObject(PageInfo pageInfo, String key)
  {
    if (key == null)
    {
       return null;
    }
    
    CacheManager cacheManager = (CacheManager)ServiceUtil.getService(
                                pageInfo.getServletContext(),
                                "oracle.sysman.emSDK.svc.cache.CacheManager");
    // Like the setter, this creates a session if needed. A new session simply has no entry.
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    return cacheManager.getCachedObject(session, key);
  }

  
  /**
   * Remove the object identified by the given key from the cache.
   * @param   key     String     Key to remove object.
   */
  static void removeSearchCachedObject(BajaContext context, String key)
  {
    if (key == null)
    {
       return;
    }

    CacheManager cacheManager = (CacheManager)ServiceUtil.getService(context,
                                     "oracle.sysman.emSDK.svc.cache.CacheManager");
    HttpSession session = context.getServletRequest().getSession(true);
    cacheManager.removeCachedObject(session, key);
  }

  static void removeSearchCachedObject(PageInfo pageInfo, String key)
  {
    if (key == null)
    {
       return;
    }

    CacheManager cacheManager = (CacheManager)ServiceUtil.getService(
                                          pageInfo.getServletContext(),
                                     "oracle.sysman.emSDK.svc.cache.CacheManager");

    HttpSession session = pageInfo.getServletRequest().getSession(true);
    cacheManager.removeCachedObject(session, key);
  }

  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // Rethrown as an unchecked error so the inline lazy-loading expressions need no try blocks.
      // A missing bundle class fails the request.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
} // SearchConfigController
