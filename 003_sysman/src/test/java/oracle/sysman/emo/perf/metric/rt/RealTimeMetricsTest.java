/*
 * Checks the real-time metrics that a database collector target returns, using in-memory H2
 * databases shaped like an Oracle dictionary. target builds and fills one such database, registers
 * it with ConnectionFactory and returns a collector target with credentials set. The shared target
 * is built once before any test runs. Tests that need another pack setting or an untouched sample
 * set build their own. Each test asks a target for one metric by name and context, and column
 * flattens the result rows into a list whose string form the assertions compare.
 */
package oracle.sysman.emo.perf.metric.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorSession;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;
import oracle.sysman.util.jdbc.ConnectionFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The real-time metrics a database's collector gives (library call, as the pages make it): the
 * blocking-session tree, client statistics, raw active session samples and the wait events by
 * wait state, on a database (H2) the test fills.
 */
public class RealTimeMetricsTest
{
  /**
   * One collector session is passed to every call in every test, so any state the collector keeps
   * per session is shared across the tests.
   */
  private static final MetricCollectorSession SESSION = new MetricCollectorSession("test");
  private static MetricCollectorTarget s_target;

  private static MetricCollectorTarget target(String name, String packs) throws Exception
  {
    // MODE=Oracle lets the Oracle-style statements run. DB_CLOSE_DELAY=-1 keeps the in-memory
    // database alive after db is closed below. NON_KEYWORDS=VALUE allows the column named value in
    // v$parameter and v$client_stats.
    String url = "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
    Connection db = DriverManager.getConnection(url, "sa", "");
    Statement s = db.createStatement();
    s.execute("runscript from 'classpath:/dbstandin/dictionary.sql'");
    s.execute("insert into v$instance (instance_name, instance_number, version) values ('" + name + "', 1, '10.2.0.1.0')");
    // This value decides licensing: the tests expect DIAGNOSTIC+TUNING to yield ASH wait events
    // and NONE to yield null.
    s.execute("insert into v$parameter (name, value) values ('control_management_pack_access', '" + packs + "')");
    String event = "insert into v$event_name (event#, name, wait_class, parameter1, parameter2, parameter3) values ";
    s.execute(event + "(200, 'enq: TX - row lock contention', 'Application', 'name|mode', 'usn<<16 | slot', 'sequence')");
    s.execute(event + "(100, 'db file sequential read', 'User I/O', 'file#', 'block#', 'blocks')");
    // 10 blocks 20, which blocks 30; 50 blocks 40 apart from them
    String session = "insert into v$session (sid, username, serial#, process, sql_id, sql_address, blocking_session, "
                     + "blocking_session_status, wait_class, event, p1, p2, p3, seconds_in_wait) values ";
    // Shared tail for the three waiting sessions. The blocking tree test expects p1 to come back
    // as TX mode 6, read through the event's name|mode parameter label.
    String enq = "'Application', 'enq: TX - row lock contention', 1415053318, 65539, 4711, ";
    s.execute(session + "(10, 'SCOTT', 1, '101', null, null, null, 'NO HOLDER', 'Idle', 'SQL*Net', 0, 0, 0, 300)");
    s.execute(session + "(20, 'HR', 2, '102', '4711', '00', 10, 'VALID', " + enq + "120)");
    s.execute(session + "(30, 'HR', 3, '103', '4712', '00', 20, 'VALID', " + enq + "60)");
    s.execute(session + "(40, 'OE', 4, '104', '4713', '00', 50, 'VALID', " + enq + "10)");
    s.execute(session + "(50, 'OE', 5, '105', null, null, null, 'NO HOLDER', 'Idle', 'SQL*Net', 0, 0, 0, 5)");
    s.execute("insert into v$client_stats (client_identifier, stat_name, value) values ('alice', 'user calls', 42), "
              + "('alice', 'DB time', 900)");
    PreparedStatement ash = db.prepareStatement("insert into v$active_session_history (sample_id, sample_time, session_id, "
                                                + "session_serial#, user_id, program, sql_id, sql_plan_hash_value, sql_opcode, event#, "
                                                + "wait_time, time_waited, service_hash, module, action, client_id, p1, p2, p3, "
                                                + "current_file#, current_obj#, current_block#) values (?, ?, ?, 1, 61, 'sqlplus', 'a1', 7, 3, "
                                                + "?, ?, 0, 1111, 'ORDERS', 'ENTRY', 'alice', 0, 0, 0, 4, 5001, 9)");
    // Each row holds sample_id, seconds before now, session_id, event# and wait_time. Session 20
    // gets samples 1 and 2, and session 30 gets sample 3. Sample 1 has event 0 and wait_time 1.
    // The other two have event 100, db file sequential read in User I/O. The fixed part of the
    // insert gives every sample sql_id a1.
    Object[][] samples = { { 1, 30, 20, 0, 1 }, { 2, 45, 20, 100, 0 }, { 3, 50, 30, 100, 0 } };
    for (int i = 0; i < samples.length; i++)
    {
      ash.setObject(1, samples[i][0]);
      // Times are set relative to the clock, so a value of 30 becomes 30 * 1000 = 30000 ms before
      // now.
      ash.setTimestamp(2, new Timestamp(System.currentTimeMillis() - ((Integer) samples[i][1]).intValue() * 1000L));
      ash.setObject(3, samples[i][2]);
      ash.setObject(4, samples[i][3]);
      ash.setObject(5, samples[i][4]);
      ash.executeUpdate();
    }
    db.close();
    // The target reaches the data only through this registered name, so registration comes after
    // the database is filled and stays reachable because of DB_CLOSE_DELAY.
    ConnectionFactory.registerDatabase(name, url);
    MetricCollectorTarget target = MetricCollectorTargetFactory.getInstance(null).getCollectorTarget(name, "oracle_database", true);
    target.setCredentials(name, "sa", "", null);
    return target;
  }

