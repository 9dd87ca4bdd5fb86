/*
 * Exercises the change manager's refusals and early pages in the console started by
 * ChangeManagerConsole.start. One test calls the CaptureBaselineJob step directly through
 * StepManager, a CommandManager that hands out the console's repository connections and collects
 * the step's output. The other tests send requests through the instance's ChangeManagerConsole
 * browser and check the rendered page text. Repository rows are inserted around each case with
 * repository, with guids passed as hex through hextoraw. The effects are checked with
 * queryRepository, or with ChangeManagerConsole.statements for the SQL the console ran. A test
 * that inserts rows removes them again, either directly or through the page under test, so the
 * shared repository stays as the other tests expect.
 */
package oracle.sysman.dbTarget.db.changemgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.ServletContext;

import oracle.sysman.dbTarget.db.changemgr.emo.job.CaptureBaselineJob;
import oracle.sysman.emSDK.job.CommandManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The change manager's refusals and first pages in the console started on its own settings
 * (changemgr/sysman/config): the capture step without a baseline, the capture wizard's login and
 * name checks, deleting a spec and a version, a job edit that fails (ChangeManagerRunTest runs
 * capture, recapture, comparison and the version pages from the main home).
 */
public class ChangeManagerTest
{
  @BeforeClass
  public static void startConsole() throws Exception
  {
    // Starts the console once. StepManager and every page request share it.
    ChangeManagerConsole.start();
  }

  /** The job system's handle of a running step: repository connections of the console, the output. */
  private static class StepManager implements CommandManager
  {
    /**
     * Each writeOutput call appends one line here, for the assertions to search.
     */
    final StringBuffer m_output = new StringBuffer();

    public Connection getConnection() throws SQLException
    {
      // Borrows a connection from the ConnectionService that the console keeps as a servlet
      // context attribute under its class name.
      return ((ConnectionService) getServletContext().getAttribute(ConnectionService.class.getName())).getConnection(null);
    }

    /**
     * A fixed execution id of 32 hex digits, the same for every step run.
     */
    public String getExecutionId() { return "0123456789ABCDEF0123456789ABCDEF"; }

    public ServletContext getServletContext() { return ChangeManagerConsole.getServletContext(); }

    public void writeOutput(String text) { m_output.append(text).append('\n'); }
  }

  @Test
  public void captureStepRefusesAMissingOrUnknownBaseline()
  {
    // A raw map of step parameters. baseline_id is absent for this first call.
    HashMap params = new HashMap();
    params.put("targetName", "cmdb");
    params.put("targetType", "oracle_database");
    params.put("username", "system");
    params.put("password", "manager");

    StepManager mgr = new StepManager();
    // The step returns a pair of ints. With no baseline_id it returns {3, 1} and writes the
    // missing parameter's name to the output.
    assertArrayEquals(new int[] { 3, 1 }, new CaptureBaselineJob().executeCommand("CaptureBaseline", params, mgr));
    assertTrue(mgr.m_output.toString(), mgr.m_output.toString().contains("Missing required parameter: baseline_id"));

    // the repository package makes no version of a baseline it does not have
    params.put("baseline_id", "00112233445566778899AABBCCDDEEFF");
    // With a baseline id the repository does not hold, the step returns {4, 7}. A fresh
    // StepManager keeps this run's output apart from the first call's.
    assertArrayEquals(new int[] { 4, 7 }, new CaptureBaselineJob().executeCommand("CaptureBaseline", params, new StepManager()));
  }

  // ---------------------------------------------------------------- console pages

  private final ChangeManagerConsole m_browser = new ChangeManagerConsole();

  private String request(String path, String form) throws Exception
  {
    // Callers pass a null form when the parameters are already in the path.
    return m_browser.request(path, form);
  }

  /**
   * The query string naming the target, placed in front of every page request below.
   */
  private static final String TARGET = ChangeManagerConsole.TARGET;

