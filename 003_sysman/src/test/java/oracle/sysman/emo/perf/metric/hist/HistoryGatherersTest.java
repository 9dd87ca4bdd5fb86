/*
 * Builds a workload repository of five hourly snapshots in an in-memory H2 database running in
 * Oracle mode. It wraps the connection in EMConnection and an OraInstance and asks the resulting
 * HistoricalDataService for each history by name through getData. The database and the service are
 * set up once in repository() and shared by all tests. The tests only read, so their order doesn't
 * matter. Each getData call takes a metric name, a context whose type depends on the metric, the
 * dbid, the instance number and an Interval, and each test checks the snapshot rows and values
 * that come back.
 */
package oracle.sysman.emo.perf.metric.hist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.InvalidIntervalException;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workload repository history of an instance (library call, as the historical pages
 * make it through OraInstance.getHistoricalDataService): host CPU and I/O per snapshot, a
 * statement's executions and time per execution, when it was last active, and its active
 * session history rolled up by session; on snapshots the test puts in H2.
 */
public class HistoryGatherersTest
{
  /**
   * Every repository row is written under this dbid and instance 1, so asking for instance 2 finds
   * no snapshots.
   */
  private static final long DBID = 1234567;
  /** Snapshots 1 to 5, an hour apart, the last ending at T0 + 5 h. */
  private static final long T0 = Timestamp.valueOf("2024-05-01 00:00:00").getTime();
  private static final long HOUR = 3600000L;
  /**
   * Set once in repository() and used by every test.
   */
  private static HistoricalDataService s_ds;
  /**
   * Column list shared by the statement statistics inserts; each insert appends its own values
   * list.
   */
  private static final String SQLSTAT = "insert into dba_hist_sqlstat (snap_id, dbid, instance_number, sql_id, plan_hash_value, "
    + "executions_delta, cpu_time_delta, iowait_delta, elapsed_time_delta, disk_reads_delta, buffer_gets_delta) values ";

  /**
   * Converts an offset in hours after T0 to a timestamp, truncated to whole milliseconds. For
   * example, at(2.5) is T0 plus 9,000,000 ms.
   */
  private static Timestamp at(double hours)
  {
    return new Timestamp(T0 + (long) (hours * HOUR));
  }

