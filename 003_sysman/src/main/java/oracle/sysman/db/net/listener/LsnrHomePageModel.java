/*
 * Reads the listener home page's data from the console repository once, in the constructor. The
 * range parameter picks how far back the metric values go. One connection then serves the
 * property, database and metric queries, in that order. The accessors only return what was loaded,
 * so a failure leaves empty tables and lists. The static getProperties runs the property query
 * alone on its own connection, for callers such as ListenerController that need no metrics.
 */
package oracle.sysman.db.net.listener;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.tgt.home.HomePageModel;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The data of a listener's home page, read from the console repository: the listener's
 * properties (machine, port, home, listener.ora folder), its performance metric values over the
 * chosen range (request parameter range: day, week or month; default day) and the databases it
 * services (the database targets on its machine and port).
 */
public class LsnrHomePageModel extends HomePageModel
{
  private static final Category s_log = Category.getInstance("eml.net");

  /** Ranges and their length in hours. */
  private static final String[][] RANGES = { { "day", "24" }, { "week", "168" }, { "month", "744" } };

  /**
   * Maps property name to value and holds only non-null values, filled by loadProperties.
   */
  private final Hashtable m_properties = new Hashtable();
  /**
   * Rows of metric column, time as text and value, in query order.
   */
  private final List m_performance = new ArrayList();
  private final List m_databases = new ArrayList();
  /**
   * Stays day when the range parameter is missing or unknown.
   */
  private String m_range = "day";

  public LsnrHomePageModel(PageInfo pageInfo)
  {
    super(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String range = request.getParameter("range");
    int hours = 24;
    // A missing or unknown range matches no row, which leaves day and 24 hours.
    for (int i = 0; i < RANGES.length; i++)
    {
      if (RANGES[i][0].equals(range))
      {
        m_range = range;
        hours = Integer.parseInt(RANGES[i][1]);
      }
    }
    // Without a target name nothing is read, and all data stays empty.
    if (getTargetName() == null)
      return;
    Connection conn = null;
    try
    {
      ConnectionService connSrv = (ConnectionService)
        ServiceUtil.getService(pageInfo.getServletContext(), ConnectionService.class.getName());
      conn = connSrv.getConnection(request);
      // Properties must be loaded first, because loadDatabases reads the machine name and port
      // from them.
      loadProperties(conn, getTargetName(), m_properties);
      loadDatabases(conn);
      // The L makes the product long. A month gives 744 × 3,600,000 = 2,678,400,000 ms, which is
      // above the int maximum; a day gives 86,400,000 ms.
      loadPerformance(conn, new Timestamp(System.currentTimeMillis() - hours * 3600000L));
    }
    catch (SQLException e)
    {
      // A failure stops loading at the failed query, and what was read before it is kept.
      s_log.warn("cannot read the listener " + getTargetName() + ": " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /** The repository properties of the listener target; none when they cannot be read. */
  public static Hashtable getProperties(PageInfo pageInfo, String targetName)
  {
    Hashtable properties = new Hashtable();
    Connection conn = null;
    try
    {
      ConnectionService connSrv = (ConnectionService)
        ServiceUtil.getService(pageInfo.getServletContext(), ConnectionService.class.getName());
      conn = connSrv.getConnection(pageInfo.getServletRequest());
      loadProperties(conn, targetName, properties);
    }
    catch (SQLException e)
    {
      s_log.warn("cannot read the listener " + targetName + ": " + e.getMessage());
    }
    finally
    {
      JDBCUtil.close(conn);
    }
    // The table is empty when the query fails or the target has no listener properties.
    return properties;
  }

  private static void loadProperties(Connection conn, String targetName, Hashtable properties) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(
      "select p.property_name, p.property_value from mgmt_targets t, mgmt_target_properties p "
      + "where t.target_guid = p.target_guid and t.target_name = ? and t.target_type = ?");
    ResultSet rs = null;
    try
    {
      stmt.setString(1, targetName);
      // Both name and type must match, so a target of another type with the same name is not read.
      stmt.setString(2, LsnrHomePageHandler.LISTENER_TARGET_TYPE);
      rs = stmt.executeQuery();
      while (rs.next())
        if (rs.getString(2) != null)
          properties.put(rs.getString(1), rs.getString(2));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  private void loadPerformance(Connection conn, Timestamp since) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(
      "select metric_column, collection_timestamp, value from mgmt$metric_details "
      + "where target_name = ? and target_type = ? and collection_timestamp >= ? "
      + "order by metric_column, collection_timestamp");
    ResultSet rs = null;
    try
    {
      stmt.setString(1, getTargetName());
      stmt.setString(2, LsnrHomePageHandler.LISTENER_TARGET_TYPE);
      stmt.setTimestamp(3, since);
      rs = stmt.executeQuery();
      while (rs.next())
        m_performance.add(new String[] { rs.getString(1), String.valueOf(rs.getTimestamp(2)), rs.getString(3) });
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  private void loadDatabases(Connection conn) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(
      "select distinct t.target_name from mgmt_targets t, mgmt_target_properties m, mgmt_target_properties p "
      + "where t.target_type = 'oracle_database' and m.target_guid = t.target_guid "
      + "and m.property_name = 'MachineName' and m.property_value = ? and p.target_guid = t.target_guid "
      + "and p.property_name = 'Port' and p.property_value = ? order by 1");
    ResultSet rs = null;
    try
    {
      stmt.setString(1, getMachineName());
      stmt.setString(2, getPort());
      rs = stmt.executeQuery();
      while (rs.next())
        m_databases.add(rs.getString(1));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  public String getMachineName() { return (String) m_properties.get("MachineName"); }

  public String getPort() { return (String) m_properties.get("Port"); }

  public String getOracleHome() { return (String) m_properties.get("OracleHome"); }

  public String getListenerOraDir() { return (String) m_properties.get("ListenerOraDir"); }

  /** The range shown: day, week or month. */
  public String getRange() { return m_range; }

  /** Metric values in the range: column, time, value. */
  public List getPerformance() { return m_performance; }

  /** Names of the databases the listener services. */
  public String[] getServicedDatabases() { return (String[]) m_databases.toArray(new String[m_databases.size()]); }
}
