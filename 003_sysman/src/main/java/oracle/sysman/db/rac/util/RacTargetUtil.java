/*
 * Answers questions about cluster databases, mostly by querying the console repository's target
 * tables and in a few cases the monitored database itself. Nearly every lookup ends in queryOne or
 * query. The servlet variants get a fresh repository connection from the ConnectionService, run
 * one prepared statement with string binds, and close the connection in a finally block. The
 * Connection variants run on a connection the caller owns and leave it open. Failures are logged
 * at info level and become null, an empty result or false, so null means both not found and query
 * failed.
 */
package oracle.sysman.db.rac.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.conn.DBMetaConnection;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Facts about cluster (RAC) databases from the console repository: whether
 * a database target is an instance of a cluster database (a member of a
 * rac_database composite in mgmt_target_memberships), the cluster database
 * and instance names, its members and their addresses.
 **/
public class RacTargetUtil
{
  private static final Category s_log = Category.getInstance(RacTargetUtil.class);

  /**
   * Compared with equals, so the type must match exactly, case included.
   */
  private static final String RAC_TYPE = "rac_database";

  /** The members of a composite target by name; its name and type are bound. */
  static final String COMPS_SQL = "select member_target_name from mgmt_target_memberships "
                                  + "where composite_target_name = ? and composite_target_type = ? "
                                  + "order by member_target_name";

  /** Logs the message and the stack trace of the failure as an error. */
  public static void logStackTrace(Category log, String msg, Throwable t)
  {
    log.error(msg, t);
  }

  /**
   * True for a cluster database target, or for a database target that is an
   * instance of one.
   */
  public static boolean isRac(ServletContext context, HttpServletRequest request, String target, String type,
                              boolean useCache)
  {
    // A cluster database is recognised by its type alone, with no repository query; any other type
    // costs one query.
    if (RAC_TYPE.equals(type))
      return true;
    return getRacTargetName(context, request, target, type, useCache) != null;
  }

  /**
   * The cluster database the target belongs to: the target itself for a
   * cluster database, else its rac_database composite, else null.
   */
  public static String getRacTargetName(ServletContext context, HttpServletRequest request, String target,
                                        String type, boolean useCache)
  {
    // Null names or types answer null before any connection is taken.
    if (target == null || type == null)
      return null;
    if (RAC_TYPE.equals(type))
      return target;
    // If the target is a member of more than one rac_database composite, the first row the
    // database returns is used.
    return queryOne(context, request,
                    "select composite_target_name from mgmt_target_memberships " +
                    "where member_target_name = ? and member_target_type = ? and composite_target_type = ?",
                    new String[] { target, type, RAC_TYPE });
  }

  /** The instance name (SID property) of a cluster database's instance target, else null. */
  public static String getRacInstName(ServletContext context, HttpServletRequest request, String target,
                                      String type, boolean useCache)
  {
    // The cluster database itself has no single SID, so it answers null.
    if (target == null || type == null || RAC_TYPE.equals(type))
      return null;
    // Checking membership first means a stand-alone database that has a SID property still answers
    // null.
    if (getRacTargetName(context, request, target, type, useCache) == null)
      return null;
    return getPropValue(context, request, target, type, "SID");
  }

  /**
   * The instance target to show for a cluster database: for an instance
   * target the target itself, for the cluster database its first instance.
   */
  public static String getRacInstTargetName(PageInfo pageInfo, String target, String type)
  {
    ServletContext context = pageInfo.getServletContext();
    HttpServletRequest request = pageInfo.getServletRequest();
    String racTarget = getRacTargetName(context, request, target, type, false);
    // Null means the target is in no cluster, and a different name means it is already an
    // instance; only the cluster database itself goes on to pick an instance.
    if (racTarget == null || !racTarget.equals(target))
      return target;
    Vector comps = getComps(pageInfo, racTarget, RAC_TYPE);
    // Gives the alphabetically first instance; with no members, or a failed query, the cluster
    // name is returned.
    return comps.isEmpty() ? target : (String) comps.elementAt(0);
  }

