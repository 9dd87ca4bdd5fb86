/*
 * Runs each page request through a fixed sequence in handleEvent: the session-state check, the
 * login check, event dispatch, any pending forward, the choice of page file, prepareData and the
 * request attributes. Each step is an overridable hook that subclasses fill in. Forwards travel
 * between steps as a request attribute, so any step can set one with setPageForward and
 * handleEvent returns it at its next check. Objects, errors and one-shot info messages are kept in
 * the HTTP session under names built from an owner and a key. The owner is the controller's class
 * name unless a subclass names another.
 */
package oracle.sysman.db.adm;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;

import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DatabaseObjectsDataSource;
import oracle.sysman.emo.util.UIXDataSource;

import org.apache.log4j.Category;

/**
 * Root of the database pages' controllers. Runs one request of a page:
 * the login check, the check that a posted page still has its session state,
 * the event (form submit, apply, cancel, delete, table sort and navigation,
 * or a custom event through onEvent), a forward set on the way, and finally
 * prepareData and setRequestAttributes for the page file to render.
 * Keeps per-controller objects in the session cache.
 **/
public abstract class RootController extends PageHandler
{
  /** Time in milliseconds after which the objects cached in the session count as expired. */
  public static final int CACHE_EXPIRATION_TIME = 30 * 60 * 1000;

  /** Request attribute holding the forward a step of the request has set. */
  public static final String FORWARD_ATTR = "fwdRqd";

  /** Session attribute holding the cached errors, key to error text. */
  public static final String ERRORS_ATTR = "errors";

  /**
   * Static log4j category named after RootController, so every subclass logs through this one
   * category from logException.
   */
  static Category s_rootLog = Category.getInstance(RootController.class);

  /**
   * Handles one request of the page.
   */
  protected PageForward handleEvent(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    PageForward fwd;

    // The page file asked for must be servable in the session's state; a page
    // posted back whose session is gone means the session timed out
    String fileName = pageInfo.getFileName();
    // A false state check always ends here: handleCacheMgrTimeout sets the timeout forward and
    // returns true, and getPageForward hands that forward back before the login check or any event
    // runs. Overriding handleCacheMgrTimeout to return false lets the request continue.
    if (!validateFileNameState(fileName, pageInfo) && handleCacheMgrTimeout(pageInfo, fileName))
      return getPageForward(pageInfo);

    // The login check runs after the state check, so a timed-out post goes to the timeout page
    // rather than to a login redirect; a non-null forward ends the request.
    fwd = redirectIfNotLoggedIn(pageInfo);
    if (fwd != null)
      return fwd;

    String event = request.getParameter("event");
    // A missing event becomes the empty string, so the equalsIgnoreCase tests below cannot fail on
    // null, and the empty event reaches dispatchEvent like any custom one.
    if (event == null)
      event = "";

    String page = null;
    try
    {
      // Event names match here regardless of case, e.g. "Apply" or "SUBMIT"; subclass onEvent
      // methods compare as they choose.
      if (event.equalsIgnoreCase("apply") || event.equalsIgnoreCase("submit"))
      {
        page = handleApply(pageInfo);
      }
      else if (event.equalsIgnoreCase("sort"))
      {
        page = handleSort(pageInfo);
      }
      else if (event.equalsIgnoreCase("goto"))
      {
        page = handleGoto(pageInfo);
      }
      else if (event.equalsIgnoreCase("showSql"))
      {
        // Show SQL sets no page, so the default page is shown with the flag set.
        onShowSql(pageInfo);
      }
      else
      {
        page = dispatchEvent(event, pageInfo);
      }
    }
    catch (RuntimeException e)
    {
      // Only unchecked exceptions reach handleError; a ServletException or IOException from the
      // handlers passes out of handleEvent to its caller.
      return handleError(pageInfo, e);
    }

    // A forward set during the event step wins over the page the handler returned, and prepareData
    // is then skipped.
    fwd = getPageForward(pageInfo);
    if (fwd != null)
      return fwd;

    // A handler's page takes precedence; null falls back to getDefaultPage, and if that is null
    // too, the request's own file name stays.
    if (page == null)
      page = getDefaultPage(pageInfo);
    if (page != null)
      pageInfo.setFileName(page);

    // prepareData runs after the file name is final, so it can load data for the page actually
    // shown; a forward from it skips the request attributes.
    fwd = prepareData(pageInfo);
    if (fwd != null)
      return fwd;

    setRequestAttributes(pageInfo);
    return null;
  }

