/*
 * Reads a range of workload repository snapshots of the connected instance. If a baseline is set,
 * init first resolves it to its snapshots. init then checks the range, reads when its two
 * snapshots end and how much each system statistic grew between them. Problems found along the way
 * go into the errors table instead of being thrown. The report methods reuse the dbid and instance
 * that init read, so init must run first. readReport is the shared query-to-text step that
 * CompareResults also uses for its diff report.
 */
package oracle.sysman.emo.adm.instance.swrf;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A range of workload repository snapshots of this instance, given by its first and last
 * snapshot or by a baseline (which names them): when the range begins and ends, how each
 * statistic grew over it, and the repository's report of the range, built on demand.
 */
public class SnapshotDetailsBean extends DBMonitoringObject
{
  /**
   * -1 until set or taken from a baseline; init rejects any range with a negative start or an end
   * not above the start.
   */
  private int m_startID = -1;
  private int m_endID = -1;
  /**
   * When non-null, init reads the start, end and name from the baseline, overwriting any IDs set
   * before.
   */
  private String m_baselineID;
  private String m_baselineName;

  private long m_dbid;
  private int m_instance;
  private String m_startTime;
  private String m_endTime;
  private double m_elapsedSeconds;
  /**
   * Rows of {statistic name, Double delta}, ordered by name; replaced only when init gets through
   * all its checks.
   */
  private List m_statistics = new ArrayList();
  private Hashtable m_errors = new Hashtable();
  private String m_report;

  public void setStartID(int id)
  {
    m_startID = id;
  }

  public void setEndID(int id)
  {
    m_endID = id;
  }

  public int getStartID()
  {
    return m_startID;
  }

  public int getEndID()
  {
    return m_endID;
  }

  public String getStartIdString()
  {
    // Gives "-1" while the ID is unset.
    return String.valueOf(m_startID);
  }

  public String getEndIdString()
  {
    return String.valueOf(m_endID);
  }

  public void setBaselineID(String id)
  {
    m_baselineID = id;
  }

  public String getBaselineID()
  {
    return m_baselineID;
  }

  public void setBaselineName(String name)
  {
    m_baselineName = name;
  }

  public String getBaselineName()
  {
    return m_baselineName;
  }

  /** Whether the range is a baseline's. */
  public boolean getIsBaseline()
  {
    return m_baselineID != null;
  }

  /** Whether the range was given by its snapshots. */
  public boolean getIsSnapshots()
  {
    return !getIsBaseline();
  }

  public String getStartTime()
  {
    return m_startTime;
  }

  public String getEndTime()
  {
    return m_endTime;
  }

  public long getDbid()
  {
    return m_dbid;
  }

  public int getInstanceNumber()
  {
    return m_instance;
  }

  /** Seconds from the end of the first snapshot to the end of the last. */
  public double getElapsedSeconds()
  {
    return m_elapsedSeconds;
  }

  /** What the range could not be read for (titleText, mainText), empty when it was read. */
  public Hashtable getErrors()
  {
    return m_errors;
  }

  /** The statistics of the range: each its name and how much it grew from the first snapshot to the last. */
  public List getStatistics()
  {
    return m_statistics;
  }

  /** How much the statistic grew over the range, or null when the range does not have it. */
  public Double getStatisticDelta(String name)
  {
    for (int i = 0; i < m_statistics.size(); i++)
    {
      Object[] row = (Object[]) m_statistics.get(i);
      // Linear scan; the first row with the name wins.
      if (row[0].equals(name))
        return (Double) row[1];
    }
    return null;
  }

