/*
 * Tests the tuning advisor pages against task 42, which the class setup writes as advisor rows
 * before any test runs. The main test uses one session in order. It starts a run and polls the
 * progress page until it redirects to the results URL, then follows that redirect. It then lists
 * the statements of each recommendation and finally applies the profile and index advice. The
 * second test sends no task at all, so it needs none of the rows.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL tuning advisor through the console start: a run on a statement with its progress,
 * then the results of a finished task (the advisor's rows put in the database stand-in) and its
 * advice applied: the index and statistics statements shown, the SQL profile accepted and the
 * index job created.
 */
public class SqlTuningResultsTest
{
  private static final String PATH = "database/instance/sqltune";
  private static final String FINDING = "insert into dba_advisor_findings (task_id, finding_id, object_id, type, message) values ";
  private static final String REC = "insert into dba_advisor_recommendations (task_id, rec_id, finding_id, benefit) values ";
  private static final String ACTION = "insert into dba_advisor_actions (task_id, action_id, rec_id, object_id, command, attr1, attr2, "
                                       + "attr3, attr4, attr5, message) values ";

  /**
   * Task 42 holds one object, statement 7, with three findings. Finding n has recommendation n
   * (benefits 90, 10 and 60) and action n, so each recommendation kind the main test names maps to
   * exactly one action row. Only the index recommendation has a rationale row.
   */
  @BeforeClass
  public static void advisorTask() throws Exception
  {
    PerfConsole.start();
    PerfConsole.run(
      "insert into dba_advisor_tasks (task_id, task_name, owner, advisor_name, execution_end, status) "
      + "values (42, 'TASK_42', 'SYSTEM', 'SQL Tuning Advisor', date '2026-12-01', 'COMPLETED')",
      "insert into dba_advisor_objects (task_id, object_id, type, type_id, attr1, attr3, attr4) "
      + "values (42, 7, 'SQL', 7, 'a1b2c3d4e5f6g', '2949544139', 'SELECT ename FROM scott.emp WHERE empno = :1')",
      FINDING + "(42, 1, 7, 'PROBLEM', 'The statement scans table EMP in full.')",
      FINDING + "(42, 2, 7, 'PROBLEM', 'The optimizer statistics of EMP are stale.')",
      FINDING + "(42, 3, 7, 'PROBLEM', 'A better plan was found.')",
      REC + "(42, 1, 1, 90)",
      REC + "(42, 2, 2, 10)",
      REC + "(42, 3, 3, 60)",
      ACTION + "(42, 1, 1, 7, 'CREATE INDEX', '\"SCOTT\".\"IDX$$_00420001\"', null, '\"SCOTT\".\"EMP\"', '(\"ENAME\")', null, 'Create an index on EMP.')",
      ACTION + "(42, 2, 2, 7, 'GATHER TABLE STATISTICS', 'SCOTT', 'EMP', 'CASCADE', null, null, 'Gather the statistics of EMP.')",
      ACTION + "(42, 3, 3, 7, 'ACCEPT SQL PROFILE', null, null, null, null, null, 'Accept the SQL profile.')",
      "insert into dba_advisor_rationale (task_id, rationale_id, rec_id, object_id, message, attr1) "
      + "values (42, 1, 1, 7, 'An index on ENAME avoids the full scan.', null)");
  }

  @Test
  public void tuningRunsThenTheResultsAreShownAndTheAdviceApplied() throws Exception
  {
    PerfConsole browser = PerfConsole.login();
    // The back URL writes its ampersands as %26 so the whole results address travels as one
    // parameter; the redirect checked below carries it decoded.
    String page = browser.post(PATH, "event=runTuning&sqlId=a1b2c3d4e5f6g&planHashValue=2949544139"
                                     + "&backURL=/em/console/" + PATH + "?event=view%26task_id=42%26target=perfdb%26type=oracle_database");
    assertTrue(page, page.startsWith("page: /database/instance/sqlt/sqltuneProgress"));
    // the advisor's package runs in the database: the stand-in refuses its call, the run ends
    for (int i = 0; i < 50 && page != null; i++)
    {
      Thread.sleep(100);
      page = browser.get(PATH, "event=refresh");
    }
    assertTrue(browser.location, browser.location.endsWith(PATH + "?event=view&task_id=42&target=perfdb&type=oracle_database"));

    // The redirect target is loaded in the same session that ran the task.
    page = browser.follow();
    assertTrue(page, page.startsWith("page: /database/instance/sqlt/sqltuneResults"));
    assertTrue(page, page.contains("SQLText = SELECT ename FROM scott.emp WHERE empno = :1"));
    assertTrue(page, page.contains("The statement scans table EMP in full."));

    // With showSQL on, the statements are listed rather than run. For the index advice they
    // include the index built from attr1, attr3 and attr4 of action 1, and also the profile
    // acceptance for TASK_42 and object 7.
    page = browser.post(PATH, "event=implement&recommendation=index&indexActions:selected=0&showSQL=on");
    assertTrue(page, page.contains(" cmd := 'CREATE INDEX \"SCOTT\".\"IDX$$_00420001\" ON \"SCOTT\".\"EMP\"(\"ENAME\")';\n"
                                   + " EXECUTE IMMEDIATE cmd;\n"
                                   + " sname := dbms_sqltune.accept_sql_profile(task_name => 'TASK_42', object_id => 7, replace => TRUE);"));
    // Attributes SCOTT, EMP and CASCADE of action 2 become the owner, table and cascade=>TRUE
    // arguments of the statistics call.
    page = browser.post(PATH, "event=implement&recommendation=statistics&showSQL=on");
    assertTrue(page, page.contains("dbms_stats.gather_table_stats(ownname => 'SCOTT', tabname => 'EMP', estimate_percent => "
                                   + "DBMS_STATS.AUTO_SAMPLE_SIZE, cascade=>TRUE, method_opt=>'FOR ALL COLUMNS SIZE AUTO');"));

    // Without showSQL the profile advice is carried out and only a confirmation comes back.
    page = browser.post(PATH, "event=implement&recommendation=profile");
    assertTrue(page, page.contains("mainText = The SQL profile has been created."));
    // the profile applies to the cursor of the statement (its signatures the server's, of its text)
    PerfConsole.run("update v$sql set exact_matching_signature = null, force_matching_signature = null "
                    + "where sql_id = 'a1b2c3d4e5f6g'");
    page = browser.get("database/instance/sqlDetail", "event=doLoad&pageNum=4&sql_id=a1b2c3d4e5f6g&refreshChoice=RT_MAN");
    assertTrue(page, page.contains("| SQL Profile | DEFAULT | ENABLED"));
    // Giving a job name makes the index advice create a job, confirmed by that name.
    page = browser.post(PATH, "event=implement&recommendation=index&jobName=IDX_JOB");
    assertTrue(page, page.contains("mainText = The job IDX_JOB has been created."));
  }

  /** The harmless mistake: results asked for without a task. */
  @Test
  public void resultsWithoutATaskAreRefused() throws Exception
  {
    // Neither task_id nor a statement is sent, so the view answers with a message instead of a
    // results page.
    String page = PerfConsole.login().get(PATH, "event=view");
    assertTrue(page, page.contains("mainText = The tuning task and the statement of its results must be given."));
  }
}
