/*
 * Checks the wait details pages in live and historical modes against samples put in once for the
 * class. Before any test, samples writes seven active session samples from 30 to 90 seconds back
 * and three repository samples about two hours back, 10 seconds apart. The live tests read shares
 * and names from the overview and the User I/O class. The historical tests switch with
 * refreshChoice=HIST_CUST, move the slider over the repository samples, and follow the top
 * activity link to check that it keeps the period shown.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The wait details pages (top activity, one wait class, live and over the repository's history)
 * through the console start, on active session samples the test puts in around its own time.
 */
public class WaitDetailsPagesTest
{
  private static final String PATH = "database/instance/waitDetails";

  /** A sample of active session history, the seconds given before now. */
  private static void sample(PreparedStatement stmt, int id, int secondsAgo, long sid, String sqlId, int event,
                             boolean onCpu, int file, long obj, String module) throws Exception
  {
    // The serial column is derived as sid * 6; on CPU the flag is 1 and the wait time 0, otherwise
    // the flag is 0 and the wait time 4000.
    Object[] v = { id, new Timestamp(System.currentTimeMillis() - secondsAgo * 1000L), sid, sid * 6, 61L, "sqlplus",
                   sqlId, 777L, 3, event, onCpu ? 1 : 0, onCpu ? 0 : 4000, 1111L, module, "ENTRY", "alice", 4L, 7L, 1L,
                   file, obj, 12L, null, null };
    for (int i = 0; i < v.length; i++)
      stmt.setObject(i + 1, v[i]);
    stmt.executeUpdate();
  }

