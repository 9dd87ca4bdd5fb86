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
 * job system runs them inside the console (J195, J196), and the capture
 * wizard over HTTP (J193). The repository's change-manager package is
 * PL/SQL that the database stand-in cannot run, so the steps are checked up
 * to the call they build for it.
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
    // the target was reached through its repository address; the new version is the
    // repository package's to make, which the stand-in cannot run
    assertTrue(mgr.m_output.toString(), mgr.m_output.toString().contains("- openconnection"));
    assertArrayEquals(new int[] { 4, 7 }, result);
    assertTrue(mgr.statements(), mgr.statements().contains("mgmt_cm.add_baseline_version(hextoraw(?))"));
  }

  @Test
  public void comparisonStepOfTwoBaselinesAsksTheRepositoryForANewVersion()
  {
    HashMap params = new HashMap();
    params.put("comparison_id", "FFEEDDCCBBAA99887766554433221100");
    params.put("comparison_flag", "NONE");
    StepManager mgr = new StepManager();
    assertArrayEquals(new int[] { 4, 7 }, new ComparisonJob().executeCommand("Comparison", params, mgr));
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
  public void specListAsksTheRepositoryPackageForTheBaselinesAndRemovingOneNeedsItsPrivilege() throws Exception
  {
    ChangeManagerConsole.statements();
    String page = request("database/changemgr/specList?" + TARGET + "&specType=BASELINES", null);
    assertTrue(page, page.startsWith("page: /database/changemgr/specList"));
    // the list is the repository package's rollup (PL/SQL the stand-in cannot run)
    assertTrue(ChangeManagerConsole.statements().contains("begin mgmt_cm.get_baselines_rollup(?,?,?,?,?); end;"));

    // removing a baseline is allowed by the package's privilege check only
    page = request("database/changemgr/specList", TARGET + "&specType=BASELINES&event=deleteSpecConfirmed"
                   + "&guidOperated=" + BL_GUID + "&nameOperated=HR_BL");
    assertTrue(page, page.contains("You do not have the privilege for this operation."));
    assertTrue(ChangeManagerConsole.statements().contains("mgmt_cm.has_remove_priv(hextoraw(?),?)"));
  }

  @Test
  public void recaptureNowSchedulesACaptureJobOfTheBaselineAndReturnsToTheList() throws Exception
  {
    // the recapture page opens for those the package's privilege check lets create a version
    ChangeManagerConsole.statements();
    String page = request("database/changemgr/specList", TARGET + "&specType=BASELINES&event=RECAPTURE_NOW"
                          + "&specListTable:BASELINE_GUID:0=" + BL_GUID + "&specListTable:selected=0");
    assertTrue(page, page.contains("You do not have the privilege for this operation."));
    assertTrue(ChangeManagerConsole.statements().contains("mgmt_cm.has_create_new_version_priv(hextoraw(?),?)"));

    // its OK button: the capture job of the baseline, now
    page = request("database/changemgr/specList", TARGET + "&specType=BASELINES&event=recaptureOK"
                   + "&guid=" + BL_GUID + "&source=cmdb");
    assertTrue(page, page.startsWith("redirect: ") && page.contains("specList") && page.contains("refreshSpec"));
    String job = queryRepository("select job_name || ' ' || job_type from mgmt_job where job_name like 'BASELINE_CMDB_%'");
    assertTrue(job, job != null && job.startsWith("BASELINE_CMDB_") && job.endsWith(" CaptureBaseline"));
    assertEquals(BL_GUID, queryRepository("select p.parameter_value from mgmt_job j, mgmt_job_parameter p where j.job_id = p.job_id"
                                          + " and j.job_name like 'BASELINE_CMDB_%' and p.parameter_name = 'baseline_id'"));
  }

  @Test
  public void specDefinitionReadsTheBaselineAndDeletingAVersionCallsThePackage() throws Exception
  {
    ChangeManagerConsole.statements();
    String def = "database/changemgr/specDef?" + TARGET + "&specType=BASELINES&guid=" + BL_GUID
                 + "&specGuid=" + SS_GUID + "&name=HR_BL";
    String page = request(def, null);
    assertTrue(page, page.startsWith("page: /database/changemgr/specDef"));
    // the baseline and its first version are read with the repository's outer joins, which H2 refuses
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
