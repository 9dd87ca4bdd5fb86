package oracle.sysman.db.util;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.conn.DBMetaConnection;
import oracle.sysman.db.conn.DBMetaConnectionMgr;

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
}