  @BeforeClass
  public static void repository() throws Exception
  {
    // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its connections close, and
    // NON_KEYWORDS=VALUE lets VALUE be used as a column name.
    Connection db = DriverManager.getConnection("jdbc:h2:mem:histdb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "sa", "");
    Statement s = db.createStatement();
    // Creates the dictionary tables from the classpath script before any rows are inserted.
    s.execute("runscript from 'classpath:/dbstandin/dictionary.sql'");
    s.execute("insert into v$instance (instance_name, instance_number, version) values ('histdb', 1, '10.2.0.1.0')");
    s.execute("insert into v$event_name (event#, name, wait_class) values (100, 'db file sequential read', 'User I/O')");
    s.execute("insert into dba_hist_event_name (dbid, event_id, event_name) values (" + DBID + ", 9100, 'db file sequential read')");
    PreparedStatement snap = db.prepareStatement("insert into dba_hist_snapshot (snap_id, dbid, instance_number, "
                                                 + "begin_interval_time, end_interval_time) values (?, " + DBID + ", 1, ?, ?)");
    PreparedStatement met = db.prepareStatement("insert into dba_hist_sysmetric_summary (snap_id, dbid, instance_number, "
                                                + "group_id, metric_id, end_time, average) values (?, " + DBID + ", 1, 2, ?, ?, ?)");
    // Snapshot i covers hours i-1 to i, so snapshot 1 ends at T0 + 1 h. For each snapshot, the
    // loop writes one summary row for metric id 2057 with average 10·i, then rows for ids 2092,
    // 2093 and 2128 with averages 100·i + 0, 1 and 2; snapshot 4 thus gets 400, 401 and 402. The
    // inner loop rebinds only the metric id and the average, so the snap id and end time stay as
    // bound for the first row.
    for (int i = 1; i <= 5; i++)
    {
      snap.setInt(1, i);
      snap.setTimestamp(2, at(i - 1));
      snap.setTimestamp(3, at(i));
      snap.executeUpdate();
      met.setInt(1, i);
      met.setInt(2, 2057);
      met.setTimestamp(3, at(i));
      met.setDouble(4, 10 * i);
      met.executeUpdate();
      for (int m = 0; m < 3; m++)
      {
        met.setInt(2, new int[] { 2092, 2093, 2128 }[m]);
        met.setDouble(4, 100 * i + m);
        met.executeUpdate();
      }
    }
    // the statement ran in snapshots 2 to 4: 100, 200, 0 executions
    s.execute(SQLSTAT + "(2, " + DBID + ", 1, 'a1b2c3d4e5f6g', 777, 100, 2000000, 1000000, 4000000, 50, 900)");
    s.execute(SQLSTAT + "(3, " + DBID + ", 1, 'a1b2c3d4e5f6g', 777, 200, 2000000, 2000000, 5000000, 20, 400)");
    s.execute(SQLSTAT + "(4, " + DBID + ", 1, 'a1b2c3d4e5f6g', 777, 0, 0, 0, 0, 0, 0)");
    PreparedStatement ash = db.prepareStatement("insert into dba_hist_active_sess_history (snap_id, dbid, instance_number, "
                                                + "sample_id, sample_time, session_id, session_serial#, user_id, program, sql_id, "
                                                + "sql_plan_hash_value, wait_time, event_id, time_waited, service_hash) values "
                                                + "(3, " + DBID + ", 1, ?, ?, ?, 9, 61, 'sqlplus', 'a1b2c3d4e5f6g', 777, ?, ?, ?, 1111)");
    // All four samples are in snapshot 3 at T0 + 2.5 h, for the statement with plan 777. Each
    // entry gives sample id, session, wait_time, event id and time waited. Session 52 has two
    // samples with wait_time 0 on event 9100, the read event of the history event names, waiting
    // 4000 and 6000. Sessions 52 and 53 each have one more sample, with wait_time 1 and no event.
    Object[][] samples = { { 1, 52, 0, 9100, 4000 }, { 2, 52, 0, 9100, 6000 }, { 3, 52, 1, 0, 0 }, { 4, 53, 1, 0, 0 } };
    for (int i = 0; i < samples.length; i++)
    {
      ash.setObject(1, samples[i][0]);
      ash.setTimestamp(2, at(2.5));
      ash.setObject(3, samples[i][1]);
      ash.setObject(4, samples[i][2]);
      ash.setObject(5, samples[i][3]);
      ash.setObject(6, samples[i][4]);
      ash.executeUpdate();
    }
    // The OraInstance for this dbid and instance 1, over the open H2 connection, supplies the
    // service that all tests use.
    EMConnection conn = new EMConnection(db, "sa", "", "NORMAL", "histdb");
    s_ds = new OraInstance(conn, DBID, 1).getHistoricalDataService();
  }

  private static double value(MetricResult r, String column)
  {
    // Reads one numeric column from the first value row of a metric result.
    return ((ValueRow) r.getValueRows().elementAt(0)).getNumValue(column);
  }

  @Test
  public void hostCpuAndIOPerSnapshotOfTheInterval() throws Exception
  {
    // snapshots 3 and 4 fall in the interval; the one before it (2) is read as well
    Interval interval = new Interval(at(2.5), at(4));
    // Expects one result for each of snapshots 2, 3 and 4. The first is computed at snapshot 2's
    // end, T0 + 2 h, and carries metric 2057's average, 10·2 = 20, named cpuUtil.
    Vector cpu = (Vector) s_ds.getData("CPU_HIST", Boolean.FALSE, DBID, 1, interval);
    assertEquals(3, cpu.size());
    MetricResult first = (MetricResult) cpu.elementAt(0);
    assertEquals(at(2).getTime(), first.getComputeTime());
    assertEquals(20.0, value(first, "cpuMetricValue"), 0.001);
    assertEquals("cpuUtil", ((ValueRow) first.getValueRows().elementAt(0)).getValue("cpuMetricName"));

    Vector io = (Vector) s_ds.getData("IO_HIST", null, DBID, 1, interval);
    assertEquals(3, io.size());
    // The last result is snapshot 4. Its averages for ids 2093 and 2128, 401 and 402, come back as
    // total physical read bytes and physical write bytes.
    MetricResult last = (MetricResult) io.elementAt(2);
    assertEquals(at(4).getTime(), last.getComputeTime());
    assertEquals(401.0, value(last, "physReadTotalBytes"), 0.001);
    assertEquals(402.0, value(last, "physWriteBytes"), 0.001);
  }

  @Test
  public void aStatementsExecutionsAndTimePerExecutionAndWhenItWasLastActive() throws Exception
  {
    // Over the whole five hours, only snapshots 2 to 4, which have statistics rows for the
    // statement, give entries.
    Interval all = new Interval(at(0), at(5));
    Vector exec = (Vector) s_ds.getData("SQL_ELAPSED_EXEC", new String[] { "exec", "a1b2c3d4e5f6g" }, DBID, 1, all);
    assertEquals(3, exec.size());
    Object[] row = (Object[]) exec.elementAt(0);
    assertEquals(at(2), row[0]);
    // 100 executions in an hour
    assertEquals(100.0, ((Double) row[1]).doubleValue(), 0.001);

    // The elapsed-time view also takes the plan hash as a third entry. Each row holds the snapshot
    // end followed by CPU, I/O and other time per execution.
    Vector time = (Vector) s_ds.getData("SQL_ELAPSED_EXEC", new String[] { "elapsedTime", "a1b2c3d4e5f6g", "777" }, DBID, 1, all);
    // The deltas are divided by 1,000,000 and by the executions: 2,000,000 / 200 / 1,000,000 =
    // 0.01 s. Other time is elapsed minus CPU minus I/O, 5,000,000 − 4,000,000 = 1,000,000, which
    // gives 0.005.
    row = (Object[]) time.elementAt(1);
    // per execution: 2 s CPU, 2 s I/O, 1 s other over 200 executions
    assertEquals(Arrays.asList(new Object[] { at(3), new Double(0.01), new Double(0.01), new Double(0.005) }), Arrays.asList(row));
    // no execution in snapshot 4: zeros rather than a division by zero
    assertEquals(0.0, ((Double) ((Object[]) time.elementAt(2))[1]).doubleValue(), 0.0);

    // With the second entry TRUE, the scan expects snapshot 4's end, the last snapshot with a
    // statistics row even though that row has zero executions. With FALSE, it expects snapshot 1's
    // end.
    ArrayList ctx = new ArrayList(Arrays.asList(new Object[] { "a1b2c3d4e5f6g", Boolean.TRUE, Boolean.FALSE, new Long(-1) }));
    assertEquals(at(4), s_ds.getData("SCAN_FOR_ACTIVITY", ctx, DBID, 1, all));
    // The same list is reused, with only its second entry changed.
    ctx.set(1, Boolean.FALSE);
    assertEquals(at(1), s_ds.getData("SCAN_FOR_ACTIVITY", ctx, DBID, 1, all));
  }

  @Test
  public void activeSessionHistoryOfAStatementRolledUpBySession() throws Exception
  {
    AshHistSqlRollupCtx ctx = new AshHistSqlRollupCtx(DBID, 1, "a1b2c3d4e5f6g", 1, 5, 1, 4);
    MetricResult r = (MetricResult) s_ds.getData("ASH_HIST_ACTIVITY_ROLLUP", ctx, DBID, 1, null);
    AshData[] rows = (AshData[]) r.getDataObject();
    // Four samples roll up into three rows because session 52's two read waits merge into one row
    // with count 2 and time 4000 + 6000 = 10000, in the user I/O wait state. The two samples with
    // wait_time 1 stay as separate rows.
    assertEquals(3, rows.length);
    int waits = 0;
    for (int i = 0; i < rows.length; i++)
      if ("db file sequential read".equals(rows[i].getWaitEvent()))
      {
        waits++;
        assertEquals(52, rows[i].getSessionId());
        assertEquals(2, rows[i].getCount());
        assertEquals(10000, rows[i].getTime());
        assertEquals(AshHelper.USER_IO_IDX, rows[i].getWaitStateIdx());
      }
    assertEquals(1, waits);
    // another plan of the statement: nothing
    ctx.setPlanHashValue(888);
    assertEquals(0, ((AshData[]) ((MetricResult) s_ds.getData("ASH_HIST_ACTIVITY_ROLLUP", ctx, DBID, 1, null)).getDataObject()).length);
  }

  @Test
  public void anInstanceWithoutSnapshotsAndAnIntervalOfOneSnapshotAreRefused() throws Exception
  {
    try
    {
      // Instance 2 has no snapshot, so getData throws NoSuchInstanceException with the instance
      // named in its message.
      s_ds.getData("CPU_HIST", Boolean.TRUE, DBID, 2, new Interval(at(0), at(5)));
      fail("instance 2 has no snapshot");
    }
    catch (NoSuchInstanceException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("instance 2"));
    }
    try
    {
      // Only snapshot 3's end (T0 + 3 h) falls between 2.5 h and 3.5 h, so validateInterval
      // rejects the interval and reports a snapshot count of 1.
      s_ds.validateInterval(DBID, 1, new Interval(at(2.5), at(3.5)));
      fail("one snapshot only");
    }
    catch (InvalidIntervalException e)
    {
      assertEquals(1, e.getSnapshotCount());
    }
    // after the last snapshot only the one before the interval is read: no execution there
    assertEquals(0, ((Vector) s_ds.getData("SQL_ELAPSED_EXEC", new String[] { "exec", "a1b2c3d4e5f6g" }, DBID, 1,
                                           new Interval(at(6), at(7)))).size());
  }
}
