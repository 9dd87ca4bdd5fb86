package oracle.sysman.db.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Finds the agent that monitors a target: the agent URL the console repository records for it.
 */
public class EMDLocator
{
  private static Category s_log = Category.getInstance(EMDLocator.class);

  /** The agent URL of the target, read through the repository connections, or null. */
  public static String locateEMD(ConnectionService connSvc, String targetName, String targetType)
  {
    if (connSvc == null)
      return null;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      conn = connSvc.getConnection(null);
      stmt = conn.prepareStatement("select emd_url from mgmt_targets where target_name = ? and target_type = ?");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    catch (SQLException e)
    {
      s_log.warn("no agent URL for " + targetName, e);
      return null;
    }
    finally
    {
      JDBCUtil.close(conn, stmt, rs);
    }
  }

  /** The same, for a page's request. */
  public static String locateEMD(ServletContext context, HttpServletRequest request, String targetName,
                                 String targetType)
  {
    return oracle.sysman.eml.mntr.util.EMDLocator.locateEMD(context, request, targetName, targetType);
  }
}
