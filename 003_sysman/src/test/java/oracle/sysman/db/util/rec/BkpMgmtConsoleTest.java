package oracle.sysman.db.util.rec;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backup reports through the console start: the jobs of recdb and one job's details from its
 * report views, the report of a job's files (limited to the job by a PL/SQL call H2 cannot run, so
 * the page shows the call in H2's answer), and the last backups of all databases from the
 * repository.
 */
public class BkpMgmtConsoleTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    RecConsole.start();
  }

  /** J183: backup jobs, a job's details and output, a job's report, the databases' last backups. */
  @Test
  public void backupReports() throws Exception
  {
    RecConsole.update("insert into mgmt_target_properties values ((select target_guid from mgmt_targets"
                      + " where target_name = 'recdb'), 'DBVersion', ?)", "10.2.0.1.0");
    RecConsole.update("insert into mgmt$ha_backup select target_guid, 'recdb', 'dbhost', 'recdb', 'oracle_database',"
                      + " 'BACKUP_ORCL_000001', timestamp '2024-03-01 02:00:05', '00:05:12', ?, 'DB FULL', '1.20G',"
                      + " '300.00M', '1.00M', 7, 7, 644300000 from mgmt_targets where target_name = 'recdb'", "COMPLETED");
    RecConsole browser = RecConsole.login();
    String page = browser.get("database/rec/bkpMgmt", "event=startSearchJob&objType=jobs");
    assertTrue(page, page.startsWith("page: database/rec/bkpMgmt/bkpMgmtJobs.jsp"));
    assertTrue(page, page.contains("- BACKUP_ORCL_000001 | "));
    assertTrue(page, page.contains(" | 00:05:12 | COMPLETED | DB FULL | DISK | 1.20G | 300.00M | 1.00M"));

    page = browser.get("database/rec/bkpMgmt", "event=showJobDet&objType=jobDtl&skey=7");
    assertTrue(page, page.startsWith("page: database/rec/bkpMgmt/bkpMgmtJobDetails.jsp"));
    assertTrue(page, page.contains("status = COMPLETED"));
    assertTrue(page, page.contains("Starting backup at 01-MAR-24\nFinished backup at 01-MAR-24"));

    page = browser.get("database/rec/bkpMgmt", "event=reportByJob&objType=jobRpt&jobDesc=BACKUP_ORCL_000001.7");
    assertTrue(page, page.startsWith("page: database/rec/bkpMgmt/bkpMgmtReport.jsp"));
    assertTrue(page, page.contains("SYS.DBMS_RCVMAN.sv_setSessionKey"));

    page = browser.get("database/rec/bkpMgmt", "event=groupStatus");
    assertTrue(page, page.startsWith("page: database/rec/bkpMgmt/bkpMgmtGroup.jsp"));
    assertTrue(page, page.contains("- recdb | dbhost | BACKUP_ORCL_000001 | "));
  }
}
