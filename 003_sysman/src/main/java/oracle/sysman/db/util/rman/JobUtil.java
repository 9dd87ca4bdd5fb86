/*
 * Gives the job pages a private repository connection from the connection service, cast to
 * OracleConnection for the job calls.
 */
package oracle.sysman.db.util.rman;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.svc.conn.ConnectionService;

/**
 * Helpers of the job pages.
 **/
public class JobUtil
{
  /** A repository connection of the caller's own; the caller closes it. */
  public static OracleConnection getConnection(ConnectionService connSrv, HttpServletRequest request)
    throws SQLException
  {
    // A connection that is not an OracleConnection makes the cast throw ClassCastException.
    return (OracleConnection) connSrv.getPrivateConnection(request);
  }
}
