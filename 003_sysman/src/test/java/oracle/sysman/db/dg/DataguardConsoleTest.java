/*
 * Walks the standby configuration pages with one ConsoleBrowser per test, each freshly logged in
 * to the primary and checked to land on the overview. Requests go through dg, which sends an event
 * with extra parameters. Long operations answer with a processing page that poll refreshes until
 * another page appears. Redirects come back as null, and their target is then read from the
 * browser's location or fetched with follow.
 */
package oracle.sysman.db.dg;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The standby configuration pages of the console started on the main home, on its database orcl
 * as the primary and the standbys stby (physical) and lstby (logical) of DataguardConsole. The broker
 * requests and statements run on the database stand-in, and each change is read back through the
 * pages. A small agent on localhost answers the performance metrics. The commands of the host run
 * on the agent stand-in of the host. The tests share the databases, so they run in the order of
 * their names: the protection mode after the overview, the role changes and the removal last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DataguardConsoleTest
{
  /**
   * Target and type of the primary, under the form names the standby pages read.
   */
  private static final String PRIM = "target=orcl&type=oracle_database";

  /**
   * Replaced before every test, and again inside tests that need a new session to reread the
   * configuration.
   */
  private ConsoleBrowser m_browser;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    // Runs once for the class; all tests then share, and change, the same databases and
    // repository.
    DataguardConsole.start();
  }

  /** A new browser, logged in to the primary as SYSDBA, on the configuration's overview. */
  @Before
  public void loginToThePrimary() throws Exception
  {
    m_browser = new ConsoleBrowser(".", null);
    login("orcl");
    // Every test must start on the overview, so a broken login or load fails here before the test
    // body runs.
    String page = dg(PRIM, "doLoad");
    assertTrue(page, page.startsWith("page: database/dataguard/dataguardConfig"));
  }

  private void login(String target) throws Exception
  {
    // A successful SYSDBA login answers with a redirect and so returns null; any error page fails
    // the assertion.
    assertNull(m_browser.request("database/login", "target=" + target + "&type=oracle_database&event=apply&userName=system"
                                 + "&password=manager&role=SYSDBA"));
  }

  /** The standby page of the event, with more parameters; null on a redirect. */
  private String dg(String target, String event) throws Exception
  {
    // The event comes last, so callers append further parameters after its name, as in
    // editDatabase&dbName=stby.
    return m_browser.request("database/dataguard", target + "&event=" + event);
  }

  /** Polls the processing page until the background operation has ended. */
  private String poll(String target, String procPage) throws Exception
  {
    String page = null;
    // At most 300 refreshes 100 ms apart, about thirty seconds. If the operation is still running
    // by then, the last processing page is returned and the caller's assertions fail on it.
    for (int i = 0; i < 300; i++)
    {
      // pageName tells the refresh which processing page's operation to check.
      page = dg(target, "refresh&pageName=" + procPage);
      if (!page.startsWith("page: database/dataguard/processing"))
        return page;
      Thread.sleep(100);
    }
    return page;
  }

  /** The configuration's check, run in the background: its findings. */
  private String verify() throws Exception
  {
    // The check runs in the background, so the first answer must be the processing page.
    String page = dg(PRIM, "verify");
    assertTrue(page, page.startsWith("page: database/dataguard/processing"));
    page = poll(PRIM, "verifyPage");
    assertTrue(page, page.startsWith("page: database/dataguard/confirmVerify"));
    return page;
  }

  @Test
  public void overviewLogsAndPerformance() throws Exception
  {
    String page = dg(PRIM, "doLoad");
    // The fifth column holds the standbys' ASYNC or SYNC setting and is empty for the primary; the
    // protection mode test later turns stby to SYNC.
    assertTrue(page, page.contains("- orcl | Primary | Normal | localhost |  | "));
    assertTrue(page, page.contains("- stby | Physical Standby | Normal | localhost | ASYNC | "));
    assertTrue(page, page.contains("- lstby | Logical Standby | Normal | localhost | ASYNC | "));
    assertTrue(page, page.contains("configHeader = Standby Configuration: orcl"));

    page = dg(PRIM, "logSummary");
    assertTrue(page, page.startsWith("page: database/dataguard/logSummary"));
    assertTrue(page, page.contains("logSummaryHeader = Log File Details"));

    page = dg(PRIM, "perfOverview");
    assertTrue(page, page.startsWith("page: database/dataguard/dataguardPerfR2"));
    assertTrue(page, page.contains("configStatus = Normal"));
    // The primary's redo rate from the metric server's orcl row, 480.6, is shown rounded to 481.
    assertTrue(page, page.contains("primaryRedoRate = 481"));
    assertTrue(page, page.contains("numStandbys = 2"));

    // a refresh reads the configuration again
    assertNull(dg(PRIM, "refresh"));
    assertTrue(m_browser.location, m_browser.location.contains("event=doLoad"));
  }

  @Test
  public void editStandbyPropertiesAndResetTheDatabase() throws Exception
  {
    String page = dg(PRIM, "editDatabase&dbName=stby");
    assertTrue(page, page.startsWith("page: database/dataguard/editDatabase"));
    assertTrue(page, page.contains("nameHeader = Edit Properties: stby"));
    assertTrue(page, page.contains("StandbyFileManagement=MANUAL"));
    assertTrue(page, page.contains("LogXptMode=ASYNC"));

    // An edited property goes to a review page that lists the pending edits; revert empties that
    // list without saving anything.
    page = dg(PRIM, "editDBStandby&pageName=database/dataguard/editDatabase&DelayMins=30");
    assertTrue(page, page.startsWith("page: database/dataguard/editStandbyProps"));
    assertTrue(page, page.contains("edits = {DelayMins=30}"));
    page = dg(PRIM, "revert&pageName=database/dataguard/editStandbyProps");
    assertTrue(page, page.startsWith("page: database/dataguard/editStandbyProps"));
    assertTrue(page, page.contains("edits = {}"));
    // apply saves DelayMins=15, not the reverted 30, and confirms it with a message.
    page = dg(PRIM, "apply&pageName=database/dataguard/editStandbyProps&DelayMins=15");
    assertTrue(page, page.contains("mainText = The properties were changed."));
    // reset reloads the edit page without a message.
    page = dg(PRIM, "reset&pageName=database/dataguard/editDatabase");
    assertTrue(page, page.startsWith("page: database/dataguard/editDatabase"));
    assertTrue(page, !page.contains("mainText = "));

    // A new session rereads stby, so the saved delay appears among its other properties, listed by
    // name.
    loginToThePrimary();
    page = dg(PRIM, "editDatabase&dbName=stby");
    assertTrue(page, page.contains("DelayMins=15, NetTimeout=180, StandbyFileManagement=MANUAL}"));
  }

  @Test
  public void protectionModeRaisedAfterAHostLoginAddsTheStandbyRedoLogs() throws Exception
  {
    // Before the mode change the check finds three standby redo logs missing on stby.
    assertTrue(verify().contains("- stby | Checking the standby redo logs | 3 standby redo logs are missing."));
    String page = dg(PRIM, "editProtMode");
    assertTrue(page, page.startsWith("page: database/dataguard/editProtMode"));
    assertTrue(page, page.contains("modeHeader = Change Protection Mode"));

    // protMode=2, which the confirm page later names Maximum Availability, first leads to the
    // standby redo logs that would be added.
    page = dg(PRIM, "editOK&protMode=2&pageName=database/dataguard/editProtMode");
    assertTrue(page, page.startsWith("page: database/dataguard/editProtSRL"));
    // Three logs of size 52428800 are proposed for stby, in the folder of its data.
    assertTrue(page, page.contains("- stby | 52428800 | 3 | /u02/oradata/stby/"));

    // the primary is restarted for the higher mode: its host's credentials are asked for
    assertNull(dg(PRIM, "editConfirmUpgrade&pageName=database/dataguard/editProtSRL"
                  + "&dataProtectionTable:length=2&dataProtectionTable:selected:0=1"));
    page = m_browser.follow();
    assertTrue(page, page.startsWith("page: database/dataguard/dglogin"));
    assertTrue(page, page.contains("loginMsg = Log in to the host localhost."));
    // An empty user name keeps the login page open with a message.
    page = dg(PRIM, "applyCreds&userName=&password=secret");
    assertTrue(page, page.startsWith("page: database/dataguard/dglogin"));
    assertTrue(page, page.contains("mainText = Give the user name."));
    // With the credentials the host agent was started with, the login redirects back to the
    // pending editConfirmUpgrade.
    assertNull(dg(PRIM, "applyCreds&userName=oracle&password=secret"));
    assertTrue(m_browser.location, m_browser.location.contains("event=editConfirmUpgrade"));

    page = m_browser.follow();
    assertTrue(page, page.startsWith("page: database/dataguard/editProtConfirmUpgrade"));
    assertTrue(page, page.contains("confirmMsg = Are you sure you want to change the protection mode to Maximum Availability?"));
    page = dg(PRIM, "editUpgrade");
    assertTrue(page, page.startsWith("page: database/dataguard/processing"));
    // The three steps are listed in the order they run in the background.
    assertTrue(page, page.contains("steps = Adding standby redo logs | Changing the protection mode | Restarting the primary database"));
    page = poll(PRIM, "editProtPage");
    // The finished operation ends on dgRedirect with no message text.
    assertTrue(page, page.startsWith("page: database/dataguard/dgRedirect"));
    assertTrue(page, !page.contains("mainText = "));
    page = dg(PRIM, "doLoad");
    // The overview shows both the new mode and stby's SYNC setting, so the change was applied and
    // not only reported.
    assertTrue(page, page.contains("  protectionMode = Maximum Availability\n"));
    assertTrue(page, page.contains("- stby | Physical Standby | Normal | localhost | SYNC | "));
    // stby has its standby redo logs now
    assertTrue(page, !verify().contains("- stby | Checking the standby redo logs |"));
  }

  @Test
  public void fastStartFailoverObserverAndForcedDisable() throws Exception
  {
    String page = dg(PRIM, "editAfoMode");
    // Fast-start failover is configured on the same editProtSRL page as the protection mode, under
    // its own header.
    assertTrue(page, page.startsWith("page: database/dataguard/editProtSRL"));
    assertTrue(page, page.contains("configHeader = Fast-Start Failover: Configure"));

    page = dg(PRIM, "editObserver&pageName=database/dataguard/editProtSRL&dataProtectionTable:selected=1");
    assertTrue(page, page.startsWith("page: database/dataguard/afoObserver"));
    // An observer host the console does not know is refused; localhost is accepted, with only a
    // note about running on a separate host.
    page = dg(PRIM, "setObserver&observerHost=farhost&observerHome=/u01/app/db_1");
    assertTrue(page, page.startsWith("page: database/dataguard/afoObserver"));
    assertTrue(page, page.contains("mainText = The host farhost is not a target of the console."));
    page = dg(PRIM, "setObserver&observerHost=localhost&observerHome=/u01/app/db_1");
    assertTrue(page, page.startsWith("page: database/dataguard/editProtSRL"));
    assertTrue(page, page.contains("mainText = The observer should run on a host of its own"));

    // Changing the mode to DISABLED shows the mode page again with the new value.
    page = dg(PRIM, "changeAFOMode&afoMode=DISABLED");
    assertTrue(page, page.startsWith("page: database/dataguard/editAfoMode"));
    assertTrue(page, page.contains("afoMode = DISABLED"));

    // an observer running, its home kept by the broker: the forced disable stops it and clears the home
    MainHomeConsole.rows("update v$database set fs_failover_status = 'SYNCHRONIZED', fs_failover_observer_host = 'obshost'",
                         "insert into x$drc_property (db_unique_name, property_name, property_value) values ('orcl', 'GUIProperty2', "
                         + "'/u01/app/obs')");
    loginToThePrimary();
    assertTrue(dg(PRIM, "editDatabase&dbName=orcl").contains("GUIProperty2=/u01/app/obs"));
    page = dg(PRIM, "editAfoMode");
    assertTrue(page, page.contains("observerHome = /u01/app/obs\n"));
    // The forced disable redirects; a fresh login then rereads orcl's properties, where
    // GUIProperty2 must be gone.
    assertNull(dg(PRIM, "afoForceDisable"));
    loginToThePrimary();
    page = dg(PRIM, "editDatabase&dbName=orcl");
    assertTrue(page, page.startsWith("page: database/dataguard/editDatabase"));
    assertTrue(page, !page.contains("GUIProperty2"));
  }

  @Test
  public void theRolesSwitchedOverAndFailedOverThenTheConfigurationRemoved() throws Exception
  {
    String page = dg(PRIM, "switchover");
    // Without dbName the switchover is refused with a message.
    assertTrue(page, page.contains("mainText = Select a database first."));

    page = dg(PRIM, "switchover&dbName=lstby");
    assertTrue(page, page.startsWith("page: database/dataguard/switchover"));
    assertTrue(page, page.contains("confirmMsg = Are you sure you want to switch over to lstby?"));
    page = dg(PRIM, "doSwitchover");
    assertTrue(page, page.startsWith("page: database/dataguard/processing"));
    // switchoverProcPage names the operation being polled.
    page = poll(PRIM, "switchoverProcPage");
    assertTrue(page, page.startsWith("page: database/dataguard/dgRedirect"));
    // RefreshDone redirects to the overview, which carries the completion message.
    assertNull(dg(PRIM, "RefreshDone"));
    page = m_browser.follow();
    assertTrue(page, page.contains("mainText = The switchover to lstby completed."));
    assertTrue(page, page.contains("- lstby | Primary | Normal | localhost |  | "));
    // After the switchover lstby is the primary and orcl has taken over lstby's logical standby
    // role.
    assertTrue(page, page.contains("- orcl | Logical Standby | Normal | localhost |"));

    // a failover is done from the standby's pages, after a login to it and to its host
    page = dg(PRIM, "failover&dbName=stby");
    // A failover is not run from the primary's pages: they redirect to the standby's own failover
    // event.
    assertTrue(page, page.startsWith("page: database/dataguard/failoverRedirect"));
    assertNull(dg(PRIM, "redirectFailover"));
    assertTrue(m_browser.location, m_browser.location.contains("event=failoverFromStandby&target=stby"));
    // The failover needs a database login to stby as well as the host login that follows.
    login("stby");
    String stby = "target=stby&type=oracle_database";
    assertNull(dg(stby, "failoverFromStandby&dbName=stby"));
    page = m_browser.follow();
    assertTrue(page, page.startsWith("page: database/dataguard/dglogin"));
    assertNull(dg(stby, "applyCreds&userName=oracle&password=secret"));
    page = m_browser.follow();
    assertTrue(page, page.startsWith("page: database/dataguard/failover"));
    page = dg(stby, "doFailover&failoverType=immediate");
    assertTrue(page, page.startsWith("page: database/dataguard/processing"));
    // The poll's result is not checked; the completion message after RefreshDone is.
    poll(stby, "failoverProcPage");
    assertNull(dg(stby, "RefreshDone"));
    page = m_browser.follow();
    assertTrue(page, page.contains("mainText = The failover to stby completed."));
    assertTrue(page, page.contains("- stby | Primary | Normal | localhost |  | "));
    // stby's pages know the switchover made from orcl: lstby was the primary it took over from
    assertTrue(page, page.contains("- lstby | Physical Standby | "));
    assertTrue(page, page.contains("- orcl | Logical Standby | "));

    // the new primary's configuration removed: the overview lists no database
    page = dg(stby, "confirmRemoveConfig");
    assertTrue(page, page.startsWith("page: database/dataguard/removeObject"));
    assertTrue(page, page.contains("okEvent = removeConfig"));
    assertNull(dg(stby, "removeConfig&pageName=database/dataguard/removeObject"));
    page = m_browser.follow();
    assertTrue(page, page.contains("mainText = The standby configuration was removed."));
    page = dg(stby, "doLoad");
    // With the configuration removed, the protection mode reads null and no row is left with the
    // Primary role.
    assertTrue(page, page.contains("  protectionMode = null\n"));
    assertTrue(page, !page.contains("| Primary |"));
  }

  @Test
  public void switchLogVerifyTestLoadAndSkipRules() throws Exception
  {
    String page = verify();
    assertTrue(page, page.contains("- stby | Checking the roles | The database reports the role PHYSICAL STANDBY."));

    // the primary's current log 43 is switched: the standbys' log details show it received, not applied
    page = dg(PRIM, "logSummary");
    assertTrue(page, page.contains("- 1 | 42 | NO") && !page.contains("- 1 | 43 |"));
    page = dg(PRIM, "switchLog");
    assertTrue(page, page.startsWith("page: database/dataguard/dataguardConfig"));
    assertTrue(page, page.contains("mainText = The log was switched."));
    page = dg(PRIM, "logSummary");
    assertTrue(page, page.contains("- 1 | 43 | NO"));

    // Starting the test application redirects to the performance page, which shows it running; it
    // is stopped again so the shared databases are left without it.
    assertNull(dg(PRIM, "startTest"));
    page = m_browser.follow();
    assertTrue(page, page.startsWith("page: database/dataguard/dataguardPerfR2"));
    assertTrue(page, page.contains("mainText = The test application was started."));
    assertTrue(page, page.contains("testRunning = true"));
    assertNull(dg(PRIM, "stopTest"));

    page = dg(PRIM, "editDatabase&dbName=lstby");
    assertTrue(page, page.contains("- DML | SCRATCH | %"));
    // An empty schema is refused. hr and emp are then stored in upper case, next to the SCRATCH
    // entry that was already there.
    page = dg(PRIM, "addLsbySkipEntry&skipSchema=&skipObject=EMP");
    assertTrue(page, page.contains("mainText = Give the schema of the objects to skip."));
    page = dg(PRIM, "addLsbySkipEntry&skipSchema=hr&skipObject=emp");
    assertTrue(page, page.startsWith("page: database/dataguard/editStandbyProps"));
    // A new session rereads lstby, so the saved skip rule shows on its edit page.
    loginToThePrimary();
    page = dg(PRIM, "editDatabase&dbName=lstby");
    assertTrue(page, page.contains("- DML | HR | EMP\n"));
    assertTrue(page, page.contains("- DML | SCRATCH | %"));
  }
}
