/*
 * Runs the replication and queue pages on MainHomeConsole's orcl target and adds a second
 * database, tgtdb. start() prepares both databases: it loads dictionary.sql into tgtdb with its
 * rows, registers tgtdb as a repository target with host, port and SID properties, adds a streams
 * administrator, directories and links on both sides, and points orcl at a new host agent. It then
 * creates HR.SALES_QT and SALES_Q through the pages and inserts their messages into the queue
 * table's AQ$ view. The purge, removal, tablespace and setup tests submit real jobs and wait for
 * them with jobDone(), polling the repository, before they read the change back. destination()
 * opens pages on tgtdb.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.util.jdbc.ConnectionFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The replication and queue pages on the program's own home with the test's own rows: the queue
 * table HR.SALES_QT made through its page, its messages listed; a second database tgtdb, a target
 * of the repository (host, port and SID), which the wizards reach; the jobs the pages submit (a
 * purge, the removal of the setup, a tablespace replication, a replication setup) run by the job
 * system, their change read back on the pages.
 */
public class StreamsMainHomeTest
{
  private static final String QT = "database/dist/streams/queueTable";
  private static final String Q = "database/dist/streams/queue";
  /**
   * Identifies HR.SALES_QT with IS_80_COMPATIBLE=false for the queue-table page.
   */
  private static final String SALES_QT = "otype=schema&objectType=QTABLE&sname=HR&oname=SALES_QT&IS_80_COMPATIBLE=false";
  /**
   * Identifies HR.SALES_Q for the queue page. Unlike the queue-table parameters, it also names the
   * queue table with QTABLENAME.
   */
  private static final String SALES_Q = "otype=schema&objectType=QUEUE&sname=HR&oname=SALES_Q&QTABLENAME=SALES_QT&IS_80_COMPATIBLE=false";
  /**
   * Ends with "&" so that the queue's or queue table's parameters can be appended directly.
   */
  private static final String MESSAGES = "event=search&pageName=/database/dist/streams/queue/messageList&messageState=ALL&";

  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    // the destination: a database of the stand-in the listener knows as tgtdb, its streams administrator STRMADMIN and its link to orcl
    Connection tgt = ConsoleBrowser.h2("tgtdb;NON_KEYWORDS=VALUE", "system", "manager");
    // Loads the dictionary script from the classpath into tgtdb, then registers the functions on
    // the same connection, before any rows are inserted.
    ConsoleBrowser.update(tgt, "runscript from 'classpath:/dbstandin/dictionary.sql'");
    dbstandin.Functions.register(tgt);
    // tgtdb's instance, global name, streams administrator, USERS tablespace, the DST_DIR
    // directory (matching dest_dir_obj in the wizards) and a link back to orcl.
    for (String sql : new String[] {
           "insert into v$instance (instance_name, host_name, version, status) values ('tgtdb', 'localhost', '10.2.0.1.0', 'OPEN')",
           "insert into v$database (name, log_mode) values ('TGTDB', 'ARCHIVELOG')", "insert into global_name values ('TGTDB.EXAMPLE.COM')",
           "insert into dba_users (username) values ('STRMADMIN')", "create user strmadmin password 'strmpw' admin",
           "insert into dba_tablespaces (tablespace_name, status, contents) values ('USERS', 'ONLINE', 'PERMANENT')",
           "insert into dba_directories (owner, directory_name, directory_path) values ('SYS', 'DST_DIR', '/u02/tgtdb')",
           "insert into dba_db_links (owner, db_link, username, host) values ('STRMADMIN', 'ORCL.EXAMPLE.COM', 'STRMADMIN', "
           + "'(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1521)))(CONNECT_DATA=(SID=orcl)))')" })
      ConsoleBrowser.update(tgt, sql);
    tgt.close();
    // DB_CLOSE_DELAY=-1 keeps the in-memory tgtdb and its rows alive after the connections close;
    // the console reaches it under the name tgtdb.
    ConnectionFactory.registerDatabase("tgtdb", "jdbc:h2:mem:tgtdb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "system", "manager");
    // Left open on purpose: each use below completes it with a property name and value for the
    // same target GUID.
    String prop = "insert into mgmt_target_properties (target_guid, property_name, property_value) values (hextoraw('7467'), ";
    // The same GUID ties the properties to the tgtdb target. The wizards build the connect
    // descriptor from MachineName, Port and SID, which the script test expects as localhost, 1521
    // and tgtdb. The last statement gives orcl a DBVersion copied by target name.
    MainHomeConsole.repositoryRows("insert into mgmt_targets (target_name, target_type, target_guid) values ('tgtdb', 'oracle_database', hextoraw('7467'))",
                                   prop + "'MachineName', 'localhost')", prop + "'Port', '1521')", prop + "'SID', 'tgtdb')",
                                   prop + "'DBVersion', '10.2.0.1.0')",
                                   "insert into mgmt_target_properties (target_guid, property_name, property_value) select target_guid, "
                                   + "'DBVersion', '10.2.0.1.0' from mgmt_targets where target_name = 'orcl'");
    // the source orcl: its administrator, the tablespace EXAMPLE and the link to tgtdb
    MainHomeConsole.rows("insert into global_name select 'ORCL.EXAMPLE.COM' from dual where not exists (select 1 from global_name)",
                         "insert into v$database (name) select 'ORCL' from dual where not exists (select 1 from v$database)",
                         "update v$database set log_mode = 'ARCHIVELOG'",
                         "insert into dba_users (username) values ('STRMADMIN')", "create user strmadmin password 'strmpw' admin",
                         "insert into dba_tablespaces (tablespace_name, status, contents) values ('EXAMPLE', 'ONLINE', 'PERMANENT')",
                         "insert into dba_data_files (file_name, file_id, tablespace_name, bytes, status) "
                         + "values ('/u02/orcl/example01.dbf', 5, 'EXAMPLE', 104857600, 'AVAILABLE')",
                         "insert into dba_directories (owner, directory_name, directory_path) values ('SYS', 'SRC_DIR', '/u02/orcl')",
                         "insert into dba_db_links (owner, db_link, username, host) values ('STRMADMIN', 'TGTDB.EXAMPLE.COM', 'STRMADMIN', "
                         + "'(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1521)))(CONNECT_DATA=(SID=tgtdb)))')");
    // the agent of orcl's host, which checks the host login of the jobs
    Connection rep = ConsoleBrowser.h2("emrep", "sysman", "sysman");
    // Points orcl's emd_url at the new agent, so the jobs' host logins are checked by that agent.
    ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = ? where target_name = 'orcl'",
                          ConsoleBrowser.agent(Files.createTempDirectory("strmhost"), null).getURL());
    rep.close();
    // Adds HR only if it is missing, since the queue table is created in that schema.
    MainHomeConsole.rows("insert into dba_users (username) select 'HR' from dual where not exists (select 1 from dba_users where username = 'HR')");
    MainHomeConsole b = MainHomeConsole.login();
    b.get(QT, "event=create&otype=schema&objectType=QTABLE");
    // Creates the multi-consumer queue table HR.SALES_QT and then the queue SALES_Q through the
    // pages, so later tests find both.
    b.post(QT, "pageName=/database/dist/streams/queue/qtable/qTableGeneral&event=apply&QTableName=SALES_QT&schemaName=HR"
               + "&payloadType=0&multipleConsumers=true&description=sales");
    b.get(Q, "event=create&otype=schema&objectType=QUEUE");
    b.post(Q, "pageName=/database/dist/streams/queue/queueGeneral&event=apply&queueName=SALES_Q&schemaName=HR&queueTableName=SALES_QT"
              + "&fullQueueTableName=HR.SALES_QT&queueTypeForCreate=4");
    // M1 ready for one consumer and processed by another, M2 expired
    String msg = "insert into HR.\"AQ$SALES_QT\" (queue, msg_id, msg_priority, msg_state, enq_timestamp, enq_user_id, enq_txn_id, "
                 + "expiration, exception_queue_owner, exception_queue, consumer_name, retry_count, deq_timestamp, deq_user_id, "
                 + "deq_txn_id, expiration_reason) values ('SALES_Q', ";
    // The AQ$ view has one row per message and consumer, so M1 appears twice: READY for SHIPPING
    // and PROCESSED for BILLING, with the dequeue details. M2 has an expiration of 60 and is
    // EXPIRED.
    MainHomeConsole.rows(msg + "'M1', 1, 'READY', timestamp '2024-03-01 10:00:00', 'HR', '1.2.3', -1, 'HR', 'AQ$_SALES_QT_E', 'SHIPPING', 0, "
                         + "null, null, null, null)",
                         msg + "'M1', 1, 'PROCESSED', timestamp '2024-03-01 10:00:00', 'HR', '1.2.3', -1, 'HR', 'AQ$_SALES_QT_E', 'BILLING', 1, "
                         + "timestamp '2024-03-01 10:05:00', 'HR', '4.5.6', null)",
                         msg + "'M2', 5, 'EXPIRED', timestamp '2024-03-01 11:00:00', 'HR', '1.2.4', 60, 'HR', 'AQ$_SALES_QT_E', 'SHIPPING', 0, "
                         + "null, null, null, 'TIME_EXPIRATION')");
  }

  /** Waits for the job (its name's start) to end; its output, once it succeeded when that is asked. */
  static String jobDone(String name, boolean succeeded) throws Exception
  {
    // Matches the job by LIKE on its name prefix plus "%", because the pages add a suffix to
    // submitted job names.
    String ended = "select e.status_bucket from mgmt_job_exec_summary e, mgmt_job j where e.job_id = j.job_id and j.job_name like ?";
    Connection rep = ConsoleBrowser.h2("emrep", "sysman", "sysman");
    try
    {
      // Polls every 100 ms, at most 300 times (about 30 s). While no row exists the query result
      // turns into "null", which does not match, so the loop keeps waiting. It stops once the
      // status is -5 or -4.
      for (int i = 0; i < 300 && !"-5 -4".contains(String.valueOf(ConsoleBrowser.query(rep, ended, name + "%"))); i++)
        Thread.sleep(100);
      // Reuses the query with the status column replaced by the job output, cast to text so it can
      // be returned as a string.
      String output = ConsoleBrowser.query(rep, ended.replace("e.status_bucket", "cast(e.output as varchar2(20000))"), name + "%");
      // When success is required, the final status must be -5, with the job output as the failure
      // message; a job still running after the wait fails here too.
      if (succeeded)
        assertEquals(output, "-5", ConsoleBrowser.query(rep, ended, name + "%"));
      return output;
    }
    finally
    {
      rep.close();
    }
  }

  @Test
  public void messagesOfTheQueueTableAndTheConsumersOfAState() throws Exception
  {
    MainHomeConsole b = MainHomeConsole.login();
    assertContains(b.get(QT, "event=displayMessages&" + SALES_QT), "page: /database/dist/streams/queue/messageList");
    String page = b.post(QT, MESSAGES + SALES_QT);
    // M1's READY row comes first, with priority 1, enqueue user and transaction, expiration -1 and
    // the qualified exception queue.
    assertContains(page, "- M1 | SALES_Q | 1 | null | 2024-03-01 10:00:00.0 | HR | 1.2.3 | null | -1 | HR.AQ$_SALES_QT_E");
    page = b.get(QT, "event=showStateDetails&state=PROCESSED&messageIndex=0&" + SALES_QT);
    assertContains(page, "- BILLING | null | 2024-03-01 10:05:00.0 | HR | 4.5.6 | 1 | null");
  }

  @Test
  public void expiredMessagesPurgedByTheJob() throws Exception
  {
    MainHomeConsole b = MainHomeConsole.login();
    b.get(Q, "event=displayMessages&" + SALES_Q);
    b.get(Q, "event=purge&" + SALES_Q);
    // The message list and the purge page are opened first in this session. Host credentials are
    // given this time, so a PURGE_QUEUE_ job is submitted instead of the credentials error.
    String page = b.post(Q, "event=submitPurge&purgeAll=false&messageState=EXPIRED&block=on&host_user=oracle&host_pwd=welcome1&" + SALES_Q);
    assertContains(page, "was submitted as the job PURGE_QUEUE_");
    jobDone("PURGE_QUEUE_", true);
    // After the job, only EXPIRED messages are gone: M2 is missing while M1 remains.
    page = b.post(Q, MESSAGES + SALES_Q);
    assertContains(page, "- M1 | SALES_Q | 1 |");
    assertFalse(page, page.contains("- M2 |"));
  }

  @Test
  public void setupRemovedByTheJob() throws Exception
  {
    // Adds a capture process on SALES_Q so the removal has something to remove. The list must show
    // it before the removal runs.
    MainHomeConsole.rows("insert into dba_capture (capture_name, capture_type, queue_name, queue_owner, status) "
                         + "values ('CAPTURE_HR', 'LOCAL', 'SALES_Q', 'HR', 'ENABLED')");
    MainHomeConsole b = MainHomeConsole.login();
    String home = "database/dist/streams/streamsOverview";
    assertContains(b.get("database/dist/streams/capture", "event=captureMain"), "- CAPTURE_HR |");
    String page = b.post(home, "event=okRemoveStreams&db_user=system&db_pwd=manager&host_user=oracle&host_pwd=welcome1");
    assertContains(page, "jobExecutionId = ");
    // The job output must carry the success line, and afterwards the capture list no longer shows
    // CAPTURE_HR.
    assertContains(jobDone("REMOVE_STREAMS_", true), "*** Progress Message => Removed Streams Configuration successfully !!! ***");
    assertFalse(b.get("database/dist/streams/capture", "event=captureMain").contains("- CAPTURE_HR |"));
  }

  @Test
  public void tablespaceReplicatedToTheDestinationByTheJob() throws Exception
  {
    MainHomeConsole b = MainHomeConsole.login();
    String t = "database/dist/streams/tts";
    String p = "pageName=/database/dist/streams/tts/";
    b.get(t, "event=replicateTTS");
    String admin = "&strm_admin=strmadmin&strm_pwd=strmpw";
    // The tablespace wizard runs through srcDB, destDBGC and ts to summaryPage. Each goto must
    // land on the next page before the following post.
    assertContains(b.post(t, "event=goto&value=2&" + p + "srcDB" + admin), "page: /database/dist/streams/tts/destDBGC");
    assertContains(b.post(t, "event=goto&value=3&" + p + "destDBGC" + admin + "&tarDB=tgtdb"), "page: /database/dist/streams/tts/ts");
    // Tablespaces:trailing:items chooses EXAMPLE, whose data file and directory rows were added in
    // start().
    String page = b.post(t, "event=goto&value=4&" + p + "ts&Tablespaces:trailing:items=EXAMPLE&src_dir_obj=SRC_DIR"
                            + "&dest_dir_obj=DST_DIR&dump_file=tts.dmp&log_file=tts.log");
    assertContains(page, "page: /database/dist/streams/tts/summaryPage");
    b.post(t, "event=scheduleTTS&" + p + "summaryPage");
    // scheduleTTS opens the scheduling page. finish with host credentials submits the job whose
    // name the wait below matches.
    assertContains(b.post(t, "event=finish&" + p + "ttsSchedule&host_user=oracle&host_pwd=welcome1"), "EXEC_ID = Streams TTS Replication Job_");
    jobDone("Streams TTS Replication Job_", true);

    // Reads tgtdb's tablespace page to check that EXAMPLE now exists there and is ONLINE.
    page = destination().get("database/storage/tablespace", "event=view&otype=TABLESPACE&oname=EXAMPLE");
    assertContains(page, "  name = EXAMPLE\n");
    assertContains(page, "  status = ONLINE\n");
  }

  /** A session logged in to tgtdb. */
  private static ConsoleBrowser destination() throws Exception
  {
    // A plain ConsoleBrowser on tgtdb, logged in by posting the login form directly.
    ConsoleBrowser tgt = new ConsoleBrowser(".", "target=tgtdb&type=oracle_database");
    tgt.post("database/login", "event=apply&userName=system&password=manager&role=NORMAL");
    return tgt;
  }

  /** The setup wizard up to its summary: all of orcl's changes replicated to tgtdb by STRMADMIN. */
  private static MainHomeConsole setupSummary() throws Exception
  {
    MainHomeConsole b = MainHomeConsole.login();
    String s = "database/dist/streams/setup";
    String p = "pageName=/database/dist/streams/setup/";
    String admin = "&strm_admin=strmadmin&strm_pwd=strmpw";
    b.get(s, "event=configStrm");
    // The password is sent in the first post, so each goto advances. Every step's page is asserted
    // so that a failing step fails here, not in the calling test.
    assertContains(b.post(s, "event=goto&value=2&" + p + "sourceDB" + admin), "page: /database/dist/streams/setup/destDB");
    assertContains(b.post(s, "event=goto&value=3&" + p + "destDB" + admin + "&tarDB=tgtdb"), "page: /database/dist/streams/setup/configRepln");
    b.post(s, "event=goto&value=4&" + p + "configRepln&repmode=Global&dml_changes=on&capture_name=cap1&prop_name=prop1&apply_name=app1"
              + "&src_dir_obj=SRC_DIR&dest_dir_obj=DST_DIR");
    assertContains(b.post(s, "event=goto&value=5&" + p + "globalRule"), "page: /database/dist/streams/setup/summaryPage");
    return b;
  }

  @Test
  public void setupScriptReachesTheDestinationByTheHostPortAndSidOfTheRepository() throws Exception
  {
    MainHomeConsole b = setupSummary();
    String page = b.post("database/dist/streams/setup", "event=downloadSetupSql&pageName=/database/dist/streams/setup/saveScripts");
    // The descriptor comes from the repository's MachineName, Port and SID properties for tgtdb.
    assertContains(page, "(ADDRESS=(PROTOCOL=TCP)(HOST=localhost)(PORT=1521)))(CONNECT_DATA=(SID=tgtdb)(server=DEDICATED))");
    assertContains(page, "destination_queue_name => 'STRMADMIN.APP1_Q@TGTDB.EXAMPLE.COM'");
  }

  @Test
  public void queuesSetUpOnTheDestinationByTheJob() throws Exception
  {
    MainHomeConsole b = setupSummary();
    String p = "pageName=/database/dist/streams/setup/";
    // schedule opens the scheduling page from the summary. finish with host credentials submits
    // the setup job.
    b.post("database/dist/streams/setup", "event=schedule&" + p + "summaryPage");
    String page = b.post("database/dist/streams/setup", "event=finish&" + p + "schedule&host_user=oracle&host_pwd=welcome1");
    assertContains(page, "EXEC_ID = ");
    assertContains(jobDone("Stream Setup Job_", true), "Final job state = COMPLETED");
    // capture and propagation on the source, apply and its queue on the destination, each with its rule set, started
    String s = "database/dist/streams/";
    // Capture and propagation run on orcl, each with its own rule set, ENABLED, and reading
    // CAP1_Q.
    assertContains(b.get(s + "capture", "event=captureMain"), "- CAP1 | n/a | RULESET$_1 | n/a | CAP1_Q |  | ENABLED |");
    assertContains(b.get(s + "propagate", "event=propagateMain"), "- PROP1 | RULESET$_2 | n/a | CAP1_Q | TGTDB.EXAMPLE.COM | Enabled |");
    ConsoleBrowser tgt = destination();
    // The apply process and its queue table APP1_QT were created on tgtdb, so they are read
    // through a tgtdb session.
    assertContains(tgt.get(s + "apply", "event=applyMain"), "- APP1 | n/a | RULESET$_1 | n/a | APP1_Q |  | YES | null | ENABLED |");
    assertContains(tgt.get(Q, "event=edit&otype=schema&objectType=QUEUE&sname=STRMADMIN&oname=APP1_Q"), "queueTableName = APP1_QT");
  }
}
