// Stand-in for the console's agent locator (host platform): the URL of the agent that monitors a
// target, as the console repository records it (mgmt_targets.emd_url).
package oracle.sysman.eml.mntr.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

public class EMDLocator
{
  /** The agent URL of the target, or null when the repository has none or cannot be read. */
  public static String locateEMD(ServletContext context, HttpServletRequest request, String targetName,
                                 String targetType)
  {
    ConnectionService connSrv =
      (ConnectionService) ServiceUtil.getService(context, ConnectionService.class.getName());
    try
    {
      if (connSrv == null)
        throw new SQLException("no repository connection service");
      return queryEMD(connSrv.getConnection(request), targetName, targetType);
    }
    catch (SQLException e)
    {
      org.apache.log4j.Category.getInstance(EMDLocator.class).warn("no agent URL for " + targetName, e);
      return null;
    }
  }

  /** The agent URL the repository records for the target, read on conn, which is closed. */
  protected static String queryEMD(Connection conn, String targetName, String targetType) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select emd_url from mgmt_targets where target_name = ? and target_type = ?");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      JDBCUtil.close(conn, stmt, rs);
    }
  }
}
