/*
 * Walks the clone wizard for CloneConsole's source database page by page on one session. It covers
 * the new-backup path, the existing-backup path, and the refusal when the source holds the
 * console's repository. goTo posts a goto event with the target step, the page being left and that
 * page's form fields, and it returns the page the wizard lands on. Host paths are built with
 * CloneConsole.hostPath, so the agent's scripts and the checks read files under the copied host
 * folder. After submission, the stored parameters of the job are read back with CloneConsole.job
 * and searched as text.
 */
package oracle.sysman.db.util.dbclone;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The database clone wizard through the console, on the source database clonedb: from a new
 * backup of it to the other home of its host (the clone job submitted with the clone's filtered
 * and modified initialization parameters and the template of the backup), and from an existing
 * backup (its template read from the host). The host checks run on the agent's host.
 */
public class CloneWizardTest
{
  private static final String PATH = "database/dbclone/dBClone";
  /**
   * Host credentials for the source, appended to every SourceOptions form.
   */
  private static final String CREDS = "&srcHostUserName=oracle&srcHostPassword=welcome1";

  @BeforeClass
  public static void start() throws Exception
  {
    CloneConsole.start();
  }

  private static String goTo(CloneConsole browser, int value, String page, String form) throws Exception
  {
    // form must begin with '&'; for example, goTo(browser, 3, "SelectDest", "&a=1") posts
    // event=goto&value=3&pageName=database/dbclone/dbClone_SelectDest&a=1.
    return browser.post(PATH, "event=goto&value=" + value + "&pageName=database/dbclone/dbClone_" + page + form);
  }

  @Test
  public void cloneToTheOtherHomeFromANewBackup() throws Exception
  {
    CloneConsole browser = CloneConsole.login();
    // The reset event brings the wizard back to its starting page.
    assertTrue(browser.get(PATH, "event=reset").startsWith("page: database/dbclone/dbClone_StartingPage"));
    // NEW_BS picks a new backup; the source options page that follows shows the source's name and
    // archive log mode.
    String page = browser.post(PATH, "event=continueEvent&bsUsage=NEW_BS&pageName=database/dbclone/dbClone_StartingPage");
    assertTrue(page, page.startsWith("page: database/dbclone/dbClone_SourceOptions"));
    assertTrue(page, page.contains("sourceDBName = clonedb") && page.contains("srcDbMode = ARCHIVELOG"));

    String backup = CloneConsole.hostPath("/u01/backup");
    // Leaving SourceOptions for step 2 runs the backup location check on the host, and the script
    // checked below comes from that check.
    page = goTo(browser, 2, "SourceOptions", CREDS + "&srcBsLocation=" + backup);
    assertTrue(page, page.startsWith("page: database/dbclone/dbClone_SelectDest"));
    assertTrue(page, page.contains("- localhost | " + CloneConsole.hostPath("/u01/app/db_2")));
    // scripts() joins every script the agent has run so far, so the match may come from this step
    // or from any earlier one.
    assertTrue(CloneConsole.scripts().contains("%perlbin%/perl - " + backup + " " + backup + "/clone_"));

    // Selects destination row 1 and supplies the destination host's credentials.
    page = goTo(browser, 3, "SelectDest", "&selectDestTable:selected=1&destHostUserName=oracle&destHostPassword=welcome1");
    assertTrue(page, page.startsWith("page: database/dbclone/dbClone_DestOptions"));
    // an instance name the destination cannot have
    page = goTo(browser, 4, "DestOptions", "&destSid=2clone&destGlobalDbName=clone2.example.com");
    // 2clone breaks the naming rule, so the wizard stays on DestOptions and reports the error
    // against Instance name; the retry with clone2 then passes.
    assertTrue(page, page.startsWith("page: database/dbclone/dbClone_DestOptions"));
    assertTrue(page, page.contains("Instance name = The instance name must start with a letter"));
    page = goTo(browser, 4, "DestOptions", "&destSid=clone2&destGlobalDbName=clone2.example.com");
    assertTrue(page, page.startsWith("page: database/dbclone/dbClone_Schedule"));
    // The destination check ran a script that names the db_2 home and the new instance clone2.
    assertTrue(CloneConsole.scripts().contains(" - " + CloneConsole.hostPath("/u01/app/db_2") + " clone2 "));

    page = goTo(browser, 5, "Schedule", "&jobName=clone2");
    assertTrue(page, page.startsWith("page: database/dbclone/dbClone_Review"));
    page = browser.post(PATH, "event=submitCloneJob&pageName=database/dbclone/dbClone_Review");
    assertTrue(page, page.contains("mainText = The clone job was submitted."));

    // CloneDB is the job type; the job name is stored as CLONE2 in upper case, although the form
    // sent clone2.
    String job = CloneConsole.job("CloneDB");
    String dir = CloneConsole.hostPath("/u01/app/oradata/clonedb2/");
    assertTrue(job, job.startsWith("CLONE2\n"));
    // Datafiles are listed as source:::destination pairs, with the destinations in dir.
    assertTrue(job, job.contains("datafiles = /u02/oradata/clonedb/users01.dbf:::" + dir + "users01.dbf:::"));
    assertTrue(job, job.contains("filtered_init_params = audit_file_dest:::background_dump_dest:::"));
    // Names and values are parallel ':::'-separated lists. control_files pairs with the control
    // file in dir, db_name keeps clonedb, instance_name becomes clone2 and service_names becomes
    // clone2.example.com.
    assertTrue(job, job.contains("modified_init_param_names = control_files:::db_name:::instance_name:::service_names:::"
                                 + "background_dump_dest:::core_dump_dest:::user_dump_dest:::db_unique_name:::db_domain:::\n"));
    assertTrue(job, job.contains("modified_init_param_values = (\"" + dir + "control01.ctl\"):::clonedb:::clone2:::"
                                 + "clone2.example.com:::"));
    // The tail pairs db_unique_name with clone2 and db_domain with example.com, the two parts of
    // the global name.
    assertTrue(job, job.contains(":::clone2:::example.com:::\n"));
    // The backup's template goes into the job as XML; 2468 is the source's dbid, and
    // theRepositoryIsNoSource gives the repository that same dbid.
    assertTrue(job, job.contains("<attr name=\"DB_name\" value=\"clonedb\"/><attr name=\"DB_ID\" value=\"2468\"/>"));
    // The control file name keeps the newline and tabs from the template's formatting.
    assertTrue(job, job.contains("<Name Status=\"NULL\">\n\t\t\t/u02/oradata/clonedb/control02.ctl</Name>"));
  }

