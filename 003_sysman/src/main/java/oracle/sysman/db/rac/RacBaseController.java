/*
 * Extends the database page controller with what the cluster pages share. This includes putting a
 * cluster login's connection in the session, a repository connection whose close is ignored, and
 * cache keys per target and type. It also covers message boxes in the request or session, related
 * links, refresh settings, default chart instances and the credentials steps of the flows. Most
 * helpers only write request attributes the pages read, such as msgBox, relatedLinks,
 * refreshChoice and the creds attributes. getLoginErrors reads what haveLoginCredentials last
 * stored on the credentials bean, so the check has to run first.
 */
package oracle.sysman.db.rac;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.emSDK.creds.DBCredsBean;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.emo.adm.LoginBean;
import oracle.sysman.emo.rac.RacCommonFlowBean;
import oracle.sysman.emo.rac.RacDB;
import oracle.sysman.emo.rac.perform.RacHealth;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base of the cluster database pages. Besides the page cycle of the database pages it offers what
 * the cluster pages share: the repository connection, the message box of a page, the related
 * links, the refresh choice, and for the flows that run srvctl on the hosts (state, services) the
 * credentials page, the check of the credentials given there and the table of background
 * processes the progress pages poll.
 */
public abstract class RacBaseController extends BaseController
{
  /** Page file of the credentials page of the cluster flows. */
  public static final String CREDS_PAGE = "/rac/creds";

  /** Session key of the background processes of a flow, by process id. */
  public static final String PROCESS_TABLE = "processTable";

  /** Refresh choice of a page that does not refresh by itself. */
  public static final String MANUAL_REFRESH = "RT_MAN";

