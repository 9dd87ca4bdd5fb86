/*
 * Finds or makes the connections to the members of a configuration, and when none can be made,
 * sets up the login page and takes what the user posts there. getDBConnection tries four sources
 * in order: the session's cached connection, the page's own connection, credentials stored for the
 * member, then the page's credentials. A success is cached in the ConfigBean's connection manager.
 * The setup methods build a ConnectBean, kept on the ConfigBean, whose referer points back at the
 * asking operation. The handle methods bind the posted values to that bean, store the credentials,
 * clear the bean and return the referer.
 */
package oracle.sysman.db.dg.util;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.dg.ConfigBean;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Connections to the members of a configuration and the logins they need.
 * A member is reached with the credentials given for it in the session,
 * else with those the page's database was logged in with (the members of a
 * configuration share the SYS password). When neither works the user is
 * sent to the login page, which returns to the operation afterwards.
 */
public class ConnectionUtil
{
  /** Pages an operation may ask a login for, and the event that shows each again. */
  private static final String[][] PAGE_EVENTS = { { "editProtSRL", "editConfig" } };

  /** The connection to the member, or null when it cannot be made with the credentials known. */
  public static EMConnection getDBConnection(PageInfo pageInfo, ConfigBean bean, DBInfo db)
  {
    // A null member gives null without touching the connection or credential managers.
    if (db == null)
      return null;
    String target = db.getName();
    // A cached connection that is still open wins; DGConnectionMgr matches names ignoring case.
    EMConnection conn = bean.getConnMgr().getConnection(target);
    if (conn != null)
      return conn;
    // The database the page itself is logged in to reuses the page's connection, matched ignoring
    // case; that connection is not put in the manager.
    if (target.equalsIgnoreCase(bean.getTargetName()) && bean.getEMConnection() != null)
      return bean.getEMConnection();

    // Credentials the user gave for this member earlier in the session come before the page's own
    // user, password and role.
    String[] creds = bean.getDBCredMgr().getCredentials(target);
    boolean shared = false;
    EMConnection own = bean.getEMConnection();
    if (creds == null && own != null)
    {
      creds = new String[] { own.getUserName(), own.getPassword(), own.getConnectingRole() };
      // Marks the page's credentials as borrowed, so they are stored for this member only after a
      // connection with them has worked.
      shared = true;
    }
    // No stored credentials and no page connection: null, and the caller sets up the login.
    if (creds == null)
      return null;
    try
    {
      conn = connect(pageInfo, db.getDBTargetInfo(pageInfo), db.getBrokerName(), creds[0], creds[1], creds[2]);
    }
    catch (SQLException e)
    {
      // A failed connection is logged at info level and treated as a login being needed, not as an
      // error. Nothing is cached, so the next call tries again.
      StandbyUtil.logger.info("ConnectionUtil.getDBConnection " + target + ": " + e.getMessage());
      return null;
    }
    // Cached under the member's name so later calls in the session return at the first check.
    bean.getConnMgr().addConnection(target, conn);
    if (shared)
      bean.getDBCredMgr().addCredentials(target, creds[0], creds[1], creds[2]);
    return conn;
  }

  private static EMConnection connect(PageInfo pageInfo, StandbyTargetInfo info, String sid, String user,
                                      String password, String role)
    throws SQLException
  {
    // The repository's TNS address of the target is preferred; when the target or its address is
    // not known, the broker name is passed as the connect descriptor.
    String descriptor = (info != null && info.TNSAddress != null) ? info.TNSAddress : sid;
    return (EMConnection) ConnectionFactory.getSharedFactory().createConnection(descriptor, user, password, role);
  }

  /**
   * Connects to every member not skipped; for the first that cannot be
   * reached the login page is set up and false returned.
   */
  public static boolean getAllDBCreds(ConfigBean bean, PageInfo pageInfo, String event, boolean save)
    throws VxxStandbyException, SQLException
  {
    Vector dbs = bean.getDBs();
    for (int i = 0; i < dbs.size(); i++)
    {
      DBInfo db = (DBInfo) dbs.elementAt(i);
      // Members the user chose to skip on the login page are not connected to.
      if (bean.isDBLoginSkipped(db.getName()))
        continue;
      // Stops at the first member that needs a login, with the page forward already set. Members
      // connected before it return at once from the cache on the next pass.
      if (!getDBCreds(bean, pageInfo, db, event, save))
        return false;
    }
    return true;
  }

