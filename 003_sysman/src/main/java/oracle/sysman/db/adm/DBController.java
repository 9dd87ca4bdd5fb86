/*
 * Common handling for pages that edit or act on one database object of a logged-in target.
 * redirectIfNotLoggedIn sends a request without a connection to the database login page, after
 * remembering the full URL to return to. dispatchEvent routes cancel, delete and revert ahead of
 * RootController. onApply and handleShowSql work on the cached object bean (getBean, else
 * mainEmoBean): they validate it, then either commit it or list its SQL, and report through errors
 * and info tables on the request. onDoDelete resolves the object type's command handler and runs
 * DELETE or MULTI_DELETE over the login's connection, using the context that
 * getContextForOperation builds.
 */
package oracle.sysman.db.adm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Controller of a page that works on one database target (request
 * parameters "target" and "type"). The page needs a login to the target:
 * without a connection kept for it the request goes to the database login
 * page, which returns to the page after a successful login.
 **/
public abstract class DBController extends RootController
{
  /** Parameter, and cached object of DBController, naming the page to return to after login. */
  public static final String LOGIN_REFERER_ATTR = "loginReferer";

  /** The connection kept for the request's target, or null when not logged in. */
  protected EMConnection getEMConnection(PageInfo pageInfo)
  {
    // All connection lookups go through LoginController, keyed by the servlet request; the static
    // overload below does the same.
    return LoginController.getEMConnection(pageInfo.getServletRequest());
  }

  /**
   * Without a connection for the target, goes to the login page of the
   * target and remembers this page to return to.
   */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // A connection means the user is logged in; null lets the request go on.
    if (getEMConnection(pageInfo) != null)
      return null;

    HttpServletRequest request = pageInfo.getServletRequest();
    // The full URI plus query string is remembered, so after login the page reopens with the same
    // parameters, e.g. /em/console/database/x?event=doLoad&target=db1.
    String here = request.getRequestURI();
    if (request.getQueryString() != null)
      here = here + "?" + request.getQueryString();
    // Stored before leaving, since the return after a successful login depends on it.
    setPostLoginRedirect(pageInfo, here);