  /** The instance targets of the cluster database, by name. */
  public static Vector getComps(PageInfo pageInfo, String target, String type)
  {
    Connection conn = null;
    try
    {
      // The Connection overload never throws, so this catch only sees a failure to get a
      // connection; either way the connection is closed in finally.
      conn = getRepConnection(pageInfo.getServletContext(), pageInfo.getServletRequest());
      return getComps(conn, target, type);
    }
    catch (SQLException e)
    {
      s_log.info(e);
      return new Vector();
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /** The connect descriptor the repository records for the target (ConnectDescriptor), or null. */
  public static String getConnectionString(PageInfo pageInfo, String target)
  {
    String type = RAC_TYPE;
    // The property is read on the rac_database target named by the cluster the oracle_database
    // target belongs to, or on the name given when it belongs to none.
    String racTarget = getRacTargetName(pageInfo.getServletContext(), pageInfo.getServletRequest(), target,
                                        "oracle_database", false);
    if (racTarget == null)
      racTarget = target;
    return getPropValue(pageInfo.getServletContext(), pageInfo.getServletRequest(), racTarget, type,
                        "ConnectDescriptor");
  }

  /**
   * Adds the address of each instance of the cluster database (MachineName,
   * Port and SID of the instance target) to the login, also as the
   * descriptor of that instance.
   */
  public static void setRacAddress(PageInfo pageInfo, String target, String type, DBMetaConnection metaConn)
  {
    ServletContext context = pageInfo.getServletContext();
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector comps = getComps(pageInfo, target, type);
    for (int i = 0; i < comps.size(); i++)
    {
      String inst = (String) comps.elementAt(i);
      // Each property is a separate repository query with its own connection, so every instance
      // costs three connections.
      String host = getPropValue(context, request, inst, "oracle_database", "MachineName");
      String port = getPropValue(context, request, inst, "oracle_database", "Port");
      String sid = getPropValue(context, request, inst, "oracle_database", "SID");
      // An instance missing any of the three properties is skipped, so the login may list fewer
      // addresses than the cluster has members.
      if (host != null && port != null && sid != null)
      {
        metaConn.addAddressList(host, port, sid);
        // Host node1, port 1521 and SID racdb1 give the descriptor node1:1521:racdb1, keyed by
        // racdb1.
        metaConn.setDescriptor(sid, host + ":" + port + ":" + sid);
      }
    }
  }

  /** The name of the cluster database the connection is logged in to (db_name). */
  public static String getRACDBName(EMConnection conn)
  {
    try
    {
      return conn.getDatabaseParameter("db_name");
    }
    catch (SQLException e)
    {
      s_log.info(e);
      return null;
    }
  }

  /**
   * The descriptor of each instance of the cluster database the connection
   * is logged in to (gv$instance), built like the given host:port:SID
   * descriptor with the instance's host and name.
   */
  public static Hashtable getDescriptors(String descriptor, EMConnection conn)
  {
    Hashtable result = new Hashtable();
    // Only the host:port:SID form with exactly three parts is used; null or any other form answers
    // an empty table without querying.
    String[] parts = (descriptor == null) ? new String[0] : descriptor.split(":");
    if (parts.length != 3)
      return result;
    Vector rows = new Vector();
    // A failed query leaves rows empty, so the table comes back empty.
    query(conn, "select instance_name, host_name from gv$instance", new String[0], rows);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] row = (String[]) rows.elementAt(i);
      // Only the port of the given descriptor is kept: with node1:1521:racdb1 and the row (racdb2,
      // node2) the entry is racdb2 -> node2:1521:racdb2.
      result.put(row[0], row[1] + ":" + parts[1] + ":" + row[0]);
    }
    return result;
  }

  /** The value of a property of the target in the repository, or null. */
  public static String getPropValue(PageInfo pageInfo, String target, String type, String property)
  {
    return getPropValue(pageInfo.getServletContext(), pageInfo.getServletRequest(), target, type, property);
  }

  public static String getPropValue(ServletContext context, HttpServletRequest request, String target,
                                     String type, String property)
  {
    return queryOne(context, request,
                    "select prop.property_value from mgmt_target_properties prop, mgmt_targets tgt " +
                    "where tgt.target_name = ? and tgt.target_type = ? and " +
                    "tgt.target_guid = prop.target_guid and prop.property_name = ?",
                    new String[] { target, type, property });
  }