  @Test
  public void cloneFromAnExistingBackupReadsItsTemplate() throws Exception
  {
    String backup = CloneConsole.hostPath("/u01/backup/old");
    // Creates the backup folder inside the host folder, where the wizard's read on the host looks
    // for template.xml.
    new File(backup).mkdirs();
    // A minimal template with common attributes and one control file; the page checks below read
    // back its name, version, log mode and control file.
    Files.write(new File(backup, "template.xml").toPath(), (
      "<Template><CommonAttributes><attr name=\"oracle_sid\" value=\"olddb\"/>"
      + "<attr name=\"DB_version\" value=\"10.1.0.4.0\"/><attr name=\"archivelog_mode\" value=\"NOARCHIVELOG\"/>"
      + "<attr name=\"DB_name\" value=\"olddb\"/><attr name=\"backup_type\" value=\"NORMAL\"/></CommonAttributes>"
      + "<ControlFiles><MaxInfo/><Name Status=\"NULL\">\n\t\t\t/u02/oradata/olddb/control01.ctl</Name></ControlFiles>"
      + "</Template>").getBytes("UTF-8"));

    CloneConsole browser = CloneConsole.login();
    browser.get(PATH, "event=reset");
    String page = browser.post(PATH, "event=continueEvent&bsUsage=EXISTING_BS&pageName=database/dbclone/dbClone_StartingPage");
    assertTrue(page, page.startsWith("page: database/dbclone/dbClone_SourceOptions"));
    // the backup's directory has no template
    page = goTo(browser, 2, "SourceOptions", CREDS + "&existingSrcBsLocation=" + CloneConsole.hostPath("/u01/backup"));
    // The parent /u01/backup has no template.xml, so the message names the template path that was
    // expected.
    assertTrue(page, page.contains("There is no backup of a clone here: " + CloneConsole.hostPath("/u01/backup/template.xml")));

    page = goTo(browser, 2, "SourceOptions", CREDS + "&existingSrcBsLocation=" + backup);
    assertTrue(page, page.startsWith("page: database/dbclone/dbClone_SelectDest"));
    // The source fields now come from the template instead of from clonedb.
    assertTrue(page, page.contains("sourceDBName = olddb") && page.contains("srcDbMode = NOARCHIVELOG"));
    assertTrue(page, page.contains("compatibleDbVersion = 10.1.0.4.0"));
    assertTrue(page, page.contains("controlFileNames = /u02/oradata/olddb/control01.ctl"));
  }

  @Test
  public void theRepositoryIsNoSource() throws Exception
  {
    Connection rep = CloneConsole.repository();
    // Gives the repository the source's dbid 2468, so the wizard sees the source as the
    // repository's own database; the finally block restores 1001 for the other tests, which share
    // this repository.
    rep.createStatement().executeUpdate("update v$database set dbid = 2468");
    try
    {
      CloneConsole browser = CloneConsole.login();
      browser.get(PATH, "event=reset");
      String page = browser.post(PATH, "event=continueEvent&bsUsage=NEW_BS&pageName=database/dbclone/dbClone_StartingPage");
      // The wizard refuses to go on and stays on the starting page with the message.
      assertTrue(page, page.startsWith("page: database/dbclone/dbClone_StartingPage"));
      assertTrue(page, page.contains("mainText = The source database holds the console's repository"));
    }
    finally
    {
      rep.createStatement().executeUpdate("update v$database set dbid = 1001");
      rep.close();
    }
  }
}
