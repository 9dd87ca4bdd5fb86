/*
 * Checks the small-screen top SQL page in both of its modes. With the instance at release 10 the
 * page ranks statements by their share of active session samples, which the test binds row by row
 * through sample. It then adds the older cursor-statistic columns to v$sql, sets the version to
 * 9.2 and checks that each load or refresh reports only the work done since the previous snapshot.
 * The second test seeds fifty busier cursors so one statement starts 51st by buffer gets. Each
 * test resets the version to 10.2 in finally, since the version row is shared by every test on the
 * database.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.Test;

/**
 * The top SQL page for small screens through the console start: from release 10 the
 * statements of the recent active session samples (put in by the test), before it the cursors'
 * work between two snapshots of the cursor statistics (top-SQL snapshots of V$SQL).
 */
public class TopSqlEm2goTest
{
  private static final String PATH = "em2go/database/instance/topSql";

  /**
   * Binds the 24 columns of v$active_session_history in table order; only id, age, sql_id and
   * event vary. Event 0 is written as on CPU (flag 1, wait time 0), any other event as waiting
   * with 4000. The 1000L keeps the age in milliseconds as a long.
   */
  private static void sample(PreparedStatement stmt, int id, int secondsAgo, String sqlId, int event) throws Exception
  {
    Object[] v = { id, new Timestamp(System.currentTimeMillis() - secondsAgo * 1000L), 52L, 312L, 61L, "sqlplus",
                   sqlId, 777L, 3, event, (event == 0) ? 1 : 0, (event == 0) ? 0 : 4000, 1111L, "ORDERS", "ENTRY",
                   "alice", 4L, 7L, 1L, 4, 5001L, 12L, null, null };
    // JDBC parameters are numbered from 1, hence i + 1.
    for (int i = 0; i < v.length; i++)
      stmt.setObject(i + 1, v[i]);
    stmt.executeUpdate();
  }

