/*
 * Seeds the advisor's views in the target database and reads them back through the SQL access
 * pages of one session: the opening page, the task list, one task's recommendations and one
 * recommendation's actions. It then posts a new tablespace for those actions and checks the stored
 * row. Each batch of rows is inserted on a fresh connection that is closed before the page is
 * requested.
 */
package oracle.sysman.db.util.sqlaccess;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL access advisor's tasks and templates through the console start: the page opens
 * on the user's templates, then shows the tasks, read from the advisor's views, a task's
 * recommendations with their share of the task's gain, and the actions of one, whose tablespace
 * is changed in the advisor's task.
 */
public class SqlAccessTest
{
  private static final String SQLA = "database/sqlaccess/sqlaccess";

  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
  }

  @Test
  public void templatesThenTasksOfTheUser() throws Exception
  {
    Connection db = MainHomeConsole.database();
    db.createStatement().execute("insert into dba_advisor_tasks (owner, task_id, task_name, description, advisor_name, last_modified)"
                                 + " values ('system', 7, 'TUNE_ORDERS', 'orders workload', 'SQL Access Advisor',"
                                 + " timestamp '2024-05-02 10:30:00')");
    db.close();
    MainHomeConsole b = MainHomeConsole.login();
    // With no event the page opens on the templates' data source; event=tasks with viewType=1
    // switches the same page to the tasks.
    String page = b.get(SQLA, "");
    assertContains(page, "page: /database/sqlaccess/tasks");
    assertContains(page, "tasksTable = (oracle.sysman.emo.util.sqlaccess.AccessTasksTemplatesUIXDataSource)");
    page = b.get(SQLA, "event=tasks&viewType=1");
    assertContains(page, "page: /database/sqlaccess/tasks");
    assertContains(page, "columns = Name | Description | Last Modified | Type | Task ID\n");
    assertContains(page, "- TUNE_ORDERS | orders workload | 2024-05-02 10:30:00.0 | Task | 7\n");

    // the task's recommendations: an index of 2 MB that gains 30 of the task's 40, on 3 statements
    db = MainHomeConsole.database();
    // Sizes in num_attr1 are bytes, so 2097152 shows as 2.0 and 1048576 as 1.0 in the Space (MB)
    // column. INDX is created so the actions can be moved to it below.
    for (String sql : new String[] {
           "insert into dba_advisor_recommendations (task_id, rec_id, benefit, type) values (7, 1, 30, 'ACTIONS'), (7, 2, 10, 'ACTIONS')",
           "insert into dba_advisor_actions (task_id, action_id, rec_id, command, command_id, num_attr1, attr1, attr2, attr3, attr4)"
           + " values (7, 1, 1, 'CREATE INDEX', 3, 2097152, 'SCOTT', 'ORD_CUST_IX', 'SCOTT.ORDERS', 'USERS'),"
           + " (7, 2, 2, 'CREATE INDEX', 3, 1048576, 'SCOTT', 'ORD_DATE_IX', 'SCOTT.ORDERS', 'USERS')",
           "insert into dba_tablespaces (tablespace_name, contents, status) values ('INDX', 'PERMANENT', 'ONLINE')",
           "insert into dba_advisor_sqla_rec_sum (task_id, rec_id, total_stmts) values (7, 1, 3), (7, 2, 1)" })
      db.createStatement().execute(sql);
    db.close();
    page = b.get(SQLA, "event=recommendations&taskId=7&taskName=TUNE_ORDERS");
    assertContains(page, "columns = Status | Recommendation | Actions | Cost Improvement | Cost Improvement (%) | Space (MB) | Statements\n");
    // The percentage is the recommendation's benefit over the task's total: 30 / (30 + 10) = 75.0
    // and 10 / 40 = 25.0. Statements comes from total_stmts.
    assertContains(page, " | 1 | 1 | 30 | 75.0 | 2.0 | 3\n");
    assertContains(page, " | 2 | 1 | 10 | 25.0 | 1.0 | 1\n");

    // the first recommendation's action, its index moved to the tablespace INDX
    page = b.get(SQLA, "event=actions&recId=1&taskId=7&taskName=TUNE_ORDERS");
    assertContains(page, " | 1 | CREATE_INDEX | ORD_CUST_IX | null | null | SCOTT.ORDERS | SCOTT | USERS | 2.0 | 1 | 1\n");
    // The posted tablespace replaces USERS in the action's row, both on the page and in
    // dba_advisor_actions.
    page = b.post(SQLA, "event=applyActions&schema=SCOTT&tablespace=INDX");
    assertContains(page, " | 1 | CREATE_INDEX | ORD_CUST_IX | null | null | SCOTT.ORDERS | SCOTT | INDX | 2.0 | 1 | 1\n");
    db = MainHomeConsole.database();
    // attr1, attr2 and attr4 hold the schema, the index name and the tablespace, so one
    // concatenated value checks all three.
    assertEquals("SCOTT ORD_CUST_IX INDX", ConsoleBrowser.query(db, "select attr1 || ' ' || attr2 || ' ' || attr4 from dba_advisor_actions"
                                                                   + " where task_id = 7 and action_id = 1"));
    db.close();
  }
}
