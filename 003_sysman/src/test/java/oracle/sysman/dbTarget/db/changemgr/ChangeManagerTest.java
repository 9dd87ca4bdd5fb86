package oracle.sysman.dbTarget.db.changemgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.ServletContext;

import oracle.sysman.dbTarget.db.changemgr.emo.job.CaptureBaselineJob;
import oracle.sysman.dbTarget.db.changemgr.emo.job.ComparisonJob;
import oracle.sysman.emSDK.job.CommandManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.StatementInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The change manager in the console started on its own settings
 * (changemgr/sysman/config): the capture and comparison job steps as the
 * job system runs them inside the console (J195, J196), the capture
 * wizard over HTTP (J193), the spec list, a recapture run by the job
 * system with the console's login (J191, J192), a version's definition and
 * its DDL (J197, J198).
 */
public class ChangeManagerTest
{
  @BeforeClass
  public static void startConsole() throws Exception
  {
    ChangeManagerConsole.start();
  }

  /** The job system's handle of a running step: repository connections of the console, the output. */
  private static class StepManager implements CommandManager
  {
    final StringBuffer m_output = new StringBuffer();
    EMConnection m_repConn;

    public Connection getConnection() throws SQLException
    {
      ConnectionService connSrv = (ConnectionService) getServletContext().getAttribute(ConnectionService.class.getName());
      m_repConn = (EMConnection) connSrv.getConnection(null);
      return m_repConn;
    }

    public String getExecutionId() { return "0123456789ABCDEF0123456789ABCDEF"; }

    public ServletContext getServletContext() { return ChangeManagerConsole.getServletContext(); }

    public void writeOutput(String text) { m_output.append(text).append('\n'); }