  @Test
  public void topSqlOfTheRecentActivityThenTheCursorsWorkBeforeRelease10() throws Exception
  {
    PerfConsole.start();
    Connection db = PerfConsole.database();
    PreparedStatement stmt = db.prepareStatement("insert into v$active_session_history values "
                                                 + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    // Three of the four samples belong to a1b2c3d4e5f6g and one to z9y8x7w6v5u4t, which gives the
    // 75.0 and 25.0 shares asserted below.
    sample(stmt, 1, 20, "a1b2c3d4e5f6g", 0);
    sample(stmt, 2, 40, "a1b2c3d4e5f6g", 0);
    sample(stmt, 3, 60, "a1b2c3d4e5f6g", 100);
    sample(stmt, 4, 30, "z9y8x7w6v5u4t", 200);
    stmt.close();
    db.close();

    // the same samples the top activity page has just shown
    PerfConsole browser = PerfConsole.login();
    // The top activity page must show the same samples before the top SQL page is read.
    assertTrue(browser.get("database/instance/waitDetails", "event=doLoad&waitClass=Overview").contains("a1b2c3d4e5f6g"));
    String page = browser.get(PATH, "event=doLoad");
    assertTrue(page, page.startsWith("page: /em2go/database/instance/topSql"));
    assertTrue(page, page.contains("- a1b2c3d4e5f6g | 75.0 | 75.0 | 75.0 | SELECT"));
    assertTrue(page, page.contains("- z9y8x7w6v5u4t | 25.0 | 25.0 | 25.0 | SELECT"));

    // These columns exist only for the pre-10 path; "if not exists" keeps the statements harmless
    // when v$sql already has them.
    String[] columns = { "address varchar2(16)", "hash_value number", "disk_reads number", "buffer_gets number",
                         "executions number", "sharable_mem number", "parsing_user_id number", "sorts number",
                         "parse_calls number", "module varchar2(64)", "action varchar2(64)", "rows_processed number",
                         "open_versions number", "cpu_time number", "elapsed_time number" };
    for (String c : columns)
      PerfConsole.run("alter table v$sql add column if not exists " + c);
    // Giving each cursor a distinct address, hash value and figures, then setting version 9.2,
    // switches the page to snapshot mode.
    PerfConsole.run("update v$sql set address = '6A0F0C28', hash_value = 3022, buffer_gets = 900, executions = 3, "
                    + "disk_reads = 40, cpu_time = 1200 where sql_id = 'a1b2c3d4e5f6g'",
                    "update v$sql set address = '6A0F1D44', hash_value = 1177, buffer_gets = 120, executions = 2, "
                    + "disk_reads = 0, cpu_time = 300 where sql_id = 'z9y8x7w6v5u4t'",
                    "update v$instance set version = '9.2.0.1.0'");
    // The finally block puts the version back to 10.2 even if an assertion fails, so later tests
    // still take the release-10 path.
    try
    {
      // Logs in again after the version change before loading the page.
      browser = PerfConsole.login();
      page = browser.get(PATH, "event=doLoad");
      // On the first load cursor 3022 shows 3 executions and 900 gets, and 900 / 3 gives the 300
      // in the next column.
      assertTrue(page, page.contains("- 3022 | SELECT ename FROM scott.emp WHERE empno = :1 | 3 | 900 | 300 | 40 | 13 |"));
      // Only cursor 1177 works between the two snapshots: 500 more gets in 5 more executions.
      PerfConsole.run("update v$sql set buffer_gets = buffer_gets + 500, executions = executions + 5 where hash_value = 1177");
      page = browser.get(PATH, "event=refresh");
      // The refresh reports the difference: 5 executions, 500 gets, 500 / 5 = 100 per execution
      // and no disk reads, not the totals of 620 and 7.
      assertTrue(page, page.contains("- 1177 | UPDATE scott.emp SET sal = sal * 1.1 | 5 | 500 | 100 | 0 | 0 |"));
      // Cursor 3022 did nothing between the snapshots, so it drops out of the refreshed list.
      assertTrue(page, !page.contains("- 3022 |"));
    }
    finally
    {
      PerfConsole.run("update v$instance set version = '10.2.0.1.0'");
    }
  }

  @Test
  public void aCursorJustOutsideTheOlderTop50ReportsOnlyItsWorkBetweenTheSnapshots() throws Exception
  {
    PerfConsole.start();
    // The fifty cursors f1 to f50 get hash values 7001 to 7050 and 10001 to 10050 buffer gets, all
    // above the report's 9000, so it ranks 51st at the first snapshot.
    PerfConsole.run("alter table v$sql add column if not exists open_versions number",
                    "insert into v$sql (sql_id, sql_text, address, hash_value, child_number, buffer_gets, executions) "
                    + "select 'f' || x, 'SELECT ' || x || ' FROM dual', 'F' || x, 7000 + x, 0, 10000 + x, 1 "
                    + "from system_range(1, 50)",
                    "insert into v$sql (sql_id, sql_text, address, hash_value, child_number, buffer_gets, executions) "
                    + "values ('r0r0r0r0r0r0r', 'SELECT * FROM scott.big_report', '7B1E0A90', 4999, 0, 9000, 100)",
                    "update v$instance set version = '9.2.0.1.0'");
    try
    {
      PerfConsole browser = PerfConsole.login();
      // This first load takes the older snapshot; its page is not checked.
      browser.get(PATH, "event=doLoad");
      // the 51st cursor by buffer gets does 2000 more in 4 executions and leads the newer snapshot
      PerfConsole.run("update v$sql set buffer_gets = buffer_gets + 2000, executions = executions + 4 where hash_value = 4999");
      String page = browser.get(PATH, "event=refresh");
      // Only the work between snapshots counts: 2000 gets over 4 executions is 500 each, not the
      // 11000 gets and 104 executions in total.
      assertTrue(page, page.contains("- 4999 | SELECT * FROM scott.big_report | 4 | 2000 | 500 | 0 | 0 |"));
    }
    finally
    {
      // Removes the report cursor and the fifty seeded ones, whose hash values 7000 + x for x from
      // 1 to 50 fall between 7001 and 7050.
      PerfConsole.run("delete from v$sql where hash_value = 4999 or hash_value between 7001 and 7050",
                      "update v$instance set version = '10.2.0.1.0'");
    }
  }
}
