/*
 * Drives the instance performance pages through a logged-in PerfConsole browser and checks the
 * text each request returns. The first line names the page as "page: /path", values follow as "key
 * = value" lines, and table rows follow as "- a | b | ...". The browser keeps the session between
 * requests, so a later event acts on what an earlier doLoad or selection put there, and the order
 * of a test's requests matters. A null answer is a redirect, and follow fetches the page it leads
 * to. waitForProcess polls the pages that build a report in the background.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

/**
 * The performance pages of a database instance through the console start, each request through
 * the console servlet and the controllers' request cycle, on the rows of perf.sql in H2.
 */
public class PerfPagesTest
{
  /**
   * Returns the rest of the line after the first "key = ", or null when the key is absent: for
   * "deleteURL = /em/console/x?event=y\n" it gives "/em/console/x?event=y". The line must end with
   * a newline, since the end index comes from indexOf('\n').
   */
  private static String after(String page, String key)
  {
    int i = page.indexOf(key + " = ");
    return (i < 0) ? null : page.substring(i + key.length() + 3, page.indexOf('\n', i));
  }

  @Test
  public void sqlResponseBaselineShownEditedItsHistoryAskedAStatementDeletedAndTheBaselineReset() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    String page = browser.get("database/instance/sqlResponse", "event=doLoad");
    assertTrue(page, page.startsWith("page: /database/instance/sql/baseline"));
    assertTrue(page, page.contains("- 49.6 | 1 | 12.1 | 18.0 | 200 | 25 | a1b2c3d4e5f6g | 1111 | -1 | SELECT ename"));
    assertTrue(page, page.contains("- null | null | 40.0 | null | 10 | null | z9y8x7w6v5u4t | 2222"));

    page = browser.get("database/instance/sqlResponse", "event=editBaseline");
    assertTrue(page, page.startsWith("page: /database/instance/sql/editBaseline"));
    assertTrue(page, page.contains("- 1111 | -1 | a1b2c3d4e5f6g | SELECT ename FROM scott.emp WHERE empno = :1 | 12.1 | 200"));
    // The confirmation only carries the delete link and it is not followed here, so the baseline
    // still holds both statements for the history and delete steps below.
    page = browser.post("database/instance/sqlResponse", "event=deleteSQLFromEditBaseline&editBaseline:selected=0");
    assertTrue(page, page.startsWith("page: /database/instance/sql/deleteSqlConfirm"));
    assertTrue(after(page, "deleteURL"), after(page, "deleteURL").contains("event=doDeleteSQLFromEditBaseline"));

    // the history joins the baseline with the capture (an outer join)
    page = browser.get("database/instance/sqlResponse", "event=viewHistory&baseline:selected=0");
    assertTrue(page, page.contains("- 25 | 12.5 | 18.0 | 200 | 12.1 | a1b2c3d4e5f6g | 1111 | SELECT ename"));

    // Returns the session to the baseline page first; there row 1 is the second statement, the
    // UPDATE, as selectedStmt shows.
    browser.get("database/instance/sqlResponse", "event=doLoad");
    page = browser.post("database/instance/sqlResponse", "event=deleteSQL&baseline:selected=1");
    assertTrue(page, page.startsWith("page: /database/instance/sql/deleteSqlConfirm"));
    assertEquals("UPDATE scott.emp SET sal = sal * 1.1", after(page, "selectedStmt"));
    String deleteURL = after(page, "deleteURL");
    assertTrue(deleteURL, deleteURL.contains("event=doDeleteSQL"));
    // The link is absolute while request takes a path under the console, so its "/em/console/"
    // prefix is cut off.
    page = browser.request(deleteURL.substring("/em/console/".length()), null);
    assertTrue(page, page.contains("mainText = The statement has been deleted from the baseline."));
    // Cuts out the baselineDataSource block only. The split ends it at the first newline followed
    // by exactly two spaces, the indent of the next key at its level, so the ids checked below
    // must come from the baseline table and not from elsewhere on the page.
    String baseline = page.substring(page.indexOf("baselineDataSource")).split("\n  (?! )")[0];
    assertTrue(baseline, baseline.contains("a1b2c3d4e5f6g") && !baseline.contains("z9y8x7w6v5u4t"));

