/*
 * Seeds two Data Pump jobs and one dump file row into the main home's database, then drives the
 * console's monitor page on one logged-in session. A refresh event lists every job with its owner
 * and state, and a monitorDatapumpJob event opens one job and shows its owner and files. The
 * class-wide start must run first, because both the inserted rows and the login need the started
 * console.
 */
package oracle.sysman.db.util.data;

import static org.junit.Assert.assertTrue;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The export and import jobs of a database, and the dump files of one (its status), through
 * the console started on the main home.
 */
public class MonitorTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
  }

  @Test
  public void jobsAreListedAndAJobsFilesAreReadFromItsStatus() throws Exception
  {
    String jobs = "insert into dba_datapump_jobs (owner_name, job_name, operation, job_mode, state) values ";
    // The file row has owner HR and job IMPORT_HR, matching the second job only, so it is the one
    // file the job page at the end can show.
    MainHomeConsole.rows(jobs + "('SYSTEM', 'EXPORT_SCOTT', 'EXPORT', 'SCHEMA', 'EXECUTING')",
                         jobs + "('HR', 'IMPORT_HR', 'IMPORT', 'TABLE', 'NOT RUNNING')",
                         "insert into dba_datapump_files (owner_name, job_name, file_name, directory, file_type, file_size) "
                         + "values ('HR', 'IMPORT_HR', 'hr01.dmp', 'DATA_PUMP_DIR', 'DUMP', '10M')");
    MainHomeConsole browser = MainHomeConsole.login();
    String page = browser.get("database/data/monitor", "event=refresh");
    assertTrue(page, page.startsWith("page: /database/data/monitorJobs"));
    assertTrue(page, page.contains("header = Export and Import Jobs"));
    assertTrue(page, page.contains("columns = Job | Owner | Status"));
    assertTrue(page, page.contains("- EXPORT_SCOTT | SYSTEM | EXECUTING"));
    assertTrue(page, page.contains("- IMPORT_HR | HR | NOT RUNNING"));

    // the job's files come from its status
    page = browser.get("database/data/monitor", "event=monitorDatapumpJob&oname=IMPORT_HR&rowId=1");
    // The trailing newline makes the page name match exactly, so a page such as monitorJobs would
    // not pass this check.
    assertTrue(page, page.startsWith("page: /database/data/monitorJob\n"));
    assertTrue(page, page.contains("jobOwner = HR"));
    // The stored size '10M' shows as 10 in the size column, followed by two zero columns.
    assertTrue(page, page.contains("  - hr01.dmp | 10 | 0 | 0"));
  }
}
