/*
 * Works on the schema objects of one type from the search page of the schema console. A table
 * search of SCOTT lists its tables. A delete with no row ticked is refused, and a delete of the
 * first row drops BONUS. A function is opened with its status, errors and source, compiled until
 * it is valid, then edited with a broken body. Each step is a request from a logged-in session
 * whose answer page is checked.
 */
package oracle.sysman.db.adm.schm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search page of the schema objects of a type through the console start: the objects of the
 * type listed through the registry of object types, dropped through the type's command handler,
 * and opened as their admin objects.
 */
public class ObjectSearchTest
{
  @BeforeClass
  public static void startConsole() throws Exception
  {
    SchmConsole.start();
  }

  @Test
  public void tablesOfASchemaThenDropOneAndAMissingSelectionIsRefused() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    // The schema is given in lower case and the rows list it as SCOTT, so the name is matched
    // without regard to case.
    String page = browser.get("database/schema/table", "otype=TABLE&event=search&sname=scott");
    assertTrue(page, page.startsWith("page: /database/objectsSearch"));
    assertTrue(page, page.contains("SCOTT | BONUS | null | NO"));
    assertTrue(page, page.contains("SCOTT | EMP | null | NO"));

    // A delete with no selected row is refused on the same page.
    page = browser.post("database/schema/table", "otype=TABLE&event=delete");
    assertTrue(page, page.contains("mainText = Select at least one row."));

    // Row index 0 of the listed objects is BONUS; its value 0 ticks that row.
    page = browser.post("database/schema/table", "otype=TABLE&event=delete&DBObjectsList:selected:0=0");
    assertTrue(page, page.contains("mainText = The operation completed."));
    assertFalse(page, page.contains("| BONUS |"));
    assertTrue(page, page.contains("SCOTT | EMP | null | NO"));
  }

  @Test
  public void aFunctionWithItsStatusErrorsAndSourceThenCompiledAndEdited() throws Exception
  {
    SchmConsole browser = SchmConsole.login();
    // GET_SAL starts invalid, so the view shows the compile error and the source after the
    // function's name.
    String page = browser.get("database/schema/function", "otype=FUNCTION&event=view&sname=SCOTT&oname=GET_SAL");
    assertTrue(page, page.startsWith("page: /database/schema/viewObject"));
    assertTrue(page, page.contains("header = View Function: SCOTT.GET_SAL"));
    assertTrue(page, page.contains("valid = false"));
    assertTrue(page, page.contains("text = PLS-00201: identifier 'SALARY' must be declared"));
    assertTrue(page, page.contains("sourceCode = (p_empno IN NUMBER)"));

    // Compiling from the edit page leaves the session on the edit page and clears the error once
    // the function is valid.
    page = browser.post("database/schema/function", "otype=FUNCTION&event=compile&sname=SCOTT&oname=GET_SAL"
                        + "&pageName=/database/schema/editObject");
    assertTrue(page, page.startsWith("page: /database/schema/editObject"));
    assertTrue(page, page.contains("header = Edit Function: SCOTT.GET_SAL"));
    assertTrue(page, page.contains("valid = true"));
    assertFalse(page, page.contains("PLS-00201"));

    // the body's END is missing
    page = browser.post("database/schema/function", "otype=FUNCTION&event=apply&sname=SCOTT&oname=GET_SAL"
                        + "&pageName=/database/schema/editObject&sourceCode="
                        + SchmConsole.enc("(p_empno IN NUMBER)\nRETURN NUMBER AS BEGIN RETURN p_empno * 2;"));
    // The failed compile is reported on the edit page, which keeps the submitted source so that it
    // can be corrected.
    assertTrue(page, page.contains("valid = false"));
    assertTrue(page, page.contains("text = PLS-00103"));
    assertTrue(page, page.contains("RETURN p_empno * 2;"));
  }
}
