/*
 * Drives the SQL details pages through a logged-in console session and checks the text each
 * request renders. Most tests append the constant statement parameters to every request, so each
 * tab, post and confirmation stays on one statement. The first test loads the
 * profiles-and-outlines tab, follows its plan tab link, then posts a disable and replays the
 * confirmation's URL. Other tests seed cursor or session-sample rows before loading a page, or
 * call the statistics initializer directly. The helper after pulls the value of a "key = value"
 * line out of a rendered page.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.emo.perf.bean.sql.SQLDetail;
import oracle.sysman.emo.perf.bean.sql.SQLDetailHistInitializer;
import oracle.sysman.emo.perf.bean.sql.SqlEntity;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

/**
 * The SQL details page of a statement through the console start, on the cursor, plan, SQL
 * profile and outline of perf.sql in H2; on the main home, a cursor's statistics.
 */
public class SqlDetailPagesTest
{
  private static final String PATH = "database/instance/sqlDetail";
  /**
   * Names the statement and manual refresh; every request on that statement appends it, so the
   * tabs, the disable post and the go event all address the same cursor.
   */
  private static final String SQL = "sql_id=a1b2c3d4e5f6g&refreshChoice=RT_MAN";

  /**
   * Finds the first "key = " anywhere in the page and returns the text up to the next newline, or
   * null when the key is absent; e.g. "plnDest = /em/a\n" gives "/em/a". The value must end with a
   * newline, since substring fails when indexOf finds none.
   */
  private static String after(String page, String key)
  {
    int i = page.indexOf(key + " = ");
    // The added 3 skips the " = " separator after the key.
    return (i < 0) ? null : page.substring(i + key.length() + 3, page.indexOf('\n', i));
  }

  @Test
  public void profilesAndOutlinesListedAndAProfileDisabledAfterConfirmation() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    // pageNum=4 opens the tab whose rows, asserted below, list the statement's SQL profiles and
    // outlines.
    String page = browser.get(PATH, "event=doLoad&pageNum=4&" + SQL);
    assertTrue(page, page.startsWith("page: /database/instance/sql/sqlDetail"));
    assertTrue(page, page.contains("header = SQL Details: a1b2c3d4e5f6g"));
    assertTrue(page, page.contains("formatedSqlText = SELECT ename FROM scott.emp WHERE empno = :1"));
    assertTrue(page, page.contains("- SYS_SQLPROF_EMP01 | SQL Profile | DEFAULT | ENABLED"));
    assertTrue(page, page.contains("- SCOTT.EMP_BY_NO | Outline | DEFAULT | ENABLED"));
    // the tab links open this page again on the statement
    String planTab = after(page, "plnDest");
    // The plan link must keep the same sql_id and end in pageNum=3, the tab the next request
    // loads.
    assertTrue(planTab, planTab.startsWith("/em/console/database/instance/sqlDetail?")
                        && planTab.contains("sql_id=a1b2c3d4e5f6g") && planTab.endsWith("&pageNum=3"));

    // the plan tab: the statement's plan from v$sql_plan
    page = browser.get(PATH, "event=doLoad&pageNum=3&" + SQL);
    // Newlines on both sides make hasPlan match a whole line, not a longer value that starts with
    // true.
    assertTrue(page, page.contains("\nhasPlan = true\n") && page.contains("operation = SELECT STATEMENT"));

    // Row 0 of the sqlprofoutlines table is the profile; disabling it first yields a confirmation
    // page rather than the change.
    page = browser.post(PATH, "event=disableEnable&pageNum=4&sqlprofoutlines:selected=0&" + SQL);
    assertTrue(page, page.startsWith("page: /database/confirmation"));
    assertTrue(page, page.contains("Are you sure you want to disable the SQL Profile SYS_SQLPROF_EMP01?"));
    // deleteURL carries the doDisableEnablePO event, so the disable happens only when this URL is
    // requested.
    String url = after(page, "deleteURL");
    assertTrue(url, url.contains("event=doDisableEnablePO"));

