package oracle.sysman.db.adm.osm;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.conn.DBMetaConnection;
import oracle.sysman.db.conn.DBMetaConnectionMgr;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.osm.OsmObjectMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.osm.OsmUtil;
import oracle.sysman.emo.adm.osm.TableDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

@SuppressWarnings("serial")
public abstract class OsmController extends RootController
{
  /**
   * The attribute name for the referer's url in case user is redirected
   * to login page
   */
static final String OSM_LOGIN_REFERER_ATTR = OsmController.class.getName () + ".loginReferer";

  /**
   * Whether the page forward required
   */
static final String PAGE_FORWARD_ATTR = "fwdRqd";

  /**
   * property name of cancelUrl
   */
static final String CANCEL_URL = "cancelURL";

  /**
   * Show SQL page
   */
public static final String SHOW_SQL_PAGE = "/database/showSQL";

  /**
   * Log object for OsmController
   */
private static Category s_log = Category.getInstance (OsmController.class);

protected PageForward prepareData (PageInfo pageInfo) throws IOException, ServletException
{
  // The help topic is set on the request before the parent prepares the page.
  setHelpTopic (pageInfo);
  return super.prepareData (pageInfo);
}

  /**
   * Private method for getting help topic based on file name
   * @param pageInfo
   * @return
   */
private String _getHelpTopic (PageInfo pageInfo)
{
    String           helpTopic = null;
    HttpServletRequest request = pageInfo.getServletRequest ();
    String    pageName = pageInfo.getFileName ();

    // When PageInfo has no file name, the pageName request parameter is used.
    if (pageName == null)
        pageName = request.getParameter ("pageName");

    // The Show SQL page always uses its own topic, overriding any subclass topic.
    if (pageName != null && pageName.equals (SHOW_SQL_PAGE))
        helpTopic = "oemdba_consens_show_sql_page";

    if (helpTopic == null)
        helpTopic = getHelpTopic (pageInfo);

    return helpTopic;
}

  /**
   * Method to update online help topic. Subclasses should override it
   * if they require a specific help topic
   * @param pageInfo
   * @return
   */
protected String getHelpTopic (PageInfo pageInfo)
{
  return null;
}

  /**
   * Method to update online help topic
   * @param pageInfo
   */
protected void setHelpTopic (PageInfo pageInfo)
{
  String    helpTopic = _getHelpTopic (pageInfo);

  Help.setHelpTopic (pageInfo.getServletRequest (), helpTopic);
}

  /**
   * method to redirect the user to the login page if he is not logged in. used by handleEvent.
   * The post login redirect is also set to the incoming request.
   *
   * @param pageInfo   page info
   *
   * @return  null if user is already logged in, otherwise PageForward() for the login pag
   *
   * @throws ServletException
   * @throws IOException
   */
protected PageForward redirectIfNotLoggedIn (PageInfo pageInfo) throws ServletException, IOException
{
  EMConnection conn = getOSMConnection (pageInfo);
  if(conn == null)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String refererUrl = request.getRequestURI();
    String queryString = request.getQueryString();
    if(queryString != null)
    {
      refererUrl = refererUrl + "?" + queryString;
    }
      /**
      * For sort and goto events, redirect to the OSM sitemap after login.
      */
    String event = request.getParameter("event");
    if (event == null)
      event="";
    // For sort and goto the post-login target is the OSM sitemap, keeping only the target and type
    // parameters, not the original URL.
    if (event.equals("sort") || event.equals("goto"))
    {
      HashMap hmForwardUrl = new HashMap ();
      hmForwardUrl.put ("event", "doLoad");
      refererUrl = URLUtil.getURL (request.getContextPath() + "/console/database/osm/osmSitemap", hmForwardUrl);
      refererUrl = ParamUtil.appendParams (refererUrl, "target,type",request);

    }
    setPostLoginRedirect(pageInfo, refererUrl);

    Hashtable params = new Hashtable();
    params.put("event", "doLoad");
    refererUrl = OsmUtil.getURL(request.getContextPath()+"/console/database/osm/osmSitemap", pageInfo.getProperties(), params);

    String forwardUrl=request.getContextPath()+"/console/database/login";
    forwardUrl = OsmUtil.getURL(forwardUrl, pageInfo.getProperties(), null);
    HashMap map = new HashMap();

    // needSYSDBA is always "true" here, whatever useSYSDBACreds returns.
    map.put("needSYSDBA","true");

    forwardUrl = ParamUtil.appendParams (forwardUrl, map);

    return new PageForward(forwardUrl, true);
  }
  return null;
}

  /* (non-Javadoc)
   * @see oracle.sysman.db.adm.RootController#handleEvent(oracle.sysman.emSDK.svlt.PageInfo)
   */
