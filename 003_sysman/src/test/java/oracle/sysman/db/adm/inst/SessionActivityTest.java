/*
 * Checks the session activity page for session 77 (serial 9) in two modes. Before the tests,
 * samples puts five live samples into the database of target sesndb, dated 20 to 80 seconds before
 * the run. login signs the browser in to that second target on top of perfdb. The historical test
 * works on the main home console instead, filling the repository's sample history with rows whose
 * counts give the chart's percentages.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One session's activity page through the console start, on live samples the test puts in the
 * database of its own target (sesndb) around its own time, and on the main home over the
 * repository's sample history.
 */
public class SessionActivityTest
{
  private static final String PAGE = "database/instance/sessionDetails?target=sesndb&type=oracle_database&";

  @BeforeClass
  public static void samples() throws Exception
  {
    PerfConsole.start();
    Connection db = ConsoleBrowser.h2("sesndb;NON_KEYWORDS=VALUE", "system", "manager");
    PreparedStatement stmt = db.prepareStatement("insert into v$active_session_history values "
                                                 + "(?, ?, 77, 9, 61, 'sqlplus', ?, 777, 3, ?, ?, ?, 1111, ?, ?, 'alice', "
                                                 + "1, 2, 3, 4, 5001, 12, null, null)");
    Object[][] rows = { { "a1b2c3d4e5f6g", 0, "ORDERS" }, { "a1b2c3d4e5f6g", 0, "ORDERS" },
                        { "a1b2c3d4e5f6g", 0, "ORDERS" }, { "a1b2c3d4e5f6g", 100, "ORDERS" },
                        { "z9y8x7w6v5u4t", 200, "BILLING" } };
    for (int i = 0; i < rows.length; i++)
    {
      int event = (Integer) rows[i][1];
      // Sample i is 20 + 15 * i seconds old, so the five lie 20, 35, 50, 65 and 80 seconds back;
      // the sample id is i + 1.
      Object[] v = { i + 1, new Timestamp(System.currentTimeMillis() - (20 + 15 * i) * 1000L), rows[i][0], event,
                     (event == 0) ? 1 : 0, (event == 0) ? 0 : 4000, rows[i][2], "ENTRY" };
      for (int j = 0; j < v.length; j++)
        stmt.setObject(j + 1, v[j]);
      stmt.executeUpdate();
    }
    stmt.close();
    db.close();
  }

  private static PerfConsole login() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    // null is the redirect that follows the accepted login to sesndb.
    assertEquals(null, browser.request("database/login", "target=sesndb&type=oracle_database&event=apply"
                                                         + "&userName=system&password=manager&role=NORMAL"));
    return browser;
  }

  @Test
  public void liveActivityOfOneSessionRolledUpByStatement() throws Exception
  {
    // PAGE already holds the target and ends with '&', so the whole query goes in the path and the
    // second argument is null.
    String page = login().request(PAGE + "event=doLoad&sid=77&serialNum=9", null);
    assertTrue(page, page.startsWith("page: /database/instance/sessionDetails/sessionActivity"));
    assertTrue(page, page.contains("header = Session Details: 77"));
    // five samples: four of the first statement, whose row shows the share of its first event
    // (CPU, three samples), and one of the second
    assertTrue(page, page.contains("detailsTable = (oracle.sysman.emo.perf.bean.sesn.AggregatedActivityDetailsTable)"));
    // 3 of the 5 samples is 60.0 percent; the second statement's single sample is 20.0.
    assertTrue(page, page.contains("- 60.0 | a1b2c3d4e5f6g | SELECT | 777 | ORDERS | ENTRY | alice"));
    assertTrue(page, page.contains("- 20.0 | z9y8x7w6v5u4t | SELECT | 777 | BILLING | ENTRY | alice"));
  }

  @Test
  public void noSessionNamedIsRefused() throws Exception
  {
    // Without serialNum the SID alone does not name the session, and the page shows the refusal.
    String page = login().request(PAGE + "event=doLoad&sid=77", null);
    assertTrue(page, page.contains("mainText = Select a session: its SID and serial number."));
  }

  @Test
  public void historicalActivityOfOneSessionOnTheMainHome() throws Exception
  {
    MainHomeConsole.start();
    // Each insert selects from system_range, one row per x in the range the insert ends with. (0,
    // 8) gives 9 samples and (0, 17) gives 18, each 10 seconds after the one before, all of
    // statement a1b2c3d4e5f6g.
    String ash = "insert into dba_hist_active_sess_history (dbid, instance_number, snap_id, sample_id, sample_time, session_id, "
                 + "session_serial#, wait_time, sql_id, sql_opcode, sql_plan_hash_value, module, action, client_id) select 4321, 1, 2, ";
    String sample = ", 63, 378, 1, 'a1b2c3d4e5f6g', 3, 777, 'ORDERS', 'ENTRY', 'alice' from system_range";
    MainHomeConsole.rows("insert into v$database (name, dbid) values ('ORCL', 4321)",
                         "insert into v$parameter (name, value) values ('control_management_pack_access', 'DIAGNOSTIC+TUNING')",
                         "insert into audit_actions (action, name) values (3, 'SELECT')",
                         "insert into dba_hist_snapshot (snap_id, dbid, instance_number, begin_interval_time, end_interval_time) values "
                         + "(1, 4321, 1, timestamp '2026-01-05 10:00:00', timestamp '2026-01-05 11:00:00'), "
                         + "(2, 4321, 1, timestamp '2026-01-05 11:00:00', timestamp '2026-01-05 12:00:00')",
                         // on CPU: 9 samples of ten seconds in the six minutes from 11:06, 18 in those from 11:12
                         ash + "3960 + x, dateadd('SECOND', 10 * x, timestamp '2026-01-05 11:06:00')" + sample + "(0, 8)",
                         ash + "4320 + x, dateadd('SECOND', 10 * x, timestamp '2026-01-05 11:12:00')" + sample + "(0, 17)");
    // The window runs three hours from half an hour before the first snapshot, so the samples of
    // both snapshots fall in it.
    long start = Timestamp.valueOf("2026-01-05 09:30:00").getTime();
    // The chart gets 9 / 36 = 25.0 and 18 / 36 = 50.0 for the two buckets, each point stamped at
    // its bucket's last sample, 80 and 170 seconds after the first.
    String page = MainHomeConsole.login().get("database/instance/sessionDetails", "event=doLoad&sid=63&serialNum=378"
                                              + "&refreshChoice=HISTORICAL&startTime=" + start + "&endTime=" + (start + 3 * 3600000L));
    // the active sessions of each six minutes (36 samples) in percent, then the statement's share of the samples
    assertTrue(page, page.contains("chartTagDataSource = [[" + Timestamp.valueOf("2026-01-05 11:07:20").getTime() + ", 25.0], ["
                                   + Timestamp.valueOf("2026-01-05 11:14:50").getTime() + ", 50.0]]"));
    // All 27 samples are of the one statement, so its share is 100.0.
    assertTrue(page, page.contains("- 100.0 | a1b2c3d4e5f6g | SELECT | 777 | ORDERS | ENTRY | alice"));
  }
}
