/*
 * Checks the recovery settings page through a console login, reading each rendered page as text.
 * It covers the archive destinations and the recovery area's use by file type, the statements
 * generated from posted form fields, input validation, the mean-time-to-recover advice, and the
 * redirect that a change of archive-log mode produces. The second test adds rows to the usage view
 * directly over JDBC and removes them in a finally block, so the control file and backup rows the
 * other tests rely on stay as they were whatever the outcome.
 */
package oracle.sysman.emo.adm.instance.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.emo.adm.instance.InstConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The recovery settings page through the console start: the destinations and the recovery
 * area's use by file type, changes shown as statements, a wrong number refused, the advice on the
 * mean time to recover, and a change of the archive-log mode handed to the restart of the
 * database.
 */
public class RecoverySettingsPageTest
{
  private static final String REC = "database/instance/recoverySettings";
  private static final String FORM = "pageName=/database/instance/recoverySettings/general";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    InstConsole.start();
  }

  @Test
  public void changeTheDestinationsAndTheRecoveryArea() throws Exception
  {
    InstConsole browser = InstConsole.login();
    String page = browser.get(REC, "");
    assertTrue(page, page.contains("- 1 | LOCATION=/u01/arch | VALID\n"));
    // of the 2 GB area, backups use 24% of which 5% can be deleted, the control file 1%
    assertTrue(page, page.contains("- Backup Piece - 0.38GB  [19.0]\n"));
    // Usable is 100 − 19 − 1 = 80%, which is 1.6 GB of the 2 GB area; the backup row's 19% is its
    // 24% used less the 5% that can be reclaimed, giving 0.38 GB.
    assertTrue(page, page.contains("- Usable  - 1.6GB  [80.0]\n"));
    assertTrue(page, page.contains("isMTTRAdviceAvailable = true"));

    // Adds an empty destination row; it becomes row 1 of logArchiveDestDS and therefore
    // log_archive_dest_2 in the statements below.
    browser.post(REC, "event=addRow");
    // A size of 4 with unit 3 is written as 4 × 1024³ = 4294967296 bytes in the statement.
    page = browser.post(REC, "event=showSql&" + FORM + "&logArchiveDestDS:1:1=SERVICE=standby"
                             + "&DBRecoveryFileDestSize=4&DBRecoveryFileDestSizeUnit=3&desiredMTTR=60");
    assertTrue(page, page.contains("\nsqlList = \n"
                                   + "  - ALTER SYSTEM SET log_archive_dest_2 = 'SERVICE=standby' SCOPE=BOTH\n"
                                   + "  - ALTER SYSTEM SET db_recovery_file_dest_size = 4294967296 SCOPE=BOTH\n"
                                   + "  - ALTER SYSTEM SET fast_start_mttr_target = 60 SCOPE=BOTH\n"));

    // A value that is not a number comes back as a field error keyed by the field name.
    page = browser.post(REC, "event=apply&" + FORM + "&desiredMTTR=1x");
    assertTrue(page, page.contains("errorTable = \n  desiredMTTR = Enter a number.\n"));

    page = browser.get(REC, "event=mttrAdvice");
    assertTrue(page, page.contains("mttrAdvice = \n  - 30 | ON | 5200 | 90000\n  - 60 | ON | 3100 | 85000\n"));
  }

  /** Newer databases list seven or more file types in the area's use: all are charted. */
  @Test
  public void sevenFileTypesInTheRecoveryArea() throws Exception
  {
    // Opens the same in-memory database the console reads, so rows inserted here show on the next
    // page load.
    Connection db = ConsoleBrowser.h2("instdb;NON_KEYWORDS=VALUE", "system", "manager");
    String[] types = { "ARCHIVELOG", "FLASHBACKLOG", "IMAGECOPY", "ONLINELOG", "FOREIGNLOG" };
    try
    {
      // Each of the five extra types uses 1%, so together with the two seeded types seven are
      // charted; 1% of 2 GB gives FOREIGNLOG's 0.02 GB.
      for (int i = 0; i < types.length; i++)
        ConsoleBrowser.update(db, "insert into v$flash_recovery_area_usage (file_type, percent_space_used,"
                                  + " percent_space_reclaimable, number_of_files) values (?, 1, 0, 1)", types[i]);
      String page = InstConsole.login().get(REC, "");
      assertTrue(page, page.contains("- FOREIGNLOG - 0.02GB  [1.0]\n"));
      assertTrue(page, page.contains("- Backup Piece - 0.38GB  [19.0]\n"));
    }
    finally
    {
      // Deletes everything except the two seeded types, which restores the view for the other
      // tests even when an assertion fails.
      ConsoleBrowser.update(db, "delete from v$flash_recovery_area_usage where file_type not in ('CONTROLFILE', 'BACKUPPIECE')");
      db.close();
    }
  }

  @Test
  public void aNewArchiveLogModeRestartsTheDatabase() throws Exception
  {
    InstConsole browser = InstConsole.login();
    browser.get(REC, "");
    // An archive-log mode change returns no page: the response is a redirect, read from location,
    // to the state change page that restarts the database.
    assertEquals(null, browser.post(REC, "event=apply&" + FORM + "&archiveLogMode=true"));
    assertTrue(browser.location, browser.location.contains(
      "/em/console/database/instance/changeState?event=restartDBForArchiveLogModeChange"));
  }
}