    // The link is absolute under /em/console/, while request takes a path relative to the console,
    // so the prefix is cut off first.
    page = browser.request(url.substring("/em/console/".length()), null);
    assertTrue(page, page.contains("mainText = The SQL Profile has been disabled."));
    assertTrue(page, page.contains("- SYS_SQLPROF_EMP01 | SQL Profile | DEFAULT | DISABLED"));
  }

  @Test
  public void statisticsOfACursorOnTheMainHome() throws Exception
  {
    // The main home console has its own database; rows inserts into that one, not into the
    // performance console's.
    MainHomeConsole.start();
    MainHomeConsole.rows("insert into v$sql (sql_id, sql_text, child_number, plan_hash_value, sharable_mem, executions, disk_reads,"
                         + " buffer_gets, cpu_time, rows_processed, module, first_load_time) values ('5qwerty12345a', 'SELECT 1 FROM dual',"
                         + " 0, 1388734953, 4096, 40, 7, 900, 35000, 40, 'SQL*Plus', '2024-02-01/10:00:00')");
    String page = MainHomeConsole.login().get(PATH, "event=doLoad&pageNum=1&sql_id=5qwerty12345a&refreshChoice=RT_MAN");
    // 4096 bytes of sharable memory show as 4.00, i.e. 4096 / 1024.
    assertTrue(page, page.contains("\n  sharableMem = 4.00\n") && page.contains("\n  module = SQL*Plus\n"));
    // 900 buffer gets over 40 executions give 22.50 per execute, and over 40 processed rows give
    // 22.50 per row.
    assertTrue(page, page.contains("- {name=Buffer Gets, per execute=22.50, per row=22.50, total=900}"));
  }

  @Test
  public void cursorStatisticsOfOnePlanReadIntoTheirOwnFields() throws Exception
  {
    MainHomeConsole.start();
    MainHomeConsole.rows("insert into v$sql (sql_id, child_number, plan_hash_value, sharable_mem, persistent_mem, runtime_mem, sorts,"
                         + " loaded_versions, executions, module, action) values ('h1h2h3h4h5h6h', 0, 2, 4096, 700, 900, 3, 1, 40,"
                         + " 'SQL*Plus', 'RUN')");
    // No page is involved: the bean needs the sql_id and the plan hash "2" of the inserted row
    // before the initializer can find it.
    final SQLDetail detail = new SQLDetail();
    detail.setSqlId("h1h2h3h4h5h6h");
    detail.setPlanHashValue("2");
    final EMConnection conn = new EMConnection(MainHomeConsole.database(), "system", "manager", "NORMAL", "orcl");
    // The initializer block of an anonymous subclass runs doInitStatistics2 once at construction;
    // the instance itself is discarded.
    new SQLDetailHistInitializer() {{ doInitStatistics2(detail, conn); }};
    SqlEntity sql = detail.getSqlEntity();
    // Each column was given a different value (1, 3, 40), so reading one column into another field
    // would fail an assertion.
    assertEquals(1, sql.getLoadedVersions());
    assertEquals(3, sql.getSorts());
    assertEquals(40, sql.getExecutions());
    assertEquals("SQL*Plus", sql.getModule());
    assertEquals("RUN", sql.getAction());
  }

  @Test
  public void activityWithoutAKnownPlanIsOneSeries() throws Exception
  {
    PerfConsole.start();
    // Column-list prefix; each sample below appends its own values tuple.
    String ash = "insert into v$active_session_history (sample_id, sample_time, session_id, sql_id, sql_plan_hash_value, event#, "
                 + "wait_time) values ";
    // Both samples, twenty and ten minutes back, carry plan hash 0, the case the chart must fold
    // into one series.
    PerfConsole.run("insert into v$sql (sql_id, sql_text, command_type) values ('p0p0p0p0p0p0p', 'SELECT 2 FROM dual', 3)",
                    ash + "(15, dateadd('MINUTE', -20, localtimestamp), 52, 'p0p0p0p0p0p0p', 0, 0, 1)",
                    ash + "(30, dateadd('MINUTE', -10, localtimestamp), 52, 'p0p0p0p0p0p0p', 0, 0, 1)");
    String page = PerfConsole.login().get(PATH, "event=doLoad&pageNum=1&sql_id=p0p0p0p0p0p0p&refreshChoice=RT_MAN");
    // both points of plan hash 0 belong to the chart's one series, Unknown in the legend
    assertTrue(page, page.contains("\n      - Unknown [") && !page.contains("\n      - 0 ["));
  }

  @Test
  public void goWithoutAnSqlIdAsksForOne() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    // switchID=%20 is a single space, which counts as no SQL id, so the page stays on sqlDetail
    // with a prompt.
    String page = browser.post(PATH, "event=go&switchID=%20&pageNum=3&" + SQL);
    assertTrue(page, page.startsWith("page: /database/instance/sql/sqlDetail"));
    assertTrue(page, page.contains("mainText = Enter the SQL ID of the statement to show."));
  }
}
