/*
 * Serves the history of a database instance in two ways. getData looks up the id in a fixed table
 * of gatherer class names, creates a new gatherer by reflection for each call, gives it this
 * service and the connection, and returns what it reads. getTimestampAndSnapIDSets reads the
 * snapshot list from the workload repository on release 10 and later, or from Statspack before
 * that, and trims the list to an interval. validateInterval builds on it to require at least two
 * snapshots.
 */
package oracle.sysman.emo.perf.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The history of a database instance: the snapshots of its workload repository (Statspack's
 * before release 10) and the data its gatherers read, by id:
 * <ul>
 * <li>CPU_HIST: the host CPU per snapshot (context: Boolean, whether the host has load data)</li>
 * <li>IO_HIST: the instance's I/O per snapshot</li>
 * <li>SQL_ELAPSED_EXEC: a statement's executions or time per execution (context: String[] of the
 *     measure, the SQL id or hash value, and optionally the plan hash value)</li>
 * <li>SCAN_FOR_ACTIVITY: when a statement was last or first active (context: see ScanForActivity)</li>
 * <li>ASH_HIST_ACTIVITY_ROLLUP: the active session history rolled up (context: an AshHistCtx)</li>
 * <li>ASH_HIST_ACTIVITY: the active session history over time, by wait class and event (context: an AshHistCtx)</li>
 * <li>SQL_STATS: the statistics of one statement over a snapshot range (see SqlStats)</li>
 * </ul>
 */
public class HistoricalDataService
{
  /**
   * Maps each id to a gatherer class name. Each class must extend DataGatherer and have a
   * no-argument constructor, or getData fails at the reflective call or the cast.
   */
  private static final String[][] GATHERERS = {
    { "CPU_HIST", "oracle.sysman.emo.perf.metric.hist.CpuHist" },
    { "IO_HIST", "oracle.sysman.emo.perf.metric.hist.IOHist" },
    { "SQL_ELAPSED_EXEC", "oracle.sysman.emo.perf.metric.hist.SqlElapsedExec" },
    { "SCAN_FOR_ACTIVITY", "oracle.sysman.emo.perf.metric.hist.ScanForActivity" },
    { "ASH_HIST_ACTIVITY_ROLLUP", "oracle.sysman.emo.perf.metric.hist.AshHistRollup" },
    { "ASH_HIST_ACTIVITY", "oracle.sysman.emo.perf.metric.hist.AshHistActivity" },
    { "SQL_STATS", "oracle.sysman.emo.perf.metric.hist.SqlStats" },
  };

  private final EMConnection m_conn;

  public HistoricalDataService(EMConnection conn)
  {
    m_conn = conn;
  }

  public EMConnection getConnection()
  {
    return m_conn;
  }

  /** The data of the gatherer of the id for the context, database, instance and interval. */
  public Object getData(String dataId, Object clientContext, long dbId, int instanceNumber, Interval interval)
    throws Exception
  {
    String cls = null;
    for (int i = 0; i < GATHERERS.length; i++)
      if (GATHERERS[i][0].equals(dataId))
        cls = GATHERERS[i][1];
    // An unknown id leaves cls null and ends here.
    if (cls == null)
      throw new IllegalArgumentException("no historical data " + dataId);
    // A fresh gatherer is made for every call; none is cached.
    DataGatherer gatherer = (DataGatherer) Class.forName(cls).getDeclaredConstructor().newInstance();
    // init must come before getData, because the gatherer reads the connection it is given here.
    gatherer.init(this, m_conn);
    return gatherer.getData(clientContext, dbId, instanceNumber, interval);
  }

  private boolean isAwr()
  {
    return m_conn.isVersionEqualOrHigher("10");
  }

  /**
   * The snapshots of the instance that fall in the interval, oldest first; with includePrevious,
   * also the last one before the interval (so that what happened from the interval's start can
   * be measured). A null interval gives all the snapshots.
   *
   * @throws NoSuchInstanceException when the repository holds no snapshot of the instance at all
   */
  public TimestampAndSnapIDSet[] getTimestampAndSnapIDSets(long dbId, int instanceNumber, Interval interval,
                                                          boolean includePrevious)
    throws SQLException, NoSuchInstanceException
  {
    boolean awr = isAwr();
    // Statspack has no begin time, so its query selects null in that column to keep the same three
    // columns.
    String sql = awr
      ? "SELECT snap_id, begin_interval_time, end_interval_time FROM dba_hist_snapshot "
        + "WHERE dbid = ? AND instance_number = ? ORDER BY snap_id"
      : "SELECT snap_id, null, snap_time FROM perfstat.stats$snapshot "
        + "WHERE dbid = ? AND instance_number = ? ORDER BY snap_id";
    ArrayList all = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement(sql);
      stmt.setLong(1, dbId);
      stmt.setInt(2, instanceNumber);
      rs = stmt.executeQuery();
      while (rs.next())
        all.add(new TimestampAndSnapIDSet(rs.getInt(1), rs.getTimestamp(2), rs.getTimestamp(3)));
    }
    finally
    {
      // The statement and result set are closed even when the query fails.
      JDBCUtil.close(stmt, rs);
    }
    // This is checked before filtering, so an instance whose snapshots all fall outside the
    // interval returns an empty array, not this exception.
    if (all.isEmpty())
      throw new NoSuchInstanceException("no snapshot of instance " + instanceNumber + " of database " + dbId);
    ArrayList in = new ArrayList();
    TimestampAndSnapIDSet previous = null;
    for (int i = 0; i < all.size(); i++)
    {
      TimestampAndSnapIDSet s = (TimestampAndSnapIDSet) all.get(i);
      // Snapshots are walked in snap_id order, and those before the start keep replacing previous,
      // so it ends as the last one before the interval. For snapshots at 0, 60, 120 and 180
      // minutes and an interval from 90 to 150, previous is 60 and only 120 is in; with
      // includePrevious the result is 60 and 120.
      if (interval == null)
        in.add(s);
      else if (interval.getStartTime() != null && s.getTimestamp().before(interval.getStartTime()))
        previous = s;
      else if (interval.getEndTime() == null || !s.getTimestamp().after(interval.getEndTime()))
        in.add(s);
    }
    if (includePrevious && previous != null)
      in.add(0, previous);
    return (TimestampAndSnapIDSet[]) in.toArray(new TimestampAndSnapIDSet[in.size()]);
  }

  /**
   * Checks the interval holds at least two snapshots of the instance (the least that measures
   * anything).
   */
  public void validateInterval(long dbId, int instanceNumber, Interval interval)
    throws SQLException, NoSuchInstanceException, InvalidIntervalException
  {
    // The previous snapshot is not counted, so the interval must itself hold two snapshots; with
    // only one, the exception carries 1.
    int n = getTimestampAndSnapIDSets(dbId, instanceNumber, interval, false).length;
    if (n < 2)
      throw new InvalidIntervalException("the interval holds " + n + " snapshot(s)", n);
  }
}
