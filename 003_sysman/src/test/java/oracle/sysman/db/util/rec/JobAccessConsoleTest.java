package oracle.sysman.db.util.rec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Access page of a job through the console started on the main home: the grants start from
 * the super administrators (from the repository) with the console user as owner; administrators are added,
 * their access changed or removed; the grants handed to the job system are read back on the job's
 * page.
 */
public class JobAccessConsoleTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
  }

  /** J185: share a new job with other administrators. */
  @Test
  public void shareANewJob() throws Exception
  {
    MainHomeConsole.repositoryRows("insert into mgmt_priv_grants values ('sysman', 'SUPER_USER')",
                                   "insert into mgmt_priv_grants values ('ADMIN2', 'SUPER_USER')",
                                   "insert into mgmt_priv_grants values ('ADMIN1', 'VIEW_ANY_TARGET')");
    MainHomeConsole browser = MainHomeConsole.login();
    String page = browser.post("jobs/jobAccess", "event=createNew&jobId=0A1B&jobName=BACKUP_ORCL_000009&jobType=Backup");
    assertTrue(page, page.startsWith("page: jobs/access/access.jsp"));
    assertTrue(page, page.contains("- sysman | SUPER | OWNER_JOB\n"));
    assertTrue(page, page.contains("- ADMIN2 | SUPER | VIEW_JOB\n"));
    assertTrue(page, page.contains("- SYS | SUPER | VIEW_JOB\n"));

    page = browser.post("jobs/jobAccess", "event=addAccess");
    assertTrue(page, page.startsWith("page: jobs/access/addAccess.jsp"));
    assertTrue(page, page.contains("- ADMIN1 | ADMIN\n"));
    page = browser.post("jobs/jobAccess", "event=selectAccess&addAccessTable:selected=0");
    assertTrue(page, page.contains("- ADMIN1 | ADMIN | VIEW_JOB\n"));
    page = browser.post("jobs/jobAccess", "event=changeAccess&accessTable:selected=4&level=FULL_JOB");
    assertTrue(page, page.contains("- ADMIN1 | ADMIN | FULL_JOB\n"));
    page = browser.post("jobs/jobAccess", "event=removeAccess&accessTable:selected=1");
    assertFalse(page, page.contains("- ADMIN2 | SUPER | VIEW_JOB"));

    browser.post("jobs/jobAccess", "event=submitAccess");
    page = browser.post("jobs/jobAccess", "event=viewJob&jobId=0A1B&jobName=BACKUP_ORCL_000009&jobType=Backup");
    assertTrue(page, page.contains("- ADMIN1 | USER | FULL_JOB\n"));
    assertFalse(page, page.contains("- ADMIN2 |"));
  }
}
