/*
 * Two in-memory H2 databases in Oracle mode are built once for the class. One is a console
 * repository holding three targets, the latest findings of the first target, and task availability
 * for the other two. The other is a database with one advisor task, its parameters and one
 * informational finding. The tests pass these connections to HDMResultsInitializer and read the
 * fields it fills on HDMTaskCommonAttributes or HDMResults. DB_CLOSE_DELAY=-1 keeps each named
 * in-memory database alive while its connection is idle, so all tests share them.
 */
package oracle.sysman.emo.perf.bean.hdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import oracle.sysman.util.jdbc.EMConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The diagnostic advisor (ADDM) findings of a database, as the cluster database pages read
 * them (library call, as RacDBInitializer makes it) from the console repository's latest
 * findings, and a task's header and period read from the database's advisor views.
 */
public class HDMFindingsTest
{
  /**
   * Repository and database connections, opened once and shared by every test; they are never
   * closed here.
   */
  private static EMConnection s_rep;
  private static EMConnection s_db;

  /**
   * Opens a named in-memory database, runs each given statement in order, and wraps the connection
   * for the library; NON_KEYWORDS=VALUE lets value be used as a column name.
   */
  private static EMConnection open(String name, String... sql) throws Exception
  {
    Connection c = DriverManager.getConnection("jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "sa", "");
    Statement s = c.createStatement();
    for (String q : sql)
      s.execute(q);
    return new EMConnection(c, "sa", "", "NORMAL", name);
  }

  @BeforeClass
  public static void databases() throws Exception
  {
    // Common prefix of the finding inserts; each use appends the finding id, message, impact,
    // recommendation type and count.
    String finding = "insert into mgmt_db_latest_hdm_findings (target_guid, task_id, start_time, end_time, finding_id, message, "
                     + "impact_pct, rec_type, rec_count) values ('G1', 77, timestamp '2024-05-01 10:00:00', timestamp '2024-05-01 11:00:00', ";
    // Finding 1 has two rows, one for each recommendation type, and finding 2 has one row with no
    // type, so three rows make two findings.
    s_rep = open("hdmrep", "runscript from 'classpath:/sysman/config/repository.sql'",
      "insert into mgmt_targets (target_name, target_type, target_guid) values ('racdb1', 'oracle_database', 'G1'), "
        + "('racdb2', 'oracle_database', 'G2'), ('racdb3', 'oracle_database', 'G3')",
      finding + "1, 'SQL statements consuming significant database time were found.', 61.5, 'SQL Tuning', 3)",
      finding + "1, 'SQL statements consuming significant database time were found.', 61.5, 'Schema', 1)",
      finding + "2, 'Waits on event log file sync while performing COMMIT operations were consuming significant time.', 12, null, 2)",
      "insert into mgmt_db_hdm_metric_helper (target_guid, task_available) values ('G2', 1), ('G3', -1)");
    // Task 88 is completed, with its elapsed time, snapshot range and period stored as text
    // parameters.
    s_db = open("hdmdb", "runscript from 'classpath:/dbstandin/dictionary.sql'",
      "insert into v$instance (instance_name, instance_number, version) values ('hdmdb', 1, '10.2.0.1.0')",
      "insert into dba_advisor_tasks (task_id, owner, task_name, status, error_message) values (88, 'SYS', 'ADDM:123_1_42', 'COMPLETED', null)",
      "insert into dba_advisor_parameters_proj (task_id, parameter_name, parameter_value) values (88, 'DB_ELAPSED_TIME', '120000000'), "
        + "(88, 'END_SNAPSHOT', '42'), (88, 'END_TIME', '05-01-2024 11:00:00'), (88, 'START_SNAPSHOT', '41'), "
        + "(88, 'START_TIME', '05-01-2024 10:00:00')",
      "insert into dba_advisor_findings (task_id, finding_id, type, parent, message, impact) "
        + "values (88, 5, 'INFORMATION', 0, 'There was no significant database activity to run the ADDM.', 0)");
  }

  @Test
  public void latestFindingsOfTheRepositoryWithTheirRecommendationTypes() throws Exception
  {
    HDMTaskCommonAttributes hdmAttr = new HDMTaskCommonAttributes();
    HDMResultsInitializer.initializeHDMFromRepository(hdmAttr, "G1", s_rep);
    assertEquals("77", hdmAttr.m_taskID);
    assertEquals("2", hdmAttr.m_recCount);
    // The period end comes back as a date and is formatted to the minute for comparison.
    assertEquals("2024-05-01 11:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(hdmAttr.m_endPeriodDate));
    ArrayList findings = hdmAttr.m_findingsList;
    assertEquals(2, findings.size());
    // Each finding is an Object array: id at 0, impact at 2 as a Double, and at 3 a list of
    // recommendation arrays whose element 0 is the type.
    Object[] first = (Object[]) findings.get(0);
    assertEquals("1", first[0]);
    assertEquals(61.5, ((Double) first[2]).doubleValue(), 0.001);
    ArrayList recs = (ArrayList) first[3];
    assertEquals(2, recs.size());
    assertEquals("SQL Tuning", ((Object[]) recs.get(0))[0]);
    assertEquals("Schema", ((Object[]) recs.get(1))[0]);
    // a recommendation without a type counts as uncategorized
    assertEquals("Uncategorized", ((Object[]) ((ArrayList) ((Object[]) findings.get(1))[3]).get(0))[0]);
  }

  @Test
  public void aTaskWithoutFindingsIsToldFromNoTask() throws Exception
  {
    // a database whose advisor ran without finding anything shows 0, not "no task"
    HDMTaskCommonAttributes ran = new HDMTaskCommonAttributes();
    // racdb2 is the name of target G2, whose helper row has task_available 1 and which has no
    // finding rows, so the count comes back as 0.
    HDMResultsInitializer.initializeHDMTaskInfoFromRepository(ran, "racdb2", "oracle_database", s_rep);
    assertEquals("0", ran.m_recCount);
    HDMTaskCommonAttributes none = new HDMTaskCommonAttributes();
    // G3's helper row holds -1, which comes back as the task id, with no count at all.
    HDMResultsInitializer.initializeHDMTaskInfoFromRepository(none, "G3", s_rep);
    assertNull(none.m_recCount);
    assertEquals("-1", none.m_taskID);
  }

  @Test
  public void taskHeaderAndPeriodFromTheDatabasesAdvisorViews() throws Exception
  {
    HDMResults task = new HDMResults("88");
    // m_lastError is checked before and after the field checks, so a failed read cannot pass
    // unnoticed.
    HDMResultsInitializer.initialize(task, s_db);
    assertNull(task.m_lastError);
    assertEquals("ADDM:123_1_42", task.m_name);
    assertEquals("COMPLETED", task.m_status);
    // DB_ELAPSED_TIME is stored as text and read back as a long.
    assertEquals(120000000L, task.m_dbElapsedTime);
    assertEquals("41", task.m_startSnapID);
    assertEquals("42", task.m_endSnapID);
    // START_TIME's month-day-year text is parsed into the period start.
    assertEquals("2024-05-01 10:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(task.m_startPeriodDate));
    // The message of the INFORMATION finding appears in the non-problem text.
    assertTrue(task.m_nonProblems, task.m_nonProblems.contains("There was no significant database activity"));
    assertNull(task.m_lastError);
  }
}