    // the reset drops the captures: the statement has no captured values until captured anew
    page = browser.post("database/instance/sqlResponse", "event=doResetBaseline");
    assertTrue(page, page.contains("mainText = The baseline has been reset."));
    // Against the row at the start, the first, second, fourth and sixth columns turn null while
    // 12.1 and 200 stay.
    assertTrue(page, page.contains("- null | null | 12.1 | null | 200 | null | a1b2c3d4e5f6g | 1111 |"));
  }

  @Test
  public void sqlHistoryShowsTheStatementsRunWithTheirBindsSavesAndClearsThem() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    // The baseline load runs first so the session's SQL history has a statement to list; with
    // showBindVars=on the check expects that query with '1' where its instance number goes.
    browser.get("database/instance/sqlResponse", "event=doLoad");
    String page = browser.get("database/instance/sqlHistory", "event=doLoad&showBindVars=on");
    assertTrue(page, page.startsWith("page: /database/instance/sqlhist/sqlHistory"));
    assertTrue(page, page.contains("ON b.sql_id = h.sql_id WHERE b.instance_number = '1' ORDER BY"));
    assertTrue(page, page.contains("enableSqlTrace = /em/console/database/instance/sqlTrace?"));

    String file = browser.get("database/instance/sqlHistory", "event=saveToFile");
    // The saved file's name carries a number after sql_buffer_, so the pattern accepts any digits
    // there.
    assertTrue(browser.contentDisposition, browser.contentDisposition.matches("attachment; filename=\"sql_buffer_\\d+\\.html\""));
    assertTrue(file, file.contains("ON b.sql_id = h.sql_id WHERE b.instance_number = '1' ORDER BY"));

    page = browser.get("database/instance/sqlHistory", "event=clear");
    assertFalse(page, page.contains("dbsnmp"));
    // nothing left to save: the page says so instead of sending an empty file
    page = browser.get("database/instance/sqlHistory", "event=saveToFile");
    assertTrue(page, page.contains("mainText = There are no SQL statements to save."));
  }

  /** Refreshes the progress page of a background process until it goes to the page of its result. */
  private static String waitForProcess(PerfConsole browser, String path) throws Exception
  {
    // Allows at most 100 refreshes 50 ms apart, about five seconds plus the request times, before
    // the test fails.
    for (int i = 0; i < 100; i++)
    {
      String page = browser.get(path, "event=refresh");
      // null is the redirect sent once the process has ended; follow returns the result page, and
      // until then every refresh must still be the progress page.
      if (page == null)
        return browser.follow();
      assertTrue(page, page.startsWith("page: /database/process"));
      Thread.sleep(50);
    }
    throw new AssertionError("the process did not end");
  }

  @Test
  public void snapshotRangeDetailsAndItsReportBuiltInTheBackgroundAndSaved() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    // Opens snapshots 10 to 13; the session keeps this range for the report and the saved file
    // below.
    String page = browser.get("database/instance/swrfSnapshotDetails", "event=doLoad&startID=10&endID=13");
    assertTrue(page, page.startsWith("page: /database/instance/swrf/snapshotDetails"));
    assertTrue(page, page.contains("header = Snapshot Details"));
    assertTrue(page, page.contains("- physical reads | 72000.0"));
    assertTrue(page, page.contains("- user commits | 4500.0"));

    // The report is built in the background: the first answer is the progress page, and
    // waitForProcess refreshes it until the report page comes.
    page = browser.get("database/instance/swrfSnapshotDetails", "event=viewReport");
    assertTrue(page, page.startsWith("page: /database/process"));
    assertTrue(page, page.contains("- Creating the report"));
    page = waitForProcess(browser, "database/instance/swrfSnapshotDetails");
    assertTrue(page, page.startsWith("page: /database/instance/swrf/swrfReport"));
    assertTrue(page, page.contains("Report of snapshots 10 to 13 of database 1234567"));
    assertTrue(page, page.contains("<tr><td>physical reads</td><td>72000</td></tr>"));

    String file = browser.get("database/instance/swrfSnapshotDetails", "event=saveToFile");
    // The file name is made from the range's first and last snapshot ids.
    assertEquals("attachment; filename=\"awr_report_10_13.html\"", browser.contentDisposition);
    assertTrue(file, file.contains("Report of snapshots 10 to 13"));

    // another range opened afterwards in the same session shows that range
    page = browser.get("database/instance/swrfSnapshotDetails", "event=doLoad&startID=10&endID=11");
    // The link names the new range, 10 to 11, not the 10 to 13 the session held before.
    assertTrue(page, page.contains("\nreportLink = /em/console/database/instance/swrfSnapshotDetails?target=perfdb"
                                   + "&type=oracle_database&startID=10&endID=11&event=viewReport\n"));
  }

  @Test
  public void aBaselineNamesItsSnapshotsAndAReversedRangeIsRefused() throws Exception
  {
    String page = PerfConsole.login().get("database/instance/swrfSnapshotDetails", "event=doLoad&baselineID=1");
    assertTrue(page, page.contains("header = Preserved Snapshot Set Details"));
    assertTrue(page, page.contains("baselineName = MONDAY_PEAK"));
    assertTrue(page, page.contains("- physical reads | 36000.0"));

    // A fresh login, so this request does not start from the session the baseline page left.
    page = PerfConsole.login().get("database/instance/swrfSnapshotDetails", "event=doLoad&startID=12&endID=10");
    assertTrue(page, page.contains("mainText = The first snapshot must come before the last one."));
  }

  @Test
  public void twoPeriodsComparedPerSecondThenPerTransactionAndTheReportSaved() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    String path = "database/instance/swrfCompareResults";
    // Compares snapshots 10-11 with 12-13. Each row gives the first period's rate, then the
    // second's, then the change in percent, (second - first) / first * 100, so 10.0 to 20.0 gives
    // 100.0 and 1.0 to 0.5 gives -50.0.
    String page = browser.get(path, "event=doLoad&firstStartID=10&firstEndID=11&secondStartID=12&secondEndID=13");
    assertTrue(page, page.startsWith("page: /database/instance/swrf/compareResults"));
    assertTrue(page, page.contains("- physical reads | 10.0 | 20.0 | 100.0"));
    assertTrue(page, page.contains("- user commits | 1.0 | 0.5 | -50.0"));

    // The same periods per transaction: physical reads go from 10.0 to 40.0, a change of (40 - 10)
    // / 10 * 100 = 300.0 percent.
    page = browser.post(path, "event=switchRateType&rateType=transaction");
    assertTrue(page, page.contains("- physical reads | 10.0 | 40.0 | 300.0"));

    // The comparison report is built in the background like the single-range one; saveToFile then
    // names its file after all four snapshot ids.
    browser.get(path, "event=viewReport");
    page = waitForProcess(browser, path);
    assertTrue(page, page.startsWith("page: /database/instance/swrf/compareReport"));
    String file = browser.get(path, "event=saveToFile");
    assertEquals("attachment; filename=\"awr_diff_10_11_12_13.html\"", browser.contentDisposition);
    assertTrue(file, file.contains("Comparison of snapshots 10-11 with 12-13"));
    assertTrue(file, file.contains("<tr><td>physical reads</td><td>36000</td><td>36000</td></tr>"));
  }

  @Test
  public void topConsumersStatisticsAggregationAndSQLTraceSwitchedOnForAnAction() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    String path = "database/instance/topConsumers";
    // The first view shows only the service, so the module and action columns are null; the last
    // two columns are the aggregation and trace flags that the later steps switch.
    String page = browser.get(path, "event=doLoad");
    assertTrue(page, page.startsWith("page: /database/instance/consumer/topConsumers"));
    assertTrue(page, page.contains("- SALES | null | null | null | null | null | false | false"));

    // View choice 2 lists service, module and action, so row 0 is the ENTRY action that the steps
    // below act on.
    page = browser.post(path, "event=changeViewChoice&viewChoice=2");
    assertTrue(page, page.contains("- SALES | ORDERS | ENTRY | null | null | null | false | false"));
    // A switch answers with a redirect (null), and follow shows the result message and the table
    // again.
    assertEquals(null, browser.post(path, "event=enableStatAggr&consumers:selected=0"));
    page = browser.follow();
    assertTrue(page, page.contains("mainText = Statistics aggregation has been enabled."));
    assertTrue(page, page.contains("- SALES | ORDERS | ENTRY | null | null | null | true | false"));

    page = browser.post(path, "event=enableSQLTrace&consumers:selected=0");
    assertTrue(page, page.startsWith("page: /database/instance/consumer/SQLTraceEnable"));
    // This confirmation post names no row; the selection made with enableSQLTrace stays in the
    // session.
    assertEquals(null, browser.post(path, "event=doEnableSQLTrace&waits=on&binds=on"));
    page = browser.follow();
    assertTrue(page, page.contains("mainText = SQL trace has been enabled."));
    assertTrue(page, page.contains("- SALES | ORDERS | ENTRY | null | null | null | true | true"));
    page = browser.post(path, "event=viewSQLTraceFile&consumers:selected=0");
    // The command gathers the trace files of the selected row by its service, module and action.
    assertTrue(page, page.contains("command = trcsess output=consumer.trc service=SALES module=ORDERS action=ENTRY *.trc"));

    // and the trace and the aggregation switched off again
    assertEquals(null, browser.post(path, "event=disableSQLTrace&consumers:selected=0"));
    page = browser.follow();
    assertTrue(page, page.contains("mainText = SQL trace has been disabled."));
    assertTrue(page, page.contains("- SALES | ORDERS | ENTRY | null | null | null | true | false"));
    assertEquals(null, browser.post(path, "event=disableStatAggr&consumers:selected=0"));
    page = browser.follow();
    assertTrue(page, page.contains("mainText = Statistics aggregation has been disabled."));
    assertTrue(page, page.contains("- SALES | ORDERS | ENTRY | null | null | null | false | false"));
  }

  @Test
  public void actionStatisticsShownAndTracingWithoutASelectionIsRefused() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    String params = "service=SALES&module=ORDERS&action=ENTRY";
    // The details page of one action is named by service, module and action instead of a row
    // selection.
    String page = browser.get("database/instance/smaDetails", "event=doLoad&" + params);
    assertTrue(page, page.startsWith("page: /database/instance/consumer/SMAStatistics"));
    assertTrue(page, page.contains("header = Action: ENTRY"));
    assertTrue(page, page.contains("- DB time | 915000"));
    assertTrue(page, page.contains("- user calls | 4200"));

    // The request names no consumers:selected row, so the switch redirects to the refusal message.
    assertEquals(null, browser.get("database/instance/smaDetails", "event=enableSQLTrace&" + params));
    page = browser.follow();
    assertTrue(page, page.contains("mainText = Select a consumer first."));
  }
}
