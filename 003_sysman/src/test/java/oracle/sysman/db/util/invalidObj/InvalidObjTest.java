package oracle.sysman.db.util.invalidObj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import oracle.sysman.db.util.UtilConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/** J173: a schema's invalid objects, recompiled or dropped, through the console. */
public class InvalidObjTest
{
  private static final String PAGE = "database/invalidObj/invalidObj";

  @BeforeClass
  public static void start() throws Exception
  {
    UtilConsole.start();
  }

  @Test
  public void invalidObjectsAreListedRecompiledAndDropped() throws Exception
  {
    UtilConsole browser = UtilConsole.login();
    String page = browser.get(PAGE, "event=launch&sname=SCOTT");
    assertTrue(page, page.startsWith("page: /database/invalidObj/invalidObjectsPage"));
    assertTrue(page, page.contains("- EMP_NAMES | VIEW | INVALID |"));
    assertTrue(page, page.contains("- RAISE_SAL | PROCEDURE | INVALID |"));
    int raiseSal = page.indexOf("RAISE_SAL") < page.indexOf("EMP_NAMES") ? 0 : 1;

    // nothing selected
    String form = "pageName=/database/invalidObj/invalidObjectsPage&invalidObjTable:length=2";
    page = browser.post(PAGE, "event=recompile&" + form);
    assertTrue(page, page.contains("Select at least one row."));

    // the database stand-in cannot compile PL/SQL: the failure names the statement built
    page = browser.post(PAGE, "event=recompile&" + form + "&invalidObjTable:selected:" + raiseSal + "=on");
    assertTrue(page, page.contains("Failed to compile:"));
    assertTrue(page, page.contains("ALTER PROCEDURE \"SCOTT\".\"RAISE_SAL\" COMPILE"));

    page = browser.post(PAGE, "event=delete&" + form + "&invalidObjTable:selected:" + (1 - raiseSal) + "=on");
    assertTrue(page, page.startsWith("page: /database/invalidObj/deleteConfirmation"));
    assertTrue(page, page.contains("Are you sure you want to delete these 1 objects: SCOTT.EMP_NAMES?"));
    page = browser.post(PAGE, "event=doDelete&sname=SCOTT&pageName=/database/invalidObj/invalidObjectsPage");
    assertTrue(page, page.contains("The objects SCOTT.EMP_NAMES have been deleted."));
    assertFalse(page, page.contains("- EMP_NAMES"));
    Connection db = UtilConsole.database();
    ResultSet rs = db.getMetaData().getTables(null, "SCOTT", "EMP_NAMES", null);
    assertFalse(rs.next());
    db.close();
  }
}