  @Test
  public void captureWizardStartsOnTheSourcePageAndKeepsItWhenTheNameIsEmpty() throws Exception
  {
    // launchCapture opens the wizard on its source page for cmdb.
    String page = request("database/changemgr/capture/captureWizSource?" + TARGET + "&event=launchCapture", null);
    assertTrue(page, page.startsWith("page: /database/changemgr/capture/captureWizSource"));
    assertTrue(page, page.contains("target = cmdb"));

    // the next step needs the login to the database
    page = request("database/changemgr/capture/capture", TARGET + "&event=goto&source=captureNav&value=2"
                   + "&pageName=/database/changemgr/capture/captureWizSource&newName=");
    // Without a database login, the next step redirects to the login page. The login posted on the
    // next line lets the retried step reach the name check.
    assertTrue(page, page.startsWith("redirect: ") && page.contains("/console/database/login"));
    request("database/login", "target=cmdb&type=oracle_database&event=apply&userName=system&password=manager&role=NORMAL");

    // The same request again, now logged in. The empty newName keeps the wizard on the source page
    // with a field message and a page message.
    page = request("database/changemgr/capture/capture", TARGET + "&event=goto&source=captureNav&value=2"
                   + "&pageName=/database/changemgr/capture/captureWizSource&newName=");
    assertTrue(page, page.startsWith("page: /database/changemgr/capture/captureWizSource"));
    assertTrue(page, page.contains("Enter a name that none of your specifications has."));
    assertTrue(page, page.contains("Examine and correct the errors shown."));
  }

  // ---------------------------------------------------------------- spec list and definition

  private static final String BL_GUID = "0A0B0C0D0E0F00010203040506070809";
  /**
   * Used as specGuid next to BL_GUID in the spec definition test.
   */
  private static final String SS_GUID = "1A1B1C1D1E1F10111213141516171819";

  private static void repository(String sql, Object... values) throws SQLException
  {
    // Runs one repository statement, binding the values in order.
    ChangeManagerConsole.repository(sql, values);
  }

  private static String queryRepository(String sql) throws SQLException
  {
    // Returns the query's single value as text; the count check compares it with "0".
    return ChangeManagerConsole.queryRepository(sql);
  }

  @Test
  public void specListListsTheBaselinesAndDeletesOne() throws Exception
  {
    String guid = "4A4B4C4D4E4F40414243444546474849";
    // A baseline with no job. The list row then shows the name, target and owner given here.
    repository("insert into mgmt_cm_baselines (baseline_guid, baseline_name, baseline_owner, target_name, target_type)"
               + " values (hextoraw(?), 'OLD_BL', 'SYSMAN', 'cmdb', 'oracle_database')", guid);
    String page = request("database/changemgr/specList?" + TARGET + "&specType=BASELINES", null);
    assertTrue(page, page.startsWith("page: /database/changemgr/specList"));
    assertTrue(page, page.contains("- OLD_BL | cmdb | SYSMAN | 0 | "));

    // deleteSpecConfirmed names the row by guid and name. The page reports Deleted, no longer
    // lists the row, and the repository count drops to zero.
    page = request("database/changemgr/specList", TARGET + "&specType=BASELINES&event=deleteSpecConfirmed"
                   + "&guidOperated=" + guid + "&nameOperated=OLD_BL");
    assertTrue(page, page.contains("mainText = Deleted."));
    assertTrue(page, !page.contains("- OLD_BL |"));
    assertEquals("0", queryRepository("select count(*) from mgmt_cm_baselines where baseline_name = 'OLD_BL'"));
  }

