/*
 * Each lookup is a query on mgmt_targets, mgmt_target_memberships and mgmt_target_properties
 * through RacTargetUtil. The instance that getInstOnMasterAgent finds feeds
 * getInstPropsOnMasterAgent, and getConnectionString edits the connect descriptor from
 * RacTargetUtil in place. A lookup that finds nothing answers null, an empty table or the value
 * passed in.
 */
package oracle.sysman.db.rac.util;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Facts of a cluster database from the repository: its instances are the member targets
 * (oracle_database) of the cluster database target (rac_database); the master agent is the
 * agent that monitors the cluster database target.
 */
public class RacDatabaseUtil
{
  /**
   * Joins each membership row to the cluster database's target row and to the member's target row,
   * and keeps members whose emd_url equals the cluster database's. The rows come back ordered by
   * name when several instances share that agent.
   */
  private static final String INST_ON_MASTER =
    "select i.target_name from mgmt_target_memberships m, mgmt_targets r, mgmt_targets i "
    + "where m.composite_target_name = ? and m.composite_target_type = 'rac_database' "
    + "and r.target_name = m.composite_target_name and r.target_type = m.composite_target_type "
    + "and i.target_name = m.member_target_name and i.target_type = m.member_target_type "
    + "and i.emd_url = r.emd_url order by i.target_name";

  /** The instance target of the cluster database that the master agent monitors; null when none. */
  public static String getInstOnMasterAgent(Connection repConn, String racName)
  {
    return RacTargetUtil.queryOne(repConn, INST_ON_MASTER, new String[] { racName });
  }

  /** The properties (SID, OracleHome, MachineName ...) of the instance on the master agent; empty when none. */
  public static Hashtable getInstPropsOnMasterAgent(Connection repConn, String racName)
  {
    Hashtable props = new Hashtable();
    String inst = getInstOnMasterAgent(repConn, racName);
    if (inst == null)
      return props;
    Vector rows = new Vector();
    // Each row comes back as a name and value pair; the instance is matched by name, with type
    // oracle_database only.
    RacTargetUtil.query(repConn, "select p.property_name, p.property_value from mgmt_targets t, "
                                 + "mgmt_target_properties p where t.target_name = ? "
                                 + "and t.target_type = 'oracle_database' and p.target_guid = t.target_guid",
                        new String[] { inst }, rows);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] row = (String[]) rows.elementAt(i);
      // Null values are skipped because a Hashtable rejects them; when a name repeats, the later
      // row wins.
      if (row[1] != null)
        props.put(row[0], row[1]);
    }
    return props;
  }

  /**
   * Another member of the cluster database than the instance target given, of the member type;
   * the given one when it has no other.
   */
  public static String getAltTarget(Connection repConn, String racName, String racType, String instTarget,
                                    String memberType)
  {
    // The other members of that type are read in name order.
    String alt = RacTargetUtil.queryOne(repConn, "select member_target_name from mgmt_target_memberships "
                                                 + "where composite_target_name = ? and composite_target_type = ? "
                                                 + "and member_target_type = ? and member_target_name <> ? "
                                                 + "order by member_target_name",
                                        new String[] { racName, racType, memberType, instTarget == null ? "" : instTarget });
    // With no other member the given target is returned, which may be null.
    return (alt != null) ? alt : instTarget;
  }

  /** The instance name (SID) of an instance target of a cluster database, else null. */
  public static String getRacInstName(ServletContext context, HttpServletRequest request, String target, String type)
  {
    return RacTargetUtil.getRacInstName(context, request, target, type, false);
  }

  /**
   * The service's name as the listener knows it: qualified with the database's domain (the
   * DBDomain property of the target) unless it already is.
   */
  public static String appendDomainToService(Connection repConn, String target, String type, String service)
  {
    // A dot is taken to mean the name is already qualified; a missing connection also leaves the
    // name unchanged.
    if (service == null || service.indexOf('.') >= 0 || repConn == null)
      return service;
    String domain = RacTargetUtil.queryOne(repConn, "select p.property_value from mgmt_targets t, mgmt_target_properties p "
                                                    + "where t.target_name = ? and t.target_type = ? and p.target_guid = t.target_guid "
                                                    + "and p.property_name = 'DBDomain'", new String[] { target, type });
    // The domain is trimmed and a blank one ignored: service sales with DBDomain " dom " gives
    // sales.dom.
    return (domain == null || domain.trim().length() == 0) ? service : service + "." + domain.trim();
  }

  /**
   * The connect descriptor of the cluster database: the addresses of its instances and the
   * service given (else the database's own); with loadBalance the instances are tried in turn.
   */
  public static String getConnectionString(Connection repConn, String target, String type, boolean loadBalance,
                                           String service)
  {
    String desc = RacTargetUtil.getRacTNSAddress(repConn, target, type);
    // Only the first SERVICE_NAME clause is replaced, up to its closing parenthesis, and
    // quoteReplacement keeps a $ or backslash in the service literal. Without such a clause the
    // descriptor is left as it was.
    if (service != null)
      desc = desc.replaceFirst("\\(SERVICE_NAME=[^)]*\\)", "(SERVICE_NAME=" + java.util.regex.Matcher.quoteReplacement(service) + ")");
    // LOAD_BALANCE=yes goes right after the first ADDRESS_LIST opening, so
    // (ADDRESS_LIST=(ADDRESS=...)) becomes (ADDRESS_LIST=(LOAD_BALANCE=yes)(ADDRESS=...)); any
    // later address list is untouched.
    if (loadBalance)
      desc = desc.replaceFirst("\\(ADDRESS_LIST=", "(ADDRESS_LIST=(LOAD_BALANCE=yes)");
    return desc;
  }

  /** A property of the target (DBName ...) as the repository has it now, or null. */
  public static String getDynPropValue(oracle.sysman.emSDK.svlt.PageInfo pageInfo, String target, String type,
                                       String property)
  {
    return RacTargetUtil.getPropValue(pageInfo, target, type, property);
  }
}
