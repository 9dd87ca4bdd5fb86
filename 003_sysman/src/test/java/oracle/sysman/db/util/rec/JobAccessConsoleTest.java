/*
 * Tests two job pages against the main home console, started once for the class. The first builds
 * a new job's access list. It seeds privilege grants and opens the access page, then adds, changes
 * and removes grants by their row index in the current table. It submits and reads the grants back
 * from the job's page. The second points orcl's agent at a temporary host folder and seeds the
 * roles, privileges and tablespace the transportable set wizard looks for. It then walks the
 * wizard and follows its Submit to the jobs list.
 */
package oracle.sysman.db.util.rec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The job pages through the console started on the main home. The Access page of a job: the grants
 * start from the super administrators (from the repository) with the console user as owner;
 * administrators are added, their access changed or removed; the grants handed to the job system
 * are read back on the job's page. The jobs list, where a wizard goes after its Submit.
 */
public class JobAccessConsoleTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
  }

  /** Share a new job with other administrators. */
  @Test
  public void shareANewJob() throws Exception
  {
    // sysman and ADMIN2 are super administrators and so start on the list; ADMIN1 holds only a
    // target privilege and is offered on the add page instead.
    MainHomeConsole.repositoryRows("insert into mgmt_priv_grants values ('sysman', 'SUPER_USER')",
                                   "insert into mgmt_priv_grants values ('ADMIN2', 'SUPER_USER')",
                                   "insert into mgmt_priv_grants values ('ADMIN1', 'VIEW_ANY_TARGET')");
    MainHomeConsole browser = MainHomeConsole.login();
    String page = browser.post("jobs/jobAccess", "event=createNew&jobId=0A1B&jobName=BACKUP_ORCL_000009&jobType=Backup");
    assertTrue(page, page.startsWith("page: jobs/access/access.jsp"));
    // The console user owns the new job; the other super administrators, SYS among them, start
    // with view access.
    assertTrue(page, page.contains("- sysman | SUPER | OWNER_JOB\n"));
    assertTrue(page, page.contains("- ADMIN2 | SUPER | VIEW_JOB\n"));
    assertTrue(page, page.contains("- SYS | SUPER | VIEW_JOB\n"));

    page = browser.post("jobs/jobAccess", "event=addAccess");
    assertTrue(page, page.startsWith("page: jobs/access/addAccess.jsp"));
    assertTrue(page, page.contains("- ADMIN1 | ADMIN\n"));
    // Adds row 0 of the add page, ADMIN1, which joins with view access.
    page = browser.post("jobs/jobAccess", "event=selectAccess&addAccessTable:selected=0");
    assertTrue(page, page.contains("- ADMIN1 | ADMIN | VIEW_JOB\n"));
    // Index 4 is ADMIN1's row in the list as it stands after the add; index 1 below is ADMIN2's.
    page = browser.post("jobs/jobAccess", "event=changeAccess&accessTable:selected=4&level=FULL_JOB");
    assertTrue(page, page.contains("- ADMIN1 | ADMIN | FULL_JOB\n"));
    page = browser.post("jobs/jobAccess", "event=removeAccess&accessTable:selected=1");
    assertFalse(page, page.contains("- ADMIN2 | SUPER | VIEW_JOB"));

    // The grants reach the job system only on submit; viewJob then reads them back from there.
    browser.post("jobs/jobAccess", "event=submitAccess");
    page = browser.post("jobs/jobAccess", "event=viewJob&jobId=0A1B&jobName=BACKUP_ORCL_000009&jobType=Backup");
    // Read back from the job system, ADMIN1 shows as USER rather than ADMIN.
    assertTrue(page, page.contains("- ADMIN1 | USER | FULL_JOB\n"));
    assertFalse(page, page.contains("- ADMIN2 |"));
  }

  /** The transportable set wizard's Submit goes to the jobs page, which lists the job it submitted. */
  @Test
  public void jobsPageListsTheJobAWizardSubmitted() throws Exception
  {
    // the host of orcl (its agent), where the set's dump goes
    Path host = Files.createTempDirectory("orclhost");
    // The dump folder must exist on the host for the files step to pass without errors.
    Files.createDirectories(host.resolve("u01/exp"));
    Connection rep = ConsoleBrowser.h2("emrep", "sysman", "sysman");
    // The URL of an agent started on the temporary folder becomes orcl's emd_url, so the wizard's
    // job targets that host.
    ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = ? where target_name = 'orcl'", ConsoleBrowser.agent(host, null).getURL());
    rep.close();
    // a user that may export the database and create directories, and the tablespace to transport
    MainHomeConsole.rows("insert into session_roles (role) select 'DBA' from dual where not exists (select 1 from session_roles where role = 'DBA')",
                         "insert into session_privs (privilege) values ('CREATE ANY DIRECTORY')",
                         "insert into dba_tablespaces (tablespace_name, contents, status) values ('SALES_TS', 'PERMANENT', 'ONLINE')",
                         "insert into dba_data_files (file_name, tablespace_name, bytes) values ('/u02/orcl/sales01.dbf', 'SALES_TS', 1048576)");
    MainHomeConsole browser = MainHomeConsole.login();
    assertNull(browser.post("database/login", "event=apply&userName=system&password=manager&role=SYSDBA"));
    String gen = "database/data/generateTTS";
    browser.get(gen, "event=start");
    // The general step posts the host login and moves on to the tablespace list.
    String page = browser.post(gen, "event=general&userName=oracle&password=welcome1");
    assertTrue(page, page.startsWith("page: /database/data/ttsTablespaces\n"));
    // availRows=0 adds the first available tablespace, SALES_TS, the only one seeded.
    browser.post(gen, "event=add&list=tablespaces&availRows=0");
    page = browser.post(gen, "event=files&dumpFileDir=/u01/exp&dumpFileName=sales.dmp");
    assertTrue(page, page.startsWith("page: /database/data/ttsFiles\n") && !page.contains("errors = "));
    // Submit redirects, so post returns null; the jobs list then shows the job name upper-cased.
    assertNull(browser.post(gen, "event=submitJob&jobName=gen_sales"));
    page = browser.follow();
    assertTrue(page, page.startsWith("page: jobs/jobsTable\n"));
    assertTrue(page, page.contains("- GEN_SALES | GenerateTTS | orcl | Scheduled\n"));
  }
}