    /** The statements the step ran or tried on the repository connection, in order. */
    String statements()
    {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < m_repConn.getSqlHistory().size(); i++)
        sb.append(((StatementInfo) m_repConn.getSqlHistory().elementAt(i)).getSql()).append('\n');
      return sb.toString();
    }
  }

  @Test
  public void captureStepConnectsToTheTargetAndAsksTheRepositoryForANewVersion()
  {
    HashMap params = new HashMap();
    params.put("targetName", "cmdb");
    params.put("targetType", "oracle_database");
    params.put("username", "system");
    params.put("password", "manager");

    // the harmless mistake: no baseline to capture
    StepManager mgr = new StepManager();
    assertArrayEquals(new int[] { 3, 1 }, new CaptureBaselineJob().executeCommand("CaptureBaseline", params, mgr));
    assertTrue(mgr.m_output.toString(), mgr.m_output.toString().contains("Missing required parameter: baseline_id"));

    params.put("baseline_id", "00112233445566778899AABBCCDDEEFF");
    mgr = new StepManager();
    int[] result = new CaptureBaselineJob().executeCommand("CaptureBaseline", params, mgr);
    // the target was reached through its repository address; the repository package makes
    // no version of a baseline it does not have
    assertTrue(mgr.m_output.toString(), mgr.m_output.toString().contains("- openconnection"));
    assertArrayEquals(new int[] { 4, 7 }, result);
    assertTrue(mgr.statements(), mgr.statements().contains("mgmt_cm.add_baseline_version(hextoraw(?))"));
  }

  @Test
  public void comparisonStepAsksTheRepositoryForANewVersion()
  {
    HashMap params = new HashMap();
    params.put("comparison_id", "FFEEDDCCBBAA99887766554433221100");
    params.put("comparison_flag", "NONE");
    StepManager mgr = new StepManager();
    new ComparisonJob().executeCommand("Comparison", params, mgr);
    assertTrue(mgr.statements(), mgr.statements().contains("mgmt_cm.add_comparison_version"));
  }

  // ---------------------------------------------------------------- console pages

  private final ChangeManagerConsole m_browser = new ChangeManagerConsole();

  private String request(String path, String form) throws Exception
  {
    return m_browser.request(path, form);
  }

  private static final String TARGET = ChangeManagerConsole.TARGET;

  @Test
  public void captureWizardStartsOnTheSourcePageAndKeepsItWhenTheNameIsEmpty() throws Exception
  {
    String page = request("database/changemgr/capture/captureWizSource?" + TARGET + "&event=launchCapture", null);
    assertTrue(page, page.startsWith("page: /database/changemgr/capture/captureWizSource"));
    assertTrue(page, page.contains("target = cmdb"));

    // the next step needs the login to the database
    page = request("database/changemgr/capture/capture", TARGET + "&event=goto&source=captureNav&value=2"
                   + "&pageName=/database/changemgr/capture/captureWizSource&newName=");
    assertTrue(page, page.startsWith("redirect: ") && page.contains("/console/database/login"));
    request("database/login", "target=cmdb&type=oracle_database&event=apply&userName=system&password=manager&role=NORMAL");

    page = request("database/changemgr/capture/capture", TARGET + "&event=goto&source=captureNav&value=2"
                   + "&pageName=/database/changemgr/capture/captureWizSource&newName=");
    assertTrue(page, page.startsWith("page: /database/changemgr/capture/captureWizSource"));
    assertTrue(page, page.contains("Enter a name that none of your specifications has."));
    assertTrue(page, page.contains("Examine and correct the errors shown."));
  }

  @Test
  public void compareWizardStartsOnTheLeftSourcePageWithTheDatabaseOfThePage() throws Exception
  {
    String page = request("database/changemgr/compare/compareWizLHS?" + TARGET + "&event=launchCompare", null);
    assertTrue(page, page.startsWith("page: /database/changemgr/compare/compareWizLHS"));
    assertTrue(page, page.contains("leftDBName = cmdb"));
  }

  // ---------------------------------------------------------------- spec list and definition

  private static final String BL_GUID = "0A0B0C0D0E0F00010203040506070809";
  private static final String SS_GUID = "1A1B1C1D1E1F10111213141516171819";

  private static void repository(String sql, Object... values) throws SQLException
  {
    ChangeManagerConsole.repository(sql, values);
  }

  private static String queryRepository(String sql) throws SQLException
  {
    return ChangeManagerConsole.queryRepository(sql);
  }

  @Test
  public void specListListsTheBaselinesAndDeletesOne() throws Exception
  {
    String guid = "4A4B4C4D4E4F40414243444546474849";
    repository("insert into mgmt_cm_baselines (baseline_guid, baseline_name, baseline_owner, target_name, target_type)"
               + " values (hextoraw(?), 'OLD_BL', 'SYSMAN', 'cmdb', 'oracle_database')", guid);
    String page = request("database/changemgr/specList?" + TARGET + "&specType=BASELINES", null);
    assertTrue(page, page.startsWith("page: /database/changemgr/specList"));
    assertTrue(page, page.contains("- OLD_BL | cmdb | SYSMAN | 0 | "));

    page = request("database/changemgr/specList", TARGET + "&specType=BASELINES&event=deleteSpecConfirmed"
                   + "&guidOperated=" + guid + "&nameOperated=OLD_BL");
    assertTrue(page, page.contains("mainText = Deleted."));
    assertTrue(page, !page.contains("- OLD_BL |"));
    assertEquals("0", queryRepository("select count(*) from mgmt_cm_baselines where baseline_name = 'OLD_BL'"));
  }

  /** A recapture posted without its source: the job of the baseline's database, run with the console's login to it. */
  @Test
  public void recaptureNowRunsTheCaptureOfTheBaselinesDatabaseWithTheConsolesLogin() throws Exception
  {
    request("database/login", "target=cmdb&type=oracle_database&event=apply&userName=system&password=manager&role=NORMAL");
    String guid = "3A3B3C3D3E3F30313233343536373839";
    String ss = "5A5B5C5D5E5F50515253545556575859";
    // a baseline of the tables (type 0) of the schema SCOTT, which holds one table
    repository("insert into mgmt_cm_scopespecs (ss_guid, object_types, flags) values (hextoraw(?), 1, 0)", ss);
    repository("insert into mgmt_cm_scopespec_names (ss_guid, name, match_types) values (hextoraw(?), 'SCOTT', -2)", ss);
    repository("insert into mgmt_cm_baselines (baseline_guid, baseline_name, baseline_owner, target_name, target_type, baseline_ss)"
               + " values (hextoraw(?), 'RECAP_BL', 'SYSMAN', 'cmdb', 'oracle_database', hextoraw(?))", guid, ss);
    Connection db = ChangeManagerConsole.h2("cmdb;NON_KEYWORDS=VALUE", "system", "manager");
    db.createStatement().execute("create schema if not exists scott");
    db.createStatement().execute("create table scott.dept (deptno number(2) primary key)");
    db.createStatement().execute("insert into dba_objects (owner, object_name, object_type, status, created, last_ddl_time, object_id)"
                                 + " values ('SCOTT', 'DEPT', 'TABLE', 'VALID', sysdate, sysdate, 101)");
    db.close();

    String page = request("database/changemgr/specList", TARGET + "&specType=BASELINES&event=RECAPTURE_NOW"
                          + "&specListTable:BASELINE_GUID:0=" + guid + "&specListTable:selected=0");
    assertTrue(page, page.startsWith("page: /database/changemgr/recaptureNow"));
    page = request("database/changemgr/specList", TARGET + "&specType=BASELINES&event=recaptureOK&guid=" + guid);
    assertTrue(page, page.startsWith("redirect: ") && page.contains("specList") && page.contains("refreshSpec"));
    String sql = "select j.job_name || ' ' || t.target_name || ' ' || e.output from mgmt_job j, mgmt_job_target t, mgmt_job_exec_summary e"
                 + " where j.job_type = 'CaptureBaseline' and t.job_id = j.job_id and e.job_id = j.job_id and e.output is not null";
    for (int i = 0; i < 50 && queryRepository(sql) == null; i++)
      Thread.sleep(100);
    String job = queryRepository(sql);
    assertTrue(job, job != null && job.startsWith("BASELINE_CMDB_") && job.contains(" cmdb "));
    assertTrue(job, job.contains("m_username : system") && job.contains("Captured the baseline version."));
    assertEquals("DEPT", queryRepository("select object_name from mgmt_cm_baseline_objects where baseline_guid = hextoraw('" + guid + "')"));
  }

  @Test
  public void specDefinitionReadsTheBaselineAndDeletingAVersionCallsThePackage() throws Exception
  {
    ChangeManagerConsole.statements();
    String def = "database/changemgr/specDef?" + TARGET + "&specType=BASELINES&guid=" + BL_GUID
                 + "&specGuid=" + SS_GUID + "&name=HR_BL";
    String page = request(def, null);
    assertTrue(page, page.startsWith("page: /database/changemgr/specDef"));
    // the baseline and its first version are read with the repository's outer joins
    assertTrue(ChangeManagerConsole.statements().contains("from mgmt_cm_baselines b, mgmt_cm_baseline_versions v where b.baseline_guid = v.baseline_guid(+)"));

    page = request("database/changemgr/specDef", TARGET + "&specType=BASELINES&event=deleteVersionConfirmed&specGuid=" + SS_GUID
                   + "&guidOperated=" + BL_GUID + "&nameOperated=HR_BL&versionOperated=1");
    assertTrue(page, page.contains("Version Error"));
    assertTrue(ChangeManagerConsole.statements().contains("begin mgmt_cm.remove_baseline_version(hextoraw(?),?); end;"));
  }

  @Test
  public void versionDdlIsSavedInflatedAndDroppedByThePackage() throws Exception
  {
    String ddl = "CREATE TABLE HR.EMP (ID NUMBER);\n";
    ByteArrayOutputStream packed = new ByteArrayOutputStream();
    java.util.zip.DeflaterOutputStream dos = new java.util.zip.DeflaterOutputStream(packed);
    dos.write(ddl.getBytes("UTF-8"));
    dos.close();
    repository("insert into mgmt_cm_baselines (baseline_guid, baseline_name, baseline_owner, target_name, target_type)"
               + " values (hextoraw(?), 'HR_BL', 'SYSMAN', 'cmdb', 'oracle_database')", BL_GUID);
    repository("insert into mgmt_cm_baseline_versions (baseline_guid, baseline_version, ddl_status, ddl) values (hextoraw(?), 1, -5, ?)",
               BL_GUID, packed.toByteArray());

    String saved = request("database/changemgr/specDef?" + TARGET + "&specType=BASELINES&event=saveToFile&guid=" + BL_GUID
                           + "&name=HR_BL&version=1", null);
    assertEquals(ddl, saved);
    // a version whose DDL was not generated: no file, the page again
    String page = request("database/changemgr/specDef?" + TARGET + "&specType=BASELINES&event=saveToFile&guid=" + BL_GUID
                          + "&name=HR_BL&version=2", null);
    assertTrue(page, page.startsWith("page: "));

    ChangeManagerConsole.statements();
    page = request("database/changemgr/specDef", TARGET + "&specType=BASELINES&event=dropVersionDDLConfirmed&specGuid=" + SS_GUID
                          + "&guidOperated=" + BL_GUID + "&nameOperated=HR_BL&versionOperated=1");
    assertTrue(page, page.contains("Error Dropddl"));
    assertTrue(ChangeManagerConsole.statements().contains("begin MGMT_CM.DROP_BASELINE_VERSION_DDL(?,?); end;"));
  }
}