  /** A new connection to the console repository, which the caller closes; null if none can be had. */
  public static EMConnection getRepConnection(PageInfo pageInfo)
  {
    try
    {
      return (EMConnection) getRepConnection(pageInfo.getServletContext(), pageInfo.getServletRequest());
    }
    catch (SQLException e)
    {
      s_log.info(e);
      return null;
    }
  }

  private static Connection getRepConnection(ServletContext context, HttpServletRequest request)
    throws SQLException
  {
    ConnectionService connSrv =
      (ConnectionService) ServiceUtil.getService(context, ConnectionService.class.getName());
    // A missing service becomes an SQLException so that callers handle it in the same catch as a
    // failed query.
    if (connSrv == null)
      throw new SQLException("no repository connection service");
    return connSrv.getConnection(request);
  }

  /** First column of the first row, or null when there is none or the query fails. */
  private static String queryOne(ServletContext context, HttpServletRequest request, String sql, String[] binds)
  {
    Connection conn = null;
    try
    {
      // Each call opens and closes its own connection, so a method that chains several lookups
      // uses one connection per lookup.
      conn = getRepConnection(context, request);
      return queryOne(conn, sql, binds);
    }
    catch (SQLException e)
    {
      s_log.info(e);
      return null;
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /** First column of the first row, on the connection given; null when there is none or the query fails. */
  static String queryOne(Connection conn, String sql, String[] binds)
  {
    Vector rows = new Vector();
    query(conn, sql, binds, rows);
    // Callers use this for one-column queries, where query stores each row as a String; any later
    // rows are ignored.
    return rows.isEmpty() ? null : (String) rows.elementAt(0);
  }

  /**
   * Adds each row the query gives for the binds to the rows, on the connection given: a row of
   * one column as its text, a longer one as the texts of its columns. False when the query fails.
   */
  static boolean query(Connection conn, String sql, String[] binds, Vector rows)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      // Binds are set in order as strings from index 1, so the SQL needs exactly binds.length
      // placeholders.
      for (int i = 0; i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      rs = stmt.executeQuery();
      int columns = rs.getMetaData().getColumnCount();
      while (rs.next())
      {
        String[] row = new String[columns];
        for (int i = 0; i < columns; i++)
          row[i] = rs.getString(i + 1);
        // Rows added before a failure stay in the vector, so a caller that ignores a false result
        // may get a partial list.
        rows.addElement((columns == 1) ? row[0] : row);
      }
      return true;
    }
    catch (SQLException e)
    {
      s_log.info(e);
      return false;
    }
    finally
    {
      // Only the statement and the result set are closed; the connection is left open for the
      // caller.
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The hosts (MachineName) of the instance targets of the cluster database, on the repository connection. */
  public static Vector getHost4Comps(Connection conn, String target, String type)
  {
    Vector hosts = new Vector();
    // Null tells a failed query apart from a cluster with no instances; the join leaves out
    // members that have no MachineName.
    return query(conn, "select p.property_value from mgmt_target_memberships m, mgmt_target_properties p "
                       + "where m.composite_target_name = ? and m.composite_target_type = ? "
                       + "and p.target_guid = m.member_target_guid and p.property_name = 'MachineName' "
                       + "order by m.member_target_name", new String[] { target, type }, hosts) ? hosts : null;
  }

  /**
   * The connect descriptor of the cluster database: the address (MachineName, Port) of each of
   * its instance targets, and its service (the ServiceName property, else the target's name).
   */
  public static String getRacTNSAddress(Connection repConn, String target, String type)
  {
    String[] binds = { target, type };
    Vector rows = new Vector();
    String service = null;
    // ServiceName is only looked up when the address query succeeded; otherwise the address list
    // is empty and the target's name becomes the service.
    if (query(repConn, "select h.property_value, p.property_value from mgmt_target_memberships m, "
                       + "mgmt_target_properties h, mgmt_target_properties p "
                       + "where m.composite_target_name = ? and m.composite_target_type = ? "
                       + "and h.target_guid = m.member_target_guid and h.property_name = 'MachineName' "
                       + "and p.target_guid = m.member_target_guid and p.property_name = 'Port' "
                       + "order by m.member_target_name", binds, rows))
      service = queryOne(repConn, "select p.property_value from mgmt_targets t, mgmt_target_properties p "
                                  + "where t.target_name = ? and t.target_type = ? "
                                  + "and p.target_guid = t.target_guid and p.property_name = 'ServiceName'", binds);
    StringBuffer addresses = new StringBuffer();
    for (int i = 0; i < rows.size(); i++)
    {
      String[] row = (String[]) rows.elementAt(i);
      // Host node1 and port 1521 give (ADDRESS=(PROTOCOL=TCP)(HOST=node1)(PORT=1521)); a member
      // lacking either property is left out by the join.
      addresses.append("(ADDRESS=(PROTOCOL=TCP)(HOST=").append(row[0]).append(")(PORT=").append(row[1]).append("))");
    }
    // With no ServiceName property the target's name, e.g. racdb, becomes SERVICE_NAME.
    return "(DESCRIPTION=(ADDRESS_LIST=" + addresses + ")(CONNECT_DATA=(SERVICE_NAME="
           + ((service != null) ? service : target) + ")))";
  }

  /** The type of the members of a composite of the type: the instances of a cluster database, the hosts of a cluster. */
  public static String getCompType(String type)
  {
    if (RAC_TYPE.equals(type))
      return "oracle_database";
    if ("cluster".equals(type))
      return "host";
    return type;
  }

  /** The value with the fraction digits given, in the default locale's format. */
  public static String formatDouble(double value, int digits)
  {
    // A new NumberFormat is made on every call, so no formatter state is shared. With 2 digits,
    // 3.14159 gives 3.14 and 3 gives 3.00, with the locale's decimal and grouping marks.
    java.text.NumberFormat nf = java.text.NumberFormat.getInstance();
    nf.setMinimumFractionDigits(digits);
    nf.setMaximumFractionDigits(digits);
    return nf.format(value);
  }

  public static String formatDouble(float value, int digits)
  {
    return formatDouble((double) value, digits);
  }

  /** The number of instances of the cluster database the connection is logged in to (its redo threads). */
  public static int getTotalInsts(EMConnection conn)
  {
    String count = queryOne(conn, "select count(*) from v$thread", new String[0]);
    // The count comes back as text through getString, so it is trimmed before parsing; a failed
    // query gives 0.
    return (count != null) ? Integer.parseInt(count.trim()) : 0;
  }

  /**
   * The agents that monitor the members of the composite target, each with the host it runs on:
   * agent URL to host name.
   */
  public static Hashtable locateRacEMDNHosts(EMConnection conn, String target, String type)
  {
    Hashtable result = new Hashtable();
    Vector rows = new Vector();
    query(conn, "select t.emd_url, t.host_name from mgmt_targets t, mgmt_target_memberships m "
                + "where m.composite_target_name = ? and m.composite_target_type = ? "
                + "and t.target_name = m.member_target_name and t.target_type = m.member_target_type",
          new String[] { target, type }, rows);
    for (int i = 0; i < rows.size(); i++)
    {
      String[] row = (String[]) rows.elementAt(i);
      // Rows with a null URL or host are dropped; two members on one agent write the same key, and
      // the later row wins.
      if (row[0] != null && row[1] != null)
        result.put(row[0], row[1]);
    }
    return result;
  }

  /** The members of the composite target by name, on the repository connection given. */
  public static Vector getComps(Connection conn, String target, String type)
  {
    Vector comps = new Vector();
    query(conn, COMPS_SQL, new String[] { target, type }, comps);
    return comps;
  }

  /**
   * The instance target of an instance of a cluster database, named as the charts name it:
   * CLUSTERDB_[INST]INSTANCE; the member target whose SID is the instance, else
   * CLUSTERDB_INSTANCE.
   */
  public static String getRacInstTargetName(ServletContext context, HttpServletRequest request, String name,
                                            String type)
  {
    // Names without the _[INST] marker, null included, are returned as given.
    int at = (name == null) ? -1 : name.indexOf("_[INST]");
    if (at < 0)
      return name;
    String racName = name.substring(0, at);
    // racdb_[INST]racdb1 splits into racName racdb and inst racdb1.
    String inst = name.substring(at + "_[INST]".length());
    // The SID is compared upper-cased on both sides, so RACDB1 finds a member whose SID is racdb1.
    String member = queryOne(context, request,
                             "select m.member_target_name from mgmt_target_memberships m, mgmt_target_properties p "
                             + "where m.composite_target_name = ? and m.composite_target_type = ? "
                             + "and m.member_target_type = ? and p.target_guid = m.member_target_guid "
                             + "and p.property_name = 'SID' and upper(p.property_value) = upper(?)",
                             new String[] { racName, RAC_TYPE, type, inst });
    // When no member matches, the marker is dropped, giving racdb_racdb1.
    return (member != null) ? member : racName + "_" + inst;
  }

  /** The host (MachineName) of the instance of the cluster database, else the instance's name. */
  public static String getHostTargetFromInstName(ServletContext context, HttpServletRequest request, String racName,
                                                 String racType, String instName)
  {
    // Builds the marked name so that the member lookup above is reused; a null MachineName on the
    // resulting name answers instName.
    String inst = getRacInstTargetName(context, request, racName + "_[INST]" + instName, "oracle_database");
    String host = getPropValue(context, request, inst, "oracle_database", "MachineName");
    return (host != null) ? host : instName;
  }

  /** The text in the brackets of the label ("node1 (racdb1)" gives racdb1), else the label. */
  public static String getInBracket(String label)
  {
    if (label == null)
      return null;
    int open = label.indexOf('(');
    // The closing bracket is searched only after the opening one; with no '(' open is -1 and the
    // search starts at 0.
    int close = label.indexOf(')', open + 1);
    if (open < 0 || close < 0)
    {
      // Square brackets are tried when the round pair is incomplete: node1 [racdb1] gives racdb1.
      open = label.indexOf('[');
      close = label.indexOf(']', open + 1);
    }
    // The inner text is trimmed; an empty pair such as () passes close > open and gives an empty
    // string.
    return (open >= 0 && close > open) ? label.substring(open + 1, close).trim() : label;
  }

  /** The label of a cache coherency statistic (AVGCRTIME, CRRATIO, PHYSICAL ...). */
  public static String getNLSCCC(HttpServletRequest request, String key)
  {
    return nls(request, "CCC_", key);
  }

  /** The label of a host load series (MAX, AVG, MIN) or host. */
  public static String getNLSHosts(HttpServletRequest request, String key)
  {
    return nls(request, "HOSTS_", key);
  }

  /** The label of a throughput statistic (user commits, physical reads ...). */
  public static String getNLSThroughput(HttpServletRequest request, String key)
  {
    return nls(request, "THRUPUT_", key);
  }

  public static String getNLSThroughput(PageInfo pageInfo, String key)
  {
    return getNLSThroughput(pageInfo.getServletRequest(), key);
  }

  /** The label of the key in the cluster pages' texts (prefix and key, blanks as _), else the key. */
  private static String nls(HttpServletRequest request, String prefix, String key)
  {
    if (key == null)
      return null;
    try
    {
      // The key is upper-cased and its blanks and parentheses become _, so prefix THRUPUT_ and key
      // user commits look up THRUPUT_USER_COMMITS.
      return oracle.sysman.emSDK.util.jdk.NLSUtil.getBundle("oracle.sysman.db.rsc.rac.RacCommonMsg", request)
               .getString(prefix + key.toUpperCase().replace(' ', '_').replace('(', '_').replace(')', '_'));
    }
    catch (RuntimeException e)
    {
      // A missing entry shows as the raw key rather than failing the page.
      return key;
    }
  }

  /**
   * The cluster database a database target is an instance of, as the repository's memberships
   * tell it; null when the target is no cluster instance.
   */
  public static String isRacInstance(EMConnection repConn, String targetName, String targetType)
  {
    // Runs on the caller's connection and leaves it open; a failed query also answers null.
    return queryOne(repConn, "SELECT composite_target_name FROM mgmt_target_memberships"
                             + " WHERE member_target_name = ? AND member_target_type = ? AND composite_target_type = ?",
                    new String[] { targetName, targetType, RAC_TYPE });
  }
}
