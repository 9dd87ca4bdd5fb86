/*
 * Tests the backup wizard and the backup settings pages against the recovery console, started once
 * for the class. The first test walks the wizard page by page and submits. It then reads the job's
 * rows back from the repository (name, target, script parameter, schedule, blackout flag) and runs
 * the job's post-backup command directly with a hand-made command manager. The second test posts
 * the settings page's test and apply events, which answer with a redirect, follows them, and
 * checks the RMAN script the agent last received. It ends by seeding a quoted tape configuration
 * row and deleting it again.
 */
package oracle.sysman.db.util.rec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.HashMap;

import javax.servlet.ServletContext;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.emSDK.job.CommandManager;
import oracle.sysman.emo.util.rec.commands.PostRman;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backup wizard and the backup settings through the console start: the wizard's job goes to
 * the job system (its RMAN script in the job's parameters), the settings' test backups and the
 * saved settings run RMAN on the database's host through the agent, whose RMAN runner echoes
 * the script and keeps the configuration.
 */
public class BackupConsoleTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    // One console serves every test of the class; each test logs in again for its own session.
    RecConsole.start();
  }

  /**
   * A customized backup of the whole database to disk with its archived logs, scheduled for
   * 11:30 PM, submitted as a job; then the job's post-backup step.
   */
  @Test
  public void customizedBackupIsSubmittedAsAJob() throws Exception
  {
    RecConsole browser = RecConsole.login();
    String page = browser.get("database/rec/backup", "event=start");
    assertTrue(page, page.startsWith("page: database/rec/backup/backupStrategy.jsp"));

    // Choosing a customized backup of the whole database also carries the host login fields into
    // the wizard.
    page = browser.post("database/rec/backup", "event=scheduleCustomized&objectType=database&" + RecConsole.HOST_LOGIN);
    assertTrue(page, page.startsWith("page: database/rec/backup/backupOptions.jsp"));
    // backupAL and deleteAL add the archived-log line, with delete all input, that the job's
    // script check below expects after the database line.
    page = browser.post("database/rec/backup", "event=goto&source=tableNav&value=2&backupAL=on&deleteAL=on");
    assertTrue(page, page.startsWith("page: database/rec/backup/backupSettings.jsp"));
    page = browser.post("database/rec/backup", "event=goto&source=tableNav&value=3");
    assertTrue(page, page.startsWith("page: database/rec/backup/backupSchedule.jsp"));
    // Hour 11 with PM_VALUE is stored as 23:30 in the job's schedule, as the schedule query below
    // checks.
    page = browser.post("database/rec/backup", "event=goto&source=tableNav&value=4"
                        + "&scheduleTypeSB=later&startHourSB=11&startMinuteSB=30&startAmPmSB=PM_VALUE");
    assertTrue(page, page.startsWith("page: database/rec/backup/backupReview.jsp"));
    // The review shows the database line with its %TAG placeholder still unreplaced.
    assertTrue(page, page.contains("rmanScript = backup device type disk tag '%TAG' database;"));

    page = browser.post("database/rec/backup", "event=submitJob");
    assertTrue(page, page.startsWith("page: database/rec/backup/backupJobSubmitted.jsp"));
    assertTrue(page, page.contains("titleText = The job was submitted."));

    // query binds its second argument, or nothing when it is null, and returns one value as text;
    // only one Backup job exists at this point.
    String jobId = RecConsole.query("select rawtohex(job_id) from mgmt_job where job_type = 'Backup'", null);
    // The name joins BACKUP, the target recdb and a six-digit counter; this is the first backup
    // job, so the counter is 000001.
    assertEquals("BACKUP_recdb_000001", RecConsole.query("select job_name from mgmt_job where rawtohex(job_id) = ?", jobId));
    assertEquals("recdb", RecConsole.query("select target_name from mgmt_job_target where rawtohex(job_id) = ?", jobId));
    String script = RecConsole.query("select parameter_value from mgmt_job_parameter where rawtohex(job_id) = ?"
                                     + " and parameter_name = 'rman_perl_script'", jobId);
    // The parameter is Perl source: the RMAN lines sit in $rman_script one per line, and the
    // script then calls br_backup.
    assertTrue(script, script.startsWith("$rman_script=\"backup device type disk tag '%TAG' database;\n"
                                         + "backup device type disk tag '%TAG' archivelog all not backed up delete all input;\n\";"));
    assertTrue(script, script.contains("my $result = &br_backup();"));
    assertEquals("23:30", RecConsole.query("select to_char(start_time, 'HH24:MI') from mgmt_job_schedule"
                                           + " where schedule_id = (select schedule_id from mgmt_job where rawtohex(job_id) = ?)", jobId));
    String doBlackout = RecConsole.query("select parameter_value from mgmt_job_parameter where rawtohex(job_id) = ?"
                                         + " and parameter_name = 'do_blackout'", jobId);
    // The flag is read back rather than assumed, so PostRman below gets exactly what the job
    // stored.
    assertEquals("NO", doBlackout);

    // the job system's worker runs the post-backup step with the job's target
    final StringBuffer output = new StringBuffer();
    // The parameters mirror what the job holds: the target's name and type and the stored blackout
    // flag.
    HashMap params = new HashMap();
    params.put("targetName", "recdb");
    params.put("targetType", "oracle_database");
    params.put("do_blackout", doBlackout);
    // The inline manager opens its own connection to the in-memory repository (DB_CLOSE_DELAY=-1
    // keeps that database alive between connections). It reports execution id 1 and the console's
    // servlet context, and collects written output.
    int[] status = new PostRman().executeCommand("PostRman", params, new CommandManager()
    {
      public Connection getConnection() throws java.sql.SQLException
      {
        return java.sql.DriverManager.getConnection("jdbc:h2:mem:emrep_rec;MODE=Oracle;DB_CLOSE_DELAY=-1", "sysman", "sysman");
      }
      public String getExecutionId() { return "1"; }
      public ServletContext getServletContext() { return RecConsole.console().getServletContext(); }
      public void writeOutput(String text) { output.append(text); }
    });
    // The command returns two status codes, here expected as 5 then 0; on a mismatch the collected
    // output is shown.
    assertArrayEquals(output.toString(), new int[] { 5, 0 }, status);
  }

  /**
   * The backup settings: a test backup to disk at a new location succeeds, one to tape
   * fails where the host has no media manager; the disk settings saved run RMAN's CONFIGURE commands.
   */
  @Test
  public void settingsTestBackupsAndApply() throws Exception
  {
    RecConsole browser = RecConsole.login();
    String page = browser.get("database/rec/config", "event=start");
    assertTrue(page, page.startsWith("page: database/rec/config/configDevice.jsp"));

    String devices = "diskParallelism=2&diskLocation=/u01/backup&tapeParallelism=1&tapeParms=ENV%3D(OB_DEVICE%3Dtape1)&"
                     + RecConsole.HOST_LOGIN;
    // The test events answer with a redirect, so post returns null and follow loads the result
    // page.
    assertEquals(null, browser.post("database/rec/config", "event=testDiskConnection&" + devices));
    page = browser.follow();
    assertTrue(page, page.contains("titleText = The test backup to disk succeeded."));
    // lastRemoteOp gives the agent's last command and its input; the command runs perl with its
    // script read from standard input (the dash).
    String[] op = RecConsole.lastRemoteOp();
    assertEquals("%perlbin%/perl -", op[0]);
    // The disk test allocates a channel whose format joins the posted location with %U and backs
    // up the current control file under a fixed tag.
    assertTrue(op[1], op[1].contains("$rman_script = \"run {\nallocate channel oem_disk_test type disk format '/u01/backup/%U';\n"
                                     + "backup current controlfile tag 'OEM_TEST_BACKUP';\n"));

    // The same device fields are posted; the tape test fails on this host and the page carries
    // RMAN's output as errorMsg.
    assertEquals(null, browser.post("database/rec/config", "event=testTapeConnection&" + devices));
    page = browser.follow();
    assertTrue(page, page.contains("titleText = The test backup to tape failed."));
    assertTrue(page, page.contains("errorMsg = Recovery Manager: connected to target database: recdb"));
    assertTrue(page, page.contains("ORA-27211: Failed to load Media Management Library"));

    // With tapeParallelism 0 and empty tapeParms only the two disk CONFIGURE commands are sent,
    // and apply redirects to the instance's site map.
    assertEquals(null, browser.post("database/rec/config", "event=apply&diskParallelism=2&diskLocation=/u01/backup"
                                    + "&tapeParallelism=0&tapeParms=&" + RecConsole.HOST_LOGIN));
    assertTrue(browser.location, browser.location.contains("/em/console/database/instance/sitemap?"));
    op = RecConsole.lastRemoteOp();
    assertTrue(op[1], op[1].contains("$rman_script = \"CONFIGURE DEVICE TYPE DISK PARALLELISM 2 BACKUP TYPE TO BACKUPSET;\n"
                                     + "CONFIGURE CHANNEL DEVICE TYPE DISK FORMAT '/u01/backup/%U';\n\";"));

    // a tape device as RMAN keeps it (its type quoted) is what the settings show
    Connection db = RecConsole.database();
    // The device type is stored quoted, as RMAN keeps it, so the settings page must still read its
    // parallelism of 2 for tape.
    ConsoleBrowser.update(db, "insert into v$rman_configuration (name, value) values ('DEVICE TYPE', ?)",
                          "'SBT_TAPE' PARALLELISM 2 BACKUP TYPE TO BACKUPSET");
    page = RecConsole.login().get("database/rec/config", "event=start");
    // Deleted right after the page loads, so the other test's settings pages see no tape row; the
    // like pattern matches the leading quote.
    ConsoleBrowser.update(db, "delete from v$rman_configuration where name = 'DEVICE TYPE' and value like ?", "'SBT%");
    db.close();
    assertTrue(page, page.contains("\n  tapeParallelism = 2\n"));
  }
}
