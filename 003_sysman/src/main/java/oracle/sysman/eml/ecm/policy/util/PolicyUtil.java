/*
 * Reads policy rule facts from the console's repository over the caller's connection, which it
 * never closes.
 */
package oracle.sysman.eml.ecm.policy.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Facts about the policy rules the console evaluates on targets, from its repository.
 */
public class PolicyUtil
{
  private static final Category s_log = Category.getInstance(PolicyUtil.class);

  /**
   * The number of policy rule violations currently open on the target (mgmt_current_violation),
   * as text; null when they cannot be read.
   */
  public static String getRollupViolationCount(Connection conn, String targetName, String targetType)
  {
    // No connection gives null, the same as a failed query.
    if (conn == null)
      return null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select count(*) from mgmt_current_violation v, mgmt_targets t "
                                   + "where t.target_name = ? and t.target_type = ? and v.target_guid = t.target_guid");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      // count(*) yields one row even with no match, so an unknown target or one without open
      // violations gives "0".
      return rs.next() ? String.valueOf(rs.getInt(1)) : null;
    }
    catch (SQLException e)
    {
      // The failure is logged at debug level only; callers see null.
      s_log.debug(e);
      return null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
