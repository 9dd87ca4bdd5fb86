/*
 * Holds the behaviour shared by the network page controllers. Before a page is handled,
 * redirectIfNotLoggedIn checks that the session holds a WebConfigContext with credentials and that
 * the controller's configuration file is the one loaded; if not, it loads that file or sends the
 * user to the administration page with the error. Events are routed to onCancel, onDelete or
 * onEvent. Form posts are copied into the page's bean by onSubmitForm and written through the
 * host's agent by applyAdminObjectBean. Errors reach the page as request attributes set by
 * setErrorMessage. Subclasses override getAdminType, getBean, getHeader and the event hooks.
 */
package oracle.sysman.db.net;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.net.common.ContextException;
import oracle.sysman.emo.net.common.IOHandlerFactory;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.common.WebIOHandler;
import oracle.sysman.emo.net.config.NetworkObject;

import org.apache.log4j.Category;

/**
 * Root of the network configuration pages' controllers. The pages work on the configuration the
 * session administers (a WebConfigContext in the session under CONTEXT_ATTR), opened on the
 * administration page with the host credentials of the home. Without one, a page goes to the
 * administration page of the host; a controller whose pages need another configuration file
 * (getAdminType) has it loaded first.
 */
public abstract class NetController extends RootController
{
  /** Session attribute holding the WebConfigContext the session administers. */
  public static final String CONTEXT_ATTR = "netConfigContext";

  /** Admin types of WebConfigContext.loadContext. */
  public static final int LISTENER_ADMIN = 0;
  /**
   * These numbers are compared with the context's getConfigType in redirectIfNotLoggedIn to decide
   * whether a reload is needed.
   */
  public static final int LDAP_ADMIN = 1;
  public static final int LOCAL_NAMING_ADMIN = 2;
  public static final int PROFILE_ADMIN = 3;

  private static final Category s_log = Category.getInstance("eml.net");

  /** The configuration file the controller's pages work on; -1 for none. */
  protected int getAdminType()
  {
    // -1 makes redirectIfNotLoggedIn skip the reload, so such a controller works on whatever file
    // the session loaded last.
    return -1;
  }

  /** Path of the controller's default page. */
  public String getDefaultControllerPath()
  {
    return "net/administration";
  }

  /**
   * Without an administered configuration opened with host credentials, goes to the
   * administration page of the host the request names (target or host). Loads the controller's
   * configuration file when another one is loaded.
   */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    WebConfigContext context = (WebConfigContext) session.getAttribute(CONTEXT_ATTR);
    // A context without credentials counts as not logged in, just like a missing context.
    if (context == null || context.getCredentials() == null)
      return new PageForward(getAdministrationURL(request, null), true);

