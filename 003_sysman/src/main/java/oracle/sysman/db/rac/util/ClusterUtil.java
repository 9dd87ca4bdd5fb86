/*
 * Each lookup answers null rather than throwing when the repository cannot be reached, the target
 * is null or a query fails, so callers must test for null. Member and parent lookups run through
 * RacTargetUtil on the page's repository connection, and the agent lookups go through DBVerify on
 * a connection the caller supplies.
 */
package oracle.sysman.db.rac.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Facts about clusters from the console repository: the members of a composite target (the
 * instances of a cluster database, the hosts of a cluster), the composite a target belongs to,
 * and the agent that monitors a target.
 */
public class ClusterUtil
{
  private static final Category s_log = Category.getInstance(ClusterUtil.class);

  /** The console's repository connection of the page; null when the repository is down. */
  public static EMConnection getRepConnection(PageInfo pageInfo)
  {
    return DBVerify.getRepConnection(pageInfo, false);
  }

  /** The members of the composite target (the instances of a cluster database), by name; null on failure. */
  public static Vector getMembers(PageInfo pageInfo, String target, String type)
  {
    Connection conn = getRepConnection(pageInfo);
    if (conn == null)
      return null;
    Vector members = new Vector();
    // Null on failure keeps a failure apart from an empty Vector of no members.
    return RacTargetUtil.query(conn, RacTargetUtil.COMPS_SQL, new String[] { target, type }, members) ? members : null;
  }

  /**
   * The composite target of the type given (cluster for a host) the target belongs to, or null:
   * the cluster of a host.
   */
  public static String getParent(PageInfo pageInfo, String target, String type)
  {
    Connection conn = getRepConnection(pageInfo);
    if (conn == null || target == null)
      return null;
    // The composite type follows the member type: a host is looked up in its cluster and any other
    // type in its rac_database, so getParent(p, "n1", "host") names the cluster of n1.
    return RacTargetUtil.queryOne(conn, "select composite_target_name from mgmt_target_memberships "
                                        + "where member_target_name = ? and member_target_type = ? "
                                        + "and composite_target_type = ?",
                                  new String[] { target, type, "host".equals(type) ? "cluster" : "rac_database" });
  }

  /** The URL of the agent that monitors the target (its emd_url), or null. */
  public static String getEMDFromRep(Connection conn, String target, String type)
  {
    try
    {
      return DBVerify.getEmdURL(conn, target, type);
    }
    catch (SQLException e)
    {
      // A repository error is logged at info level and treated as no agent.
      s_log.info(e);
      return null;
    }
  }

  /** The same for a target whose connection may be gone: null then. */
  public static String getEMD(Connection conn, String target, String type)
  {
    // A missing connection gives null without querying.
    return (conn == null) ? null : getEMDFromRep(conn, target, type);
  }
}