  /**
   * A login to a cluster database keeps its login bean for the cluster database; its pages work
   * on the connection of the database the login opens (the database-level one), kept in the
   * session as the connection of the cluster database's pages.
   */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo) throws javax.servlet.ServletException, IOException
  {
    // The connection is stored before the inherited check runs, so it is already in the session
    // when that check and the page look for it.
    keepClusterConnection(pageInfo);
    return super.redirectIfNotLoggedIn(pageInfo);
  }

  /**
   * The cluster pages that are not RacBaseControllers (the top consumers pages) keep the
   * connection of a login to the cluster database the same way before they look for it.
   */
  public static void keepClusterConnection(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    // getSession(true) makes a session when the request has none, so the lookups below never see a
    // null session.
    HttpSession session = request.getSession(true);
    // Keys join class name or prefix, target and type with no separator; for target orcl and type
    // rac_database the login key is loginBeanorclrac_database.
    String connKey = EMConnection.class.getName() + target + type;
    Object login = session.getAttribute("loginBean" + target + type);
    // Runs only for rac_database with a LoginBean present and no connection stored yet, so an
    // existing connection is never replaced and later requests do not open another one.
    if ("rac_database".equals(type) && login instanceof LoginBean && session.getAttribute(connKey) == null)
    {
      try
      {
        // If getting the database connection fails, only a warning is logged and the session is
        // left without a connection.
        session.setAttribute(connKey, ((LoginBean) login).getMetaConnection().getDBConnection());
      }
      catch (java.sql.SQLException e)
      {
        s_clusterLog.warn("no connection of the login to " + target, e);
      }
    }
  }

  /**
   * Used by keepClusterConnection only.
   */
  private static final org.apache.log4j.Category s_clusterLog = org.apache.log4j.Category.getInstance("em.rac");

  /**
   * The console's repository connection pages read through; null when it is down. The
   * connection is shared: closing it (as the initializers do after each part they read) leaves
   * it open for the next reader.
   */
  protected EMConnection getRepConnection(PageInfo pageInfo)
  {
    // A null result is passed on unchanged, so callers must check for it.
    final EMConnection shared = DBVerify.getRepConnection(pageInfo, false);
    if (shared == null)
      return null;
    // The proxy stands in for the shared connection: close does nothing, so a reader that closes
    // after use cannot close it for the next reader.
    java.sql.Connection kept = (java.sql.Connection) java.lang.reflect.Proxy.newProxyInstance(
      RacBaseController.class.getClassLoader(), new Class[] { java.sql.Connection.class },
      new java.lang.reflect.InvocationHandler()
      {
        public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable
        {
          if (m.getName().equals("close"))
            return null;
          // isClosed asks the shared connection, so the proxy reports its real state even though
          // its own close did nothing.
          if (m.getName().equals("isClosed"))
            return Boolean.valueOf(shared.isClosed());
          try
          {
            // Every other call, equals and hashCode included, goes straight to the shared
            // connection.
            return m.invoke(shared, args);
          }
          catch (java.lang.reflect.InvocationTargetException e)
          {
            // Rethrows the cause, so callers see the SQLException itself and not a wrapper from
            // reflection or the proxy.
            throw e.getCause();
          }
        }
      });
    // The new EMConnection wraps the proxy and carries the shared connection's user name, password
    // and connection descriptor.
    return new EMConnection(kept, shared.getUserName(), shared.getPassword(), null,
                            shared.getConnectionDescriptor());
  }

  /**
   * The part of the cache keys the cluster pages of one target share: the target and its type,
   * so that the pages of two cluster databases in one session keep their own beans.
   */
  protected String getShareableCompartmentKey(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // For target orcl of type rac_database the key is orcl@rac_database; a missing parameter
    // appears as the text null.
    return request.getParameter("target") + "@" + request.getParameter("type");
  }

  /** The key the page's bean is cached under: the bean's name for the target. */
  protected String getCacheName(PageInfo pageInfo)
  {
    // For default bean name B and target orcl of type rac_database the key is B@orcl@rac_database,
    // so two targets in one session never share a bean.
    return getDefaultBeanName(pageInfo) + "@" + getShareableCompartmentKey(pageInfo);
  }

  /** Forgets the page's bean, also the one kept under its cache name; the next request makes a new one. */
  protected void resetBean(PageInfo pageInfo)
  {
    super.resetBean(pageInfo);
    // The bean is also removed under the per-target cache name, which the inherited reset does not
    // use.
    removeCachedObject(pageInfo, getCacheName(pageInfo));
  }

  // ------------------------------------------------------------------ messages

  /**
   * Shows a message box on the page: its type (info, warning, error, confirmation), title and
   * text; the table of the box (titleText, mainText) is returned for the caller to add to.
   */
  protected Hashtable setMessage(HttpServletRequest request, String type, String title, String text)
  {
    // Nulls become empty strings, so the page can print both texts without null checks; the box
    // lives for this request only.
    Hashtable msg = new Hashtable();
    msg.put("titleText", (title == null) ? "" : title);
    msg.put("mainText", (text == null) ? "" : text);
    request.setAttribute("msgBox", msg);
    request.setAttribute("messageType", (type == null) ? "" : type);
    return msg;
  }

  /**
   * A message box tagged with the name of what it is about (messageTag), for a page that shows
   * several.
   */
  protected Hashtable setMessage(HttpServletRequest request, String type, String title, String text, String tag)
  {
    Hashtable msg = setMessage(request, type, title, text);
    // Adds messageTag to the plain box; a null tag removes the attribute, as the servlet API does
    // for null values.
    request.setAttribute("messageTag", tag);
    return msg;
  }

  /**
   * Keeps a message box in the session for the page a forward goes to: the home page shows it
   * once (session attributes changed, messageType, msgBox).
   */
  protected Hashtable setMessage(HttpSession session, String type, String title, String text)
  {
    Hashtable msg = new Hashtable();
    msg.put("titleText", (title == null) ? "" : title);
    msg.put("mainText", (text == null) ? "" : text);
    session.setAttribute("msgBox", msg);
    session.setAttribute("messageType", (type == null) ? "" : type);
    // Unlike the request form, these attributes stay in the session until something removes them.
    session.setAttribute("changed", "true");
    return msg;
  }

  /** Shows the error of the bean on the page (errorBean). */
  protected void setErrorBean(HttpServletRequest request, ErrorBean errorBean)
  {
    request.setAttribute("errorBean", errorBean);
  }

  /** The path of an image of the console (images/... under the context path). */
  protected String getImagePath(PageInfo pageInfo, String image)
  {
    // A null image gives null. A leading slash decides the separator: with context /em, both
    // images/x.gif and /images/x.gif give /em/images/x.gif.
    if (image == null)
      return null;
    String ctx = pageInfo.getServletRequest().getContextPath();
    return image.startsWith("/") ? ctx + image : ctx + "/" + image;
  }

  // ------------------------------------------------------------------ related links

  /** Adds a link to the page's related links (relatedLinks). */
  protected void addRelatedLink(PageInfo pageInfo, Link link)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The Vector is made and stored on the first link; later calls append to the same one, so
    // links keep the order they were added.
    Vector links = (Vector) request.getAttribute("relatedLinks");
    if (links == null)
      request.setAttribute("relatedLinks", links = new Vector());
    links.addElement(link);
  }

  /**
   * Adds the related links the integrations registered for the page (pageName), but those
   * named in excluded; sorted by text when asked.
   */
  protected void addIntegratedRelatedLinks(PageInfo pageInfo, String pageName, boolean sort, String[] excluded)
  {
    // Links are looked up by page name from the integrations registered in the servlet context.
    Link[] links = IntegrationManager.getInstance(pageInfo.getServletContext()).getRelatedLinks(pageName);
    Vector kept = new Vector();
    for (int i = 0; i < links.length; i++)
    {
      boolean skip = false;
      // A null excluded array skips nothing; the match is on the link's name, and any equal entry
      // skips the link.
      for (int j = 0; excluded != null && j < excluded.length; j++)
        if (excluded[j].equals(links[i].getName()))
          skip = true;
      if (!skip)
        kept.addElement(links[i]);
    }
    if (sort)
      java.util.Collections.sort(kept, (a, b) -> String.valueOf(((Link) a).getText())
                                                   .compareTo(String.valueOf(((Link) b).getText())));
    // Each kept link is appended after any related links the page already added.
    for (int i = 0; i < kept.size(); i++)
      addRelatedLink(pageInfo, (Link) kept.elementAt(i));
  }

  // ------------------------------------------------------------------ refresh

  /**
   * The page's refresh: the choice the request names (refreshChoice: RT_15, RT_60 ... or RT_MAN),
   * else every default seconds; the page then refreshes by itself (autoRefresh) unless refreshing
   * is manual or the caller turns it off.
   */
  protected void setRefreshRequest(HttpServletRequest request, String defaultSeconds, boolean auto)
  {
    String choice = request.getParameter("refreshChoice");
    // A missing choice, an empty one, or the literal text null falls back to RT_ plus the default;
    // a default of 15 gives RT_15.
    if (choice == null || choice.length() == 0 || choice.equals("null"))
      choice = "RT_" + defaultSeconds;
    request.setAttribute("refreshChoice", choice);
    boolean manual = MANUAL_REFRESH.equals(choice);
    // RT_MAN always gives autoRefresh false; any other choice gives whatever auto says.
    request.setAttribute("autoRefresh", String.valueOf(auto && !manual));
    // The rate is the text after RT_, so RT_60 gives 60; manual refresh and choices without the
    // prefix set no rate.
    if (!manual && choice.startsWith("RT_"))
      request.setAttribute("pageRefreshRate", choice.substring(3));
  }

  protected void setRefreshRequest(HttpServletRequest request, String defaultSeconds)
  {
    setRefreshRequest(request, defaultSeconds, true);
  }

  /** The refresh of a performance page: every 15 seconds by default. */
  protected void setRefreshRequest(PageInfo pageInfo)
  {
    setRefreshRequest(pageInfo.getServletRequest(), "15", true);
  }

  /** A new refresh choice was made: the page is shown again with it. */
  protected String onChangeRefreshChoice(PageInfo pageInfo)
  {
    return getDefaultPage(pageInfo);
  }

  /**
   * With no instance picked for the charts, the first instNum of the top instances (the ones
   * the page lists first) are charted.
   */
  protected void setDefaultTopChart(RacDB bean, int instNum)
  {
    // Replaces the chart selection every time it is called; deciding when no instance is picked is
    // up to the caller.
    bean.setSelInsts(topOf(bean.m_topNInstsList, instNum));
  }

  protected void setDefaultTopChart(RacHealth bean, int instNum)
  {
    bean.setSelInsts(topOf(bean.m_topNInstsList, instNum));
  }

  /** The names of the first n instances of the list (name, current ...) by current value. */
  private static Vector topOf(java.util.ArrayList list, int n)
  {
    Vector top = new Vector();
    // A null list gives an empty selection rather than an error.
    if (list == null)
      return top;
    // A copy is handed over, so sorting cannot reorder the bean's own list.
    oracle.sysman.emo.rac.RacTopNInstsDS ds = new oracle.sysman.emo.rac.RacTopNInstsDS(new java.util.ArrayList(list));
    ds.sort(oracle.sysman.emo.rac.RacTopNInstsDS.CURR_COL, false);
    // Takes at most n names; with 5 rows and n 3 the first three after the sort are taken, and an
    // n of zero or less gives none.
    for (int i = 0; i < ds.getRowCount() && i < n; i++)
      top.addElement(ds.getDataAt(i, oracle.sysman.emo.rac.RacTopNInstsDS.NAME_COL));
    return top;
  }

  // ------------------------------------------------------------------ credentials flows

  /**
   * Shows the credentials page of a flow: its header and description, where the page posts
   * (controllerPath), the events of its buttons (cancel, continue), a link to the single instance
   * page of the repository database (DB Console), and whether database credentials are asked
   * besides the host's.
   */
  protected String loadCredsPage(PageInfo pageInfo, String controllerPath, String header, String description,
                                 String cancelEvent, String continueEvent, boolean showSingleInstURL,
                                 String singleInstURL, boolean needDBCreds)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("credsHeader", header);
    request.setAttribute("credsDescription", description);
    // The controller path is prefixed with the context path, so callers pass a path within the web
    // application.
    request.setAttribute("credsControllerURL", request.getContextPath() + controllerPath);
    request.setAttribute("cancelEvent", cancelEvent);
    request.setAttribute("continueEvent", continueEvent);
    // Boolean choices are stored as the strings true and false.
    request.setAttribute("showSingleInstURL", String.valueOf(showSingleInstURL));
    if (singleInstURL != null)
      request.setAttribute("singleInstURL", singleInstURL);
    request.setAttribute("needDBCreds", String.valueOf(needDBCreds));
    return CREDS_PAGE;
  }

  /**
   * A flow's event whose session has gone (a new session posting a flow page): the request goes
   * to the session timeout page and true is answered.
   */
  protected boolean checkSessionTimeout(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // All three must hold: a flow page posted pageName, the browser sent a session id, and that id
    // is no longer valid. A first visit with no session id therefore goes on normally.
    if (request.getParameter("pageName") == null || request.getRequestedSessionId() == null
        || request.isRequestedSessionIdValid())
      return false;
    // On true the forward is already set, so the caller should stop handling the event.
    setPageForward(pageInfo, new PageForward(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext())
                                             + "/database/sessionTimeout", true));
    return true;
  }

  /** The flow's bean (RacCommonFlowBean) of the request. */
  private RacCommonFlowBean getFlowBean(PageInfo pageInfo)
  {
    Object bean = getBean(pageInfo);
    // Null for pages whose bean is not a flow bean, so the credentials helpers do nothing there.
    return (bean instanceof RacCommonFlowBean) ? (RacCommonFlowBean) bean : null;
  }

  /**
   * The flow's bean serves the credentials region of the page (credsBean), with the login the
   * request gives; its credentials bean is made when it has none yet.
   */
  protected void setCredsBeanInRequest(PageInfo pageInfo)
  {
    RacCommonFlowBean bean = getFlowBean(pageInfo);
    if (bean == null)
      return;
    // The bean gets pageInfo first, then the same object is exposed as credsBean, so the region
    // and the flow share one bean.
    bean.setPageInfo(pageInfo);
    pageInfo.getServletRequest().setAttribute("credsBean", bean);
  }

  /** Whether the flow has the credentials its operations need, checked without running anything. */
  protected boolean haveLoginCredentials(PageInfo pageInfo)
  {
    return haveLoginCredentials(pageInfo, false);
  }

  /**
   * Whether the flow has the credentials its operations need: the host login, and for a flow
   * that also logs in to the database the database login. What is missing is recorded on the
   * credentials bean (user name and password errors). With validate, the host also accepts the
   * host login.
   */
  protected boolean haveLoginCredentials(PageInfo pageInfo, boolean validate)
  {
    RacCommonFlowBean bean = getFlowBean(pageInfo);
    if (bean == null || bean.getDBCredsBean() == null)
      return false;
    DBCredsBean creds = bean.getDBCredsBean();
    ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.rac.RacCommonMsg.class.getName(),
                                          pageInfo.getServletRequest());
    String userError = null;
    String passwordError = null;
    // Host fields are checked first, and a database error is recorded only where the host field of
    // the same kind passed. For example, with the host password empty, a database login and the
    // database user empty, the user error is DB_USERNAME_REQUIRED and the password error is
    // HOST_PASSWORD_REQUIRED.
    if (isEmpty(bean.getOsUserName()))
      userError = rb.getString("HOST_USERNAME_REQUIRED");
    if (isEmpty(bean.getOsUserPassword()))
      passwordError = rb.getString("HOST_PASSWORD_REQUIRED");
    if (creds.getDBLogin())
    {
      if (userError == null && isEmpty(bean.getDbUserName()))
        userError = rb.getString("DB_USERNAME_REQUIRED");
      if (passwordError == null && isEmpty(bean.getDbUserPassword()))
        passwordError = rb.getString("DB_PASSWORD_REQUIRED");
    }
    // The host is contacted only when every field is present, so a form with blanks never reaches
    // verifyCredentials.
    if (validate && userError == null && passwordError == null)
    {
      java.util.ArrayList check = DBVerify.verifyCredentials(getRepConnection(pageInfo), bean.getOsUserName(),
                                                             bean.getOsUserPassword(), bean.getTargetName(),
                                                             bean.getTargetType(), bean.getLocale());
      // Any first element other than the string 0 counts as refused, and the third element becomes
      // the password error.
      if (!"0".equals(check.get(0)))
        passwordError = (String) check.get(2);
    }
    // Both errors are always written, so a passing check clears the errors left by an earlier
    // attempt.
    creds.setUserNameError(userError);
    creds.setPasswordError(passwordError);
    return userError == null && passwordError == null;
  }

  protected Hashtable getLoginErrors(PageInfo pageInfo)
  {
    return getLoginErrors(pageInfo, false);
  }

  /** The message box of the credentials the last check refused. */
  protected Hashtable getLoginErrors(PageInfo pageInfo, boolean validate)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(oracle.sysman.db.rsc.rac.RacCommonMsg.class.getName(), request);
    // Does not check again; it reads the errors the last haveLoginCredentials left on the
    // credentials bean.
    Hashtable errors = new Hashtable();
    // The title is always set; with no stored errors the main text is empty.
    errors.put("titleText", rb.getString("CREDENTIALS_ERROR_TITLE"));
    StringBuffer text = new StringBuffer();
    RacCommonFlowBean bean = getFlowBean(pageInfo);
    DBCredsBean creds = (bean == null) ? null : bean.getDBCredsBean();
    if (creds != null && creds.getUserNameError() != null)
      text.append(creds.getUserNameError());
    if (creds != null && creds.getPasswordError() != null)
      text.append(text.length() > 0 ? " " : "").append(creds.getPasswordError());
    errors.put("mainText", text.toString());
    return errors;
  }

  /** The background processes of the flow in the session, by process id. */
  protected Hashtable getProcessTable(PageInfo pageInfo)
  {
    // Made on first use and stored under PROCESS_TABLE; later calls return the same Hashtable,
    // whose methods are synchronized, so progress pages see what the flow added.
    Hashtable table = (Hashtable) getCachedObject(pageInfo, PROCESS_TABLE);
    if (table == null)
    {
      table = new Hashtable();
      setCachedObject(pageInfo, PROCESS_TABLE, table);
    }
    return table;
  }

  private static boolean isEmpty(String s)
  {
    // Whitespace-only input counts as empty, so a blank field fails the credentials check.
    return s == null || s.trim().length() == 0;
  }
}
