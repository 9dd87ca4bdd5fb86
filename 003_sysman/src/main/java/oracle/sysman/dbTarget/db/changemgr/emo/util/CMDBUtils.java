/*
 * Hands out connections from two sources: the repository through the ConnectionService registered
 * in the servlet context, and target databases through the shared ConnectionFactory. Both
 * repository methods go through getConnectionService, so a missing context or service surfaces as
 * an SQLException instead of a null connection.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.ConnectionFactory;

/**
 * Repository and database connections of the change manager. Each
 * connection returned is the caller's to close.
 */
public class CMDBUtils
{
  private static ConnectionService getConnectionService(ServletContext context) throws SQLException
  {
    // A null context is handled like an unregistered service, so callers see one SQLException for
    // both cases.
    ConnectionService connSrv = (context == null) ? null
      : (ConnectionService) ServiceUtil.getService(context, ConnectionService.class.getName());
    if (connSrv == null)
      throw new SQLException("the repository connection service is not running");
    return connSrv;
  }

  /** A repository connection for the request. */
  public static Connection getRepConnection(HttpServletRequest request, ServletContext context) throws SQLException
  {
    return getConnectionService(context).getConnection(request);
  }

  /** A repository connection of its own, for work outside a request (a background thread). */
  public static Connection getPrivateRepConnection(ServletContext context) throws SQLException
  {
    return getConnectionService(context).getPrivateConnection(null);
  }

  /** A connection to the database the connect string names. */
  public static Connection getDBConnection(String connectString, String user, String password) throws SQLException
  {
    // Uses the process-wide shared factory and passes the credentials straight through; the caller
    // must close the connection.
    return ConnectionFactory.getSharedFactory().createConnection(connectString, user, password, null);
  }
}
