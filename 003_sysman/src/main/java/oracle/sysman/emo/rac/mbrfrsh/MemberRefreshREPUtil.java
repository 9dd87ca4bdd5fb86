/*
 * Looks up targets in the repository tables and builds TargetInstance records for them.
 * getTargetFromRep reads one target's host and then all its properties. getChildTargetsFromRep
 * lists a composite's leaf members and then reads each one's properties through
 * getPropertiesOfTarget. Every query runs on the caller's connection, which stays open; statements
 * and result sets are closed here.
 */
package oracle.sysman.emo.rac.mbrfrsh;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads composite targets (clusters, cluster databases) and their members from the console
 * repository as the agent's target records: a target with its properties (mgmt_targets,
 * mgmt_target_properties), and the members of a composite (mgmt_target_memberships).
 */
public class MemberRefreshREPUtil
{
  /** The target of the type and name with its properties, or null when the repository has none. */
  public static TargetInstance getTargetFromRep(Connection conn, String type, String name) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select host_name from mgmt_targets where target_type = ? and target_name = ?");
      stmt.setString(1, type);
      stmt.setString(2, name);
      rs = stmt.executeQuery();
      // No matching row yields null instead of an empty record.
      if (!rs.next())
        return null;
      // The name serves as both the name and the display name; the host comes from the query.
      TargetInstance tgt = new TargetInstance(type, name, name, null, rs.getString(1));
      getPropertiesOfTarget(conn, tgt, null);
      return tgt;
    }
    finally
    {
      // Closes the statement and result set on every path, including the early null return and
      // after the property read.
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * The child targets of the composite target, each with its properties, in name order: its
   * members that have no members of their own (a cluster's hosts, not its cluster databases).
   */
  public static Vector getChildTargetsFromRep(Connection conn, String type, String name) throws SQLException
  {
    Vector members = new Vector();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Only members that are not composites themselves are kept, so for a cluster its hosts come
      // back but not its cluster databases.
      stmt = conn.prepareStatement("select m.member_target_type, m.member_target_name from mgmt_target_memberships m "
                                   + "where m.composite_target_type = ? and m.composite_target_name = ? and not exists "
                                   + "(select 1 from mgmt_target_memberships c where c.composite_target_type = "
                                   + "m.member_target_type and c.composite_target_name = m.member_target_name) "
                                   + "order by m.member_target_name");
      stmt.setString(1, type);
      stmt.setString(2, name);
      rs = stmt.executeQuery();
      while (rs.next())
        members.addElement(new TargetInstance(rs.getString(1), rs.getString(2)));
    }
    finally
    {
      // The membership cursor is closed before the per-member property reads, so only one
      // statement is open at a time; each member costs one more query.
      JDBCUtil.close(stmt, rs);
    }
    for (int i = 0; i < members.size(); i++)
      getPropertiesOfTarget(conn, (TargetInstance) members.elementAt(i), null);
    return members;
  }

  /** Sets the target's properties from the repository: those named, or all when none are. */
  public static void getPropertiesOfTarget(Connection conn, TargetInstance tgt, String[] names) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select p.property_name, p.property_value from mgmt_targets t, "
                                   + "mgmt_target_properties p where t.target_type = ? and t.target_name = ? "
                                   + "and p.target_guid = t.target_guid");
      stmt.setString(1, tgt.getType());
      stmt.setString(2, tgt.getName());
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String prop = rs.getString(1);
        // A null names array keeps every property; otherwise rows whose name is not listed are
        // skipped, and a listed name with no row in the repository is simply left unset.
        if (names == null || java.util.Arrays.asList(names).contains(prop))
          tgt.getProperties().setValue(prop, rs.getString(2));
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
