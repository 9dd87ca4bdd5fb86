package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tabs of the replication home through the console start: the overview counts, the whole
 * setup removed by a job, and a capture and a propagation deleted, each gone from its list.
 */
public class StreamsHomeConsoleTest
{
  private static final String H = "database/dist/streams/";

  @BeforeClass
  public static void start() throws Exception
  {
    StreamsConsole.start();
  }

  @Test
  public void overviewCountsThenTheSetupRemovedByAJob() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(H + "streamsOverview", "event=overviewMain");
    assertContains(page, "page: /database/dist/streams/overview");
    assertContains(page, "QTables = 2");
    assertContains(page, "queues = 3");
    assertContains(page, "captureErrors = 1");
    assertContains(page, "QPropagationErrors = 3");

    String form = "event=okRemoveStreams&db_user=system&db_pwd=manager&host_user=oracle";
    page = b.post(H + "streamsOverview", form + "&host_pwd=");
    assertContains(page, "page: /database/dist/streams/removeStreamsConfirmation");
    assertContains(page, "host_pwd = Enter the user name and password.");
    page = b.post(H + "streamsOverview", form + "&host_pwd=welcome1");
    assertContains(page, "jobExecutionId = ");
    Connection rep = StreamsConsole.repository();
    try
    {
      ResultSet rs = rep.createStatement().executeQuery(
        "select j.job_type, p.parameter_value from mgmt_job j, mgmt_job_parameter p where j.job_id = p.job_id"
        + " and j.job_name like 'REMOVE_STREAMS_%' and p.parameter_name = 'sql_script'");
      assertTrue(rs.next());
      assertEquals("SQLScript", rs.getString(1));
      assertTrue(rs.getString(2), rs.getString(2).contains("DBMS_STREAMS_ADM.REMOVE_STREAMS_CONFIGURATION"));
    }
    finally
    {
      rep.close();
    }
  }

  @Test
  public void captureListedThenDeleted() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(H + "capture", "event=captureMain");
    assertContains(page, "- CAPTURE_STRM | STRMDB | RULESET$_1 | n/a | STREAMS_Q |  | ABORTED | 100 | 100 | LOCAL | 1280");
    page = b.post(H + "capture", "event=deleteCapture&selected=CAPTURE_STRM");
    assertContains(page, "columns = Name | Src Db | Positive Rule Set");
    assertFalse(page, page.contains("- CAPTURE_STRM |"));
    assertFalse(page, b.get(H + "capture", "event=captureMain").contains("- CAPTURE_STRM |"));
  }

  @Test
  public void propagationListedThenDroppedOnceChosen() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    String page = b.get(H + "propagate", "event=propagateMain");
    assertContains(page, "- PROP_STRM | RULESET$_3 | n/a | STREAMS_Q | DSTDB | Enabled | 3 | 02068");
    page = b.post(H + "propagate", "event=dropPropagation");
    assertContains(page, "mainText = Select a process first.");
    page = b.post(H + "propagate", "event=dropPropagation&selected=PROP_STRM");
    assertContains(page, "columns = Name | Pvruleset | Nvruleset | Sourceq | Dest Db Link | Status | No Fail | Most Recent Error");
    assertFalse(page, page.contains("- PROP_STRM |"));
  }
}