  @BeforeClass
  public static void samples() throws Exception
  {
    PerfConsole.start();
    Connection db = PerfConsole.database();
    PreparedStatement stmt = db.prepareStatement("insert into v$active_session_history values "
                                                 + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    // Samples 1 to 3 run a1b2c3d4e5f6g on CPU; 4 and 5 wait on event 100 at file 4 and object
    // 5001; 6 is z9y8x7w6v5u4t on event 200; 7 has no statement and no module.
    sample(stmt, 1, 30, 52, "a1b2c3d4e5f6g", 0, true, 0, -1, "ORDERS");
    sample(stmt, 2, 60, 52, "a1b2c3d4e5f6g", 0, true, 0, -1, "ORDERS");
    sample(stmt, 3, 90, 52, "a1b2c3d4e5f6g", 0, true, 0, -1, "ORDERS");
    sample(stmt, 4, 40, 52, "a1b2c3d4e5f6g", 100, false, 4, 5001, "ORDERS");
    sample(stmt, 5, 70, 52, "a1b2c3d4e5f6g", 100, false, 4, 5001, "ORDERS");
    sample(stmt, 6, 50, 53, "z9y8x7w6v5u4t", 200, false, 0, -1, "BILLING");
    sample(stmt, 7, 55, 54, null, 300, false, 0, -1, null);
    stmt.close();
    // The history rows share one snapshot and statement; only sample_id and sample_time are bound
    // per row.
    PreparedStatement hist = db.prepareStatement("insert into dba_hist_active_sess_history (dbid, instance_number, snap_id, "
                                                 + "sample_id, sample_time, session_state, wait_class, event, sql_id, "
                                                 + "sql_plan_hash_value, service_hash, module, action, current_obj#) values "
                                                 + "(1234567, 1, 12, ?, ?, 'WAITING', 'User I/O', 'db file sequential read', "
                                                 + "'a1b2c3d4e5f6g', 777, 1111, 'ORDERS', 'ENTRY', 5001)");
    for (int i = 0; i < 3; i++)
    {
      hist.setInt(1, 900 + i);
      // Two hours back plus 0, 10 and 20 seconds, so all three fall inside the slider window of
      // the historical test.
      hist.setTimestamp(2, new Timestamp(System.currentTimeMillis() - 2 * 3600 * 1000L + i * 10000L));
      hist.executeUpdate();
    }
    hist.close();
    db.close();
  }

  @Test
  public void topActivityOfTheLastFiveMinutesBySqlSessionAndWaitClass() throws Exception
  {
    String page = PerfConsole.login().get(PATH, "event=doLoad&waitClass=Overview");
    assertTrue(page, page.startsWith("page: /database/instance/waitevent/waitDetails"));
    assertTrue(page, page.contains("header = Top Activity"));
    assertTrue(page, page.contains("curveNames = CPU | User I/O | Application"));
    // six non-idle samples: five of the first statement (three on CPU), one of the second
    assertTrue(page, page.contains("- 83.3 | a1b2c3d4e5f6g | SELECT"));
    // One of six samples is 1 / 6, shown rounded to 16.7; five of six gives the 83.3 above.
    assertTrue(page, page.contains("- 16.7 | z9y8x7w6v5u4t | SELECT"));
    assertTrue(page, page.contains("| 52 | SCOTT | sqlplus"));
    // The module ORDERS has the same five of six samples, so it shows 83.3 as well.
    assertTrue(page, page.contains("- 83.3 | SALES | ORDERS | ENTRY"));
  }

  @Test
  public void userIOWaitsByFileAndObject() throws Exception
  {
    // User+I%2FO is the form encoding of "User I/O".
    String page = PerfConsole.login().get(PATH, "event=doLoad&waitClass=User+I%2FO");
    assertTrue(page, page.contains("header = Active Sessions Waiting: User I/O"));
    assertTrue(page, page.contains("curveNames = db file sequential read"));
    // Samples 4 and 5 carry only file 4 and object 5001; the page shows the file and object by
    // name.
    assertTrue(page, page.contains("users01.dbf"));
    assertTrue(page, page.contains("SCOTT.EMP"));
  }

  @Test
  public void historicalActivityFromTheRepositoryAndTuningWithoutASelectionRefused() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    // HIST_CUST switches the page to the repository's history instead of live samples.
    String page = browser.get(PATH, "event=doLoad&waitClass=Overview&refreshChoice=HIST_CUST");
    assertTrue(page, page.contains("historical = true"));
    long twoHoursAgo = System.currentTimeMillis() - 2 * 3600 * 1000L;
    // The window runs from 10 minutes before to 20 minutes after the two-hour mark, covering the
    // three repository rows, all of one statement, hence 100.0.
    page = browser.get(PATH, "event=moveSlider&waitClass=Overview&refreshChoice=HIST_CUST&leftEdge="
                             + (twoHoursAgo - 600000) + "&rightEdge=" + (twoHoursAgo + 1200000));
    assertTrue(page, page.contains("- 100.0 | a1b2c3d4e5f6g | 777"));

    // No statement is selected in the post, so tuning is refused with a message.
    page = browser.post(PATH, "event=sqlTuning&waitClass=Overview");
    assertTrue(page, page.contains("mainText = Select at least one statement."));
  }

  @Test
  public void historicalTopActivityLinkCarriesThePeriodShown() throws Exception
  {
    // A three-hour period ending an hour ago.
    long end = System.currentTimeMillis() - 3600 * 1000L;
    long start = end - 3 * 3600 * 1000L;
    PerfConsole browser = PerfConsole.login();
    String page = browser.get(PATH, "event=doLoad&waitClass=Overview&refreshChoice=HIST_CUST&startTime=" + start
                                    + "&endTime=" + end);
    assertTrue(page, page.contains("historical = true"));
    // The + 1 skips the newline before the key; the next line cuts the link off at the end of its
    // line.
    String link = page.substring(page.indexOf("\ntopActivityLink = ") + 1);
    link = link.substring(0, link.indexOf('\n'));
    assertTrue(link, link.contains("startTime=" + start) && link.contains("endTime=" + end));
    // the link opens the same period, historical
    String linked = browser.open(link);
    assertTrue(linked, linked.contains("historical = true"));
    // Keeps the leading newline so that only a whole selectedMinDate line matches in the linked
    // page.
    String shown = page.substring(page.indexOf("\nselectedMinDate = "));
    shown = shown.substring(0, shown.indexOf('\n', 1));
    assertTrue(linked, linked.contains(shown));
  }
}