  /** Connects to the member; when it cannot be reached the login page is set up and false returned. */
  public static boolean getDBCreds(ConfigBean bean, PageInfo pageInfo, DBInfo db, String event, boolean save)
    throws VxxStandbyException, SQLException
  {
    if (getDBConnection(pageInfo, bean, db) != null)
      return true;
    // The forward is a redirect to the login page; a caller getting false must stop the operation
    // so the redirect takes effect.
    String url = setupDBLogin(pageInfo, bean, db, event, save);
    StandbyUtil.setPageForward(pageInfo, new PageForward(url, true));
    return false;
  }

  /** The member of the target cannot be reached without a login. */
  public static boolean needDBLogin(PageInfo pageInfo, ConfigBean bean, String target, String type, boolean save)
    throws SQLException
  {
    DBInfo db = bean.getConfig().getDB(target);
    // A target that is not a member of the configuration never needs a login.
    return db != null && getDBConnection(pageInfo, bean, db) == null;
  }

  /** Sets up the login to the member's database; returns the URL of the login page. */
  public static String setupDBLogin(PageInfo pageInfo, ConfigBean bean, DBInfo db, String event, boolean save)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ConnectBean cb = newConnectBean(pageInfo, bean, db.getName(), db.getTargetType(), event);
    cb.setDBLogin(true);
    // Database logins are offered with the SYSDBA role.
    cb.setRole("SYSDBA");
    cb.setSave(save);
    // A login to the primary offers no skip; a login to a standby does.
    cb.setHandleSkipOnErrors(!db.isPrimary());
    Object[] args = { db.getName() };
    cb.setLoginMsg(StandbyUtil.getMessage("LOGIN_DB_TITLE", args, bean.getBundle()));
    return StandbyUtil.buildRedirectURL(request, "dgConnect");
  }

  /** Sets up the login to the member's host; returns the URL of the login page. */
  public static String setupNodeLogin(PageInfo pageInfo, ConfigBean bean, DBInfo db, String event, String msg)
  {
    ConnectBean cb = newConnectBean(pageInfo, bean, db.getName(), db.getTargetType(), event);
    cb.setDBLogin(false);
    // The host field holds the credential manager's key for the member's host, and
    // handleHostCredentials stores the posted credentials under that value.
    cb.setHostName(bean.getHostCredMgr().keyOf(db, bean));
    cb.setLoginMsg(msg);
    return StandbyUtil.buildRedirectURL(pageInfo.getServletRequest(), "dgConnect");
  }

  /** Sets up the login to the observer's host; returns the URL of the login page. */
  public static String setupObserverNodeLogin(PageInfo pageInfo, ConfigBean bean, String host, String event,
                                              String msg)
  {
    // The observer is not a member, so its host name serves as the target and the target type is
    // host.
    ConnectBean cb = newConnectBean(pageInfo, bean, host, "host", event);
    cb.setDBLogin(false);
    cb.setHostName(host);
    cb.setLoginMsg(msg);
    return StandbyUtil.buildRedirectURL(pageInfo.getServletRequest(), "dgConnect");
  }

  private static ConnectBean newConnectBean(PageInfo pageInfo, ConfigBean bean, String target, String type,
                                            String event)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String back = event;
    // Events listed in PAGE_EVENTS return to their partner event: a login asked for by editProtSRL
    // returns to editConfig. Any other event returns to itself.
    for (int i = 0; i < PAGE_EVENTS.length; i++)
      if (PAGE_EVENTS[i][0].equals(event))
        back = PAGE_EVENTS[i][1];
    ConnectBean cb = new ConnectBean();
    cb.setConnectTarget(target);
    cb.setTargetName(target);
    cb.setTargetType(type);
    cb.setLoginEvent(event);
    // The referer reloads the page with redirect=true. A dbName in the request is appended
    // URL-encoded, so the page returns to the same member.
    String referer = StandbyUtil.buildRedirectURL(request, back, "redirect", "true");
    if (request.getParameter("dbName") != null)
      referer = referer + "&dbName=" + oracle.sysman.emSDK.util.jdk.URLUtil.encode(request.getParameter("dbName"));
    cb.setReferer(referer);
    // The bean is kept on the ConfigBean for bindConnectBean. Its referer is also copied there, so
    // getReferer still finds it after the bean is cleared.
    bean.setConnBean(cb);
    bean.setReferer(cb.getReferer());
    return cb;
  }

  /**
   * Logs in to the database of the login page with the user, password and
   * role posted; the credentials are kept for the session. Returns the URL
   * of the operation that asked for the login.
   */
  public static String handleDBLoginConnect(PageInfo pageInfo, ConfigBean bean, boolean save)
    throws VxxStandbyException, ConnectException
  {
    ConnectBean cb = bindConnectBean(pageInfo, bean);
    DBInfo db = bean.getConfig().getDB(cb.getConnectTarget());
    // The target posted back must still be a member; otherwise the result is an internal error,
    // not a login error.
    if (db == null)
      throw new VxxStandbyException(StandbyUtil.getMessage("INTERNAL_ERROR", bean.getBundle()));
    EMConnection conn;
    try
    {
      conn = connect(pageInfo, db.getDBTargetInfo(pageInfo), db.getBrokerName(), cb.getUserName(),
                     cb.getPassword(), cb.getRole());
    }
    catch (SQLException e)
    {
      // A failed login becomes a ConnectException with the SQL message, so the login page is shown
      // again and nothing is stored.
      throw new ConnectException(e.getMessage());
    }
    bean.getConnMgr().addConnection(db.getName(), conn);
    // Credentials are stored for the session only after the connection succeeded.
    bean.getDBCredMgr().addCredentials(db.getName(), cb.getUserName(), cb.getPassword(), cb.getRole());
    // Kept as preferred only when the caller allows it and the user asked for it on the page.
    if (save && cb.getSave())
      cb.saveCreds(pageInfo);
    // Clearing the bean ends the login; a second post without a new setup gets an internal error
    // from bindConnectBean.
    bean.setConnBean(null);
    return cb.getReferer();
  }

  /**
   * Takes the host credentials posted on the login page for the session.
   * Returns the URL of the operation that asked for them.
   */
  public static String handleHostCredentials(PageInfo pageInfo, ConfigBean bean)
    throws VxxStandbyException, ConnectException, SQLException
  {
    ConnectBean cb = bindConnectBean(pageInfo, bean);
    // Host credentials are stored as posted: no connection is tried here, and the role is null.
    bean.getHostCredMgr().addCredentials(cb.getHostName(), cb.getUserName(), cb.getPassword(), null);
    // Reads DBCredsBean's save-preferred flag, not the ConnectBean's own save flag used for
    // database logins.
    if (cb.getSavePrefCreds())
      DGCredentialsMgr.savePreferred(pageInfo, cb.getHostName(), cb.getUserName(), cb.getPassword());
    bean.setConnBean(null);
    return cb.getReferer();
  }

  /** The login page's bean with the values posted; a user name and a password are required. */
  private static ConnectBean bindConnectBean(PageInfo pageInfo, ConfigBean bean)
    throws VxxStandbyException, ConnectException
  {
    ConnectBean cb = bean.getConnBean();
    if (cb == null)
      throw new VxxStandbyException(StandbyUtil.getMessage("INTERNAL_ERROR", bean.getBundle()));
    // The posted values are bound onto the bean before the checks below read them.
    BeanUtils.setPropertiesFromRequest(cb, pageInfo.getServletRequest(), new Hashtable());
    // An empty user name or password is refused before any connection is tried; the user name is
    // checked first.
    if (StandbyUtil.checkEmpty(cb.getUserName()))
      throw new ConnectException(StandbyUtil.getMessage("userNameError", bean.getBundle()));
    if (StandbyUtil.checkEmpty(cb.getPassword()))
      throw new ConnectException(StandbyUtil.getMessage("passwordError", bean.getBundle()));
    return cb;
  }

  /** The URL of the page that asked for the login, else the overview. */
  public static String getReferer(ConfigBean bean)
  {
    // Order: the pending login's referer, then the one kept on the ConfigBean, then the page's
    // doLoad event.
    if (bean.getConnBean() != null && bean.getConnBean().getReferer() != null)
      return bean.getConnBean().getReferer();
    if (bean.getReferer() != null)
      return bean.getReferer();
    return StandbyUtil.buildRedirectURL(bean.getPageInfo().getServletRequest(), "doLoad");
  }

  /** The instances of the database, each with its host (the target's when not known). */
  public static Vector cleanupInstanceList(DBInfo db, StandbyTargetInfo info, ConfigBean bean)
  {
    Vector res = new Vector();
    Vector list = db.getInstanceList();
    for (int i = 0; i < list.size(); i++)
    {
      InstanceInfo inst = (InstanceInfo) list.elementAt(i);
      // Instances are changed in place: one with no host gets the target's host.
      if (inst.getHostName() == null && info != null)
        inst.setHostName(info.hostName);
      // Instances without a SID are left out of the result, though they stay in the database's own
      // list.
      if (inst.getSid() != null)
        res.addElement(inst);
    }
    return res;
  }
}