  @BeforeClass
  public static void database() throws Exception
  {
    s_target = target("rtdb", "DIAGNOSTIC+TUNING");
  }

  /**
   * Reads the named value from each row in row order; toString then gives a form such as [10, 20,
   * -1].
   */
  private static List column(MetricResult result, String name)
  {
    List values = new ArrayList();
    for (int i = 0; i < result.getValueRows().size(); i++)
      values.add(((ValueRow) result.getValueRows().elementAt(i)).getValue(name));
    return values;
  }

  @Test
  public void blockingTreeOfASessionWithItsLockTranslated() throws Exception
  {
    MetricResult all = s_target.getMetricResult(SESSION, "BLOCKING_SESSIONS", null);
    assertEquals("[10, 20, 30, 40, 50]", column(all, "sessId").toString());

    // With session 20 as context, the expected tree holds 20, the session it blocks (30) and its
    // blocker (10), which has -1 as blocker. The 50-to-40 chain is left out.
    MetricResult tree = s_target.getMetricResult(SESSION, "BLOCKING_SESSIONS", "20");
    assertEquals("[20, 30, 10]", column(tree, "sessId").toString());
    assertEquals("[10, 20, -1]", column(tree, "blockingSessId").toString());
    ValueRow row = (ValueRow) tree.getValueRows().elementAt(0);
    assertEquals("TX mode 6", row.getValue("p1"));
    assertEquals("true", row.getValue("isP1Trans"));
    assertEquals("usn<<16 | slot", row.getValue("p2Type"));
  }

  @Test
  public void clientStatisticsNeedTheClient() throws Exception
  {
    // Without a client identifier the expected result is null. For alice, the two inserted stats
    // come back as cumulative values with a delta of 0.
    assertNull(s_target.getMetricResult(SESSION, "CLIENT_STATISTICS", null));
    MetricResult stats = s_target.getMetricResult(SESSION, "CLIENT_STATISTICS", "alice");
    assertEquals("[user calls, DB time]", column(stats, "name").toString());
    assertEquals("[42, 900]", column(stats, "cumul").toString());
    assertEquals("[0, 0]", column(stats, "delta").toString());
  }

  @Test
  public void sessionSamplesAndWaitEventsByStateOnlyForALicensedDatabase() throws Exception
  {
    // Expects exactly the two samples of session 20, ids 1 and 2; sample 3 belongs to session 30.
    MetricResult raw = s_target.getMetricResult(SESSION, "ASH_RAW", new AshSessCtx(20, 1));
    AshRawData[] samples = (AshRawData[]) raw.getDataObject();
    assertEquals(2, samples.length);

    MetricResult events = s_target.getMetricResult(SESSION, "ASH_WAIT_EVENTS", null);
    DbAshWaitEvents.WaitStateCount counts = (DbAshWaitEvents.WaitStateCount) events.getDataObject();
    // three samples over the first 15 seconds: one on CPU, two of user I/O
    assertEquals(1 / 15f, counts.getCountForCpu(), 0.0001);
    assertEquals(2 / 15f, counts.getCountForUserIoWaits(), 0.0001);
    assertEquals("db file sequential read",
                 ((DbAshWaitEvents.EventCount) counts.getEventsForWaitState(AshHelper.USER_IO_IDX).get(0)).getEventName());

    // Built the same way except for pack access NONE, so the null result rests on licensing alone.
    MetricCollectorTarget unlicensed = target("rtdb2", "NONE");
    assertNull(unlicensed.getMetricResult(SESSION, "ASH_WAIT_EVENTS", null));
  }

  @Test
  public void samplesOfAStatement() throws Exception
  {
    // a database of its own: reading its samples leaves none new for the wait events above
    MetricCollectorTarget target = target("rtdb3", "DIAGNOSTIC+TUNING");
    long now = System.currentTimeMillis();
    // All three samples carry sql_id a1, so a1 matches all three. b2 matches none and yields an
    // empty array, not null.
    MetricResult raw = target.getMetricResultAtTime(SESSION, "ASH_RAW", new AshSqlCtx("a1"), now);
    assertEquals(3, ((AshRawData[]) raw.getDataObject()).length);
    raw = target.getMetricResultAtTime(SESSION, "ASH_RAW", new AshSqlCtx("b2"), now);
    assertEquals(0, ((AshRawData[]) raw.getDataObject()).length);
  }
}
