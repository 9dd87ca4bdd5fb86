/*
 * Reads and changes the console repository's target tables for configuration databases and hosts.
 * Lookups go through getTargets or getTargetInfo, which build a StandbyTargetInfo from the target
 * row and then fill it from its property rows in readProperties. Matching by host and SID is done
 * in Java over every target of a type. Changes find the target's guid with getGuid and run single
 * statements through update. The servlet overloads first get a repository connection from the
 * connection service and check that the target is known. No method here commits or rolls back, so
 * the caller's connection decides transactions.
 */
package oracle.sysman.db.dg.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.dg.crt.DGCloneAttributes;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The console targets of the configuration's databases and hosts, as the
 * repository records them (mgmt_targets and their properties), and the
 * changes a role change or a new standby makes there: the targets' dynamic
 * properties, alerts, metric errors and monitoring role.
 */
public class StandbyTargetService
{
  /**
   * Both target queries return name, type, guid and agent URL in that column order, which newInfo
   * reads by position.
   */
  private static final String TARGETS_SQL =
    "select target_name, target_type, target_guid, emd_url from mgmt_targets where target_type = ?";
  private static final String TARGET_SQL =
    "select target_name, target_type, target_guid, emd_url from mgmt_targets where target_name = ? and target_type = ?";
  /**
   * One row per property; readProperties ignores names it does not handle.
   */
  private static final String PROPS_SQL =
    "select property_name, property_value from mgmt_target_properties where target_guid = ?";
  /**
   * Gives the guid that every change below is keyed on.
   */
  private static final String GUID_SQL =
    "select target_guid from mgmt_targets where target_name = ? and target_type = ?";

  /** The database target of the instance (SID) on the host (any host when null), or null. */
  public static StandbyTargetInfo getDBTargetInfo(OracleConnection rep, String host, String sid, String type)
    throws SQLException
  {
    // No SID means no match. Otherwise the first target of the type whose SID matches ignoring
    // case, and whose host is the same as the given one, is returned; this loads every target of
    // the type along with all of their properties.
    if (sid == null)
      return null;
    StandbyTargetInfo[] all = getTargets(rep, type);
    for (int i = 0; i < all.length; i++)
      if (sid.equalsIgnoreCase(all[i].SID) && (host == null || StandbyUtil.isSameHost(host, all[i].hostName)))
        return all[i];
    return null;
  }

  /** The same; the software home is not needed to tell the instance. */
  public static StandbyTargetInfo getDBTargetInfo(OracleConnection rep, String host, String sid, String type,
                                                  String oracleHome)
    throws SQLException
  {
    return getDBTargetInfo(rep, host, sid, type);
  }

  /** The host target of the name (or of the same host before its domain), or null. */
  public static StandbyTargetInfo getHostTargetInfo(OracleConnection rep, String host) throws SQLException
  {
    if (host == null)
      return null;
    // Compares against the target name through isSameHost, so a short name and a name with its
    // domain can match the same host.
    StandbyTargetInfo[] all = getTargets(rep, "host");
    for (int i = 0; i < all.length; i++)
      if (StandbyUtil.isSameHost(host, all[i].targetName))
        return all[i];
    return null;
  }

