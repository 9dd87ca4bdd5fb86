/*
 * Exercises the overview, capture and propagation tabs of the replication home through logged-in
 * sessions. Counts and list rows are checked against the page text. Deletions are posted with the
 * selected process name. The returned list and, for capture, a fresh get must both lack the
 * deleted row, which shows the database changed and not just the page.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tabs of the replication home through the console start: the overview counts, the removal
 * of the whole setup asking the host login (its job: StreamsMainHomeTest), and a capture and a
 * propagation deleted, each gone from its list.
 */
public class StreamsHomeConsoleTest
{
  /**
   * Base path; each test appends the tab's controller name.
   */
  private static final String H = "database/dist/streams/";

  @BeforeClass
  public static void start() throws Exception
  {
    StreamsConsole.start();
  }

  @Test
  public void overviewCountsThenTheRemovalAsksTheHostLogin() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    // The overview counts: 2 queue tables, 3 queues, 1 capture error and 3 propagation errors.
    String page = b.get(H + "streamsOverview", "event=overviewMain");
    assertContains(page, "page: /database/dist/streams/overview");
    assertContains(page, "QTables = 2");
    assertContains(page, "queues = 3");
    assertContains(page, "captureErrors = 1");
    assertContains(page, "QPropagationErrors = 3");

    // The database login is given but host_pwd is empty, so the removal stops on the confirmation
    // page with an error on host_pwd and no job is submitted.
    page = b.post(H + "streamsOverview", "event=okRemoveStreams&db_user=system&db_pwd=manager&host_user=oracle&host_pwd=");
    assertContains(page, "page: /database/dist/streams/removeStreamsConfirmation");
    assertContains(page, "host_pwd = Enter the user name and password.");
  }

  @Test
  public void captureListedThenDeleted() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(H + "capture", "event=captureMain");
    // The capture row must show the ABORTED status and end with error 1280.
    assertContains(page, "- CAPTURE_STRM | STRMDB | RULESET$_1 | n/a | STREAMS_Q |  | ABORTED | 100 | 100 | LOCAL | 1280");
    // The delete returns the capture list again, with its column header, already without the
    // deleted process.
    page = b.post(H + "capture", "event=deleteCapture&selected=CAPTURE_STRM");
    assertContains(page, "columns = Name | Src Db | Positive Rule Set");
    assertFalse(page, page.contains("- CAPTURE_STRM |"));
    // A fresh get must also lack the row, which proves the process was deleted from the database,
    // not just hidden in the returned page.
    assertFalse(page, b.get(H + "capture", "event=captureMain").contains("- CAPTURE_STRM |"));
  }

  @Test
  public void propagationListedThenDroppedOnceChosen() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(H + "propagate", "event=propagateMain");
    assertContains(page, "- PROP_STRM | RULESET$_3 | n/a | STREAMS_Q | DSTDB | Enabled | 3 | 02068");
    // Without a selected process, the drop changes nothing and asks for a selection first.
    page = b.post(H + "propagate", "event=dropPropagation");
    assertContains(page, "mainText = Select a process first.");
    page = b.post(H + "propagate", "event=dropPropagation&selected=PROP_STRM");
    assertContains(page, "columns = Name | Pvruleset | Nvruleset | Sourceq | Dest Db Link | Status | No Fail | Most Recent Error");
    assertFalse(page, page.contains("- PROP_STRM |"));
  }
}
