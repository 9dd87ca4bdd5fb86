package oracle.sysman.db.util.data;

import static org.junit.Assert.assertTrue;

import oracle.sysman.db.util.UtilConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/** J172: the export and import jobs of a database, and the dump files of one (its status), through the console. */
public class MonitorTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    UtilConsole.start();
  }

  @Test
  public void jobsAreListedAndAJobsFilesAreReadFromItsStatus() throws Exception
  {
    UtilConsole browser = UtilConsole.login();
    String page = browser.get("database/data/monitor", "event=refresh");
    assertTrue(page, page.startsWith("page: /database/data/monitorJobs"));
    assertTrue(page, page.contains("header = Export and Import Jobs"));
    assertTrue(page, page.contains("columns = Job | Owner | Status"));
    assertTrue(page, page.contains("- EXPORT_SCOTT | SYSTEM | EXECUTING"));
    assertTrue(page, page.contains("- IMPORT_HR | HR | NOT RUNNING"));

    // the job's files come from its status
    page = browser.get("database/data/monitor", "event=monitorDatapumpJob&oname=IMPORT_HR&rowId=1");
    assertTrue(page, page.startsWith("page: /database/data/monitorJob\n"));
    assertTrue(page, page.contains("jobOwner = HR"));
    assertTrue(page, page.contains("  - hr01.dmp | 10 | 0 | 0"));
  }
}
