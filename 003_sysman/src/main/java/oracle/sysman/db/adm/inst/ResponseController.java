package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.perf.bean.sql.ResponseBaselineEditUI;
import oracle.sysman.emo.perf.bean.sql.ResponseBaselineHistoryUI;
import oracle.sysman.emo.perf.bean.sql.ResponseBaselineUI;
import oracle.sysman.emo.perf.bean.sql.ResponseBaselineUtils;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Controller for the SQL response baseline pages: baseline, edit baseline and history, plus the
 * confirmation pages for resetting the baseline and deleting a statement. All events share one
 * ResponseBean per connection, kept in the session cache.
 */
public class ResponseController extends BaseController
{
  private static String DO_LOAD = "doLoad";
  private static String VIEW_BASELINE_EVENT = "viewBaseline";
  private static String RESET_BASELINE_EVENT = "resetBaseline";
  private static String DO_RESET_BASELINE_EVENT = "doResetBaseline";
  private static String DELETE_SQL_EVENT = "deleteSQL";
  private static String DO_DELETE_SQL_EVENT = "doDeleteSQL";
  private static String VIEW_HISTORY_EVENT = "viewHistory";
  private static String SWITCH_CAPTURE_TIME_EVENT = "switchCaptureTime";
  private static String DEFAULT_EVENT = VIEW_BASELINE_EVENT;
  // Events for resetting the baseline from the database home page.
  private static String RESET_BASELINE_FROM_DB_HOME_EVENT = "resetBaselineFromDBHome";
  private static String DO_RESET_BASELINE_FROM_DB_HOME_EVENT = "doResetBaselineFromDBHome";
  
  // Events for the edit baseline page.
  private static String EDIT_BASELINE_EVENT = "editBaseline";
  private static String RESET_BASELINE_FROM_EDIT_BASELINE_EVENT = "resetBaselineFromEditBaseline";
  private static String DO_RESET_BASELINE_FROM_EDIT_BASELINE_EVENT = "doResetBaselineFromEditBaseline";
  private static String DELETE_SQL_FROM_EDIT_BASELINE_EVENT = "deleteSQLFromEditBaseline";
  private static String DO_DELETE_SQL_FROM_EDIT_BASELINE_EVENT = "doDeleteSQLFromEditBaseline";


  // Name of JSP in user's browser.
  private static String BASELINE_JSP = "/database/instance/sql/baseline";
  private static String HISTORY_JSP = "/database/instance/sql/responseHistory";
  private static String DELETE_CONFIRM_JSP = "/database/instance/sql/deleteSqlConfirm";
  private static String CONFIRM_JSP = "/database/confirmation";
  // JSP name for the edit baseline page.

  private static String EDIT_BASELINE_JSP = "/database/instance/sql/editBaseline";

  // Get a reference to the logging facility.
  private static Category s_log = Category.getInstance("em.db.perf.sql");

  // Constants.
  private static final int BASELINE_SOURCE = 1;
  /**
   * Source codes tell the shared handlers which page started the action. They choose the follow-up
   * event, the return page and the data source.
   */
  private static final int EDIT_BASELINE_SOURCE = 2;
  private static final int DB_HOME_SOURCE = 3;


