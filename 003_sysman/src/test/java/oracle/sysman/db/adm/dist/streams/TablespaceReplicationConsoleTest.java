/*
 * Drives the tablespace replication wizard step by step through posted goto events, each naming
 * the page being left and the fields entered on it. The shared toSummary helper walks from the
 * source database step to the summary. The two tests then either save the setup as a script and
 * download its SQL, or schedule it as a job and hit the host login check.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tablespace replication wizard through the console start: the tablespace EXAMPLE of strmdb
 * replicated to dstdb as a saved script; as a job of the console's job system it asks a host
 * login the host accepts (the job's run: StreamsMainHomeTest).
 */
public class TablespaceReplicationConsoleTest
{
  private static final String T = "database/dist/streams/tts";
  /**
   * Prefix of the pageName parameter, which names the wizard page the posted fields belong to.
   */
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
    // Opens the wizard; the goto posts below rely on this session state.
    b.get(T, "event=replicateTTS");
    // The streams administrator login is sent with both the source and destination steps.
    String admin = "&strm_admin=strmadmin&strm_pwd=strmpw";
    // value is the number of the step to go to; the assertion confirms the wizard advanced to the
    // destination page.
    assertContains(b.post(T, "event=goto&value=2&" + P + "srcDB" + admin), "page: /database/dist/streams/tts/destDBGC");
    String page = b.post(T, "event=goto&value=3&" + P + "destDBGC" + admin + "&tarDB=dstdb");
    assertContains(page, "page: /database/dist/streams/tts/ts");
    // Tablespaces:trailing:items picks EXAMPLE, the only tablespace chosen; the directory objects
    // and file names complete the step.
    page = b.post(T, "event=goto&value=4&" + P + "ts&Tablespaces:trailing:items=EXAMPLE&src_dir_obj=SRC_DIR"
                     + "&dest_dir_obj=DST_DIR&dump_file=tts.dmp&log_file=tts.log");
    assertContains(page, "page: /database/dist/streams/tts/summaryPage");
    return b;
  }

  @Test
  public void tablespaceReplicationSavedAsAScript() throws Exception
  {
    StreamsConsole b = toSummary();
    // Moves to the save-scripts page; only the download that follows is checked.
    b.post(T, "event=saveScripts&" + P + "summaryPage");
    String page = b.post(T, "event=downloadSetupSql&" + P + "saveScripts");
    assertContains(page, "t_names(1) := 'EXAMPLE';\nDBMS_STREAMS_ADM.MAINTAIN_TABLESPACES( ");
    assertContains(page, "destination_database          => 'DSTDB.EXAMPLE.COM' , ");
    assertContains(page, "source_queue_name             => 'STRMADMIN.STREAMS_CAPTURE_Q', ");
  }

  @Test
  public void tablespaceReplicationAsAJobAsksAHostLoginTheHostAccepts() throws Exception
  {
    StreamsConsole b = toSummary();
    b.post(T, "event=scheduleTTS&" + P + "summaryPage");
    // A wrong host password keeps the wizard on the schedule page, which shows the login error
    // instead of finishing.
    String page = b.post(T, "event=finish&" + P + "ttsSchedule&host_user=oracle&host_pwd=wrong");
    assertContains(page, "page: /database/dist/streams/tts/ttsSchedule");
    assertContains(page, "Host Login = The host did not accept the user name and password.");
  }
}
