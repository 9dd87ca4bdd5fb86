/*
 * Reports who a console session is logged in as for the database named by a request's target and
 * type parameters. The user name and role come from the session's connection metadata manager.
 * getSession(true) creates the session if the request has none yet. The password comes from a
 * different source: the EM connection that the login controller returns for the request. Each
 * getter returns null when no login is found.
 */
package oracle.sysman.db.util;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.conn.DBMetaConnection;
import oracle.sysman.db.conn.DBMetaConnectionMgr;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The login a console session holds for the database target of a request (parameters target and
 * type).
 */
public class DBLoginUtil
{
  private DBLoginUtil()
  {
  }

  /** The database user the session logged in to the request's target as, or null. */
  public static String getUsername(HttpServletRequest request)
  {
    DBMetaConnection metaConn = DBMetaConnectionMgr.getMetaConnectionMgr(request.getSession(true))
                                  .getMetaConnection(request.getParameter("target"), request.getParameter("type"));
    return (metaConn == null) ? null : metaConn.getUsername();
  }

  /** The database user of the page's login to its target, or null. */
  public static String getUsername(PageInfo pageInfo)
  {
    return getUsername(pageInfo.getServletRequest());
  }

  /** The password of the page's login to its target, or null. */
  public static String getPassword(PageInfo pageInfo)
  {
    EMConnection conn = LoginController.getEMConnection(pageInfo.getServletRequest());
    return (conn == null) ? null : conn.getPassword();
  }

  /** The role of the page's login to its target (NORMAL, SYSDBA, SYSOPER), or null. */
  public static String getRole(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Same lookup as getUsername, so the role and the user name come from the same session entry.
    DBMetaConnection metaConn = DBMetaConnectionMgr.getMetaConnectionMgr(request.getSession(true))
                                  .getMetaConnection(request.getParameter("target"), request.getParameter("type"));
    return (metaConn == null) ? null : metaConn.getRole();
  }
}
