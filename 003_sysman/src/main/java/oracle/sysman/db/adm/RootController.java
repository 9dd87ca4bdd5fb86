package oracle.sysman.db.adm;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;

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
    if (!validateFileNameState(fileName, pageInfo) && handleCacheMgrTimeout(pageInfo, fileName))
      return getPageForward(pageInfo);

    fwd = redirectIfNotLoggedIn(pageInfo);
    if (fwd != null)
      return fwd;

    String event = request.getParameter("event");
    if (event == null)
      event = "";

    String page = null;
    try
    {
      if (event.equalsIgnoreCase("apply") || event.equalsIgnoreCase("submit"))
      {
        Hashtable errors = onSubmitForm(pageInfo);
        if (errors == null || errors.isEmpty())
          errors = onApply(pageInfo);
        setErrors(pageInfo, errors);
      }
      else if (event.equalsIgnoreCase("cancel"))
      {
        page = onCancel(pageInfo);
      }
      else if (event.equalsIgnoreCase("delete"))
      {
        page = onDelete(pageInfo);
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
        onShowSql(pageInfo);
      }
      else
      {
        page = onEvent(event, pageInfo);
      }
    }
    catch (RuntimeException e)
    {
      return handleError(pageInfo, e);
    }

    fwd = getPageForward(pageInfo);
    if (fwd != null)
      return fwd;

    if (page == null)
      page = getDefaultPage(pageInfo);
    if (page != null)
      pageInfo.setFileName(page);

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
    setCachedError(pageInfo, SessionTimeoutController.SESSIONCTRL_ERRORKEY, String.valueOf(t.getMessage()));
    return new PageForward(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext())
                           + "/database/sessionTimeout", true);
  }

  /** The page's model; none by default. */
  protected Object getBean(PageInfo pageInfo)
  {
    return null;
  }

  /** Handles a custom event; returns the page to show, or null for the default page. */
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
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

  /** Cancel: back to the local page named by the cancelURL parameter, else the default page. */
  protected String onCancel(PageInfo pageInfo)
  {
    String cancelURL = pageInfo.getServletRequest().getParameter("cancelURL");
    if (cancelURL != null && cancelURL.startsWith("/") && !cancelURL.startsWith("//"))
      setPageForward(pageInfo, new PageForward(cancelURL, true));
    return null;
  }

  protected String onDelete(PageInfo pageInfo)
    throws ServletException, IOException
  {
    return null;
  }

  /** Show SQL: the page shows the statements of the operation instead of running them. */
  protected void onShowSql(PageInfo pageInfo)
    throws ServletException, IOException
  {
    pageInfo.getServletRequest().setAttribute("showSQL", Boolean.TRUE);
  }

  protected String handleSort(PageInfo pageInfo)
    throws ServletException, IOException
  {
    return null;
  }

  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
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
    if (topic != null)
      Help.setHelpTopic(request, topic);
    Object path = getNavigatorPath(pageInfo);
    if (path != null)
      request.setAttribute("navigatorPath", path);
  }

  /** The page to show when the request names none. */
  protected String getDefaultPage(PageInfo pageInfo)
  {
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
    if (fileName == null)
      return false;
    HttpServletRequest request = pageInfo.getServletRequest();
    if (request.getParameter("pageName") == null)
      return true;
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
    if (errors != null && !errors.isEmpty())
      pageInfo.getServletRequest().setAttribute("errorTable", errors);
  }

  // ---------------------------------------------------------------- session cache

  /** The key under which this controller caches an object; the key itself by default. */
  public String getCachedKey(PageInfo pageInfo, String key)
  {
    return key;
  }

  public Object getCachedObject(PageInfo pageInfo, String key)
  {
    return getCachedObject(pageInfo, getClass().getName(), getCachedKey(pageInfo, key));
  }

  public void setCachedObject(PageInfo pageInfo, String key, Object object)
  {
    setCachedObject(pageInfo, getClass().getName(), getCachedKey(pageInfo, key), object);
  }

  public void removeCachedObject(PageInfo pageInfo, String key)
  {
    removeCachedObject(pageInfo, getClass().getName(), getCachedKey(pageInfo, key));
  }

  /** Object cached in the session for the owner (a controller class name) under the key. */
  public static Object getCachedObject(PageInfo pageInfo, String owner, String key)
  {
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
    return owner + "." + key;
  }

  /** Error cached in the session under the key, for a later page to show. */
  public Object getCachedError(PageInfo pageInfo, String key)
  {
    HttpSession session = pageInfo.getServletRequest().getSession(true);
    Hashtable errors = (Hashtable) session.getAttribute(ERRORS_ATTR);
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
    if (error == null)
      errors.remove(key);
    else
      errors.put(key, error);
    session.setAttribute(ERRORS_ATTR, errors);
  }

  public void setCachedError(PageInfo pageInfo, Object error)
  {
    setCachedError(pageInfo, getClass().getName(), error);
  }

  // ---------------------------------------------------------------- helpers

  /** URL of a console page: context path, servlet path and the page path. */
  public static String getServletContextPath(HttpServletRequest request, String path)
  {
    String p = (path.startsWith("/")) ? path : "/" + path;
    return request.getContextPath() + request.getServletPath() + p;
  }

  public static void logException(Throwable t)
  {
    s_rootLog.error(t.getMessage(), t);
  }
}
