/*
 * Exercises the console's streams process pages for one capture, propagation and apply process
 * through a logged-in StreamsConsole, after a one-time setup that writes extra rows into the
 * streams database. Each test logs in afresh, selects a page with an event parameter and the
 * process name, and asserts lines of the rendered page text. Changes are posted through the same
 * session and then read back with a fresh page request. Each test posts changes only to its own
 * process: stopping the capture, disabling and re-enabling the propagation, and executing and
 * deleting apply errors.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static oracle.sysman.db.adm.ConsoleBrowser.update;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pages of one capture, propagation and apply process through the console start, as the
 * process lists link them, on rows of their own added to strmdb: the capture's details,
 * statistics, parameters and SCNs; the propagation's details, statistics and schedule; the
 * apply's parameters, handlers and error queue. Each change is read back through the pages.
 */
public class StreamsProcessPagesConsoleTest
{
  /**
   * Prefix of every page path requested here, relative to the console root; the rendered pages
   * report themselves under /database/dist/streams/.
   */
  private static final String H = "database/dist/streams/";

  @BeforeClass
  public static void start() throws Exception
  {
    // The console is started before its database connection is taken, so the rows below go into
    // the database the pages read.
    StreamsConsole.start();
    Connection db = StreamsConsole.database();
    try
    {
      // With no where clause, every capture row gets these checkpoint values; 115 shows up both as
      // reqChkptSCN on the details page and as reqCheckPointSCN on the SCN page.
      update(db, "update dba_capture set required_checkpoint_scn = 115, max_checkpoint_scn = 118");
      // The upper-case state is rendered as "Capturing Changes" on the statistics page, while the
      // main list keeps it upper case.
      update(db, "insert into v$streams_capture (capture_name, state, sid, total_messages_captured,"
             + " total_messages_enqueued) values ('CAPTURE_STRM', 'CAPTURING CHANGES', 31, 420, 400)");
      // Parameter rows print as name | value | flag; the 'NO' flag turns to YES once the value is
      // changed through the page.
      update(db, "insert into dba_capture_parameters values ('CAPTURE_STRM', 'PARALLELISM', '1', 'NO')");

      // total_number 500 is what the statistics page shows as messagesPropagated.
      update(db, "update dba_queue_schedules set message_delivery_mode = 'PERSISTENT', total_number = 500,"
             + " total_bytes = 64000, propagation_window = 0, next_time = 'SYSDATE + 1'");
      // average_wait 3 surfaces as avgWaitTime on the same statistics page.
      update(db, "insert into gv$aq (qid, total_wait, average_wait) values (1, 30, 3)");

      // Applies to every apply row; both values come back on the handler and parameter pages as
      // ddlHandler and applyTag.
      update(db, "update dba_apply set ddl_handler = 'STRMADMIN.DDL_LOG', apply_tag = '00'");
      update(db, "insert into dba_apply_parameters values ('APPLY_STRM', 'PARALLELISM', '1', 'NO')");
      update(db, "insert into dba_apply_parameters values ('APPLY_STRM', 'TIME_LIMIT', 'INFINITE', 'NO')");
      // The null column is shown as N in the handler list.
      update(db, "insert into dba_apply_dml_handlers values ('SCOTT', 'EMP', 'UPDATE', 'STRMADMIN.EMP_UPD', 'Y',"
             + " null, 'APPLY_STRM')");
      // Two queued errors: the first is executed and the second deleted in the apply test, and
      // both must then be gone from the list.
      update(db, "insert into dba_apply_error values ('APPLY_STRM', '5.17.802', 1, 2, 1900, 'SRCDB', 1403,"
             + " 'ORA-01403: no data found')");
      update(db, "insert into dba_apply_error values ('APPLY_STRM', '5.18.900', 3, 1, 1950, 'SRCDB', 1, 'ORA-00001: unique constraint')");
    }
    finally
    {
      // Closed in finally so the connection is released even if an insert fails.
      db.close();
    }
  }

  @Test
  public void captureDetailsStatisticsParametersAndSCNs() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(H + "capture", "event=viewCaptureDetails&captureName=CAPTURE_STRM");
    assertContains(page, "page: /database/dist/streams/capture/captureDetails");
    assertContains(page, "reqChkptSCN = 115");
    page = b.get(H + "capture", "event=viewCaptureStatistics&captureName=CAPTURE_STRM");
    assertContains(page, "state = Capturing Changes");
    assertContains(page, "totalMessagesCaptured = 420");