  /** The target of the name and type, or null. */
  public static StandbyTargetInfo getTargetInfo(Connection rep, String name, String type) throws SQLException
  {
    // The result set is closed before readProperties runs a second query on the same connection,
    // and set to null so the finally block does not close it again.
    PreparedStatement stmt = rep.prepareStatement(TARGET_SQL);
    ResultSet rs = null;
    try
    {
      stmt.setString(1, name);
      stmt.setString(2, type);
      rs = stmt.executeQuery();
      if (!rs.next())
        return null;
      StandbyTargetInfo info = newInfo(rs);
      JDBCUtil.close(rs);
      rs = null;
      readProperties(rep, info);
      return info;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * The software homes databases of the type run from, one entry a host and
   * home (host name and home set), for choosing where to put a standby or
   * the observer.
   */
  public static StandbyTargetInfo[] getOracleHomes(ServletContext context, HttpServletRequest request, String type)
    throws SQLException
  {
    // Targets without a home are skipped, and two targets on the same host with equal homes give
    // one entry, the first one seen. For example, db1 and db2 on host a from /u01/h give one
    // entry, and db3 on host b from /u01/h gives another.
    StandbyTargetInfo[] all = getTargets(getRepository(context, request), type);
    Vector homes = new Vector();
    for (int i = 0; i < all.length; i++)
    {
      if (all[i].oHome == null)
        continue;
      boolean seen = false;
      // Each candidate is compared with every entry kept so far, and the scan stops at the first
      // match.
      for (int j = 0; j < homes.size() && !seen; j++)
      {
        StandbyTargetInfo h = (StandbyTargetInfo) homes.elementAt(j);
        seen = StandbyUtil.isSameHost(h.hostName, all[i].hostName) && h.oHome.equals(all[i].oHome);
      }
      if (!seen)
        homes.addElement(all[i]);
    }
    StandbyTargetInfo[] res = new StandbyTargetInfo[homes.size()];
    homes.copyInto(res);
    return res;
  }

  /** The database targets the repository knows. */
  public static StandbyTargetInfo[] getDatabases(ServletContext context, HttpServletRequest request)
    throws SQLException
  {
    return getTargets(getRepository(context, request), "oracle_database");
  }

  /** A client of the agent monitoring the target, or null when the target has none. */
  public static EMDClient getEmdClient(HttpServletRequest request, ServletContext context, String name, String type)
  {
    try
    {
      StandbyTargetInfo info = getTargetInfo(getRepository(context, request), name, type);
      // Repository errors are logged and return null, the same result as an unknown target.
      return (info == null) ? null : EMDClient.createRemoteEMDClient(info.emdUrl);
    }
    catch (SQLException e)
    {
      StandbyUtil.logger.error("StandbyTargetService.getEmdClient: " + e.getMessage());
      return null;
    }
  }

  /** Removes the target and its properties from the repository. */
  public static void removeTarget(OracleConnection rep, String name, String type) throws SQLException
  {
    String guid = getGuid(rep, name, type);
    if (guid == null)
      return;
    // Properties are deleted before the target row they belong to; an unknown target changes
    // nothing.
    update(rep, "delete from mgmt_target_properties where target_guid = ?", new String[] { guid });
    update(rep, "delete from mgmt_targets where target_guid = ?", new String[] { guid });
  }

  /**
   * Clears the target's open alerts after its role changed or it left the
   * configuration; the reason is logged.
   */
  public static void clearMetrics(OracleConnection rep, String name, String type, boolean all, String reason,
                                  ResourceBundle bundle)
    throws SQLException
  {
    String guid = getGuid(rep, name, type);
    if (guid == null)
      return;
    StandbyUtil.logger.info("clearing alerts of " + name + ": " + reason);
    // With all true every current alert of the target is deleted; otherwise only alerts whose
    // metric name starts with dataguard are deleted.
    update(rep, all ? "delete from mgmt_current_severity where target_guid = ?"
                    : "delete from mgmt_current_severity where target_guid = ? and metric_guid in "
                      + "(select metric_guid from mgmt_metrics where metric_name like 'dataguard%')",
           new String[] { guid });
  }

  public static void clearMetrics(ServletContext context, HttpServletRequest request, String name, String type,
                                  boolean all, String reason, ResourceBundle bundle)
    throws SQLException, VxxStandbyException
  {
    OracleConnection rep = getRepository(context, request);
    // An unknown target fails here with DB_NOT_DISCOVERED, whereas the connection overload just
    // returns.
    checkKnown(rep, name, type, bundle);
    clearMetrics(rep, name, type, all, reason, bundle);
  }

  /**
   * Drops the target's recorded role in the configuration (its dynamic
   * property StandbyStatus), so it is collected again.
   */
  public static void updateDynamicProperties(OracleConnection rep, String name, String type, ResourceBundle bundle)
    throws SQLException
  {
    String guid = getGuid(rep, name, type);
    // Only the StandbyStatus property row is removed; all other properties stay.
    if (guid != null)
      update(rep, "delete from mgmt_target_properties where target_guid = ? and property_name = 'StandbyStatus'",
             new String[] { guid });
  }

  public static void updateDynamicProperties(ServletContext context, HttpServletRequest request, String name,
                                             String type, ResourceBundle bundle)
    throws SQLException, VxxStandbyException
  {
    OracleConnection rep = getRepository(context, request);
    // Checks first so that an unknown target is reported rather than skipped.
    checkKnown(rep, name, type, bundle);
    updateDynamicProperties(rep, name, type, bundle);
  }

  /** The target must be one the repository knows. */
  private static void checkKnown(OracleConnection rep, String name, String type, ResourceBundle bundle)
    throws SQLException, VxxStandbyException
  {
    // Reports the target by name using the DB_NOT_DISCOVERED message.
    if (getGuid(rep, name, type) == null)
      throw new VxxStandbyException(StandbyUtil.getMessage("DB_NOT_DISCOVERED", new Object[] { name }, bundle));
  }

  /**
   * After a role change the former primary, now a standby that is not open,
   * is monitored as SYSDBA: its monitoring role is set so.
   */
  public static void checkMonitoringCreds(OracleConnection rep, String prmyName, String prmyType, String stbyName,
                                          String stbyType, ResourceBundle bundle)
    throws SQLException
  {
    // Sets the Role property of the target named by prmyName to SYSDBA; a target without a Role
    // row is left unchanged.
    String guid = getGuid(rep, prmyName, prmyType);
    if (guid != null)
      update(rep, "update mgmt_target_properties set property_value = 'SYSDBA' where target_guid = ? "
                  + "and property_name = 'Role'", new String[] { guid });
  }

  /** Asks the target's agent to evaluate the metric now. */
  public static void reevaluateMetric(OracleConnection rep, String metric, String name, String type)
    throws SQLException
  {
    StandbyTargetInfo info = getTargetInfo(rep, name, type);
    // Targets that are unknown or have no agent are left alone.
    EMDClient emd = (info == null) ? null : EMDClient.createRemoteEMDClient(info.emdUrl);
    if (emd == null)
      return;
    try
    {
      // Any failure of the agent call is logged at info level and not passed on, so callers carry
      // on.
      emd.getMetric(new MetricQuery(type, name, metric), true);
    }
    catch (Exception e)
    {
      StandbyUtil.logger.info("reevaluateMetric " + metric + " of " + name + ": " + e.getMessage());
    }
  }

  /** Clears the collection errors recorded for the target's metrics. */
  public static void clearMetricErrors(OracleConnection rep, String name, String type) throws SQLException
  {
    String guid = getGuid(rep, name, type);
    if (guid != null)
      update(rep, "delete from mgmt_metric_errors where target_guid = ?", new String[] { guid });
  }

  /**
   * Records the new standby as a database target of the destination host,
   * monitored by the agent of the primary's host.
   */
  public static void addDiscoveredDB(OracleConnection rep, String name, DGCloneAttributes attr, ResourceBundle bundle)
    throws SQLException
  {
    // An existing database target with this name is left as it is.
    if (getGuid(rep, name, "oracle_database") != null)
      return;
    // The guid is the absolute value of the hash of the name joined with the current time, written
    // as decimal text.
    String guid = String.valueOf(Math.abs((name + System.currentTimeMillis()).hashCode()));
    // The new target row has no agent URL; its host, SID and home are stored as three property
    // rows taken from the clone attributes.
    update(rep, "insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values (?, ?, ?, ?)",
           new String[] { name, "oracle_database", guid, null });
    String[][] props = { { "MachineName", attr.getDestHostName() }, { "SID", attr.getDestSid() },
                         { "OracleHome", attr.getDestOracleHome() } };
    for (int i = 0; i < props.length; i++)
      update(rep, "insert into mgmt_target_properties (target_guid, property_name, property_value) values (?, ?, ?)",
             new String[] { guid, props[i][0], props[i][1] });
  }

  /** Removes the target recorded for a standby whose creation failed. */
  public static void removeDiscoveredDB(OracleConnection rep, String name, DGCloneAttributes attr,
                                        ResourceBundle bundle)
    throws SQLException
  {
    removeTarget(rep, name, "oracle_database");
  }

  // ----------------------------------------------------------------

  private static OracleConnection getRepository(ServletContext context, HttpServletRequest request)
    throws SQLException
  {
    // A missing connection service is reported as a SQLException, so callers see a single failure
    // type.
    ConnectionService srv = (ConnectionService) ServiceUtil.getService(context, ConnectionService.class.getName());
    if (srv == null)
      throw new SQLException("no repository connection service");
    return (OracleConnection) srv.getViewConnection(request);
  }

  /**
   * Reads every row first and closes the statement, then runs one property query per target.
   */
  private static StandbyTargetInfo[] getTargets(Connection rep, String type) throws SQLException
  {
    Vector infos = new Vector();
    PreparedStatement stmt = rep.prepareStatement(TARGETS_SQL);
    ResultSet rs = null;
    try
    {
      stmt.setString(1, type);
      rs = stmt.executeQuery();
      while (rs.next())
        infos.addElement(newInfo(rs));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    StandbyTargetInfo[] res = new StandbyTargetInfo[infos.size()];
    infos.copyInto(res);
    for (int i = 0; i < res.length; i++)
      readProperties(rep, res[i]);
    return res;
  }

  private static StandbyTargetInfo newInfo(ResultSet rs) throws SQLException
  {
    StandbyTargetInfo info = new StandbyTargetInfo();
    info.targetName = rs.getString(1);
    info.targetType = rs.getString(2);
    info.targetGuid = rs.getString(3);
    info.emdUrl = rs.getString(4);
    // Only host targets get hostName here; other targets get it later from their MachineName
    // property.
    if ("host".equals(info.targetType))
      info.hostName = info.targetName;
    return info;
  }

  /** The target's properties: host, port, SID, home, OS, cluster, domain, unique name. */
  private static void readProperties(Connection rep, StandbyTargetInfo info) throws SQLException
  {
    PreparedStatement stmt = rep.prepareStatement(PROPS_SQL);
    ResultSet rs = null;
    try
    {
      stmt.setString(1, info.targetGuid);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String name = rs.getString(1);
        String value = rs.getString(2);
        if ("MachineName".equals(name))
          info.hostName = value;
        else if ("Port".equals(name))
          info.port = value;
        else if ("SID".equals(name))
          info.SID = value;
        else if ("OracleHome".equals(name))
          info.oHome = value;
        else if ("OS".equals(name))
          info.OS = value;
        else if ("ClusterName".equals(name))
          info.ClusterName = value;
        else if ("DBDomain".equals(name))
          info.DBDomain = value;
        else if ("DBUniqueName".equals(name))
          info.DBUniqueName = value;
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // A target without a DBUniqueName property takes its SID as its unique name.
    if (info.DBUniqueName == null)
      info.DBUniqueName = info.SID;
    // An address is built only when a SID is known; host h, port 1521 and SID db1 give
    // (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521))(CONNECT_DATA=(SID=db1))).
    if (info.SID != null)
      info.TNSAddress = "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + info.hostName + ")(PORT=" + info.port
                        + "))(CONNECT_DATA=(SID=" + info.SID + ")))";
  }

  private static String getGuid(Connection rep, String name, String type) throws SQLException
  {
    PreparedStatement stmt = rep.prepareStatement(GUID_SQL);
    ResultSet rs = null;
    try
    {
      stmt.setString(1, name);
      stmt.setString(2, type);
      rs = stmt.executeQuery();
      // Returns the guid of the first matching row, or null when none matches.
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Binds the values as strings in order, runs one statement and closes it even when the statement
   * fails.
   */
  private static void update(Connection rep, String sql, String[] binds) throws SQLException
  {
    PreparedStatement stmt = rep.prepareStatement(sql);
    try
    {
      for (int i = 0; i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      stmt.executeUpdate();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
