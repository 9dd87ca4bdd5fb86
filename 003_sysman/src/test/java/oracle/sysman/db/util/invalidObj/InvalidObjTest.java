/*
 * Lists a schema's invalid objects through the main home console, drops one of them, and then
 * checks the drop in the database itself. start creates SCOTT with a real table and view, and
 * records both the view and a procedure as INVALID in dba_objects. Only the view exists as a
 * database object, so its removal is the one that the metadata lookup can confirm. On one session
 * the test runs launch, a recompile with nothing selected, delete and doDelete, in that order.
 */
package oracle.sysman.db.util.invalidObj;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A schema's invalid objects dropped through the console started on the main home (the
 * recompile: SchemaObjectsStandInTest.recompileAnInvalidView).
 */
public class InvalidObjTest
{
  private static final String PAGE = "database/invalidObj/invalidObj";

  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    // a view left invalid by a change of its table, and a procedure that does not compile
    MainHomeConsole.rows("create schema if not exists scott",
                         "create table scott.emp (empno number(4) primary key, ename varchar2(10))",
                         "create view scott.emp_names as select ename from scott.emp",
                         "insert into dba_objects (owner, object_name, object_type, status) values ('SCOTT', 'EMP_NAMES', 'VIEW', 'INVALID')",
                         "insert into dba_objects (owner, object_name, object_type, status) values ('SCOTT', 'RAISE_SAL', 'PROCEDURE', 'INVALID')");
  }

  @Test
  public void invalidObjectsAreListedAndDropped() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    String page = browser.get(PAGE, "event=launch&sname=SCOTT");
    assertTrue(page, page.startsWith("page: /database/invalidObj/invalidObjectsPage"));
    assertTrue(page, page.contains("- EMP_NAMES | VIEW | INVALID |"));
    assertTrue(page, page.contains("- RAISE_SAL | PROCEDURE | INVALID |"));
    // The row order of the table is not assumed: empNames is the row index of EMP_NAMES, 0 when it
    // is listed before RAISE_SAL and 1 otherwise.
    int empNames = page.indexOf("EMP_NAMES") < page.indexOf("RAISE_SAL") ? 0 : 1;

    // nothing selected
    String form = "pageName=/database/invalidObj/invalidObjectsPage&invalidObjTable:length=2";
    // The form carries the table's length of 2 but no selected flag, so recompile answers with the
    // select-a-row message instead of acting.
    page = browser.post(PAGE, "event=recompile&" + form);
    assertTrue(page, page.contains("Select at least one row."));

    // Marks only the EMP_NAMES row as selected, using the index found above.
    page = browser.post(PAGE, "event=delete&" + form + "&invalidObjTable:selected:" + empNames + "=on");
    assertTrue(page, page.startsWith("page: /database/invalidObj/deleteConfirmation"));
    assertTrue(page, page.contains("Are you sure you want to delete these 1 objects: SCOTT.EMP_NAMES?"));
    // doDelete carries no row indexes, so the object to drop comes from the delete request just
    // before it on this session.
    page = browser.post(PAGE, "event=doDelete&sname=SCOTT&pageName=/database/invalidObj/invalidObjectsPage");
    assertTrue(page, page.contains("The objects SCOTT.EMP_NAMES have been deleted."));
    assertFalse(page, page.contains("- EMP_NAMES"));
    Connection db = MainHomeConsole.database();
    // The JDBC metadata lookup checks the database rather than the page: no table or view named
    // SCOTT.EMP_NAMES may remain.
    ResultSet rs = db.getMetaData().getTables(null, "SCOTT", "EMP_NAMES", null);
    assertFalse(rs.next());
    db.close();
  }
}
