/*
 * Tests the restore point pages and the backup settings pages of the main-home console, each test
 * on its own SYSDBA session. The class setup seeds v$database with flashback off and one
 * unguaranteed restore point, gives the repository's orcl target an Oracle home, and starts an
 * agent over a copied host directory, which the restart and the RMAN runs need. The tests share
 * one database, so createDeleteAndFlashBack finds its new row by counting, whatever order JUnit
 * runs the tests in.
 */
package oracle.sysman.db.util.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Restore points through the console started on the main home: the list read from v$restore_point, a name left
 * empty, a create and a delete, the flashback handed to the recovery pages, and the restart a
 * guaranteed restore point needs. Also RMAN run on the host (the agent stand-in's rman.pl) by the
 * backup settings' test backup and their Apply.
 */
public class RestorePointConsoleTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    // flashback_on 'NO' is what sends the guaranteed restore point through a confirmation and a
    // restart, and the SCN 1044321 comes back in the flashback redirect.
    MainHomeConsole.rows("insert into v$database (dbid, name, log_mode, flashback_on) values (1234567890, 'ORCL', 'ARCHIVELOG', 'NO')",
                         "insert into v$restore_point (name, time, guarantee_flashback_database, storage_size, scn) "
                         + "values ('BEFORE_UPGRADE', timestamp '2024-03-01 10:00:00', 'NO', 0, 1044321)");
    MainHomeConsole.repositoryRows("insert into mgmt_target_properties values ((select target_guid from mgmt_targets where target_name = 'orcl'), 'OracleHome', '" + RecConsole.ORACLE_HOME + "')");
    ConsoleBrowser.agent(ConsoleBrowser.copy("/rec/host"), "emrep");
  }

  /** A session logged in to orcl as SYSDBA. */
  private static MainHomeConsole login() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    // A null answer is a redirect, so a successful login leaves the browser with no page.
    assertEquals(null, browser.post("database/login", "event=apply&userName=system&password=manager&role=SYSDBA"));
    return browser;
  }

  /** Create, delete, flash back to a restore point. */
  @Test
  public void createDeleteAndFlashBack() throws Exception
  {
    MainHomeConsole browser = login();
    String page = browser.get("database/rec/restorePoint", "event=start");
    assertTrue(page, page.startsWith("page: database/rec/restorePoint/restorePointMgmt.jsp"));
    assertTrue(page, page.contains("- BEFORE_UPGRADE | 2024-03-01 10:00:00.0 | 1044321 | NO | 0"));

    page = browser.post("database/rec/restorePoint", "event=create");
    assertTrue(page, page.startsWith("page: database/rec/restorePoint/restorePointCreate.jsp"));
    // An empty name keeps the browser on the create page and adds a message.
    page = browser.post("database/rec/restorePoint", "event=createRestorePoint&restorePointName=");
    assertTrue(page, page.startsWith("page: database/rec/restorePoint/restorePointCreate.jsp"));
    assertTrue(page, page.contains("mainText = Enter a name for the restore point."));

    page = browser.post("database/rec/restorePoint", "event=createRestorePoint&restorePointName=BEFORE_LOAD&restorePointType=NO");
    assertTrue(page, page.contains("mainText = The restore point BEFORE_LOAD was created."));
    assertTrue(page, page.contains("- BEFORE_LOAD | "));

    // its row: after the guaranteed one when the restart test ran first
    int row = page.substring(0, page.indexOf("- BEFORE_LOAD | ")).split("\n\\s*- BEFORE_", -1).length - 1;
    // row counts the BEFORE_ rows above the new one. The text before its row, split on each line
    // that starts a BEFORE_ row, gives that count plus one pieces: with only BEFORE_UPGRADE above,
    // two pieces give row 1; with BEFORE_PATCH also above, three pieces give row 2.
    page = browser.post("database/rec/restorePoint", "event=delete&restorePointsUI:selected=" + row);
    assertTrue(page, page.startsWith("page: database/rec/restorePoint/restorePointConfirm.jsp"));
    assertTrue(page, page.contains("confirmMsg = Delete the restore point BEFORE_LOAD?"));
    page = browser.post("database/rec/restorePoint", "event=confirmYes&confirmAction=delete");
    assertTrue(page, page.contains("mainText = The restore point BEFORE_LOAD was deleted."));
    assertTrue(page, !page.contains("- BEFORE_LOAD | "));

    // Row 0 is BEFORE_UPGRADE whichever test ran first, as the next assertion checks.
    page = browser.post("database/rec/restorePoint", "event=recoverDatabase&restorePointsUI:selected=0");
    assertTrue(page, page.contains("confirmMsg = Flash the database back to the restore point BEFORE_UPGRADE?"));
    // Confirming the flashback answers with a redirect to the recovery pages that carries the
    // restore point's name and SCN; the location may be absolute or may start at /em/.
    assertEquals(null, browser.post("database/rec/restorePoint", "event=confirmYes&confirmAction=recoverDatabase"));
    assertTrue(browser.location, browser.location.startsWith("http://localhost:") || browser.location.startsWith("/em/"));
    assertTrue(browser.location, browser.location.contains("/em/console/database/rec/recovery?"));
    assertTrue(browser.location, browser.location.contains("event=recoverDatabaseToRestorePoint"));
    assertTrue(browser.location, browser.location.contains("restorePointName=BEFORE_UPGRADE"));
    assertTrue(browser.location, browser.location.contains("restorePointSCN=1044321"));
  }

  /** A guaranteed restore point on a database without flashback restarts it through the console's state script. */
  @Test
  public void guaranteedRestorePointRestartsTheDatabase() throws Exception
  {
    MainHomeConsole browser = login();
    browser.get("database/rec/restorePoint", "event=start");
    browser.post("database/rec/restorePoint", "event=create");
    // A guaranteed point on a database with flashback off asks for a confirmation instead of being
    // created at once.
    String page = browser.post("database/rec/restorePoint", "event=createRestorePoint&restorePointName=BEFORE_PATCH&restorePointType=YES");
    assertTrue(page, page.startsWith("page: database/rec/restorePoint/restorePointConfirm.jsp"));
    // The host login goes with the confirmation because the restart runs on the host.
    page = browser.post("database/rec/restorePoint", "event=confirmYes&confirmAction=create&" + RecConsole.HOST_LOGIN);
    assertTrue(page, page.contains("mainText = The restore point BEFORE_PATCH was created."));
    // the state script restarted the database through the host's SQL command-line tool, the restore point made mounted
    page = browser.get("database/rec/restorePoint", "event=start");
    assertTrue(page, page.contains("- BEFORE_PATCH | "));
    // After the restart the instance is open again.
    assertEquals("OPEN", ConsoleBrowser.query(MainHomeConsole.database(), "select status from v$instance"));
  }

  /**
   * The backup settings run RMAN on the host (the agent's rman.pl): the test backup to tape fails (the home has
   * no media manager); the settings applied (RMAN's CONFIGURE) are what the page reads in a new session.
   */
  @Test
  public void backupSettingsRunRmanOnTheHost() throws Exception
  {
    MainHomeConsole browser = login();
    browser.get("database/rec/config", "event=start");
    // The test backup answers with a redirect, and follow reads the result page it leads to.
    assertEquals(null, browser.post("database/rec/config", "event=testTapeConnection&diskParallelism=1&diskLocation=/u01/backup"
                                    + "&tapeParallelism=1&tapeParms=ENV%3D(OB_DEVICE%3Dtape1)&" + RecConsole.HOST_LOGIN));
    String page = browser.follow();
    assertTrue(page, page.contains("titleText = The test backup to tape failed."));
    assertTrue(page, page.contains("ORA-27211: Failed to load Media Management Library"));

    assertEquals(null, browser.post("database/rec/config", "event=apply&diskParallelism=3&diskLocation=/backup/whs"
                                    + "&tapeParallelism=0&tapeParms=&" + RecConsole.HOST_LOGIN));
    // A fresh session reads the settings back, so the page shows what Apply stored and not what
    // this session posted.
    page = login().get("database/rec/config", "event=start");
    // Matching whole lines, with their newlines and indent, keeps diskParallelism = 3 from
    // matching a longer value.
    assertTrue(page, page.contains("\n  diskParallelism = 3\n"));
    assertTrue(page, page.contains("\n  diskLocation = /backup/whs\n"));
  }
}