  /**
   * An unexpected failure: the error text is cached for the session timeout
   * page, which shows it, and the request goes there.
   */
  protected PageForward handleError(PageInfo pageInfo, Throwable t)
  {
    logException(t);
    // String.valueOf turns a null message into the text "null" rather than leaving no error. The
    // key is the timeout controller's, so that controller can read the text back with
    // getCachedError.
    setCachedError(pageInfo, SessionTimeoutController.SESSIONCTRL_ERRORKEY, String.valueOf(t.getMessage()));
    return new PageForward(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext())
                           + "/database/sessionTimeout", true);
  }

  /** The page's model; none by default. */
  protected Object getBean(PageInfo pageInfo)
  {
    return null;
  }

  /**
   * Hands an event that is not a form submit, sort, goto or show-SQL event to
   * its handler: onEvent here; subclasses handle their standard events first.
   */
  protected String dispatchEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    return onEvent(event, pageInfo);
  }

  /** Handles a custom event; returns the page to show, or null for the default page. */
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    return null;
  }

  /**
   * Apply or submit of the page's form: copies it into the bean (onSubmitForm) and, without
   * errors, applies it (onApply); the errors found are kept for the page. Returns the page to
   * show, null for the default one.
   */
  protected String handleApply(PageInfo pageInfo)
    throws ServletException, IOException
  {
    Hashtable errors = onSubmitForm(pageInfo);
    // A null table from onSubmitForm counts as no errors. onApply runs only when the form copied
    // cleanly, and whichever table came last is the one setErrors keeps.
    if (errors == null || errors.isEmpty())
      errors = onApply(pageInfo);
    setErrors(pageInfo, errors);
    // Always null, so apply and submit show the default page unless a forward was set.
    return null;
  }

  /** Copies the posted form into the bean; returns the errors found. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    return new Hashtable();
  }

  /** Applies the submitted form; returns the errors found. */
  protected Hashtable onApply(PageInfo pageInfo)
    throws ServletException, IOException
  {
    return new Hashtable();
  }

  /** Show SQL: the page shows the statements of the operation instead of running them. */
  protected void onShowSql(PageInfo pageInfo)
    throws ServletException, IOException
  {
    pageInfo.getServletRequest().setAttribute("showSQL", Boolean.TRUE);
  }

  /** Sort event of a table: sorts it (onSort) and shows the page again. */
  protected String handleSort(PageInfo pageInfo)
    throws ServletException, IOException
  {
    onSort(pageInfo);
    return null;
  }

  /** Navigation event of a table (next/previous block): moves it (onGoto) and shows the page again. */
  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    onGoto(pageInfo);
    return null;
  }

  /**
   * Sorts the table named by the request parameter "source" by the column
   * given in "value" (its index); "state" is the column's sort state shown,
   * so an ascending column is sorted descending and any other ascending.
   */
  protected void onSort(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object table = getTable(pageInfo);
    String value = request.getParameter("value");
    if (!(table instanceof TwoDDataSource) || value == null)
      return;
    int col;
    try
    {
      // The column index must be a whole number, with surrounding blanks trimmed; anything else,
      // e.g. "abc", leaves the table unsorted.
      col = Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      return;
    }
    // The comparison ignores case: state "Ascending" gives false, while "descending", any other
    // text or a missing state gives true.
    boolean ascending = !"ascending".equalsIgnoreCase(request.getParameter("state"));
    ((TwoDDataSource) table).sort(col, ascending);
  }

  /**
   * Shows the block of the table named by the request parameter "source"
   * that starts at the row given in "value" (counted from 1).
   */
  protected void onGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    Object table = getTable(pageInfo);
    String value = pageInfo.getServletRequest().getParameter("value");
    // Only these two table types can move; any other source object, or a missing value, leaves the
    // request unchanged.
    if (!(table instanceof UIXDataSource || table instanceof DatabaseObjectsDataSource) || value == null)
      return;
    try
    {
      // The row number reaches the two types differently: value "11" sets start index 11 on a
      // DatabaseObjectsDataSource but 10 on a UIXDataSource.
      if (table instanceof DatabaseObjectsDataSource)
        ((DatabaseObjectsDataSource) table).setStartIndex(Integer.parseInt(value.trim()));
      else
        ((UIXDataSource) table).setStartIndex(Integer.parseInt(value.trim()) - 1);
    }
    catch (NumberFormatException e)
    {
      // not a row number: the table stays where it is
    }
  }

  private Object getTable(PageInfo pageInfo) throws ServletException
  {
    String source = pageInfo.getServletRequest().getParameter("source");
    // A missing or empty source means no table, and onSort and onGoto then do nothing.
    if (source == null || source.length() == 0)
      return null;
    try
    {
      return getSourceObject(pageInfo, source);
    }
    catch (Exception e)
    {
      // Reflection failures become a ServletException carrying the exception's text. Being
      // checked, it is not caught by handleEvent's RuntimeException handler and leaves the
      // request.
      throw new ServletException(e.toString());
    }
  }

  /**
   * The table (data source) a sort or navigation event names: the property
   * of that name of the page's bean.
   */
  protected Object getSourceObject(PageInfo pageInfo, String source)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
    Object bean = getBean(pageInfo);
    if (bean == null)
      return null;
    // The source must match a bean property name exactly, case included, as Introspector derives
    // it from the getter (getTable gives "table"). The first readable match is invoked, and a
    // write-only or unknown property yields null.
    PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
    for (int i = 0; i < props.length; i++)
      if (props[i].getName().equals(source) && props[i].getReadMethod() != null)
        return props[i].getReadMethod().invoke(bean, new Object[0]);
    return null;
  }

  /** Checks the login for the page; null means go on. No login is needed by default. */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    return null;
  }

  /** Last step before the page's attributes are set; may answer a forward instead. */
  protected PageForward prepareData(PageInfo pageInfo)
    throws IOException, ServletException
  {
    return null;
  }

  /** The forward set by a step of this request, if any. */
  protected PageForward getPageForward(PageInfo pageInfo)
  {
    // The attribute lives on the request, so a forward set in one request never carries into the
    // next.
    return (PageForward) pageInfo.getServletRequest().getAttribute(FORWARD_ATTR);
  }

  protected void setPageForward(PageInfo pageInfo, PageForward pageFwd)
  {
    pageInfo.getServletRequest().setAttribute(FORWARD_ATTR, pageFwd);
  }

  /** Sets the attributes the page reads: its help topic and its navigator path. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String topic = getHelpTopic(pageInfo);
    // Each attribute is set only when its hook gives a value, so a page without a help topic or
    // navigator path leaves that attribute untouched.
    if (topic != null)
      Help.setHelpTopic(request, topic);
    Object path = getNavigatorPath(pageInfo);
    if (path != null)
      request.setAttribute("navigatorPath", path);
  }

  /** The page to show when the request names none. */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    // Delegates to the no-argument variant, so a subclass can override whichever one fits,
    // depending on whether it needs the request.
    return getDefaultPage();
  }

  protected String getDefaultPage()
  {
    return null;
  }

  /**
   * Tells whether the page file can be served in the session's state: a
   * form posted from a page (parameter pageName) needs the session it was
   * shown in, which is gone once the session timed out.
   */
  protected boolean validateFileNameState(String fileName, PageInfo pageInfo)
  {
    // A null file name counts as an invalid state and sends the request to the timeout page.
    if (fileName == null)
      return false;
    HttpServletRequest request = pageInfo.getServletRequest();
    // Requests without pageName were not posted from a page and never need an earlier session.
    if (request.getParameter("pageName") == null)
      return true;
    // A posted request passes when it carried no session id at all, or when its id still names a
    // live session; an id the container no longer knows, e.g. after a timeout, fails.
    return request.getRequestedSessionId() == null || request.isRequestedSessionIdValid();
  }

  /**
   * The session state of the page has expired: go to the session timeout page.
   *
   * @return true when a forward was set
   */
  protected boolean handleCacheMgrTimeout(PageInfo pageInfo, String fileName)
  {
    setPageForward(pageInfo,
                   new PageForward(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext())
                                   + "/database/sessionTimeout", true));
    return true;
  }

  /** Keeps the errors of a submitted form for the page. */
  protected void setErrors(PageInfo pageInfo, Hashtable errors)
  {
    // Only a non-empty table becomes the errorTable attribute; an empty or null one leaves the
    // request without it.
    if (errors != null && !errors.isEmpty())
      pageInfo.getServletRequest().setAttribute("errorTable", errors);
  }

  // ---------------------------------------------------------------- session cache

  /** The part of a cache key that tells the page's compartments apart; none by default. */
  protected String getCompartmentKey(PageInfo pageInfo)
  {
    return "";
  }

  /** The key under which this controller caches its error (see getCachedError). */
  protected String getErrorKey(PageInfo pageInfo)
  {
    return getClass().getName();
  }

  /** The key under which this controller caches an object; the key itself by default. */
  public String getCachedKey(PageInfo pageInfo, String key)
  {
    return key;
  }

  /**
   * The owner the objects of this controller are cached for: the controller's class by default;
   * controllers sharing their objects name one compartment (see getCompartmentKey).
   */
  protected String getCacheOwner(PageInfo pageInfo)
  {
    return getClass().getName();
  }

  public Object getCachedObject(PageInfo pageInfo, String key)
  {
    // The instance methods pass the owner and key through getCacheOwner and getCachedKey, so
    // overriding those hooks lets several controllers share objects or split them by compartment.
    return getCachedObject(pageInfo, getCacheOwner(pageInfo), getCachedKey(pageInfo, key));
  }

  public void setCachedObject(PageInfo pageInfo, String key, Object object)
  {
    setCachedObject(pageInfo, getCacheOwner(pageInfo), getCachedKey(pageInfo, key), object);
  }

  public void removeCachedObject(PageInfo pageInfo, String key)
  {
    removeCachedObject(pageInfo, getCacheOwner(pageInfo), getCachedKey(pageInfo, key));
  }

  /** Object cached in the session for the owner (a controller class name) under the key. */
  public static Object getCachedObject(PageInfo pageInfo, String owner, String key)
  {
    // getSession(true) creates a session when the request has none, so a cache read never fails
    // for lack of one; it then simply finds nothing.
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    return session.getAttribute(cacheName(owner, key));
  }

  public static void setCachedObject(PageInfo pageInfo, String owner, String key, Object object)
  {
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    session.setAttribute(cacheName(owner, key), object);
  }

  public static void removeCachedObject(PageInfo pageInfo, String owner, String key)
  {
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    session.removeAttribute(cacheName(owner, key));
  }

  private static String cacheName(String owner, String key)
  {
    // Owner and key are joined with a dot, e.g. owner
    // "oracle.sysman.db.adm.dist.streams.QueueController" and key "purgeConditionBean" give
    // "oracle.sysman.db.adm.dist.streams.QueueController.purgeConditionBean".
    return owner + "." + key;
  }

  /** Error cached in the session under the key, for a later page to show. */
  public Object getCachedError(PageInfo pageInfo, String key)
  {
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    Hashtable errors = (Hashtable) session.getAttribute(ERRORS_ATTR);
    // Unlike cached infos, errors stay in the table after reading, until they are replaced or
    // cleared by setting null.
    return (errors == null || key == null) ? null : errors.get(key);
  }

  public Object getCachedError(PageInfo pageInfo)
  {
    return getCachedError(pageInfo, getClass().getName());
  }

  public static void setCachedError(PageInfo pageInfo, String key, Object error)
  {
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    Hashtable errors = (Hashtable) session.getAttribute(ERRORS_ATTR);
    if (errors == null)
      errors = new Hashtable();
    // A null error clears the key's entry. The key itself must not be null, since Hashtable
    // rejects null keys in both put and remove.
    if (error == null)
      errors.remove(key);
    else
      errors.put(key, error);
    // The table is stored back every time, so a newly made one is kept and the container sees the
    // session change even when only the table's contents changed.
    session.setAttribute(ERRORS_ATTR, errors);
  }

  public void setCachedError(PageInfo pageInfo, Object error)
  {
    setCachedError(pageInfo, getClass().getName(), error);
  }

  /** Session attribute holding the cached information messages, key to text. */
  public static final String INFOS_ATTR = "infos";

  /**
   * Information message cached in the session under the key (a page sets it
   * for the page it forwards to); it is shown once, so reading removes it.
   */
  public Object getCachedInfo(PageInfo pageInfo, String key)
  {
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    Hashtable infos = (Hashtable) session.getAttribute(INFOS_ATTR);
    // Removing while reading makes each message show once: a second read with the same key returns
    // null.
    return (infos == null || key == null) ? null : infos.remove(key);
  }

  /** The information message cached for this controller. */
  public Object getCachedInfo(PageInfo pageInfo)
  {
    return getCachedInfo(pageInfo, getClass().getName());
  }

  public static void setCachedInfo(PageInfo pageInfo, String key, Object info)
  {
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    Hashtable infos = (Hashtable) session.getAttribute(INFOS_ATTR);
    if (infos == null)
      infos = new Hashtable();
    if (info == null)
      infos.remove(key);
    else
      infos.put(key, info);
    session.setAttribute(INFOS_ATTR, infos);
  }

  // ---------------------------------------------------------------- helpers

  /** URL of a console page: context path, servlet path and the page path. */
  public static String getServletContextPath(HttpServletRequest request, String path)
  {
    // A missing leading slash is added, e.g. "database/x" becomes "/database/x", so the path never
    // runs into the servlet path.
    String p = (path.startsWith("/")) ? path : "/" + path;
    return request.getContextPath() + request.getServletPath() + p;
  }

  protected static void logException(Throwable t)
  {
    // The exception's message is the log text, and the exception itself supplies the stack trace.
    s_rootLog.error(t.getMessage(), t);
  }

  /** Remembers the page to go to after the next successful login to a database. */
  protected void setPostLoginRedirect(PageInfo pageInfo, String urlToSet)
  {
    // Uses the static variant with DBController's own owner and key, bypassing this controller's
    // getCacheOwner and getCachedKey, so DBController finds the URL whichever controller stored
    // it.
    setCachedObject(pageInfo, DBController.class.getName(), DBController.LOGIN_REFERER_ATTR, urlToSet);
  }

  /** Shows the page the database user logged in to the target (request attribute loggedInUserName). */
  protected void setLoggedInUserNameInRequest(PageInfo pageInfo)
  {
    String user = LoginController.getLoggedinUserName(pageInfo);
    // The attribute is set only when a user name is known; otherwise the page sees none.
    if (user != null)
      pageInfo.getServletRequest().setAttribute("loggedInUserName", user);
  }

  /** Whether the session's browser shows SVG charts (it said so at the login: svgVersion). */
  public static boolean getUseSVG(PageInfo pageInfo)
  {
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    String version = (String) session.getAttribute("svgVersion");
    // Null, empty and "0" mean no SVG; any other text, e.g. "3.0", counts as support.
    return version != null && version.length() > 0 && !version.equals("0");
  }

  /** The same, for the page's own request. */
  public static boolean usingSVG(PageInfo pageInfo)
  {
    return getUseSVG(pageInfo);
  }

  /**
   * Whether the console user works in accessibility mode (request or session
   * attribute accessibilityMode "true"): pages then refresh only on demand.
   */
  public static boolean isAccessibilityOn(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // A request parameter overrides the session attribute; the session value is read only when the
    // request has none.
    Object mode = request.getParameter("accessibilityMode");
    if (mode == null)
      mode = request.getSession(true).getAttribute("accessibilityMode");
    // String.valueOf turns an absent value into "null", so only the exact lower-case text "true"
    // switches the mode on; "TRUE" does not.
    return "true".equals(String.valueOf(mode));
  }

  /**
   * Start of the browser window's title, which the page's own title
   * follows: the database instance of the request's target, or nothing.
   */
  protected String getWindowTitleText(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String target = request.getParameter("target");
    // No target means an empty prefix, so the page's own title stands alone.
    if (target == null || target.length() == 0)
      return "";
    java.util.ResourceBundle rb = oracle.sysman.emSDK.util.jdk.NLSUtil.getBundle(
      oracle.sysman.db.rsc.inst.DBMsg.class.getName(), request);
    // The bundle's WINDOW_TITLE_TEXT pattern receives the target as argument {0}.
    return java.text.MessageFormat.format(rb.getString("WINDOW_TITLE_TEXT"), new Object[] { target });
  }

  /** The console URL of a page path ("/database/xdb/XDBResource" to "/em/console/database/xdb/XDBResource"). */
  protected String resolveURLPrefix(PageInfo pageInfo, String path)
  {
    String p = path.startsWith("/") ? path : "/" + path;
    // Unlike getServletContextPath, this uses the fixed console servlet constant rather than the
    // request's own servlet path, so the URL points into the console whichever servlet handled the
    // request.
    return pageInfo.getServletRequest().getContextPath() + EMServletUtil.CONSOLE_SERVLET + p;
  }

  /** The URL with the parameter added (name=value, the value URL-encoded). */
  public static String appendURLParam(String url, String name, String value)
  {
    HashMap params = new HashMap();
    params.put(name, value);
    // A single-entry map is built per call, so each call adds exactly one parameter.
    return URLUtil.getURL(url, params);
  }
}