    int adminType = getAdminType();
    // The reload changes the session's shared context. A page of another admin type opened later
    // in the same session will reload its own file in turn.
    if (adminType >= 0 && context.getConfigType() != adminType)
    {
      try
      {
        context.loadContext(getWebIOHandler(pageInfo, context), adminType);
      }
      catch (ContextException e)
      {
        s_log.warn("cannot load the network configuration " + adminType + ": " + e.getMessage());
        // The error message travels in the URL as loadError, and the administration page shows it.
        return new PageForward(getAdministrationURL(request, e.getMessage()), true);
      }
    }
    return null;
  }

  /** URL of the administration page of the request's host, with an error to show, if any. */
  protected String getAdministrationURL(HttpServletRequest request, String error)
  {
    // The host parameter takes precedence over target. A request with neither gives a URL without
    // a host, and the administration page then lists no homes.
    String host = request.getParameter("host");
    if (host == null)
      host = request.getParameter("target");
    java.util.LinkedHashMap params = new java.util.LinkedHashMap();
    if (host != null)
      params.put("host", host);
    // event=admin is not the login event, so following this URL only shows the administration
    // page.
    params.put("event", "admin");
    if (error != null)
      params.put("loadError", error);
    return oracle.sysman.emSDK.util.jdk.URLUtil.getURL(getServletContextPath(request, "net/administration"), params);
  }

  /** The agent access to the host of the configuration. */
  protected WebIOHandler getWebIOHandler(PageInfo pageInfo, WebConfigContext context)
  {
    // A new handler is requested on each call, for the context's host and the current request.
    return IOHandlerFactory.getWebIOHandler(context.getHost(), pageInfo.getServletContext(),
                                            pageInfo.getServletRequest());
  }

  /** Cancel and delete events go to onCancel and onDelete, other events to onEvent. */
  protected String dispatchEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // Cancel and delete match in any letter case. Every other event reaches onEvent exactly as
    // received.
    if (event.equalsIgnoreCase("cancel"))
      return onCancel(pageInfo);
    if (event.equalsIgnoreCase("delete"))
      return onDelete(pageInfo);
    return onEvent(event, pageInfo);
  }

  /** Cancel: the page's edits are dropped; the default page is shown. */
  protected String onCancel(PageInfo pageInfo)
  {
    // Subclasses such as ListenerController can set a page forward here before returning null.
    return null;
  }

  /** Delete of the page's selection; nothing by default. */
  protected String onDelete(PageInfo pageInfo)
    throws ServletException, IOException
  {
    return null;
  }

  /** The page's bean: the one of the page file being shown. */
  protected Object getBean(PageInfo pageInfo)
  {
    // The page file name chooses the bean, so one controller can serve several pages with
    // different beans.
    return getBean(pageInfo, pageInfo.getFileName());
  }

  /** The bean of the page; none by default. */
  protected Object getBean(PageInfo pageInfo, String pageName)
  {
    return null;
  }

  /** Copies the posted form into the page's bean and checks it. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    return onSubmitForm(pageInfo, true, null);
  }

  /**
   * Copies the posted form into the page's bean through its setters; checkboxes named in
   * checkboxNames that were not posted are set to false. With validate, a network object then
   * checks its values. Returns the errors found.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo, boolean validate, Vector checkboxNames)
  {
    Hashtable errors = new Hashtable();
    Object bean = getBean(pageInfo);
    // Without a bean there is nothing to copy, and the empty table reads as no errors.
    if (bean == null)
      return errors;
    BeanUtils.setPropertiesFromRequest(bean, pageInfo.getServletRequest(), errors, checkboxNames);
    // Validation runs only when copying the values raised no errors, so a bean is never checked
    // with half-converted input.
    if (errors.isEmpty() && validate && bean instanceof NetworkObject)
      ((NetworkObject) bean).validate(errors);
    return errors;
  }

  /**
   * Checks the bean, then writes its values into the loaded configuration. Returns the errors:
   * empty when the bean was applied.
   */
  protected Hashtable applyAdminObjectBean(PageInfo pageInfo, NetworkObject bean)
  {
    Hashtable errors = new Hashtable();
    // Commit is attempted only for a bean that passed validation; otherwise the validation errors
    // are returned as they are.
    bean.validate(errors);
    if (!errors.isEmpty())
      return errors;
    try
    {
      WebConfigContext context =
        (WebConfigContext) pageInfo.getServletRequest().getSession(true).getAttribute(CONTEXT_ATTR);
      // Without a session context, the bean is committed with a null handler.
      bean.commit(context == null ? null : getWebIOHandler(pageInfo, context));
    }
    catch (AdminObjectException e)
    {
      ResourceBundle rb = NLSUtil.getBundle("oracle.sysman.db.rsc.net.NetMsg", pageInfo.getServletRequest());
      // The message is stored with the error title as key. String.valueOf turns a null message
      // into the text null, because a Hashtable takes no null values.
      errors.put(rb.getString("ERROR_TITLE"), String.valueOf(e.getMessage()));
    }
    return errors;
  }

  /** An error message for the page: request attribute "error" with titleText and mainText. */
  protected void setErrorMessage(HttpServletRequest request, String title, String text)
  {
    Hashtable error = new Hashtable();
    error.put("titleText", title);
    // A Hashtable takes no null values, so a missing text becomes the empty string. A second call
    // in the same request replaces the first error.
    error.put("mainText", text == null ? "" : text);
    request.setAttribute("error", error);
  }

  /** A form posted back with errors shows its own page (parameter pageName) again. */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    // Both the pageName parameter and an errorTable request attribute are needed. Without either,
    // the controller's fixed default page is used.
    if (pageName != null && request.getAttribute("errorTable") != null)
      return pageName;
    return getDefaultPage();
  }

  /** The page's header text; none by default. */
  protected String getHeader(PageInfo pageInfo)
  {
    return null;
  }

  /** Help topic and navigator path, and the page's header under "header". */
  public void setRequestAttributes(PageInfo pageInfo)
  {
    // The base class attributes are set first. The header is added only when a subclass provides
    // one.
    super.setRequestAttributes(pageInfo);
    String header = getHeader(pageInfo);
    if (header != null)
      pageInfo.getServletRequest().setAttribute("header", header);
  }
}
