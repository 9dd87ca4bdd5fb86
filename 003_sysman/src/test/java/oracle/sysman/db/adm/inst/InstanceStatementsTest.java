/*
 * Drives the instance and recovery pages of the main home console against rows the setup adds to
 * the database and the repository. The tests change an init parameter and create a restore point,
 * shut the instance down and start it again, and list the recovery catalogs. Changes of state go
 * through changeState, which walks the change-state flow from its start to its finish. It then
 * polls the refresh event until the console answers with no page.
 */
package oracle.sysman.db.adm.inst;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The instance and recovery pages of the program's own home on rows of the test's: the init
 * parameters' apply (ALTER SYSTEM SET), a restore point created, the instance shut down through
 * the console's SQL*Plus script and started up again, and the recovery catalogs listed by the
 * list's outer joins (the catalog's target has no availability row).
 */
public class InstanceStatementsTest
{
  /**
   * Console paths of the init parameters page and the change-state flow.
   */
  private static final String PARAMS = "database/instance/initParameters";
  private static final String STATE = "database/instance/changeState";
  /**
   * Target query string appended to the requests of the change-state flow.
   */
  private static final String TARGET = MainHomeConsole.TARGET;

  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    // open_cursors starts at 300 with issys_modifiable IMMEDIATE, and the database is open in
    // ARCHIVELOG mode.
    MainHomeConsole.rows(
      "insert into v$parameter (name, value, type, issys_modifiable, isbasic) values ('open_cursors', '300', 3, 'IMMEDIATE', 'TRUE')",
      "insert into v$database (name, dbid, log_mode, flashback_on, open_mode) values ('ORCL', 1234, 'ARCHIVELOG', 'NO', 'READ WRITE')");
    // The catalog is tied by guid to the target named orcl.
    MainHomeConsole.repositoryRows(
      "insert into mgmt_rcvcat_config (rcvcat_guid, rcvcat_username, rcvcat_connect_str, rcvcat_version, target_guid) "
      + "select 'RC1', 'rman', 'localhost:1521:orcl', '10.02.00.00', target_guid from mgmt_targets where target_name = 'orcl'");
  }

  @Test
  public void applyAnInitParameterThenCreateARestorePoint() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    String page = browser.get(PARAMS, "");
    assertContains(page, "- open_cursors | open_cursors |  | 300 |");
    // the rows are in name order: db_name, open_cursors, ...
    browser.post(PARAMS, "event=showSql&currentTable:3:1=500");
    browser.post(PARAMS, "event=apply");
    assertContains(browser.get(PARAMS, ""), "- open_cursors | open_cursors |  | 500 |");

    // The start and create events come before the creation post; its response lists the new
    // restore point.
    browser.get("database/rec/restorePoint", "event=start");
    browser.post("database/rec/restorePoint", "event=create");
    assertContains(browser.post("database/rec/restorePoint", "event=createRestorePoint&restorePointName=BEFORE_LOAD&restorePointType=NO"),
                   "- BEFORE_LOAD | ");
  }

  @Test
  public void shutDownTheInstanceThenStartItUp() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    // The operation page is taken before the shutdown runs, so it still reports the instance as
    // open.
    assertContains(changeState(browser, "shutdownMode=immediate"), "currentStatus = open");
    // The cancel page given in the flow reports the change from open to shut down.
    assertContains(browser.request("database/instance/repDown?" + TARGET, null),
                   "stateChangeText = The database changed from open to shut down.");
    // The instance status is read from the database itself, not from a page.
    assertEquals("SHUTDOWN", MainHomeConsole.query(MainHomeConsole.database(), "select status from v$instance"));

    // shut down, the page offers the start-up, which opens it again
    String offered = changeState(browser, "");
    // With no options, the change offered to a shut-down instance is a start-up that opens it.
    assertContains(offered, "currentStatus = shut down");
    assertContains(offered, "toState = startupOpen");
    assertEquals("OPEN", MainHomeConsole.query(MainHomeConsole.database(), "select status from v$instance"));
  }

  /** Runs the change of state the page offers (the options given) to its end; the operation page it offered. */
  private static String changeState(MainHomeConsole browser, String options) throws Exception
  {
    // Starts the flow with the target and a cancel URL pointing at the repDown page.
    browser.request(STATE + "?event=changeState&" + TARGET + "&cancelURL="
                    + URLEncoder.encode("/em/console/database/instance/repDown?" + TARGET, "UTF-8"), null);
    // Host and database logins; this step's response is the operation page that the caller checks.
    String offered = browser.request(STATE, TARGET + "&event=specifyOperation&osUserName=oracle&osUserPassword=host"
                                            + "&dbUserName=system&dbUserPassword=manager");
    // finish runs the operation with the given options.
    String page = browser.request(STATE, TARGET + "&event=finish&" + options);
    // Pulls the value of the processId line out of the finish page.
    String processId = page.replaceAll("(?s).*\nprocessId = (\\S+).*", "$1");
    // Refreshes every 100 ms, at most 50 times, until the refresh answers null.
    for (int i = 0; i < 50 && page != null; i++)
    {
      Thread.sleep(100);
      page = browser.request(STATE + "?event=refresh&processId=" + processId + "&" + TARGET, null);
    }
    return offered;
  }

  @Test
  public void listTheRecoveryCatalogs() throws Exception
  {
    // localhost is the host part of the catalog's connect string, and the two nulls are the
    // columns left empty by the outer joins.
    assertContains(MainHomeConsole.login().get("database/rec/catalogList", "event=start"),
                   "- orcl | null | null | localhost | rman | 10.02.00.00");
  }
}
