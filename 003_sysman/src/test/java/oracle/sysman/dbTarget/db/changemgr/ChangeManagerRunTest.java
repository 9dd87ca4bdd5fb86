package oracle.sysman.dbTarget.db.changemgr;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The change manager's specs run as the console runs them: the spec list from the repository's
 * change-manager package, and the capture jobs that the job system runs in the background.
 */
public class ChangeManagerRunTest
{
  private static final String TARGET = ChangeManagerConsole.TARGET;
  private static final String BL = "5A5B5C5D5E5F50515253545556575859";
  private static final String SS = "6A6B6C6D6E6F60616263646566676869";

  private static Connection s_db;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    ChangeManagerConsole.start();
    s_db = ConsoleBrowser.h2("cmdb;NON_KEYWORDS=VALUE", "system", "manager");
    ConsoleBrowser.update(s_db, "create schema if not exists HR");
    table("REGIONS");
    ChangeManagerConsole.repository("insert into mgmt_targets (target_name, target_type, target_guid) values ('cmdb', 'oracle_database', "
                                    + "'00000000000000000000000000C0FFEE')");
    // a baseline of the schema HR's tables, owned by the console's user
    ChangeManagerConsole.repository("insert into mgmt_cm_scopespecs (ss_guid, object_types, flags) values (hextoraw(?), 1, 0)", SS);
    ChangeManagerConsole.repository("insert into mgmt_cm_scopespec_names (ss_guid, name, match_types) values (hextoraw(?), 'HR', -2)", SS);
    ChangeManagerConsole.repository("insert into mgmt_cm_baselines (baseline_guid, baseline_name, baseline_owner, target_name, target_type, "
                                    + "source_name, baseline_ss) values (hextoraw(?), 'HR_TABLES', 'SYSMAN', 'cmdb', 'oracle_database', "
                                    + "'cmdb', hextoraw(?))", BL, SS);
  }

  private static void table(String name) throws Exception
  {
    ConsoleBrowser.update(s_db, "create table HR." + name + " (ID number, NAME varchar2(30))");
    ConsoleBrowser.update(s_db, "insert into dba_objects (owner, object_name, object_type, status, last_ddl_time) values "
                                + "('HR', ?, 'TABLE', 'VALID', timestamp '2026-12-01 10:00:00')", name);
  }

  private final ChangeManagerConsole m_browser = new ChangeManagerConsole();

  @Test
  public void specListListsTheBaselinesAndTheComparisons() throws Exception
  {
    ChangeManagerConsole.repository("insert into mgmt_cm_comparisons (comparison_guid, comparison_name, comparison_owner, comparison_ss, "
                                    + "left_type, left_name, left_id, left_version, right_type, right_name, right_id) values "
                                    + "(hextoraw('7A'), 'HR_VS_DB', 'SYSMAN', hextoraw(?), 'B', 'HR_TABLES', hextoraw(?), 1, 'D', "
                                    + "'cmdb', hextoraw('00000000000000000000000000C0FFEE'))", SS, BL);
    assertContains(m_browser.request("database/changemgr/specList?" + TARGET + "&specType=BASELINES", null), "HR_TABLES");
    // the list a session opens first is the one it keeps: the comparisons in a session of their own
    String page = new ChangeManagerConsole().request("database/changemgr/specList?" + TARGET + "&specType=COMPARISONS", null);
    assertContains(page, "HR_VS_DB");
    assertContains(page, "HR_TABLES");
  }

  @Test
  public void captureMakesAVersionOfTheSchemaObjectsAndARecaptureASecondWithTheChanges() throws Exception
  {
    table("COUNTRIES");
    recapture();
    assertEquals("COUNTRIES,REGIONS", objects(1));

    // a new object's definition is hashed through the server's DDL stylesheets, which no home
    // holds: the second version shows a dropped table
    ConsoleBrowser.update(s_db, "delete from dba_objects where object_name = 'COUNTRIES'");
    recapture();
    assertEquals("REGIONS", objects(2));
    assertEquals("COUNTRIES,REGIONS", objects(1));
  }

  /** The names of the baseline's objects in the version, in order. */
  private static String objects(int version) throws Exception
  {
    return ChangeManagerConsole.queryRepository(
      "select listagg(object_name, ',') within group (order by object_name) from mgmt_cm_baseline_objects where object_schema = 'HR' "
      + "and first_version <= " + version + " and last_version >= " + version);
  }

  /** The baseline's recapture from the spec list, waited for until its job succeeded (status bucket -5). */
  private void recapture() throws Exception
  {
    m_browser.request("database/login", "target=cmdb&type=oracle_database&event=apply&userName=system&password=manager&role=NORMAL");
    m_browser.request("database/changemgr/specList", TARGET + "&specType=BASELINES&event=RECAPTURE_NOW&specListTable:BASELINE_GUID:0=" + BL
                      + "&specListTable:selected=0");
    m_browser.request("database/changemgr/specList", TARGET + "&specType=BASELINES&event=recaptureOK&guid=" + BL + "&source=cmdb");
    String running = "select count(*) from mgmt_job_exec_summary where coalesce(status_bucket, -1) in (-1, -2)";
    for (int i = 0; i < 100 && !"0".equals(ChangeManagerConsole.queryRepository(running)); i++)
      Thread.sleep(100);
    assertEquals(ChangeManagerConsole.queryRepository("select max(cast(output as varchar2(4000))) from mgmt_job_exec_summary"), "0",
                 ChangeManagerConsole.queryRepository("select count(*) from mgmt_job_exec_summary where status_bucket <> -5"));
  }
}
