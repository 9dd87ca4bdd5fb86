/*
 * Drives the initialization parameters pages through a logged-in console session, posting form
 * fields and reading each rendered page back as text. Each scenario opens a fresh login, so edits
 * left pending in one session do not carry into the next. Within a session the order of posts
 * matters, because showSql and apply act on the values that earlier posts left in the session's
 * tables. The spfile view edits only the server parameter file and the current view edits values
 * in effect, and the assertions check which SCOPE each generated statement carries.
 */
package oracle.sysman.emo.adm.instance.initparam;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emo.adm.instance.InstConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The initialization parameters page through the console start: a parameter of the server
 * parameter file changed for the file only (the statement shown); then parameters in effect
 * changed (one at once, one at the next start), the statements shown and applied, the values in
 * effect and in the file read back; one at once with one in the file still asks for the restart.
 */
public class InitParametersPageTest
{
  private static final String PARAMS = "database/instance/initParameters";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    // Starts the console once for the whole class; every test method then logs in against it.
    InstConsole.start();
  }

  @Test
  public void changeTheFileOnlyThenAParameterInEffectAndOneForTheNextStart() throws Exception
  {
    InstConsole browser = InstConsole.login();
    browser.get(PARAMS, "");
    String page = browser.post(PARAMS, "event=spfile");
    assertTrue(page, page.startsWith("page: /database/instance/initParameters/spfile"));
    assertTrue(page, page.contains("- open_cursors | open_cursors |  | 300 | raised for the reports | Integer | true | true |"));
    // Fields are named table:column:row, with column 3 holding the value, so row 0 of the spfile
    // table gets 400; the comment already stored in the file is carried into the statement.
    page = browser.post(PARAMS, "event=showSql&pageName=/database/instance/initParameters/spfile&scope=memory"
                                + "&spfileTable:3:0=400");
    assertTrue(page, page.contains("\nsqlList = \n"
                                   + "  - ALTER SYSTEM SET open_cursors = 400 COMMENT='raised for the reports' SCOPE=SPFILE\n"));

    browser = InstConsole.login();
    page = browser.get(PARAMS, "");
    assertTrue(page, page.startsWith("page: /database/instance/initParameters/current"));
    // name, help, revisions, value, comment, type, basic, dynamic, category
    assertTrue(page, page.contains("- open_cursors | open_cursors |  | 300 |  | Integer | true | true | Miscellaneous\n"));
    assertTrue(page, page.contains("- processes | processes |  | 150 |  | Integer | true | false | Miscellaneous\n"));

    // rows 6 and 8 are open_cursors and processes
    page = browser.post(PARAMS, "event=showSql&currentTable:3:6=500&currentTable:4:6=more+cursors&currentTable:3:8=300");
    // processes has its dynamic flag false, so its change goes to the file only with SCOPE=SPFILE,
    // while the dynamic open_cursors gets SCOPE=BOTH and its column 4 comment; the list puts the
    // file-only statement first.
    assertTrue(page, page.contains("\nsqlList = \n"
                                   + "  - ALTER SYSTEM SET processes = 300 SCOPE=SPFILE\n"
                                   + "  - ALTER SYSTEM SET open_cursors = 500 COMMENT='more cursors' SCOPE=BOTH\n"));

    // open_cursors changes at once; processes in the file, for the next start
    page = browser.post(PARAMS, "event=apply");
    // One change waits for the next start, so the page asks for a restart, while the table shows
    // open_cursors at 500 in effect and processes still at 150.
    assertTrue(page, page.contains("mainText = The changes take effect when the database is restarted."));
    assertTrue(page, page.contains("- open_cursors | open_cursors |  | 500 | more cursors | Integer | true | true | Miscellaneous\n"));
    assertTrue(page, page.contains("- processes | processes |  | 150 |  | Integer | true | false | Miscellaneous\n"));
    // The spfile view shows processes at 300, the value that apply wrote to the file.
    page = browser.post(PARAMS, "event=spfile");
    assertTrue(page, page.contains("- processes | processes |  | 300 |"));

    // open_cursors at once and processes in the file: the restart is still asked for
    browser = InstConsole.login();
    browser.get(PARAMS, "");
    // Both tables are posted in one apply: the file-only change to spfile row 1 still needs a
    // restart, even though the current change takes effect at once.
    page = browser.post(PARAMS, "event=apply&currentTable:3:6=600&spfileTable:3:1=400");
    assertTrue(page, page.contains("mainText = The changes take effect when the database is restarted."));
  }
}
