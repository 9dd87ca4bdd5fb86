/*
 * Drives the instance state pages of a RacConsole session through a fixed sequence. Each POST's
 * outcome decides the next step: the credentials page, the processing page resolved by finish, the
 * status table, the confirmation page, then the operation. The startup step must run before the
 * shutdown step, because it leaves racdb2 up. Each operation is checked three ways: the page
 * message, the script the agent last ran and the status file on the host folder.
 */
package oracle.sysman.db.rac;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starting up and shutting down the instances of the main home's cluster database through the
 * console (with the shared credentials flow): the host login, the instances' state
 * read from the cluster's control tool on the host (the agent runs the main web application's
 * state script), the selection checked, each operation (start-up, then shut-down) run and its
 * outcome shown.
 */
public class RacStateConsoleTest
{
  /**
   * Every request of the flow goes to this one action, and the event parameter alone selects the
   * step.
   */
  private static final String STATE = "rac/racState";

  @BeforeClass
  public static void start() throws Exception
  {
    RacConsole.start();
  }

  @Test
  public void instanceStartedAndShutDownAfterTheHostLoginAndTheSelectionAreGiven() throws Exception
  {
    RacConsole b = new RacConsole();
    // Loading first asks for host credentials, and the form posts loadStatus as its next event.
    String page = b.get(STATE, "event=doLoad");
    assertContains(page, "page: /rac/creds");
    assertContains(page, "continueEvent = loadStatus");

    // An empty password keeps the user on the credentials page instead of reaching the host.
    page = b.post(STATE, "event=loadStatus&userName=oracle&secretPassword=");
    assertContains(page, "page: /rac/creds");
    assertContains(page, "mainText = Enter the host password.");

    page = b.post(STATE, "event=loadStatus&userName=oracle&secretPassword=welcome1");
    assertContains(page, "page: /rac/state/processingPage");
    // finish takes the processing page and its name and returns the page that follows it once the
    // status has been read.
    page = b.finish(STATE, page, "/rac/state/processingPage");
    assertContains(page, "page: /rac/state/status");
    assertContains(page, "- 1 | racdb1 | node1 | Up");
    assertContains(page, "- 2 | racdb2 | node2 | Down");

    // nothing selected: back to the status page with the message
    assertNull(b.post(STATE, "event=confirmStartup&stateDataSource:length=2"));
    // The selection check answered with a redirect, so the message only appears on the page the
    // redirect leads to.
    page = b.follow();
    assertContains(page, "mainText = Select an item first.");

    // Two rows with instance ids 1 and 2: only row index 1 is checked, so only instance 2, racdb2,
    // is selected.
    String racdb2 = "stateDataSource:length=2&stateDataSource:instid:0=1&stateDataSource:instid:1=2"
                    + "&stateDataSource:selected:1=on";
    page = b.post(STATE, "event=confirmStartup&" + racdb2);
    assertContains(page, "page: /rac/state/confirm");
    // The operation runs on the selection confirmed on the previous page, so this form carries no
    // rows.
    page = b.post(STATE, "event=doOperation");
    assertContains(page, "page: /rac/state/processingPage");
    page = b.finish(STATE, page, "/rac/state/processingPage");
    assertContains(page, "mainText = The instances racdb2 were started.");
    assertContains(page, "- 2 | racdb2 | node2 | Up");
    // The agent's script names only the selected instance, and the startup opens the database.
    String script = RacConsole.lastScript("doDatabaseStartup");
    assertContains(script, "$instance_list = \"racdb2\";");
    assertContains(script, "$startup_option = \"open\";");
    // The host's status file shows the script really changed the instance's state, not just the
    // page.
    assertContains(RacConsole.hostFile("crs/racdb.status"), "racdb2 node2 running");

    page = b.post(STATE, "event=confirmShutdown&" + racdb2);
    assertContains(page, "page: /rac/state/confirm");
    // Same post-then-finish steps as the startup, written as a single line.
    page = b.finish(STATE, b.post(STATE, "event=doOperation"), "/rac/state/processingPage");
    assertContains(page, "mainText = The instances racdb2 were shut down.");
    assertContains(page, "- 2 | racdb2 | node2 | Down");
    assertContains(RacConsole.lastScript("doDatabaseShutdown"), "$instance_list = \"racdb2\";");
    assertContains(RacConsole.hostFile("crs/racdb.status"), "racdb2 node2 stopped");
  }
}
