/*
 * Steps through the replication setup wizard with event=goto posts. value is the next step's
 * number and pageName is the step being submitted; a failing check leaves the wizard on the same
 * step. The steps run in a fixed order: sourceDB, then destDB, then configRepln, then a rule page
 * that depends on the mode (globalRule or tableRule), then summaryPage. The scripts are then
 * downloaded as page text from saveScripts. Names typed in lower case come back upper-cased and
 * qualified in the script, for example cap1 becomes CAP1_Q and app1 becomes STRMADMIN.APP1_Q.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The replication setup wizard through the console start: strmdb replicates all its changes to
 * the second database dstdb, which the wizard reaches as the target chosen (host, port and SID of
 * the repository), with the administrator's password asked for first; the setup script is saved.
 * Tables of two schemas, one as a subset, saved as the setup and the export/import scripts.
 */
public class SetupWizardConsoleTest
{
  private static final String S = "database/dist/streams/setup";
  /**
   * Prefix of every step's pageName; the step's own name is appended to it.
   */
  private static final String SETUP = "pageName=/database/dist/streams/setup/";

  @BeforeClass
  public static void start() throws Exception
  {
    StreamsConsole.start();
  }

  @Test
  public void globalReplicationToTheSecondDatabaseSavedAsAScript() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    // configStrm starts the wizard fresh at its first step, sourceDB.
    String page = b.get(S, "event=configStrm");
    assertContains(page, "page: /database/dist/streams/setup/sourceDB");
    // Ends with an empty strm_pwd. Concatenating text right after this string fills in the
    // password, as the next-but-one post does.
    String admin = "&strm_admin=strmadmin&strm_pwd=";
    // With the password empty, goto does not advance: the wizard stays on sourceDB with an error
    // on strm_pwd.
    page = b.post(S, "event=goto&value=2&" + SETUP + "sourceDB" + admin);
    assertContains(page, "page: /database/dist/streams/setup/sourceDB");
    assertContains(page, "strm_pwd = Enter the");
    page = b.post(S, "event=goto&value=2&" + SETUP + "sourceDB" + admin + "strmpw");
    assertContains(page, "page: /database/dist/streams/setup/destDB");
    // The target list on destDB offers dstdb.
    assertContains(page, "targetDBs = \n    - dstdb");

    page = b.post(S, "event=goto&value=3&" + SETUP + "destDB" + admin + "strmpw&tarDB=dstdb");
    assertContains(page, "page: /database/dist/streams/setup/configRepln");
    // Global mode with DML changes leads to globalRule as step 4. The capture, propagation and
    // apply names and the two directory objects are given here.
    page = b.post(S, "event=goto&value=4&" + SETUP + "configRepln&repmode=Global&dml_changes=on&capture_name=cap1"
                     + "&prop_name=prop1&apply_name=app1&src_dir_obj=SRC_DIR&dest_dir_obj=DST_DIR");
    assertContains(page, "page: /database/dist/streams/setup/globalRule");
    page = b.post(S, "event=goto&value=5&" + SETUP + "globalRule");
    assertContains(page, "page: /database/dist/streams/setup/summaryPage");

    page = b.post(S, "event=downloadSetupSql&" + SETUP + "saveScripts");
    // The queue names come from the capture name: cap1 gives CAP1_QT and CAP1_Q, owned by
    // STRMADMIN.
    assertContains(page, "DBMS_STREAMS_ADM.SET_UP_QUEUE( \n    queue_table => 'CAP1_QT', \n    queue_name  => 'CAP1_Q', \n"
                         + "    queue_user  => 'STRMADMIN');");
    // The destination queue is qualified with the destination's global name.
    assertContains(page, "DBMS_STREAMS_ADM.ADD_GLOBAL_PROPAGATION_RULES( \n    streams_name => 'PROP1', \n"
                         + "    source_queue_name => 'STRMADMIN.CAP1_Q', \n"
                         + "    destination_queue_name => 'STRMADMIN.APP1_Q@DSTDB.EXAMPLE.COM', ");
    // The connect descriptor reaches dstdb by its SID as a dedicated server.
    assertContains(page, "(CONNECT_DATA=(SID=dstdb)(server=DEDICATED))");
    assertContains(page, "streams_type => 'apply', \n    streams_name => 'APP1', ");
  }

  @Test
  public void tablesOfTwoSchemasAndASubsetSavedAsScripts() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    b.get(S, "event=configStrm");
    // This time the password is part of admin, so each step advances on the first post.
    String admin = "&strm_admin=strmadmin&strm_pwd=strmpw";
    b.post(S, "event=goto&value=2&" + SETUP + "sourceDB" + admin);
    b.post(S, "event=goto&value=3&" + SETUP + "destDB" + admin + "&tarDB=dstdb");
    // Table mode leads to the tableRule page instead of globalRule.
    String page = b.post(S, "event=goto&value=4&" + SETUP + "configRepln&repmode=Table&dml_changes=on&capture_name=cap1"
                            + "&prop_name=prop1&apply_name=app1&src_dir_obj=SRC_DIR&dest_dir_obj=DST_DIR");
    assertContains(page, "page: /database/dist/streams/setup/tableRule");
    // The first index is the column and the second the row. Column 0 holds three tables, and
    // column 1 of row 2 holds a condition that applies only to SCOTT.DEPT, URL-encoded with enc.
    String rows = "&includeTableDataSource:0:0=SCOTT.EMP&includeTableDataSource:0:1=HR.JOBS&includeTableDataSource:0:2=SCOTT.DEPT"
                  + "&includeTableDataSource:1:2=" + StreamsConsole.enc("dname = 'SALES'");
    assertContains(b.post(S, "event=goto&value=5&" + SETUP + "tableRule" + rows), "page: /database/dist/streams/setup/summaryPage");

    page = b.post(S, "event=downloadSetupSql&" + SETUP + "saveScripts");
    // The condition's quotes are doubled inside the PL/SQL literal. It appears in both the capture
    // rule and the propagation rule.
    assertContains(page, "    dml_condition      => 'dname = ''SALES''', \n    streams_type       => 'capture', ");
    assertContains(page, "    dml_condition          => 'dname = ''SALES''', \n    streams_name           => 'PROP1', ");
    page = b.post(S, "event=downloadExpImpScript&" + SETUP + "saveScripts");
    // The export/import schema filter lists HR before SCOTT, even though SCOTT.EMP was entered
    // first.
    assertContains(page, "METADATA_FILTER(handle1, 'SCHEMA_EXPR', 'IN (''HR'',''SCOTT'')');");
  }
}
