package oracle.sysman.db.util.sqlaccess;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;

import java.sql.Connection;

import oracle.sysman.db.util.UtilConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL access advisor's tasks and templates through the console start (J189): the page opens
 * on the user's templates, then shows the tasks, read from the advisor's views.
 */
public class SqlAccessTest
{
  private static final String SQLA = "database/sqlaccess/sqlaccess";

  @BeforeClass
  public static void start() throws Exception
  {
    UtilConsole.start();
  }

  @Test
  public void templatesThenTasksOfTheUser() throws Exception
  {
    Connection db = UtilConsole.database();
    String columns = " (owner varchar2(30), task_id number, task_name varchar2(30), description varchar2(256),"
                     + " advisor_name varchar2(30), last_modified date)";
    db.createStatement().execute("create table if not exists dba_advisor_tasks" + columns);
    db.createStatement().execute("create table if not exists dba_advisor_templates" + columns);
    db.createStatement().execute("insert into dba_advisor_tasks (owner, task_id, task_name, description, advisor_name, last_modified)"
                                 + " values ('system', 7, 'TUNE_ORDERS', 'orders workload', 'SQL Access Advisor',"
                                 + " timestamp '2024-05-02 10:30:00')");
    db.close();
    UtilConsole b = UtilConsole.login();
    String page = b.get(SQLA, "");
    assertContains(page, "page: /database/sqlaccess/tasks");
    assertContains(page, "tasksTable = (oracle.sysman.emo.util.sqlaccess.AccessTasksTemplatesUIXDataSource)");
    page = b.get(SQLA, "event=tasks&viewType=1");
    assertContains(page, "page: /database/sqlaccess/tasks");
    assertContains(page, "columns = Name | Description | Last Modified | Type | Task ID\n");
    assertContains(page, "- TUNE_ORDERS | orders workload | 2024-05-02 10:30:00.0 | Task | 7\n");
  }
}
