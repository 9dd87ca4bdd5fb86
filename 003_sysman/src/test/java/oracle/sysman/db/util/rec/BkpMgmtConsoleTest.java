/*
 * Checks the backup report pages in one test against the recovery console. It seeds a database
 * version property and one completed row in mgmt$ha_backup. It then reads the jobs list and one
 * job's details, and a job's file report after seeding a backup piece in recdb's own views. Last
 * comes the group status page, first for all databases and then for one group. Rows added along
 * the way stay in place, so each later page builds on the earlier seeding.
 */
package oracle.sysman.db.util.rec;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backup reports through the console start: the jobs of recdb and one job's details from its
 * report views, the report of a job's files (the report views limited to the job's session), and
 * the last backups of all databases from the repository.
 */
public class BkpMgmtConsoleTest
{
  @BeforeClass
  public static void start() throws Exception
  {
    RecConsole.start();
  }

  /** Backup jobs, a job's details and output, a job's report, the databases' last backups. */
  @Test
  public void backupReports() throws Exception
  {
    RecConsole.update("insert into mgmt_target_properties values ((select target_guid from mgmt_targets"
                      + " where target_name = 'recdb'), 'DBVersion', ?)", "10.2.0.1.0");
    // Takes recdb's guid from mgmt_targets so the backup row belongs to the target. 7 is the
    // session key that the details and report pages use below, and the status goes in as a bound
    // value.
    RecConsole.update("insert into mgmt$ha_backup select target_guid, 'recdb', 'dbhost', 'recdb', 'oracle_database',"
                      + " 'BACKUP_ORCL_000001', timestamp '2024-03-01 02:00:05', '00:05:12', ?, 'DB FULL', '1.20G',"
                      + " '300.00M', '1.00M', 7, 7, 644300000 from mgmt_targets where target_name = 'recdb'", "COMPLETED");
    RecConsole browser = RecConsole.login();
    String page = browser.get("database/rec/bkpMgmt", "event=startSearchJob&objType=jobs");
    assertTrue(page, page.startsWith("page: database/rec/bkpMgmt/bkpMgmtJobs.jsp"));
    assertTrue(page, page.contains("- BACKUP_ORCL_000001 | "));
    assertTrue(page, page.contains(" | 00:05:12 | COMPLETED | DB FULL | DISK | 1.20G | 300.00M | 1.00M"));

    // skey=7 selects the session key stored in the backup row above.
    page = browser.get("database/rec/bkpMgmt", "event=showJobDet&objType=jobDtl&skey=7");
    assertTrue(page, page.startsWith("page: database/rec/bkpMgmt/bkpMgmtJobDetails.jsp"));
    assertTrue(page, page.contains("status = COMPLETED"));
    assertTrue(page, page.contains("Starting backup at 01-MAR-24\nFinished backup at 01-MAR-24"));

    // the job's report: the backup pieces of its session
    Connection db = RecConsole.database();
    // The piece row carries session key 7, so the report limited to that session lists it; it goes
    // into recdb's own views, not the repository.
    ConsoleBrowser.update(db, "insert into v$backup_piece_details (session_key, bs_key, tag, piece#, copy#, completion_time,"
                              + " device_type, size_bytes_display, compressed, handle) values (7, 12, 'TAG20240301T020005', 1, 1,"
                              + " timestamp '2024-03-01 02:05:17', 'DISK', '300.00M', 'NO', ?)", "/u01/backup/o1_mf_nnndf.bkp");
    db.close();
    // jobDesc joins the job name and the session key with a dot.
    page = browser.get("database/rec/bkpMgmt", "event=reportByJob&objType=jobRpt&jobDesc=BACKUP_ORCL_000001.7");
    assertTrue(page, page.startsWith("page: database/rec/bkpMgmt/bkpMgmtReport.jsp"));
    assertTrue(page, page.contains("- 12 | TAG20240301T020005 | 1 | 1 | Mar 1, 2024, 2:05:17 AM | DISK | 300.00M | NO | /u01/backup/o1_mf_nnndf.bkp\n"));

    page = browser.get("database/rec/bkpMgmt", "event=groupStatus");
    assertTrue(page, page.startsWith("page: database/rec/bkpMgmt/bkpMgmtGroup.jsp"));
    assertTrue(page, page.contains("- recdb | dbhost | BACKUP_ORCL_000001 | "));

    // the last backups of a group's databases
    RecConsole.update("update mgmt_targets set display_name = target_name where target_name = ?", "recdb");
    RecConsole.update("insert into mgmt_target_memberships (composite_target_name, composite_target_type, member_target_name,"
                      + " member_target_type, member_target_guid) select 'prod', 'composite', 'recdb', 'oracle_database',"
                      + " target_guid from mgmt_targets where target_name = ?", "recdb");
    // With dbGrp=prod only that group's members are listed, here recdb with its last backup's
    // start time, duration, status and type.
    page = browser.get("database/rec/bkpMgmt", "event=groupStatus&dbGrp=prod");
    assertTrue(page, page.contains("- recdb | dbhost | BACKUP_ORCL_000001 | Mar 1, 2024, 2:00:05 AM | 00:05:12 | COMPLETED | DB FULL"));
  }
}