  /** Reads the range (its baseline's snapshots first, when it is a baseline) and its statistics. */
  public void init(EMConnection conn) throws SQLException
  {
    setupConnection(conn);
    // Errors from an earlier init are dropped first, so getErrors reflects this read only.
    m_errors = new Hashtable();
    m_dbid = conn.getDBID();
    m_instance = conn.getInstanceNumber();
    ResourceBundle rb = ResourceBundle.getBundle(DBMsg.class.getName(), getMessageLocale());
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      if (m_baselineID != null)
      {
        stmt = conn.prepareStatement("SELECT baseline_name, start_snap_id, end_snap_id FROM dba_hist_baseline "
                                     + "WHERE dbid = ? AND baseline_id = ?");
        stmt.setLong(1, m_dbid);
        stmt.setString(2, m_baselineID);
        rs = stmt.executeQuery();
        // No baseline with this ID in this database: the error is recorded and nothing else is
        // read.
        if (!rs.next())
        {
          error(rb, rb.getString("SWRF_NO_BASELINE"));
          return;
        }
        m_baselineName = rs.getString(1);
        m_startID = rs.getInt(2);
        m_endID = rs.getInt(3);
        // Closed here because stmt and rs are reused below, and the finally block only closes the
        // last pair.
        JDBCUtil.close(stmt, rs);
      }
      // Example: start 10 with end 10, or an unset start of -1, is a bad range.
      if (m_startID < 0 || m_endID <= m_startID)
      {
        error(rb, rb.getString("SWRF_BAD_RANGE"));
        return;
      }
      stmt = conn.prepareStatement("SELECT snap_id, end_interval_time FROM dba_hist_snapshot "
                                   + "WHERE dbid = ? AND instance_number = ? AND snap_id IN (?, ?) ORDER BY snap_id");
      stmt.setLong(1, m_dbid);
      stmt.setInt(2, m_instance);
      stmt.setInt(3, m_startID);
      stmt.setInt(4, m_endID);
      rs = stmt.executeQuery();
      java.sql.Timestamp start = null;
      java.sql.Timestamp end = null;
      // The IN list returns at most the two rows; the row whose ID is not the start is taken as
      // the end.
      while (rs.next())
      {
        if (rs.getInt(1) == m_startID)
          start = rs.getTimestamp(2);
        else
          end = rs.getTimestamp(2);
      }
      JDBCUtil.close(stmt, rs);
      // If either snapshot has no row for this dbid and instance, the read stops with an error.
      if (start == null || end == null)
      {
        error(rb, rb.getString("SWRF_NO_SNAPSHOT"));
        return;
      }
      m_startTime = start.toString();
      m_endTime = end.toString();
      // Elapsed time between the two end_interval_times: 10:00:00 to 11:00:00 is 3600000 ms, so
      // 3600.0.
      m_elapsedSeconds = (end.getTime() - start.getTime()) / 1000.0;

      // The self-join pairs each statistic at the start snapshot (b) with the same statistic at
      // the end (e); a statistic present in only one of them gets no row.
      stmt = conn.prepareStatement("SELECT e.stat_name, e.value - b.value FROM dba_hist_sysstat b, dba_hist_sysstat e "
                                   + "WHERE b.dbid = ? AND b.instance_number = ? AND b.snap_id = ? "
                                   + "AND e.dbid = b.dbid AND e.instance_number = b.instance_number AND e.snap_id = ? "
                                   + "AND e.stat_name = b.stat_name ORDER BY e.stat_name");
      stmt.setLong(1, m_dbid);
      stmt.setInt(2, m_instance);
      stmt.setInt(3, m_startID);
      stmt.setInt(4, m_endID);
      rs = stmt.executeQuery();
      m_statistics = new ArrayList();
      while (rs.next())
        m_statistics.add(new Object[] { rs.getString(1), new Double(rs.getDouble(2)) });
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  private void error(ResourceBundle rb, String text)
  {
    // A later error replaces an earlier one, because the keys are fixed.
    m_errors.put("titleText", rb.getString("VALIDATION_ERROR"));
    m_errors.put("mainText", text);
  }

  public boolean isSwrfReportInitialized()
  {
    return m_report != null;
  }

  /** The repository's report of the range (HTML), once built. */
  public String getSwrfReport()
  {
    return m_report;
  }

  /** Builds the repository's report of the range; null when it was built, else what failed. */
  public String initSwrfReport()
  {
    try
    {
      // Binds follow the function's order: dbid, instance, first and last snapshot. On failure the
      // earlier report is kept and the message is returned.
      m_report = readReport(getConnection(), "SELECT output FROM dbms_workload_repository.awr_report_html(?, ?, ?, ?)",
                            new Object[] { new Long(m_dbid), new Integer(m_instance), new Integer(m_startID),
                                           new Integer(m_endID) });
      return null;
    }
    catch (SQLException e)
    {
      return e.getMessage();
    }
  }

  /** The lines of the report the query answers, joined. */
  static String readReport(EMConnection conn, String sql, Object[] binds) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      // Binds are 1-based and follow the array's order.
      for (int i = 0; i < binds.length; i++)
        stmt.setObject(i + 1, binds[i]);
      rs = stmt.executeQuery();
      StringBuffer report = new StringBuffer();
      while (rs.next())
      {
        String line = rs.getString(1);
        // Null lines are skipped and every other line gets a trailing newline; no rows gives the
        // empty string, never null.
        if (line != null)
          report.append(line).append('\n');
      }
      return report.toString();
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
