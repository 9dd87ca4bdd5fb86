/*
 * Reads the repository with plain JDBC into a DBInstance, an IOChart and alert rows. Every
 * statement and result set is closed in a finally through JDBCUtil, the connection is left to the
 * caller, and SQLException goes up. initialize finds the target's guid by name and type, reads its
 * properties for the SID and host, then the current metrics of the instance and, when the host is
 * a known target, of the host. initIOChart pivots the hour's raw I/O rows into the chart's
 * curve-by-curve layout. The rest serves alert lists and the historical charts' axes.
 */
package oracle.sysman.emo.smap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Fills a DBInstance and its charts from the console repository: the latest collections of the
 * instance's metrics (mgmt_current_metrics) and of its host's, and the last hour of its I/O
 * (mgmt_metrics_raw). The metrics read (metric name, column):
 * <ul>
 * <li>wait_bottlenecks: cpu_sessions, userio_sessions, other_sessions (average active sessions)</li>
 * <li>instance_throughput: instance_cpu_pct (host CPU % the instance uses); physical_read_bytes_ps,
 *     physical_read_total_bytes_ps, physical_write_bytes_ps, physical_write_total_bytes_ps (I/O)</li>
 * <li>sql_response: time, baseline, version</li>
 * <li>of the host (the instance's MachineName property): Load: cpuUtil (%), cpuCount</li>
 * </ul>
 * The instance's name is its SID property.
 */
public class DBInstanceInitializer
{
  /** Names of the host history charts: CPU, and the run queue. */
  public static final String CHART_NAME_CPU = "hostCpu";
  public static final String CHART_NAME_LOAD = "hostLoad";

  /** The I/O columns, in the order of the I/O chart's curves. */
  public static final String[] IO_COLUMNS = { "physical_read_bytes_ps", "physical_read_total_bytes_ps",
                                              "physical_write_bytes_ps", "physical_write_total_bytes_ps" };

  /**
   * Pixel sizes of the historical charts: the right margin, the width allowed per character of an
   * axis title, and the least axis width.
   */
  private static final int HISTORIC_RIGHT_MARGIN = 20;
  private static final int AXIS_CHAR_WIDTH = 6;
  private static final int MIN_AXIS_WIDTH = 40;

  private static Category s_log = Category.getInstance(DBInstanceInitializer.class);

  /**
   * Static helpers only; no instance is made.
   */
  private DBInstanceInitializer()
  {
  }

  /** Reads the instance's latest measures; a measure without a collection stays as it is (no data). */
  public static void initialize(DBInstance inst, Connection rep) throws SQLException
  {
    String guid = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = rep.prepareStatement("select target_guid from mgmt_targets where target_name = ? and target_type = ?");
      stmt.setString(1, inst.getTargetName());
      stmt.setString(2, inst.getTargetType());
      rs = stmt.executeQuery();
      // A target missing from mgmt_targets is an error; with several matches only the first row's
      // guid is used.
      if (!rs.next())
        throw new SQLException("no target " + inst.getTargetName());
      guid = rs.getString(1);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // A missing SID keeps the target name as the instance name; a missing MachineName leaves the
    // host null, so the host's metrics are skipped.
    Map props = properties(rep, guid);
    if (props.get("SID") != null)
      inst.m_instanceName = (String) props.get("SID");
    inst.m_hostName = (String) props.get("MachineName");

    // Each value falls back to the field's current value, so a collection that is missing or not a
    // number keeps what the field held before.
    Map m = currentMetrics(rep, guid);
    inst.m_userCpuTime = number(m, "wait_bottlenecks", "cpu_sessions", inst.m_userCpuTime);
    inst.m_userioWait = number(m, "wait_bottlenecks", "userio_sessions", inst.m_userioWait);
    inst.m_otherWait = number(m, "wait_bottlenecks", "other_sessions", inst.m_otherWait);
    inst.m_actInstCPU = number(m, "instance_throughput", "instance_cpu_pct", inst.m_actInstCPU);
    // The version column marks the metric as collected; without it the time and baseline aren't
    // read and the flag stays false.
    if (m.containsKey("sql_response/version"))
    {
      inst.setResponseConfigured(true);
      inst.m_responseVersion = (String) m.get("sql_response/version");
      // The time may be one of the agent's negative codes and is stored as read.
      inst.m_response = number(m, "sql_response", "time", inst.m_response);
      inst.m_responseBaseline = number(m, "sql_response", "baseline", inst.m_responseBaseline);
    }

    if (inst.m_hostName != null)
    {
      String hostGuid = null;
      try
      {
        // The host is looked up by name with the fixed type host; no match leaves the host
        // measures as they were.
        stmt = rep.prepareStatement("select target_guid from mgmt_targets where target_name = ? and target_type = 'host'");
        stmt.setString(1, inst.m_hostName);
        rs = stmt.executeQuery();
        if (rs.next())
          hostGuid = rs.getString(1);
      }
      finally
      {
        JDBCUtil.close(stmt, rs);
      }
      if (hostGuid != null)
      {
        Map h = currentMetrics(rep, hostGuid);
        inst.m_cpuUsagePct = number(h, "Load", "cpuUtil", inst.m_cpuUsagePct);
        // The count is read as a double and cut to an int, e.g. "4.0" gives 4; without a
        // collection m_maxCpu keeps its value, 1 at first.
        inst.m_maxCpu = (int) number(h, "Load", "cpuCount", inst.m_maxCpu);
      }
    }
  }

  /**
   * Fills the I/O chart with the instance's I/O of the hour before the time (ms): one curve per
   * I/O column, over the times any of them was collected (a time a column missed counts 0).
   */
  public static void initIOChart(IOChart chart, DBInstance inst, Connection rep, long until) throws SQLException
  {
    // Keys are collection times in ms, sorted ascending by the TreeMap; each holds one value per
    // I/O column.
    TreeMap byTime = new TreeMap();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = rep.prepareStatement("select m.metric_column, r.collection_timestamp, r.value "
                                  + "from mgmt_targets t, mgmt_metrics m, mgmt_metrics_raw r "
                                  + "where t.target_name = ? and t.target_type = ? and r.target_guid = t.target_guid "
                                  + "and r.metric_guid = m.metric_guid and m.metric_name = 'instance_throughput' "
                                  + "and r.collection_timestamp > ? and r.collection_timestamp <= ? "
                                  + "order by r.collection_timestamp");
      stmt.setString(1, inst.getTargetName());
      stmt.setString(2, inst.getTargetType());
      // The window is the hour (3,600,000 ms) before until: its start is excluded and until is
      // included.
      stmt.setTimestamp(3, new Timestamp(until - 3600000L));
      stmt.setTimestamp(4, new Timestamp(until));
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // Rows of other instance_throughput columns, such as instance_cpu_pct, are skipped.
        int col = indexOf(rs.getString(1));
        if (col < 0)
          continue;
        Long time = new Long(rs.getTimestamp(2).getTime());
        double[] v = (double[]) byTime.get(time);
        if (v == null)
          byTime.put(time, v = new double[IO_COLUMNS.length]);
        // A new time gets a zeroed array first; a second row for the same time and column
        // overwrites the first.
        v[col] = rs.getDouble(3);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // Flattens curve by curve into the layout GenericChart reads: e.g. 3 times give 12 values,
    // read bytes at 0 to 2, total read bytes at 3 to 5, and so on.
    List values = new ArrayList();
    for (int c = 0; c < IO_COLUMNS.length; c++)
      for (java.util.Iterator it = byTime.values().iterator(); it.hasNext(); )
        values.add(new Double(((double[]) it.next())[c]));
    List names = new ArrayList();
    for (int c = 0; c < IO_COLUMNS.length; c++)
      names.add(IO_COLUMNS[c]);
    chart.setNames(names);
    // Times are the sorted keys as Long ms; with no rows in the hour, times and values are empty
    // but the four names are still set.
    chart.setTimes(new ArrayList(byTime.keySet()));
    chart.setValues(values);
  }

  private static int indexOf(String column)
  {
    for (int i = 0; i < IO_COLUMNS.length; i++)
      if (IO_COLUMNS[i].equals(column))
        return i;
    return -1;
  }

  /**
   * Adds the alert of the result set's current row: the columns severity_code, message, alert
   * time, metric value, value time, metric name, metric column, key value, metric label, column
   * label, target name, message id and message parameters, in that order. The alert is an
   * Object[11]: the severity (Integer), the message (localized for the target type), the alert
   * time, the value (Float, 0 without one), the value time, then the metric name, metric column,
   * key value, metric label, column label and target name.
   */
  public static void initializeAlerts(ResultSet rs, List alerts, String targetType, Locale locale,
                                      HttpServletRequest request)
    throws SQLException
  {
    // Reads only the current row; the caller moves the result set and calls this once per row.
    Object[] alert = new Object[11];
    alert[0] = new Integer(rs.getInt(1));
    String message = rs.getString(2);
    alert[2] = rs.getTimestamp(3);
    float value = rs.getFloat(4);
    // A SQL null becomes 0; wasNull has to be asked right after getFloat, before another column is
    // read.
    alert[3] = new Float(rs.wasNull() ? 0 : value);
    alert[4] = rs.getTimestamp(5);
    // Columns 6 to 11 are copied as strings into elements 5 to 10.
    for (int i = 5; i < 11; i++)
      alert[i] = rs.getString(i + 1);
    try
    {
      // The message id and parameters (columns 12 and 13) feed the localizing; on any failure it
      // is logged and the repository's message is kept.
      message = TargetMetricUtil.getLocalizedSeverityMessage(request, targetType, message, rs.getString(12), rs.getString(13));
    }
    catch (Throwable t)
    {
      s_log.error(t, t);
    }
    alert[1] = message;
    alerts.add(alert);
  }

  /** The width (px) of the value axis of the historical charts: room for the longest axis title. */
  public static int getChartWidthHistoric(HistPerfPageBean bean)
  {
    ResourceBundle rb = ResourceBundle.getBundle("oracle.sysman.db.rsc.inst.DBMsg", bean.getLocale());
    // E.g. titles of 12 and 18 characters give max(40, 18 × 6) = 108 px; short titles still get
    // the 40 px least width, and a missing key throws MissingResourceException.
    int chars = Math.max(rb.getString("RUNNABLE_PROCESSES").length(), rb.getString("SP_PER_SECOND").length());
    return Math.max(MIN_AXIS_WIDTH, chars * AXIS_CHAR_WIDTH);
  }

  /**
   * A set margin, the same for every page; the bean is not read.
   */
  public static int getChartRightMarginHistoric(HistPerfPageBean bean)
  {
    return HISTORIC_RIGHT_MARGIN;
  }

  private static Map properties(Connection rep, String guid) throws SQLException
  {
    // Keeps insertion order; a repeated property name keeps the last value read.
    Map props = new LinkedHashMap();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = rep.prepareStatement("select property_name, property_value from mgmt_target_properties where target_guid = ?");
      stmt.setString(1, guid);
      rs = stmt.executeQuery();
      while (rs.next())
        props.put(rs.getString(1), rs.getString(2));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return props;
  }

  /** The latest values of the target's metrics, by "metric/column". */
  private static Map currentMetrics(Connection rep, String guid) throws SQLException
  {
    // Keys are "metric/column" and values are the raw strings, parsed later by number; when rows
    // share a key, the last one read wins.
    Map values = new LinkedHashMap();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = rep.prepareStatement("select m.metric_name, m.metric_column, c.value from mgmt_current_metrics c, mgmt_metrics m "
                                  + "where c.target_guid = ? and c.metric_guid = m.metric_guid");
      stmt.setString(1, guid);
      rs = stmt.executeQuery();
      while (rs.next())
        values.put(rs.getString(1) + "/" + rs.getString(2), rs.getString(3));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return values;
  }

  private static double number(Map m, String metric, String column, double dflt)
  {
    // E.g. " 12.5 " is trimmed to 12.5; a missing key gives dflt silently, and a non-number gives
    // dflt with a warning.
    String v = (String) m.get(metric + "/" + column);
    if (v == null)
      return dflt;
    try
    {
      return Double.parseDouble(v.trim());
    }
    catch (NumberFormatException e)
    {
      s_log.warn("not a number: " + metric + "/" + column + " = " + v);
      return dflt;
    }
  }
}