  @Test
  public void editingTheJobOfABaselineThatTheJobSystemNoLongerHasIsReportedAsFailed() throws Exception
  {
    String guid = "5A5B5C5D5E5F50515253545556575859";
    String job = "6A6B6C6D6E6F60616263646566676869";
    String schedule = "7A7B7C7D7E7F70717273747576777879";
    // Links the baseline to its job by job_id. The next two inserts link the job to its schedule
    // by schedule_id.
    repository("insert into mgmt_cm_baselines (baseline_guid, baseline_name, baseline_owner, target_name, target_type, job_id)"
               + " values (hextoraw(?), 'DAILY_BL', 'SYSMAN', 'cmdb', 'oracle_database', hextoraw(?))", guid, job);
    repository("insert into mgmt_job (job_id, job_name, job_owner, job_type, schedule_id)"
               + " values (hextoraw(?), 'BASELINE_CMDB_DAILY', 'SYSMAN', 'CaptureBaseline', hextoraw(?))", job, schedule);
    repository("insert into mgmt_job_schedule (schedule_id, frequency_code, start_time, interval_minutes)"
               + " values (hextoraw(?), 'interval', timestamp '2099-01-01 10:00:00', 1440)", schedule);
    String list = TARGET + "&specType=BASELINES";
    // The list is loaded first, so the selection posted next refers to its row 0.
    request("database/changemgr/specList?" + list, null);
    // Selects row 0 of specListTable, whose BASELINE_GUID is the new baseline, and asks to edit
    // its job options.
    String page = request("database/changemgr/specList", list + "&event=EDIT_JOB_OPTIONS&specListTable:BASELINE_GUID:0=" + guid
                          + "&specListTable:selected=0");
    assertTrue(page, page.startsWith("page: /database/changemgr/edit"));
    // the job is deleted in the job system while its edit page is open: the edit fails and says so
    repository("delete from mgmt_job where job_id = hextoraw(?)", job);
    // The edit is confirmed after the job row is gone. Cleanup runs before the assertion, so a
    // failing check still leaves no rows behind.
    page = request("database/changemgr/specList", list + "&event=editOK&guid=" + guid + "&source=cmdb");
    repository("delete from mgmt_cm_baselines where baseline_guid = hextoraw(?)", guid);
    repository("delete from mgmt_job_schedule where schedule_id = hextoraw(?)", schedule);
    assertTrue(page, page.startsWith("page: /database/changemgr/specList") && page.contains("messageType = error"));
  }

  @Test
  public void specDefinitionReadsTheBaselineAndDeletingAVersionCallsThePackage() throws Exception
  {
    // Called once with its result unused, before the requests whose statements are checked.
    ChangeManagerConsole.statements();
    String def = "database/changemgr/specDef?" + TARGET + "&specType=BASELINES&guid=" + BL_GUID
                 + "&specGuid=" + SS_GUID + "&name=HR_BL";
    String page = request(def, null);
    assertTrue(page, page.startsWith("page: /database/changemgr/specDef"));
    // the baseline and its first version are read with the repository's outer joins
    assertTrue(ChangeManagerConsole.statements().contains("from mgmt_cm_baselines b, mgmt_cm_baseline_versions v where b.baseline_guid = v.baseline_guid(+)"));

    // the confirmed delete checks again that the user may remove the baseline (its owner may)
    String delete = TARGET + "&specType=BASELINES&event=deleteVersionConfirmed&specGuid=" + SS_GUID
                    + "&guidOperated=" + BL_GUID + "&nameOperated=HR_BL&versionOperated=1";
    // At first the baseline belongs to OTHER. The console user is refused, and no
    // remove_baseline_version statement is issued.
    repository("insert into mgmt_cm_baselines (baseline_guid, baseline_name, baseline_owner, target_name, target_type)"
               + " values (hextoraw(?), 'HR_BL', 'OTHER', 'cmdb', 'oracle_database')", BL_GUID);
    page = request("database/changemgr/specDef", delete);
    assertTrue(page, page.contains("mainText = You do not have the privilege for this operation."));
    assertTrue(!ChangeManagerConsole.statements().contains("remove_baseline_version"));

    // With the owner changed to SYSMAN, the delete reaches the package call. The page still
    // reports a version error, and the row is removed before the assertions.
    repository("update mgmt_cm_baselines set baseline_owner = 'SYSMAN' where baseline_guid = hextoraw(?)", BL_GUID);
    page = request("database/changemgr/specDef", delete);
    repository("delete from mgmt_cm_baselines where baseline_guid = hextoraw(?)", BL_GUID);
    assertTrue(page, page.contains("Version Error"));
    assertTrue(ChangeManagerConsole.statements().contains("begin mgmt_cm.remove_baseline_version(hextoraw(?),?); end;"));
  }
}