    // Only target and type are forwarded to the login page, so it logs in to the same target;
    // absent values are left out rather than sent empty.
    HashMap params = new HashMap();
    if (request.getParameter("target") != null)
      params.put("target", request.getParameter("target"));
    if (request.getParameter("type") != null)
      params.put("type", request.getParameter("type"));
    return new PageForward(URLUtil.getURL(request.getContextPath() + "/console/database/login", params), true);
  }

  /** Cancel and delete events go to onCancel and onDelete, the others to onEvent. */
  protected String dispatchEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // The event must not be null. Names match ignoring case, and anything else goes on to
    // RootController's dispatch.
    if (event.equalsIgnoreCase("cancel"))
      return onCancel(pageInfo);
    if (event.equalsIgnoreCase("delete"))
      return onDelete(pageInfo);
    if (event.equalsIgnoreCase("revert"))
      return handleRevert(pageInfo);
    return super.dispatchEvent(event, pageInfo);
  }

  /** Cancel: back to the local page named by the cancelURL parameter, else the default page. */
  protected String onCancel(PageInfo pageInfo)
  {
    String cancelURL = pageInfo.getServletRequest().getParameter("cancelURL");
    // Only a local path is followed. A missing or external cancelURL sets no forward, and the null
    // result leaves the default page.
    if (isLocalPath(cancelURL))
      setPageForward(pageInfo, new PageForward(cancelURL, true));
    return null;
  }

  /** Delete event; the page handles it here, else as any other event in onEvent. */
  protected String onDelete(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // By default delete is passed on as an ordinary event, so a page that handles all events in
    // onEvent also sees it.
    return onEvent("delete", pageInfo);
  }

  /** Back: the local page named by the backURL parameter, else the cancelURL one. */
  protected String getBackURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String url = request.getParameter("backURL");
    if (!isLocalPath(url))
      url = request.getParameter("cancelURL");
    return isLocalPath(url) ? url : null;
  }

  private static boolean isLocalPath(String url)
  {
    // A local path starts with one slash but not with // or /\, both of which browsers read as a
    // link to another host; /em/list passes, //host/x does not.
    return url != null && url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\");
  }

  /**
   * The search page of this controller shown again: its URL with
   * event=redisplay and the target and object parameters of the request.
   */
  protected String getSearchRedisplayUrl(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap params = new HashMap();
    params.put("event", "redisplay");
    // The current URI gets event=redisplay and keeps whichever of target, type, otype and
    // objectType the request carries.
    return ParamUtil.appendParams(URLUtil.getURL(request.getRequestURI(), params),
                                  "target,type,otype,objectType", request);
  }

  /** The database user the session logged in to the target with, or null. */
  protected String getLoggedInUserName(PageInfo pageInfo)
  {
    return LoginController.getLoggedinUserName(pageInfo);
  }

  /** The object bean the page works on, as the page's controller cached it (mainEmoBean). */
  protected Object getMainBean(PageInfo pageInfo)
  {
    // Read from this controller's cache under mainEmoBean; null when nothing was stored there.
    return getCachedObject(pageInfo, "mainEmoBean");
  }

  /** The schema of the object the page shows (request parameter sname). */
  protected String getSname(PageInfo pageInfo)
  {
    return pageInfo.getServletRequest().getParameter("sname");
  }

  /** Console page (under /console/database/schema/) of each schema object type. */
  private static final String[][] SCHEMA_OBJECT_DESTS = {
    { "TABLE", "table" },
    { "VIEW", "view" },
    { "INDEX", "index" },
    { "SYNONYM", "synonym" },
    { "SEQUENCE", "sequence" },
    { "TRIGGER", "trigger" },
    { "PROCEDURE", "procedure" },
    { "FUNCTION", "function" },
    { "PACKAGE", "package" },
    { "PACKAGE_BODY", "packagebody" },
    { "MATERIALIZED_VIEW", "mView" },
    { "MATERIALIZED_VIEW_LOG", "mViewLog" },
    { "DATABASE_LINK", "dbLink" },
    { "REFRESH_GROUP", "refGroup" },
    { "JAVASOURCE", "javaSource" },
    { "JAVACLASS", "javaClass" },
    { "OBJECT_TYPE", "objecttype" },
    { "ARRAY_TYPE", "arraytype" },
    { "TABLE_TYPE", "tabletype" },
  };

  /** Whether the object type (TABLE, PACKAGE_BODY ...) has a schema object page. */
  public static boolean isSchemaObject(String otype)
  {
    return getSchemaObjectDest(otype) != null;
  }

  /** The schema object page of the object type ("PACKAGE_BODY" gives "packagebody"), or null. */
  public static String getSchemaObjectDest(String otype)
  {
    // A null type, or one not in the table, yields null. The scan is linear and returns the first
    // match, so "package_body" gives packagebody and CLUSTER gives null.
    if (otype == null)
      return null;
    for (int i = 0; i < SCHEMA_OBJECT_DESTS.length; i++)
      if (SCHEMA_OBJECT_DESTS[i][0].equalsIgnoreCase(otype))
        return SCHEMA_OBJECT_DESTS[i][1];
    return null;
  }

  /** Copies the posted form into the page's bean. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    return onSubmitForm(pageInfo, null);
  }

  /**
   * Copies the request parameters into the page's bean through its setters.
   * Checkboxes named in checkboxNames that were not posted are set to false.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo, Vector checkboxNames)
  {
    Hashtable errors = new Hashtable();
    Object bean = getBean(pageInfo);
    // Without a bean nothing is copied, and the empty table reports no errors.
    if (bean == null)
      return errors;

    // Whatever BeanUtils records goes into errors; callers such as handleShowSql treat an empty
    // table as success.
    BeanUtils.setPropertiesFromRequest(bean, pageInfo.getServletRequest(), errors, checkboxNames);
    return errors;
  }

  /** The page's bean is shown to the page under "bean". */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // The superclass sets its attributes first. The bean is then added only when nothing has put
    // one under "bean" yet, as BaseController does with its default name.
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    if (request.getAttribute("bean") == null)
    {
      Object bean = getBean(pageInfo);
      if (bean != null)
        request.setAttribute("bean", bean);
    }
  }

  /** Key under which a page caches the object it works on. */
  public static final String OBJECT_BEAN = "objectBean";

  /** The object the page works on, as the page cached it under OBJECT_BEAN. */
  protected Object getBean(PageInfo pageInfo)
  {
    // Only the cache lookup; BaseController overrides this to also build the bean on demand.
    return getCachedObject(pageInfo, OBJECT_BEAN);
  }

  /** Forgets the object the page works on; the next request opens it again. */
  protected void resetBean(PageInfo pageInfo)
  {
    // Removes OBJECT_BEAN only; a subclass that caches under another key overrides this, as
    // BaseController does.
    removeCachedObject(pageInfo, OBJECT_BEAN);
  }

  /** Revert: the page's edits are dropped, the object is opened again. */
  protected void onRevert(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // Dropping the cached bean is the whole revert: the next request finds no cached object and
    // must set it up again.
    resetBean(pageInfo);
  }

  /**
   * Apply: the page's object (a database object: its bean, else its main bean) checks its values
   * and commits them; the page then shows getModifyMessage (given the label of the request's otype
   * and its sname.oname), or the failure. The request's "mode"
   * says whether the object was being created or edited.
   */
  protected Hashtable onApply(PageInfo pageInfo)
    throws ServletException, IOException
  {
    Object bean = getBean(pageInfo);
    // The object bean is preferred; mainEmoBean is the fallback when the object bean is not a
    // DBObject.
    if (!(bean instanceof oracle.sysman.emo.adm.DBObject))
      bean = getMainBean(pageInfo);
    if (!(bean instanceof oracle.sysman.emo.adm.DBObject))
      return super.onApply(pageInfo);
    oracle.sysman.emo.adm.DBObject object = (oracle.sysman.emo.adm.DBObject) bean;
    // Mode is set before validation so the page knows create from edit even when errors send it
    // back.
    pageInfo.getServletRequest().setAttribute("mode", object.isCreating() ? "create" : "edit");
    Hashtable errors = new Hashtable();
    object.validate(errors);
    // Validation errors stop the apply, and commit is not called.
    if (!errors.isEmpty())
      return errors;
    HttpServletRequest request = pageInfo.getServletRequest();
    java.util.ResourceBundle rb = oracle.sysman.emSDK.util.jdk.NLSUtil.getBundle(
      oracle.sysman.db.rsc.DBObjectMsg.class.getName(), request);
    try
    {
      object.commit();
      // A subclass returning null shows no confirmation after a successful commit.
      String message = getModifyMessage(pageInfo);
      if (message != null)
      {
        // String.valueOf turns a missing otype into the text "null". The label is the bundle's
        // text for that key when it has one, else the raw type.
        String otype = String.valueOf(request.getParameter("otype"));
        String sname = getSname(pageInfo);
        Object[] args = { rb.containsKey(otype) ? rb.getString(otype) : otype,
                          (sname == null ? "" : sname + ".") + request.getParameter("oname") };
        Hashtable info = new Hashtable();
        info.put("titleText", rb.getString("INFORMATION"));
        // MessageFormat fills {0} with the label and {1} with the qualified name.
        info.put("mainText", java.text.MessageFormat.format(message, args));
        request.setAttribute("info", info);
      }
    }
    catch (oracle.sysman.emSDK.admObj.AdminObjectException e)
    {
      errors.put("titleText", rb.getString("ERRORS"));
      errors.put("mainText", String.valueOf(e.getMessage()));
    }
    // Empty after a successful commit; callers tell success from failure by whether the table is
    // empty.
    return errors;
  }

  /**
   * The confirmation a successful apply shows, a pattern given {0} the object type's label and {1}
   * "schema.name": by default the object pages' generic modify confirmation.
   */
  protected String getModifyMessage(PageInfo pageInfo)
  {
    // Looks up SUCCESS_MOD_OBJ_WITH_ARGS in the request's locale; a subclass overrides this for
    // its own wording, or returns null for none.
    return oracle.sysman.emSDK.util.jdk.NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),
                                                     pageInfo.getServletRequest()).getString("SUCCESS_MOD_OBJ_WITH_ARGS");
  }

  /** The page listing the statements an object's commit would run. */
  public static final String SHOW_SQL_PAGE = "/database/showSQL";

  /**
   * Show SQL: the posted form goes into the page's object, which checks its values. With errors
   * the page is shown again (errors on the request; the request's pageName is returned); else the
   * show-SQL page is returned, showing the object (mainEmoBean), the statements its commit would
   * run (sqlList) and the way back (backURL).
   */
  protected String handleShowSql(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The form is first copied into getBean's object; validation of mainEmoBean runs only when
    // that copy reported nothing.
    Hashtable errors = onSubmitForm(pageInfo);
    Object bean = getMainBean(pageInfo);
    if ((errors == null || errors.isEmpty()) && bean instanceof oracle.sysman.emo.adm.DBObject)
    {
      // A fresh table receives the validation errors, replacing the empty one from the form copy.
      errors = new Hashtable();
      ((oracle.sysman.emo.adm.DBObject) bean).validate(errors);
    }
    if (errors != null && !errors.isEmpty())
    {
      request.setAttribute("errors", errors);
      // Errors send the user back to the page named by the pageName form parameter; if that is
      // absent, the null result leaves the default page.
      return request.getParameter("pageName");
    }
    // The bean is shown even when it is not a DBObject, but then no SQL list is set.
    request.setAttribute("mainEmoBean", bean);
    if (bean instanceof oracle.sysman.emo.adm.DBObject)
      request.setAttribute("sqlList", ((oracle.sysman.emo.adm.DBObject) bean).getSqlList());
    // backURL follows getBackURL: a local backURL, else a local cancelURL, else null.
    request.setAttribute("backURL", getBackURL(pageInfo));
    return SHOW_SQL_PAGE;
  }

  /**
   * A commit that ended with information rather than an error: the message table the page shows,
   * titled Information.
   */
  protected Hashtable catchAdminObjectInfoException(AdminObjectInfoException e, PageInfo pageInfo)
  {
    // The table is returned, not put on the request, so the caller decides where it goes. A null
    // message shows as the text "null".
    java.util.ResourceBundle rb = oracle.sysman.emSDK.util.jdk.NLSUtil.getBundle(
      oracle.sysman.db.rsc.DBObjectMsg.class.getName(), pageInfo.getServletRequest());
    Hashtable info = new Hashtable();
    info.put("titleText", rb.getString("INFORMATION"));
    info.put("mainText", String.valueOf(e.getMessage()));
    return info;
  }

  /** The connection kept for the request's target, or null when not logged in. */
  protected static EMConnection getEMConnection(HttpServletRequest request)
  {
    return LoginController.getEMConnection(request);
  }

  /**
   * Revert: the page's edits are dropped (onRevert); the page posted (parameter pageName) is shown
   * again.
   */
  protected String handleRevert(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // pageName comes from the posted form; when it is absent, the null result leaves the default
    // page.
    onRevert(pageInfo);
    return pageInfo.getServletRequest().getParameter("pageName");
  }

  /**
   * The objects a command of the page works on: the request's object type, schema and name
   * (otype, sname, oname); a page listing several objects adds them (onames, snames).
   */
  protected oracle.sysman.emSDK.admObj.AdminObjectContext getContextForOperation(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    oracle.sysman.emSDK.admObj.AdminObjectContext context = new oracle.sysman.emSDK.admObj.AdminObjectContext();
    // Only these three parameters are copied; empty or missing ones are left out of the context
    // rather than stored as empty strings.
    String[] names = { "otype", "sname", "oname" };
    for (int i = 0; i < names.length; i++)
    {
      String value = request.getParameter(names[i]);
      if (value != null && value.length() > 0)
        context.setContextAttribute(names[i], value);
    }
    return context;
  }

  /**
   * The command handler of the object type, as the registry of object types
   * (DBObjectDescriptors) gives it; null when the type is not known there.
   */
  protected oracle.sysman.emo.adm.DBObjectCommandHandler getCommandHandler(PageInfo pageInfo, String otype)
  {
    // The descriptor lookup uses the login's connection. A runtime failure there is treated like
    // an unknown type and yields null.
    try
    {
      oracle.sysman.emo.adm.DBObjectDescriptor desc =
        oracle.sysman.emo.adm.DBObjectDescriptors.getDescriptor(otype, getEMConnection(pageInfo));
      return (desc == null) ? null : desc.getCommandHandler();
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /**
   * Deletes the objects of the type the operation's context names (getContextForOperation):
   * several (context attribute onames) with MULTI_DELETE, else the one with DELETE, through the
   * type's command handler. A failure is shown on the page (request attribute errors). Returns the
   * page to show next: null for the default one (a subclass may answer its list page).
   */
  protected String onDoDelete(PageInfo pageInfo, String otype)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    java.util.ResourceBundle rb = oracle.sysman.emSDK.util.jdk.NLSUtil.getBundle(
      oracle.sysman.db.rsc.DBObjectMsg.class.getName(), request);
    Hashtable errors = new Hashtable();
    oracle.sysman.emo.adm.DBObjectCommandHandler handler = getCommandHandler(pageInfo, otype);
    // No handler: an UNKNOWN_OBJECT_TYPE error is shown and nothing is deleted.
    if (handler == null)
    {
      errors.put("titleText", rb.getString("ERRORS"));
      errors.put("mainText", rb.getString("UNKNOWN_OBJECT_TYPE"));
      request.setAttribute("errors", errors);
      return null;
    }
    oracle.sysman.emSDK.admObj.AdminObjectContext context = getContextForOperation(pageInfo);
    // getContextForOperation here never sets onames, so MULTI_DELETE is chosen only when an
    // override adds that attribute; otherwise the command is DELETE.
    String command = (context.getContextAttribute("onames") != null) ? "MULTI_DELETE" : "DELETE";
    // The client's locale is given to the handler before the command runs.
    handler.setLocale(oracle.sysman.emSDK.util.jdk.NLSUtil.getClientLocale(request));
    try
    {
      handler.commandIssued(command, getEMConnection(pageInfo), context);
    }
    catch (Exception e)
    {
      errors.put("titleText", rb.getString("SQL_ERROR"));
      errors.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", errors);
    }
    return null;
  }
}