    // the list's first-SCN link: the parameters with the SCNs, then a parameter and the start SCN changed
    page = b.get(H + "capture", "event=show&source=firstscnHS&captureName=CAPTURE_STRM");
    assertContains(page, "- PARALLELISM | 1 | NO");
    assertContains(page, "reqCheckPointSCN = 115");
    assertContains(page, "startSCN = 100");
    // One post changes both a parameter and the start SCN. The response is the refreshed page,
    // where the flag of the changed parameter now reads YES.
    page = b.post(H + "capture", "event=updateCaptureParams&captureName=CAPTURE_STRM&PARALLELISM=2&startSCN=105");
    assertContains(page, "- PARALLELISM | 2 | YES");
    assertContains(page, "startSCN = 105");
    // Stopping only changes the status column. The state taken from the statistics row still reads
    // CAPTURING CHANGES in the list row checked below.
    page = b.post(H + "capture", "event=stopCapture&captureName=CAPTURE_STRM");
    assertContains(page, "status = DISABLED");
    page = b.get(H + "capture", "event=captureMain");
    // The main list row reflects the stop (DISABLED) and the start SCN 105 posted above.
    assertContains(page, "- CAPTURE_STRM | STRMDB | RULESET$_1 | n/a | STREAMS_Q | CAPTURING CHANGES | DISABLED | 100 | 105 |");
  }

  @Test
  public void propagationDetailsStatisticsScheduleChangedThenDisabledAndEnabled() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(H + "propagate", "event=viewDetails&propagateName=PROP_STRM");
    assertContains(page, "page: /database/dist/streams/propagate/propagateDetails");
    assertContains(page, "lastErrorMsg = ORA-02068: following severe error from DSTDB");
    page = b.get(H + "propagate", "event=viewStatsPersQ&propagateName=PROP_STRM");
    assertContains(page, "messagesPropagated = 500");
    assertContains(page, "avgWaitTime = 3");

    page = b.get(H + "propagate", "event=propagateSchedule&propagateName=PROP_STRM");
    assertContains(page, "latency = 60");
    // The post's response is not checked. Empty duration and nextTime leave only the latency
    // change, which a fresh schedule request must show.
    b.post(H + "propagate", "event=updateSchedule&propagateName=PROP_STRM&disabled=N&duration=&nextTime=&latency=30");
    page = b.get(H + "propagate", "event=propagateSchedule&propagateName=PROP_STRM");
    assertContains(page, "latency = 30");
    // Disable and enable each end with the main list reread, so the status column is checked as
    // Disabled and then as Enabled.
    b.post(H + "propagate", "event=disablePropagation&propagateName=PROP_STRM");
    page = b.get(H + "propagate", "event=propagateMain");
    assertContains(page, "- PROP_STRM | RULESET$_3 | n/a | STREAMS_Q | DSTDB | Disabled |");
    b.post(H + "propagate", "event=enablePropagation&propagateName=PROP_STRM");
    page = b.get(H + "propagate", "event=propagateMain");
    assertContains(page, "- PROP_STRM | RULESET$_3 | n/a | STREAMS_Q | DSTDB | Enabled |");
  }

  @Test
  public void applyParametersHandlersAndErrorQueue() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(H + "apply", "event=applyParams&applyName=APPLY_STRM");
    assertContains(page, "- TIME_LIMIT | INFINITE | NO");
    assertContains(page, "applyTag = 00");
    assertContains(page, "timeLimit = INFINITE");
    // Only PARALLELISM is posted; its row returns with the new value and the YES flag.
    page = b.post(H + "apply", "event=updateApplyParams&applyName=APPLY_STRM&PARALLELISM=4");
    assertContains(page, "- PARALLELISM | 4 | YES");

    page = b.get(H + "apply", "event=applyHandlers&applyName=APPLY_STRM");
    assertContains(page, "ddlHandler = STRMADMIN.DDL_LOG");
    // The trailing N is the null column of the handler row inserted in setup.
    assertContains(page, "- SCOTT | EMP | UPDATE | STRMADMIN.EMP_UPD | Y | N");

    page = b.get(H + "apply", "event=applyErrors&applyName=APPLY_STRM");
    assertContains(page, "- 5.17.802 | 1 | 2 | 1900 | SRCDB | 1403 | ORA-01403: no data found");
    // Only the leading columns of the second error are matched, up to its error number.
    assertContains(page, "- 5.18.900 | 3 | 1 | 1950 | SRCDB | 1 |");
    // Both executing and deleting an error take it off the error list; neither response is
    // checked, only the list read afterwards.
    b.post(H + "apply", "event=executeError&applyName=APPLY_STRM&selected=5.17.802");
    b.post(H + "apply", "event=deleteError&applyName=APPLY_STRM&selected=5.18.900");
    page = b.get(H + "apply", "event=applyErrors&applyName=APPLY_STRM");
    // The page text is passed as the failure message, so a failing run prints the whole list.
    assertFalse(page, page.contains("- 5.17.802 |"));
    assertFalse(page, page.contains("- 5.18.900 |"));
  }
}
