package oracle.sysman.db.util.sqlaccess;

import static org.junit.Assert.assertTrue;

import oracle.sysman.db.util.UtilConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL access advisor's tasks and templates through the console start (J189): the page opens
 * on the user's templates, then shows the tasks. The advisor views are read with Oracle's numbered
 * binds (:1), which the database stand-in does not take, so the lists stay empty here.
 */
public class SqlAccessTest
{
  private static final String SQLA = "database/sqlaccess/sqlaccess";

  @BeforeClass
  public static void start() throws Exception
  {
    UtilConsole.start();
  }

  private static void assertContains(String page, String text)
  {
    assertTrue(text + " not in:\n" + page, page.contains(text));
  }

  @Test
  public void templatesThenTasksOfTheUser() throws Exception
  {
    UtilConsole b = UtilConsole.login();
    String page = b.get(SQLA, "");
    assertContains(page, "page: /database/sqlaccess/tasks");
    assertContains(page, "tasksTable = (oracle.sysman.emo.util.sqlaccess.AccessTasksTemplatesUIXDataSource)");
    page = b.get(SQLA, "event=tasks&viewType=1");
    assertContains(page, "page: /database/sqlaccess/tasks");
  }
}