@SuppressWarnings("null")
protected PageForward handleEvent (PageInfo pageInfo) throws ServletException, IOException
{
  HttpServletRequest request = pageInfo.getServletRequest ();
  String event = request.getParameter ("event");
  PageForward pageFwd;
  String newPage = null;

  if (event == null)
    event = "";

  try
  {
    // The login check runs before any event handling, so no event, including cancel, reaches a
    // handler while getOSMConnection returns null.
    pageFwd = redirectIfNotLoggedIn (pageInfo);
    if (pageFwd != null)
      return pageFwd;
    // Forwarding events such as cancel are tried before goto and sort and return at once, skipping
    // onEvent and setRequestAttributes.
    pageFwd = handleFwdEvent (event, pageInfo);

    if (pageFwd != null)
        //this is a special event, which don't need to continue
      return pageFwd;

    if (event.equals ("goto"))
      newPage = handleGoto (pageInfo);
    else if (event.equals ("sort"))
      newPage = handleSort (pageInfo);
    else if (!event.equals (""))
    {
      // The timeout check applies only to named events other than goto and sort; the empty event
      // goes straight to onEvent.
      if (handleCacheMgrTimeout (pageInfo ))
      {
        // Cache has timed out and a page redirect has already been
        // set within the call above.
        newPage = null;
      }
      else
        newPage = onEvent (event, pageInfo);
    }
    else
      newPage = onEvent ("", pageInfo);

    // A forward set during handling, for example by handleCacheMgrTimeout, takes priority over
    // newPage.
    pageFwd = getPageForward (pageInfo);
    if (pageFwd != null)
      return pageFwd;

    pageInfo.setFileName (newPage);
    setRequestAttributes (pageInfo);
  }
  catch (Exception e)
  {
    // Errors are logged and put on the request instead of thrown, and null is returned so the
    // current page renders with them.
    this.logException (e);
    this.addErrorsToRequest (e, pageInfo, request);
  }

  return null;
}

  /**
   * Handle goto event
   * @throws ServletException
   * @throws IOException
   */
protected String handleGoto (PageInfo pageInfo) throws ServletException, IOException
{
  onSubmitForm (pageInfo);
  onGoto (pageInfo);
  HttpServletRequest request = pageInfo.getServletRequest ();
  // The incoming cancelURL is copied to the request so the next page can render it.
  request.setAttribute (CANCEL_URL, request.getParameter (CANCEL_URL));
  // The next page comes from the pageName parameter and may be null.
  return request.getParameter ("pageName");
}

  /**
   * Handle sort event
   * @throws ServletException
   * @throws IOException
   */
