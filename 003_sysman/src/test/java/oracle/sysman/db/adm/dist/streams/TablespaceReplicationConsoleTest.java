package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tablespace replication wizard through the console start: the tablespace EXAMPLE of strmdb
 * replicated to dstdb, first as a saved script, then as a job of the console's job system once
 * the host accepts the credentials given.
 */
public class TablespaceReplicationConsoleTest
{
  private static final String T = "database/dist/streams/tts";
  private static final String P = "pageName=/database/dist/streams/tts/";

  @BeforeClass
  public static void start() throws Exception
  {
    StreamsConsole.start();
  }

  /** The wizard up to its summary, the tablespace chosen on the way. */
  private static StreamsConsole toSummary() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    b.get(T, "event=replicateTTS");
    String admin = "&strm_admin=strmadmin&strm_pwd=strmpw";
    assertContains(b.post(T, "event=goto&value=2&" + P + "srcDB" + admin), "page: /database/dist/streams/tts/destDBGC");
    String page = b.post(T, "event=goto&value=3&" + P + "destDBGC" + admin + "&tarDB=dstdb");
    assertContains(page, "page: /database/dist/streams/tts/ts");
    page = b.post(T, "event=goto&value=4&" + P + "ts&Tablespaces:trailing:items=EXAMPLE&src_dir_obj=SRC_DIR"
                     + "&dest_dir_obj=DST_DIR&dump_file=tts.dmp&log_file=tts.log");
    assertContains(page, "page: /database/dist/streams/tts/summaryPage");
    return b;
  }

  @Test
  public void tablespaceReplicationSavedAsAScript() throws Exception
  {
    StreamsConsole b = toSummary();
    b.post(T, "event=saveScripts&" + P + "summaryPage");
    String page = b.post(T, "event=downloadSetupSql&" + P + "saveScripts");
    assertContains(page, "t_names(1) := 'EXAMPLE';\nDBMS_STREAMS_ADM.MAINTAIN_TABLESPACES( ");
    assertContains(page, "destination_database          => 'DSTDB.EXAMPLE.COM' , ");
    assertContains(page, "source_queue_name             => 'STRMADMIN.STREAMS_CAPTURE_Q', ");
  }

  @Test
  public void tablespaceReplicationRunAsAJobOnceTheHostAcceptsTheLogin() throws Exception
  {
    StreamsConsole b = toSummary();
    b.post(T, "event=scheduleTTS&" + P + "summaryPage");
    String page = b.post(T, "event=finish&" + P + "ttsSchedule&host_user=oracle&host_pwd=wrong");
    assertContains(page, "page: /database/dist/streams/tts/ttsSchedule");
    assertContains(page, "Host Login = The host did not accept the user name and password.");
    page = b.post(T, "event=finish&" + P + "ttsSchedule&host_user=oracle&host_pwd=welcome1");
    assertContains(page, "page: /database/dist/streams/tts/confirmation");
    assertContains(page, "EXEC_ID = Streams TTS Replication Job_");

    Connection rep = StreamsConsole.repository();
    try
    {
      ResultSet rs = rep.createStatement().executeQuery(
        "select j.job_type, t.target_name from mgmt_job j, mgmt_job_target t where j.job_id = t.job_id"
        + " and j.job_name like 'Streams TTS Replication Job_%'");
      assertTrue(rs.next());
      assertEquals("ReplicateTTS", rs.getString(1));
      assertEquals("strmdb", rs.getString(2));
    }
    finally
    {
      rep.close();
    }
  }
}