  /**
   * Cache reads and writes go through the CacheManager service with the caller's session, creating
   * the session if there is none.
   */
  protected Object myGetCachedObject(PageInfo pageInfo, String key)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);

    CacheManager cacheManager = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(),
        "oracle.sysman.emSDK.svc.cache.CacheManager");
    return cacheManager.getCachedObject(session, key);
  }


  protected void mySetCachedObject(PageInfo pageInfo, String key, Object obj)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);

    CacheManager cacheManager = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(),
        "oracle.sysman.emSDK.svc.cache.CacheManager");
    cacheManager.setCachedObject(session, key, obj, Long.MAX_VALUE );
  }



  /**
   * Create a unique key to put the response bean into the EM cache service.
   * @param   pageInfo The context information about the request.
   * @param   objectName The name of the cached object.
   *
   * @return The unique key.
   */
  String makeKey( PageInfo pageInfo,
                  String   objectName )
  {
    // Get the connection identifier.
    String connectionID = getEMConnection( pageInfo ).toString();

    // Example: a connection whose toString is "c1" gives "c1@class
    // oracle.sysman.db.adm.inst.ResponseController@responseBean". Each connection gets its own
    // bean in the session. The runtime class is used, so a subclass caches separately.
    return new StringBuffer()
             .append( connectionID )
             .append( "@" )
             .append( this.getClass() )
             .append( "@" )
             .append( objectName )
             .toString();
  }

  /**
   * A helper method to retrieve a <code>ResponseBean</code> object from
   * the EM cache service, creating and caching it if it is not there yet.
   *
   * @return The <code>ResponseBean</code> object.
   */
  protected Object getBean( PageInfo pageInfo )
  {
    String key = makeKey( pageInfo, "responseBean" );
    Object obj = this.myGetCachedObject( pageInfo, key );

    ResponseBean bean;
    // The bean is built once per key, with its locale and connection fixed at that time. A later
    // change of client locale does not reach a cached bean.
    if ( obj == null )
    {
      // Create the bean for the first time.
      Locale locale = NLSUtil.getClientLocale( pageInfo.getServletRequest() );
      bean =  new ResponseBean( locale );
      bean.setEMConnection( getEMConnection( pageInfo ) );
      this.mySetCachedObject( pageInfo, key, bean );
    }
    else
    {
      // Use the cached one.
      bean = (ResponseBean)obj;
    }

    return bean;
  }

  /**
   * Set the bean, the resource bundles and the refresh URL as attributes
   * in the request.
   *
   * @param   pageInfo  The context information about the request.
   */
  protected void setRequestAttributes( PageInfo pageInfo )
  {
    // The base class attributes are set first, then this controller's bean, bundles and refresh
    // URL.
    super.setRequestAttributes( pageInfo );

    // Add the bean to the request object.
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute( "defaultBean", getBean( pageInfo ) );

    // Get the SQL bundle.
    request.setAttribute( "sqlBundle",
                          new BundleDataObject(
                              NLSUtil.getBundle( sqlMsgClass.getName(), request ) ) );

    // Get the DBObject bundle.
    request.setAttribute( "uixDBObjectBundle",
                          new BundleDataObject(
                              NLSUtil.getBundle( dbObjectMsgClass.getName(), request ) ) );

    String url = getDoLoadURL( pageInfo );
    request.setAttribute( "refreshDest", url );
  }

  /**
   * Get the URL used to reload the current page.
   *
   * @return  The encoded URL.
   */
  protected String getDoLoadURL( PageInfo pageInfo )
  {
    // The result carries event=doLoad plus the request's target and type parameters. It is used
    // for refresh, for the history breadcrumb and as the fallback cancel URL.
    HttpServletRequest request = pageInfo.getServletRequest();

    // Get the URL for refreshing the current page.
    HashMap props = new HashMap();
    props.put( "event", DO_LOAD );
    String url = URLUtil.getURL( request.getRequestURI(), props );

    // Include the overview parameters.
    url = ParamUtil.appendParams( url, "target,type", request );

    return url;
  }

  /**
   * Shows the confirmation page for a baseline reset. deleteURL carries the do event for the given
   * source, and backURL returns to where the reset started. For an unknown source both stay empty
   * strings.
   */
  protected String onResetBaseline( PageInfo pageInfo, int source  )
  {
    // Get the request object.
    HttpServletRequest request = pageInfo.getServletRequest();

    onSubmitForm(pageInfo);
    
    // Before we can reset the baseline, we need to show a confirmation page.
    getEMConnection( pageInfo );

    // Get the bundles.
    ResourceBundle rb = NLSUtil.getBundle( dbObjectMsgClass.getName(),
                                           request );
    ResourceBundle rb2 = NLSUtil.getBundle( sqlMsgClass.getName(),
                                            request );

    // Get the URL for the actual delete.
    HashMap deleteProps = new HashMap();
    String deleteURL    = new String();
    
    // Get the URL to take the user back to the baseline page.
    HashMap props = new HashMap();
    String backURL    = new String();

    // Set the action after the confirmation page based on  the source
    // If the baseline is reset from  edit Baseline Page, then this 
    // action will take user back to the edit Baseline Page again 
    switch (source)
    {
      case BASELINE_SOURCE:
            deleteProps.put( "event", DO_RESET_BASELINE_EVENT );
            deleteURL  = URLUtil.getURL( request.getRequestURI(),
                                         deleteProps );
            deleteURL  = ParamUtil.appendParams( deleteURL, "target,type",
                                                 request );
            props.put( "event", DO_LOAD );
            backURL = URLUtil.getURL( request.getRequestURI(), props );
            backURL    = ParamUtil.appendParams( backURL, "target,type",
                                                 request );
             break;
      case EDIT_BASELINE_SOURCE:
            deleteProps.put( "event", DO_RESET_BASELINE_FROM_EDIT_BASELINE_EVENT );
            deleteURL  = URLUtil.getURL( request.getRequestURI(),
                                         deleteProps );
            deleteURL  = ParamUtil.appendParams( deleteURL, "target,type",
                                                 request );
            props.put( "event", EDIT_BASELINE_EVENT);
            backURL = URLUtil.getURL( request.getRequestURI(), props );
            backURL    = ParamUtil.appendParams( backURL, "target,type",
                                                 request );
              break;
      case DB_HOME_SOURCE:
            deleteProps.put( "event", DO_RESET_BASELINE_FROM_DB_HOME_EVENT);
            deleteURL  = URLUtil.getURL( request.getRequestURI(),
                                         deleteProps );
            deleteURL  = ParamUtil.appendParams( deleteURL, "target,type",
                                                 request );
            // From the DB home page, cancel goes back to the supplied cancelURL when it is a local
            // path, otherwise to this page's doLoad URL.
            backURL = getLocalURL( request.getParameter( "cancelURL" ),
                                   getDoLoadURL( pageInfo ) );
            // The checked cancel URL is encoded and carried on the confirm link, so the
            // doResetBaselineFromDBHome request can read it back. onDoResetBaseline checks it
            // again with getLocalURL before forwarding.
            deleteURL = deleteURL + "&cancelURL="+URLUtil.encode(backURL);
            break;
    }


    // Construct the text for the confirmation page.
    String deleteMsg = rb2.getString( "RESET_CONFIRM_MSG" );


    // Return the text and message elements.
    Hashtable hashtable1 = new Hashtable();
    hashtable1.put( "titleText", rb.getString( "CONFIRMATION" ) );
    hashtable1.put( "msgText",   deleteMsg );
    request.setAttribute( "msgTable", hashtable1 );
    request.setAttribute( "deleteURL", deleteURL  );
    request.setAttribute( "backURL", backURL );
    
    return CONFIRM_JSP;
  }

  protected String  onDoResetBaseline( PageInfo pageInfo , int source)
  {
    // Get the request object.
    HttpServletRequest request = pageInfo.getServletRequest();

    // Get the database connection.
    EMConnection emConn = getEMConnection( pageInfo );

    // Get the bundle.
    ResourceBundle resourceBundle = NLSUtil.getBundle( sqlMsgClass.getName(),
                                                       request );

    // Success and failure both report through the errors attribute; only messageType tells them
    // apart.
    try
    {
      // Reset the NULL baseline.
      Locale locale = NLSUtil.getClientLocale( request );
      ResponseBaselineUtils.resetBaseline( emConn, locale );

      // Show the result page.
      Hashtable hashtable1 = new Hashtable();
      hashtable1.put( "titleText", resourceBundle.getString( "BASELINE_SUCCESS" ) );
      hashtable1.put( "mainText",  resourceBundle.getString( "BASELINE_RESET_OK" ) );
      request.setAttribute( "errors", hashtable1 );
      request.setAttribute( "messageType", "info" );
    }
    catch ( Exception e )
    {
      // Show the error page.
      Hashtable hashtable1 = new Hashtable();
      hashtable1.put( "titleText", resourceBundle.getString( "BASELINE_ERROR" ) );
      hashtable1.put( "mainText", e.getMessage() );
      request.setAttribute( "errors", hashtable1 );
      request.setAttribute( "messageType", "error" );
    }

    // When the baseline was reset from the DB home page, go back to the cancel URL.
    
    switch(source)
    {
    // The page returned follows where the reset started; an unknown source falls back to the
    // baseline page.
    case BASELINE_SOURCE:
    {
    return BASELINE_JSP;
    }
    case EDIT_BASELINE_SOURCE:
    {
    return EDIT_BASELINE_JSP;
    }
    case DB_HOME_SOURCE:
    {
      // The DB home flow leaves by a forward and returns null instead of a JSP name. The forward
      // goes to the checked cancel URL, or to the doLoad URL when that is missing or not a local
      // path.
      setPageForward( pageInfo,
              new PageForward( getLocalURL( request.getParameter( "cancelURL" ),
                                            getDoLoadURL( pageInfo ) ), true ) );
     return null;
    }
    default:
    {
    return BASELINE_JSP;
    }
    }
  }
  
  /**
   * Return the given URL if it is a path on this server, otherwise the
   * fallback URL.
   */
  private static String getLocalURL( String url, String fallback )
  {
    if ( url != null && url.startsWith( "/" ) &&
         !url.startsWith( "//" ) && !url.startsWith( "/\\" ) )
    {
      return url;
    }
    return fallback;
  }

  /**
   * Shows the delete confirmation for the row the user picked. A source other than BASELINE_SOURCE
   * is handled as the edit baseline page.
   */
  protected String onDeleteSQL( PageInfo pageInfo , int source )
  {
    
    // Get the request object.
    HttpServletRequest request = pageInfo.getServletRequest();

    // Get the bundle.
    ResourceBundle resourceBundle = NLSUtil.getBundle( sqlMsgClass.getName(),
                                                       request );
    onSubmitForm(pageInfo);
    
    // Every failure from here on, including an unparsable selected index, returns to the source
    // page with the error shown.
    try
    {
      // Make sure the selected index is in sync with what user has picked.
      updateSelectedIndex( pageInfo , source);

      // Get the database connection.
      getEMConnection( pageInfo );

      // Get the bundles for the confirmation page.
      ResourceBundle rb = NLSUtil.getBundle( dbObjectMsgClass.getName(),
                                             request );
      ResourceBundle rb2 = NLSUtil.getBundle( sqlMsgClass.getName(),
                                              request );

      // Get the bean to get the index of the select row.
      ResponseBean bean = (ResponseBean)getBean( pageInfo );

      // Get the URL for the actual delete.
      HashMap deleteProps = new HashMap();
      deleteProps.put( "event", source == BASELINE_SOURCE ?
                                    DO_DELETE_SQL_EVENT   :
                                    DO_DELETE_SQL_FROM_EDIT_BASELINE_EVENT);
      String deleteURL = URLUtil.getURL( request.getRequestURI(),
                                         deleteProps );
      deleteURL = ParamUtil.appendParams( deleteURL, "target,type",
                                          request );

      // Get the URL to take the user back to the baseline page.
      HashMap props = new HashMap();
      props.put( "event", source == BASELINE_SOURCE ?
                                    DO_LOAD :
                                    EDIT_BASELINE_EVENT);
      String backURL = URLUtil.getURL( request.getRequestURI(), props );
      backURL = ParamUtil.appendParams( backURL, "target,type",
                                        request );

      deleteURL = deleteURL + "&cancelURL=" + URLUtil.encode( backURL );

      // Construct the text for the confirmation page.
      String deleteMsg = rb2.getString( "DELETE_CONFIRM_MSG" );


      // Return the text and message elements.
      Hashtable hashtable1 = new Hashtable();
      hashtable1.put( "titleText", rb.getString( "CONFIRMATION" ) );
      hashtable1.put( "msgText", deleteMsg );
      request.setAttribute( "msgTable", hashtable1 );

      // Get the statement that's going to be deleted from the response bean
      // and put it in the request so that it can be show in the confirmation
      // page.
      int selectedIndex = bean.getSelectedIndex();
      // Any source other than BASELINE_SOURCE reads the edit baseline data source, whose columns
      // differ. The 10g details link takes column 6 of the baseline table or column 2 of the edit
      // table. The pre-10g link takes column 7 or 0, the same hash value columns onDoDeleteSQL
      // deletes by.
      ResponseBaselineUI ds = (source == BASELINE_SOURCE) ?
                              (ResponseBaselineUI)bean.getBaselineDataSource() :
                              (ResponseBaselineUI)bean.getEditBaselineDataSource();
      String stmt = ds.getPartialSQLStmt( selectedIndex );
      request.setAttribute( "selectedStmt", stmt );

      // Get the link for viewing the SQL details.
      String link = LinkingUtil.getSQLDetailsURL10g( request.getContextPath(),
                                                     request.getParameter( "target" ),
                                                     request.getParameter( "type" ),
                                                     (String)ds.getDataAt( selectedIndex, source == BASELINE_SOURCE ? 6 : 2 ),
                                                     null,
                                                     null,
                                                     null,
                                                     null,
                                                     null,
                                                     null,
                                                     null,
                                                     null );




      // Databases before 10.1 use the pre-10g details page.
      if ( !getEMConnection( pageInfo ).isVersionEqualOrHigher( "10.1.0.0" ) )
      {
        // For databases below 10.1 this replaces the 10g link built above.
        link = LinkingUtil.getHistSQLDetailsURLPre10g( request.getContextPath(),
                                                       request.getParameter( "target" ),
                                                       request.getParameter( "type" ),
                                                       (String)ds.getDataAt( selectedIndex, source == BASELINE_SOURCE ? 7 : 0),
                                                       null,
                                                       null,
                                                       null,
                                                       null,
                                                       null,
                                                       null,
                                                       null );
      }

      // Put the link in the request so it can be shown in the page.
      request.setAttribute( "selectedStmtLink", link );

      request.setAttribute( "deleteURL", deleteURL  );
      request.setAttribute( "backURL",   backURL );
      return DELETE_CONFIRM_JSP;
    }

    catch ( Exception e )
    {
      // Show the error page.
      Hashtable hashtable1 = new Hashtable();
      hashtable1.put( "titleText", resourceBundle.getString( "BASELINE_ERROR" ) );
      hashtable1.put( "mainText", e.getMessage() );
      request.setAttribute( "errors", hashtable1 );
      request.setAttribute( "messageType", "error" );
      return ((source == BASELINE_SOURCE) ? BASELINE_JSP : EDIT_BASELINE_JSP);
    }
 }

  protected String onDoDeleteSQL( PageInfo pageInfo, int source )
  {
    // Get the request object.
    HttpServletRequest request = pageInfo.getServletRequest();

    // Get the database connection.
    EMConnection emConn =  getEMConnection( pageInfo );

    // Get the bean to get the index of the select row.
    ResponseBean bean = (ResponseBean)getBean( pageInfo );

    // Get the bundle.
    ResourceBundle resourceBundle = NLSUtil.getBundle( sqlMsgClass.getName(),
                                                       request );

    // Failures are shown the same way as success, with messageType error. The selected index is
    // reset to 0 afterwards in both cases.
    try
    {
      // Get the hash value and the address of the selected SQL.
      int selectedIndex = bean.getSelectedIndex();
      ResponseBaselineUI ds = (source == BASELINE_SOURCE) ?
                              (ResponseBaselineUI)bean.getBaselineDataSource() :
                              (ResponseBaselineEditUI)bean.getEditBaselineDataSource();
      // Column positions differ by data source. The baseline table holds hash value and address in
      // columns 7 and 8; the edit baseline table holds them in columns 0 and 1. onDeleteSQL reads
      // the same positions, so the two methods must change together.
      String hashValue   = (String)ds.getDataAt( selectedIndex, source == BASELINE_SOURCE ? 7 : 0 );
      String address     = (String)ds.getDataAt( selectedIndex, source == BASELINE_SOURCE ? 8 : 1 );

      // Delete the selected SQL statement from the baseline.
      Locale locale = NLSUtil.getClientLocale( request );
      ResponseBaselineUtils.deleteSQLFromBaseline( emConn,
                                                   locale,
                                                   hashValue,
                                                   address );

      // Show the result page.
      Hashtable hashtable1 = new Hashtable();
      hashtable1.put( "titleText", resourceBundle.getString( "BASELINE_SUCCESS" ) );
      hashtable1.put( "mainText",  resourceBundle.getString( "SQL_DELETED_OK" ) );
      request.setAttribute( "errors", hashtable1 );
      request.setAttribute( "messageType", "info" );
    }
    catch ( Exception e )
    {
      // Show the error page.
      Hashtable hashtable1 = new Hashtable();
      hashtable1.put( "titleText", resourceBundle.getString( "BASELINE_ERROR" ) );
      hashtable1.put( "mainText", e.getMessage() );
      request.setAttribute( "errors", hashtable1 );
      request.setAttribute( "messageType", "error" );
    }

    // Reset the index because the selected row is removed and
    // we need to come out of its identity.
    bean.setSelectedIndex( 0 );

    return ((source == BASELINE_SOURCE) ? BASELINE_JSP : EDIT_BASELINE_JSP);
  }

 protected String getPageHeader( PageInfo pageInfo )
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Get our specific bundle so that we can get the page title from there.
    ResourceBundle resourceBundle = NLSUtil.getBundle( sqlMsgClass.getName(),
                                                       request );

    String newPage = pageInfo.getFileName();

    // Only the baseline page gets the baseline title; every other page, the edit baseline page
    // included, gets the history title.
    if ( newPage.equals( BASELINE_JSP ) )
    {
      return resourceBundle.getString( "BASELINE_PAGE_TITLE" );
    }
    else
    {
      return resourceBundle.getString( "HIST_PAGE_TITLE" );
    }
  }

  protected String handleSort( PageInfo pageInfo ) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    /***
        The "source" parameter tells which table is sorted: "history" for
        the baseline history, "editBaseline" for the edit baseline page and
        anything else for the baseline page.
     ***/
    String source = request.getParameter( "source" );
    // Handle all the pending form fields updates.
    onSubmitForm( pageInfo );

    // Then we can show the table sorted.
    onSort( pageInfo );
    // The source parameter must be present, since it picks the page returned here. getSourceObject
    // maps it to the matching table in the same way.
    if ( source.equals( "history" ) )
    {
      return HISTORY_JSP;
    }
    else if ( source.equals( "editBaseline" ) )
    {
      return EDIT_BASELINE_JSP;
    }
    return BASELINE_JSP;
  }


  /**
   * Maps the sort source to its data source: "history", "editBaseline", or the baseline table for
   * anything else. A SQLException is shown as an error and null is returned.
   */
  protected Object getSourceObject( PageInfo pageInfo, String source )
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle resourceBundle = NLSUtil.getBundle( sqlMsgClass.getName(), request );
    Object object = null;
    try
    {
      // Fetch the data source that matches the source parameter.
      if ( source.equals( "history" ) )
      {
        object = ((ResponseBean)getBean( pageInfo )).getBaselineHistoryDataSource();
      }
      else
      {
        if ( source.equals( "editBaseline" ) )
        {
          object = ((ResponseBean)getBean( pageInfo )).getEditBaselineDataSource();
        }
        else
        {
          object = ((ResponseBean)getBean( pageInfo )).getBaselineDataSource();
        }
      }
    }
    catch ( SQLException e )
    {
      Hashtable hashtable1 = new Hashtable();
      hashtable1.put( "titleText", resourceBundle.getString( "BASELINE_ERROR" ) );
      hashtable1.put( "mainText", e.getMessage() );
      request.setAttribute( "errors", hashtable1 );
      request.setAttribute( "messageType", "error" );
      object = null;
    }

    return object;
  }

  protected String onEvent( String event, PageInfo pageInfo ) throws ServletException, IOException
  {
    // Get the default page.
    String page = getDefaultPage( pageInfo );

    // Pending form fields are applied before any handler runs. onResetBaseline, onDeleteSQL and
    // onSwitchCaptureTime call onSubmitForm again themselves.
    onSubmitForm( pageInfo );

    HttpServletRequest request = pageInfo.getServletRequest();

    // Get the SQL bundle for the error messages.
    ResourceBundle resourceBundle = NLSUtil.getBundle( sqlMsgClass.getName(),
                                                       request );

    // Take the correct actions.
    if ( event.equals( "" ) )
    {
      // An empty event selects the baseline view. The event itself must not be null, since equals
      // is called on it.
      event = DEFAULT_EVENT;
    }

    if ( event.equals( VIEW_BASELINE_EVENT ) )
    {
      // Reset the selected index for data grid when the page is requested.
      ResponseBean bean = (ResponseBean)getBean( pageInfo );
      bean.setSelectedIndex( 0 );
      page = BASELINE_JSP;
    }
    else if ( event.equals( RESET_BASELINE_EVENT ) )
    {
      // Reset the null baseline.
      page = onResetBaseline( pageInfo , BASELINE_SOURCE );
    }
    else if ( event.equals( DO_RESET_BASELINE_EVENT ) )
    {
      // User has confirmed that want to reset the baseline.
      page = onDoResetBaseline( pageInfo , BASELINE_SOURCE );
    }
    else if (event.equals (RESET_BASELINE_FROM_DB_HOME_EVENT))
    {
       // Reset the null baseline from DBHOME.
      page = onResetBaseline( pageInfo , DB_HOME_SOURCE );      
    }
    else if (event.equals (DO_RESET_BASELINE_FROM_DB_HOME_EVENT))
    {
     // User has confirmed that want to reset the baseline from DB home page.
     page = onDoResetBaseline( pageInfo , DB_HOME_SOURCE );   
    }
    else if (event.equals (RESET_BASELINE_FROM_EDIT_BASELINE_EVENT))
    {
      // Reset the baseline from the Edit Baseline Page.
     page = onResetBaseline( pageInfo , EDIT_BASELINE_SOURCE );   
        
    }
    else if (event.equals (DO_RESET_BASELINE_FROM_EDIT_BASELINE_EVENT))
    {
      // User has confirmed that want to reset the baseline 
      //from edit baseline page.
      page = onDoResetBaseline( pageInfo , EDIT_BASELINE_SOURCE ); 
    }
    else if ( event.equals( DELETE_SQL_EVENT ) )
    {
      // Show the confirmation page.
      page = onDeleteSQL( pageInfo , BASELINE_SOURCE);
    }
    else if ( event.equals( DO_DELETE_SQL_EVENT ) )
    {
      // Now delete the statement.
      page = onDoDeleteSQL( pageInfo , BASELINE_SOURCE );
    }
    else if (event.equals (DELETE_SQL_FROM_EDIT_BASELINE_EVENT ))
    {
      //Delete the Sql From the Edit Baseline Page
      page = onDeleteSQL( pageInfo , EDIT_BASELINE_SOURCE);
    }
    else if (event.equals (DO_DELETE_SQL_FROM_EDIT_BASELINE_EVENT ))
    {
      //Delete the Sql When User Confirms Deletion from Edit Baseline Page
      page = onDoDeleteSQL( pageInfo , EDIT_BASELINE_SOURCE);
    }
    else if ( event.equals( VIEW_HISTORY_EVENT ) )
    {
      // Go to the history page.
      page = onViewHistory( pageInfo );
    }
    else if ( event.equals( SWITCH_CAPTURE_TIME_EVENT ) )
    {
      // Generate data for the selected capture time.
      page = onSwitchCaptureTime( pageInfo );
    }
    else if (event.equals (EDIT_BASELINE_EVENT))
    {
      //Navigate to the edit baseline Page from the baseline page.
      page = EDIT_BASELINE_JSP;
    }


    // The events in this group rebuild the baseline data source before the page renders. DO_LOAD
    // has no branch in the chain above, so it keeps the default baseline page and only reloads
    // data. The confirmation events and the DB home events reload nothing.
    if ( event.equals( DEFAULT_EVENT ) ||
         event.equals( VIEW_BASELINE_EVENT ) ||
         event.equals( DO_RESET_BASELINE_EVENT ) ||
         event.equals( DO_DELETE_SQL_EVENT ) ||
         event.equals( DO_LOAD ) )
    {
      ResponseBean bean = (ResponseBean)getBean( pageInfo );
      try
      {
        // Initialize the data source here.
        bean.init();
        ResponseBaselineUI ds = (ResponseBaselineUI)bean.getBaselineDataSource();
        ds.setContextPath( request.getContextPath() );
        ds.setTargetName( request.getParameter( "target" ) );
        ds.setTargetType( request.getParameter( "type" ) );
      }
      catch ( Exception e )
      {
        // Show the error page.
        Hashtable hashtable1 = new Hashtable();
        hashtable1.put( "titleText", resourceBundle.getString( "BASELINE_ERROR" ) );
        hashtable1.put( "mainText", e.getMessage() );
        request.setAttribute( "errors", hashtable1 );
        request.setAttribute( "messageType", "error" );
      }
    }
    else if ( event.equals( EDIT_BASELINE_EVENT ) ||
          event.equals(DO_RESET_BASELINE_FROM_EDIT_BASELINE_EVENT) ||
          event.equals(DO_DELETE_SQL_FROM_EDIT_BASELINE_EVENT) )
    {
       // The edit baseline events rebuild the edit baseline data source instead.
       ResponseBean bean = (ResponseBean)getBean( pageInfo );
       try
       {
          // Initialize the data source here.
          bean.initEditBaseline();
          ResponseBaselineEditUI ds = (ResponseBaselineEditUI)bean.getEditBaselineDataSource();
          ds.setContextPath( request.getContextPath() );
          ds.setTargetName( request.getParameter( "target" ) );
          ds.setTargetType( request.getParameter( "type" ) );
       }
       catch ( Exception e )
       {
          // Show the error page.
          Hashtable hashtable1 = new Hashtable();
          hashtable1.put( "titleText", resourceBundle.getString( "BASELINE_ERROR" ) );
          hashtable1.put( "mainText", e.getMessage() );
          request.setAttribute( "errors", hashtable1 );
          request.setAttribute( "messageType", "error" );
       }
    }

    return page;
  }

  /**
   * Same as onViewHistory, except that pending form fields are applied first. Any failure sends
   * the user back to the baseline page with the error.
   */
  protected String onSwitchCaptureTime( PageInfo pageInfo )
  {

    onSubmitForm( pageInfo );

    HttpServletRequest request = pageInfo.getServletRequest();
    ResponseBean bean = (ResponseBean)getBean( pageInfo );

    // Get the SQL bundle for the error messages.
    ResourceBundle resourceBundle = NLSUtil.getBundle( sqlMsgClass.getName(),
                                                       request );

    try
    {
      // We need to setup the cabo data source again.
      bean.initHistory();
      ResponseBaselineHistoryUI ds = (ResponseBaselineHistoryUI)bean.getBaselineHistoryDataSource();
      ds.setContextPath( request.getContextPath() );
      ds.setTargetName( request.getParameter( "target" ) );
      ds.setTargetType( request.getParameter( "type" ) );
    }
    catch ( Exception e )
    {
      // Show the error page.
      Hashtable hashtable1 = new Hashtable();
      hashtable1.put( "titleText", resourceBundle.getString( "BASELINE_ERROR" ) );
      hashtable1.put( "mainText", e.getMessage() );
      request.setAttribute( "errors", hashtable1 );
      request.setAttribute( "messageType", "error" );
      return BASELINE_JSP;
    }

    return HISTORY_JSP;
  }

  /**
   * Rebuilds the history data source. On failure the baseline page is shown instead of the history
   * page.
   */
  protected String onViewHistory( PageInfo pageInfo )
  {
          // Get the request object.
          HttpServletRequest request = pageInfo.getServletRequest();

          ResponseBean bean = (ResponseBean)getBean( pageInfo );

          // Get the SQL bundle for the error messages.
          ResourceBundle resourceBundle = NLSUtil.getBundle( sqlMsgClass.getName(),
                                                             request );

          try
          {
            // We need to setup the cabo data source again.
            bean.initHistory();
            ResponseBaselineHistoryUI ds = (ResponseBaselineHistoryUI)bean.getBaselineHistoryDataSource();
            ds.setContextPath( request.getContextPath() );
            ds.setTargetName( request.getParameter( "target" ) );
            ds.setTargetType( request.getParameter( "type" ) );
          }
          catch ( Exception e )
          {
            // Show the error page.
            Hashtable hashtable1 = new Hashtable();
            hashtable1.put( "titleText", resourceBundle.getString( "BASELINE_ERROR" ) );
            hashtable1.put( "mainText", e.getMessage() );
            request.setAttribute( "errors", hashtable1 );
            request.setAttribute( "messageType", "error" );
            return BASELINE_JSP;
          }

          return HISTORY_JSP;
  }

  /**
   * Runs onEvent with DO_LOAD, which keeps the default page and reloads the baseline data. Servlet
   * and IO errors are only logged, and the default page is still returned.
   */
  protected String onDoLoad( PageInfo pageInfo )
  {
    // Get the default page to show the baseline data.
    String page = getDefaultPage( pageInfo );

    try
    {
      // Go to a specific page depending on the action.
      page = onEvent( DO_LOAD, pageInfo );
    }
    catch ( ServletException e )
    {
      logStackTrace( e );
    }
    catch ( IOException e )
    {
      logStackTrace( e );
    }

    // Return the appropriate page.
    return page;
  }

  public String getDefaultPage( PageInfo pageInfo )
  {
    return BASELINE_JSP;
  }

  public Class getBeanClass( PageInfo pagInfo )
  {
     // Loaded on first use and kept in the static field. Concurrent first calls may each load it,
     // which does no harm since they store the same class.
     return responseBeanClass == null
            ? responseBeanClass = loadClass("oracle.sysman.db.adm.inst.ResponseBean")
            : responseBeanClass;
  }

  public Link[] getNavigatorPath( PageInfo pageInfo )
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Get our specific bundle so that we can get the breadcrumb texts from there.
    ResourceBundle resourceBundle = NLSUtil.getBundle( sqlMsgClass.getName(),
                                                       request );
    String newPage = pageInfo.getFileName();

    Vector vctr = new Vector();

    // First, add the target links.
    DBMonitoringLinkFactory.addTargetLinks( pageInfo, vctr, 1 );

    // The edit baseline page shares the plain baseline breadcrumb. Pages other than these three
    // get only the target links.
    if ( newPage.equals( BASELINE_JSP ) || newPage.equals( EDIT_BASELINE_JSP ) )
    {
      // Baseline page: the 'Baseline' breadcrumb is rendered as plain text.
      DBMonitoringLinkFactory.addPlainTextLink( pageInfo, vctr,
                                                resourceBundle.getString( "RESP_BREAD_CRUMB" ) );
    }

    if ( newPage.equals( HISTORY_JSP ) )
    {
      // History page: We'll linkify the 'Baseline' breadcrumb
      DBMonitoringLinkFactory.addNormalLink( pageInfo, vctr,
                                             resourceBundle.getString( "RESP_BREAD_CRUMB" ),
                                             getDoLoadURL( pageInfo ) );

      // Show our current location.
      DBMonitoringLinkFactory.addPlainTextLink( pageInfo, vctr,
                                                resourceBundle.getString( "RESP_HIST_BREAD_CRUMB" ) );
    }

    // Convert the vector to an array.
    Link path[] = new Link[vctr.size()];
    vctr.copyInto( path );
    return path;
  }

  /**
   * Reads the row index posted by the page that started the action: baseline:selected for the
   * baseline page, editBaseline:selected for any other source.
   */
  protected void updateSelectedIndex( PageInfo pageInfo , int source) throws SQLException
  {
    // Get the request object.
    HttpServletRequest request = pageInfo.getServletRequest();

    // When any command button is clicked, we want to keep track of which row
    // is be selected based on the source. For example, if the baseline page is
    // asking for deleting the SQL statement, then the parameter in the
    // request will be baseline:selected whereas if source is edit baseline
    // page, then the param will be editBaseline:selected.
    String sSelectedIndex = request.getParameter((source ==BASELINE_SOURCE) ?"baseline:selected" : "editBaseline:selected" );

    if ( sSelectedIndex != null )
    {
      // A value that is not an integer throws NumberFormatException. onDeleteSQL catches it and
      // shows it as an error on the source page. Without the parameter, the bean keeps its
      // previous index.
      int selectedIndex = Integer.parseInt( sSelectedIndex );
      ((ResponseBean)getBean( pageInfo )).setSelectedIndex( selectedIndex );
    }
  }

  /**
   * A method used to log the stack trace into the log file.
   *
   * @param   t The throwable object whose stack trace will be logged.
   */
   protected static final void logStackTrace( Throwable t )
  {
    // 1000 is only the starting buffer size; the writer grows for longer traces.
    StringWriter sw = new StringWriter(1000);
    t.printStackTrace(new PrintWriter(sw));
    s_log.error(sw.toString());
  }

  // Loads a class by name, turning a missing class into a NoClassDefFoundError.
  static Class loadClass( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch ( ClassNotFoundException classNotFoundException )
    {
      // Throwing an Error instead of the checked exception lets this run in static initializers.
      // The two bundle classes below load when ResponseController is initialized, so a missing one
      // fails class initialization.
      throw new NoClassDefFoundError( classNotFoundException.getMessage() );
    }
  }
  
  // The resource bundle classes and the bean class.
  static Class sqlMsgClass = loadClass( "oracle.sysman.db.rsc.inst.SQLMsg" ); 
  /**
   * The bundle classes load at class initialization; responseBeanClass stays null until
   * getBeanClass loads it.
   */
  static Class dbObjectMsgClass = loadClass( "oracle.sysman.db.rsc.DBObjectMsg" ); 
  static Class responseBeanClass; 
  
}