protected String handleSort (PageInfo pageInfo) throws ServletException, IOException
{
  onSubmitForm (pageInfo);
  onSort (pageInfo);
  HttpServletRequest request = pageInfo.getServletRequest ();
  request.setAttribute (CANCEL_URL, request.getParameter (CANCEL_URL));
  return request.getParameter ("pageName");
}

  /**
   * Set common request attributes
   * @param pageInfo
   */
    protected void setRequestAttributes (PageInfo pageInfo)
    {
        setLoggedInUserNameInRequest (pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest ();

        request.setAttribute ("uixDBObjectBundle",
      new BundleDataObject (NLSUtil.getBundle (DBObjectMsg.class.getName(), request)));
        request.setAttribute ("OsmObjectBundle",
      new BundleDataObject (NLSUtil.getBundle (OsmObjectMsg.class.getName(), request)));
        // Stored as the string "true" or "false".
        request.setAttribute ("enterpriseMode",new String(""+OsmUtil.isEnterpriseMode (pageInfo)));
    }

  /**
   * Method to get the dbconnection for the page
   * @param pageInfo
   * @return
   */
protected EMConnection getOSMConnection (PageInfo pageInfo)
{
  String targetName = (String) pageInfo.getProperties().get("target");
  String targetType = (String) pageInfo.getProperties().get("type");
  // A missing target becomes the empty string; a missing type is passed on as null.
  if (targetName ==null)
    targetName ="";

  EMConnection outConn = null;
  DBMetaConnectionMgr mgr = DBMetaConnectionMgr.getMetaConnectionMgr (pageInfo.getServletRequest ().getSession ());
  DBMetaConnection metaConn = mgr.getMetaConnection (targetName, targetType);
  try
  {
    // A failed connection is logged at info level and yields null, which redirectIfNotLoggedIn
    // treats as not logged in.
    outConn = metaConn!=null ?(EMConnection)metaConn.getDBConnection ():null;
  }
  catch (SQLException sqe)
  {
    s_log.info (sqe);
  }

  return outConn;
}

  /**
   * Method to handle the action event, that is set by onSubmit() as input button is pressed.
   * If not overriding by subclass, then name of the request paramater which indicates the input
   * button pressed is "event".
   *
   * @param event  given name of event
   *
   * @return       the name of the next page to be forwarded
   * @throws IOException
   * @throws ServletException
   */
protected abstract String onEvent (String event, PageInfo pageInfo) throws ServletException, IOException ;

  /**
   * Method to allow general pressing button actions to be pass along to the local onEvent function
   * Sub-classes can override this method if they needs to handle some events themselves
   *
   * @param event    given event name
   *
   * @return          PageForward object, or null
   * @throws IOException
   * @throws ServletException
   */
protected PageForward handleFwdEvent (String event, PageInfo pageInfo) throws ServletException, IOException
{
  PageForward pageFwd = null;
  if (event.equals ("cancel"))
    pageFwd = onCancel (pageInfo);

  return pageFwd;
}

  /**
   * Method to handle cancel button
   */
protected PageForward onCancel (PageInfo pageInfo)
{
  HttpServletRequest request = pageInfo.getServletRequest ();
  String cancelUrl = request.getParameter(CANCEL_URL);
  // Only a non-local cancel URL is replaced by the sitemap URL with target and type; a local one
  // is used as given.
  if (cancelUrl != null && !_isLocalUrl (cancelUrl, request))
  {
    HashMap hmForwardUrl = new HashMap ();
    hmForwardUrl.put ("event", "doLoad");
    String url = URLUtil.getURL (request.getContextPath() + "/console/database/osm/osmSitemap", hmForwardUrl);
    cancelUrl = ParamUtil.appendParams (url, "target,type", request);
  }
  return new PageForward (cancelUrl, true);
}

  /**
   * Whether the given url is relative or points to the host of this request
   */
private static boolean _isLocalUrl (String url, HttpServletRequest request)
{
  try
  {
    URI uri = new URI (url);
    String scheme = uri.getScheme ();
    // A URL with neither scheme nor authority, such as "/em/x", is relative and counts as local. A
    // scheme-less "//host/x" has an authority and falls through to the check below, where a null
    // scheme makes it non-local.
    if (scheme == null && uri.getRawAuthority () == null)
      return true;
    // Only http or https URLs whose host matches the request's server name, ignoring case, are
    // local; the port is not compared.
    return scheme != null
        && (scheme.equalsIgnoreCase ("http") || scheme.equalsIgnoreCase ("https"))
        && uri.getHost () != null
        && uri.getHost ().equalsIgnoreCase (request.getServerName ());
  }
  catch (URISyntaxException e)
  {
    // An unparsable URL counts as non-local, so onCancel replaces it with the sitemap URL.
    return false;
  }
}

  /**
   * Method to handle submit event onloading the form, and update the bean attribute.
   */
@SuppressWarnings("null")
protected Hashtable onSubmitForm (PageInfo pageInfo)
{
  // With no bean there is nothing to fill, and null is returned instead of an error table.
  Object bean =  getBean (pageInfo);
  if (bean == null)
    return null;

  HttpServletRequest request = pageInfo.getServletRequest ();
  Hashtable errors = new Hashtable ();
  BeanUtils.setPropertiesFromRequest (bean,request, errors);

  if (errors != null && !errors.isEmpty ())
    return errors;
  else
    return errors;
}

  /**
   * Method to clear the "pageName" session attribute
   */
protected void resetBean (PageInfo pageInfo)
{
  HttpServletRequest request = pageInfo.getServletRequest ();
  String pageName=null;
  // getSession(true) creates a session if none exists, so the attribute is cleared even for a new
  // client.
  HttpSession session = request.getSession (true);
  
  // Setting a session attribute to null removes it, as the Servlet API defines.
  session.setAttribute ("pageName",pageName);
}

  /**
   * Method to get bean that the class stored in the session
   * @param pageInfo
   */
protected abstract Object getBean (PageInfo pageInfo) ;

  /**
   * Method to get message string from resource bundle. This is used by the subclasses.
   * @param MsgID
   * @param pageInfo
   * @return
   */
protected String getString (String MsgID, PageInfo pageInfo) 
{
  HttpServletRequest request = pageInfo.getServletRequest ();
  String msgClassStr = OsmObjectMsg.class.getName ();
  ResourceBundle rb = NLSUtil.getBundle (msgClassStr, request);
  // An unknown message ID throws MissingResourceException.
  String msg = rb.getString (MsgID);
  return msg;
}

protected Object getSourceObject (PageInfo pageInfo, String source ) throws IntrospectionException, InvocationTargetException,
    IllegalAccessException
{
  Object sourceObject, bean;
  bean = getBean (pageInfo);
  if (bean == null)
    return null;

  sourceObject = BeanUtils.readBeanProperty (bean, source);
  return sourceObject;
}

  /**
   * Method to handle goto event, which is set by TableUI as user click on any link.
   * The default implementation uses the string 'source'  as an indication of which
   * object's TableUIDataSrouce values such as 'viewRange' & 'indexOfFirstVisibleRow' need to be set.
   * The 'value' string gives the 1-based position to go to.
   * Subclasses who use a differrent naming convention need to override this method.
   * @throws IOException
   * @throws ServletException
   */
protected void onGoto (PageInfo pageInfo) throws ServletException, IOException
{
  Object sourceObject;
  HttpServletRequest request = pageInfo.getServletRequest ();

  try
  {
    String source = request.getParameter ("source");
    if (source == null || source.equals (""))
      return;
    sourceObject = getSourceObject (pageInfo, source);
    if (sourceObject == null)
      return;
    if (sourceObject instanceof TableUIDataSource)
    {
      TableUIDataSource tableUIDataSource = (TableUIDataSource)sourceObject;
      String value = request.getParameter ("value");
      if (value != null && !value.equals (""))
      {
        // A non-numeric value throws NumberFormatException, which is rethrown below as a
        // ServletException.
        int pageNumber = Integer.parseInt (value);
        //Subtract 1 because the value is 1-based, but the table datasource
        //row index is 0-based.
        int rowIndex = pageNumber - 1;
        tableUIDataSource.setIndexOfFirstVisibleRow (rowIndex);
      }
    }
    // This check is independent of the one above, so an object of both types gets both updates.
    // Unlike the case above, the value is used unchanged as a 1-based start index, defaulting to
    // 1.
    if (sourceObject instanceof TableDataSource)
    {
      TableDataSource tableDataSource = (TableDataSource)sourceObject;
      String value = request.getParameter ("value");
      if (value == null || value.equals (""))
        tableDataSource.setStartIndex (1);

      else
      {
        int rowIndex = Integer.parseInt (value);
        tableDataSource.setStartIndex (rowIndex);
      }
    }
  }
  catch (Exception e)
  {
    this.logException (e);
    throw new ServletException (e.toString ());
  }
}

  /**
   * Method to handle sort event, which is set by TableUI as user click on any link.
   * The default implementation uses the string 'source'  as an indication of which
   * object's TableUIDataSrouce values such as 'viewRange' & 'indexOfFirstVisibleRow' need to be set.
   * Subclasses who use a differrent naming convention need to override this method.
   * @throws IOException
   * @throws ServletException
   */
protected void onSort (PageInfo pageInfo) throws ServletException, IOException
{
  Object sourceObject;
  HttpServletRequest request = pageInfo.getServletRequest ();
  try
  {
    String source = request.getParameter ("source");
    if (source == null || source.equals (""))
      return;
    sourceObject = getSourceObject (pageInfo, source);
    if (sourceObject == null)
      return;
    if (sourceObject instanceof TwoDDataSource)
    {
      TwoDDataSource twoDDataSource = (TwoDDataSource)sourceObject;
      String value = request.getParameter ("value");
      if (value == null || value.equals (""))
        return;
      int column = Integer.parseInt (value);
      String state = request.getParameter ("state");
      // The sort is ascending unless state is exactly "ascending", so a column reported as
      // ascending is re-sorted descending. A missing or other state sorts ascending.
      boolean ascendingSort = (state == null || !state.equals ("ascending"));
      twoDDataSource.sort (column, ascendingSort);
      if (twoDDataSource instanceof TableUIDataSource)
      {
        TableUIDataSource tableUIDataSource = (TableUIDataSource)twoDDataSource;
        // After sorting, a table showing rows goes back to its first row; -1 is left unchanged.
        if (tableUIDataSource.getIndexOfFirstVisibleRow () != -1)
          tableUIDataSource.setIndexOfFirstVisibleRow (0);
      }
    }
    else if (sourceObject instanceof TableDataSource)
    {
      TableDataSource tds = (TableDataSource)sourceObject;
      String value = request.getParameter ("value");
      if (value == null || value.equals (""))
        return;
      int column = Integer.parseInt(value);
      String state = request.getParameter("state");
      boolean ascendingSort = (state == null || !state.equals ("ascending"));
      tds.sort (column, ascendingSort);
      // TableDataSource start indexes are 1-based, so 1 is its first row.
      tds.setStartIndex(1);
    }
  }
  catch (Exception e)
  {
    // Unlike onGoto, failures here are reported on the request rather than thrown.
    Hashtable errors = new Hashtable (5);
    this.logException (e);
    this.addErrorsToRequest (e, pageInfo, request);
  }
}

  /**
   * Method to add an error message into a request object.
   * @param e   the exception to report
   * @param pageInfo   page info
   * @param request  servlet request
   */
protected void addErrorsToRequest (Exception e, PageInfo pageInfo, HttpServletRequest request)
{
  String msg = e.toString ();
    addErrorsToRequest (msg, null, pageInfo, request);
}

protected void addErrorsToRequest (String primaryErrMsg , Hashtable errors, PageInfo pageInfo, HttpServletRequest request)
{
  if (errors == null)
      errors = new Hashtable (5);

  errors.put ("mainText",primaryErrMsg);
  errors.put ("titleText", getString (request, SDKUIMsg.class.getName (), "ERROR"));
  request.setAttribute ("errors",errors);
  request.setAttribute ("msgType","error");
}

  /**
   * Helper method to log exceptions with their stack trace.
   * @param t
   */
protected static final void logException (Throwable t)
{
  // 1000 is only the initial capacity; longer stack traces grow the buffer.
  StringWriter    stack    = new StringWriter (1000);

  t.printStackTrace (new PrintWriter (stack));
  s_log.error (stack.toString ());
}

protected String getString (HttpServletRequest request, String messageClass, String msgID )
{
  Locale locale = NLSUtil.getClientLocale (request);
  // The bundle is chosen by the client's locale, not the server's.
  ResourceBundle msgs = ResourceBundle.getBundle (messageClass, locale);

  return msgs.getString (msgID);
}

protected String getString (HttpServletRequest request, String msgID )
{
  return getString (request, OsmObjectMsg.class.getName (), msgID);
}

  /**
   * The default is that all OSM pages require sysdba credentials.
   * Subclasses can choose to override it.
   * @return whether sysdba credentials are required 
   */
protected boolean useSYSDBACreds()
{
  return true;
}

protected boolean handleCacheMgrTimeout (PageInfo pageInfo)
{
  HttpServletRequest request = pageInfo.getServletRequest();
  HttpSession session = request.getSession();
  // Idle time since the session was last accessed; for example, last access at 1,000 ms and now
  // 61,000 ms gives 60,000 ms, which times out only if it exceeds CACHE_EXPIRATION_TIME.
  long timeDiff = System.currentTimeMillis() - session.getLastAccessedTime();
  if (timeDiff > CACHE_EXPIRATION_TIME)
  {
    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

    // redirect to osmSitemap page with a message stating object timed out.
    HashMap hmForwardUrl = new HashMap ();
    hmForwardUrl.put ("event", "doLoad");
    // Set message that the table timed too.
    hmForwardUrl.put ("operation_information", rb.getString("OBJECT_TIMEOUT_MSG"));
    String url = request.getContextPath() + "/console/database/osm/osmSitemap";
    url = URLUtil.getURL (url, hmForwardUrl);
    // The forward is stored with setPageForward, so handleEvent returns it through getPageForward.
    setPageForward (pageInfo, new PageForward(ParamUtil.appendParams(url, "target,type", request), true));
    return true;
  }
  else
  {
    return false;
  }
}

}
