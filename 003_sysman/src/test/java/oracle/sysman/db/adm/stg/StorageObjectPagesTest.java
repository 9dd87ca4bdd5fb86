/*
 * Runs the operations menu of tablespace, data file and redo log pages in `SecStgConsole`
 * sessions. A view GET makes an object current, and the `operationsGo` POST names only the chosen
 * operation and returns null because it redirects. `locationParam` reads the pending redirect
 * before `follow` loads the page it names. The console is started once per class, so the methods
 * share and change the same rows.
 */
package oracle.sysman.db.adm.stg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oracle.sysman.db.adm.sec.SecStgConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The operations chosen on the pages of tablespaces, data files and redo log groups, through the
 * console start against the storage views of secstg.sql, each change read back on the object's page.
 */
public class StorageObjectPagesTest
{
  private static final String TS = "database/storage/tablespace";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    SecStgConsole.start();
  }

  @Test
  public void makeATablespaceReadOnlyButShowNoSegmentsOfATemporaryOne() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    String page = browser.get(TS, "event=view&otype=TABLESPACE&oname=USERS");
    // A rendered page starts with its page path. Passing `page` as the message prints the whole
    // page when the check fails.
    assertTrue(page, page.startsWith("page: /database/storage/tablespace/viewPage"));
    assertTrue(page, page.contains("status = ONLINE"));

    assertNull(browser.post(TS, "event=operationsGo&otype=TABLESPACE&selectedOperationChoice=MAKE_READONLY"
                            + "&pageName=/database/storage/tablespace/viewPage"));
    // Before following, the redirect's `event` shows that the operation returns to the view page.
    assertEquals("view", browser.locationParam("event"));
    page = browser.follow();
    assertTrue(page, page.contains("status = READ ONLY"));

    // TEMP is viewed only to make it current, so SHOW_SEGMENTS acts on it and answers with a
    // message instead of a segment list.
    browser.get(TS, "event=view&otype=TABLESPACE&oname=TEMP");
    assertNull(browser.post(TS, "event=operationsGo&otype=TABLESPACE&selectedOperationChoice=SHOW_SEGMENTS"
                            + "&pageName=/database/storage/tablespace/viewPage"));
    page = browser.follow();
    assertTrue(page, page.contains("mainText = A temporary tablespace has no segments to show."));
  }

  @Test
  public void takeATablespaceOffline() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    browser.get(TS, "event=view&otype=TABLESPACE&oname=USERS");
    assertNull(browser.post(TS, "event=operationsGo&otype=TABLESPACE&selectedOperationChoice=TAKE_OFFLINE"
                            + "&pageName=/database/storage/tablespace/viewPage"));
    String page = browser.follow();
    // Taking the tablespace offline redirects to the general page, not the view page it came from.
    assertTrue(page, page.startsWith("page: /database/storage/tablespace/generalPage"));
    assertTrue(page, page.contains("status = OFFLINE"));

    // No new view is made, so PLACE_ONLINE acts on USERS, which is still current in the session.
    assertNull(browser.post(TS, "event=operationsGo&otype=TABLESPACE&selectedOperationChoice=PLACE_ONLINE"
                            + "&pageName=/database/storage/tablespace/viewPage"));
    page = browser.follow();
    assertTrue(page, page.contains("status = ONLINE"));
  }

  @Test
  public void takeADatafileOfflineAndGetRedoLogSizingAdvice() throws Exception
  {
    SecStgConsole browser = SecStgConsole.login();
    browser.get("database/storage/datafile", "event=view&otype=DATAFILE&oname=/u01/oradata/users01.dbf");
    assertNull(browser.post("database/storage/datafile", "event=operationsGo&otype=DATAFILE&selectedOperationChoice=TAKE_OFFLINE"
                            + "&pageName=/database/storage/datafile/dbfView"));
    // The redirect carries the chosen operation as `optionChoice`.
    assertEquals("TAKE_OFFLINE", browser.locationParam("optionChoice"));
    String page = browser.follow();
    assertTrue(page, page.startsWith("page: /database/storage/datafile/dbfGenPage"));
    assertTrue(page, page.contains("status = OFFLINE"));

    // `oname` here is the redo log group number.
    browser.get("database/storage/redolog", "event=view&otype=REDOLOG&oname=1");
    assertNull(browser.post("database/storage/redolog", "event=operationsGo&otype=REDOLOG&selectedOperationChoice=SIZING_ADVICE"
                            + "&pageName=/database/storage/redolog/redoLogView"));
    page = browser.follow();
    assertTrue(page, page.startsWith("page: /database/storage/redolog/redoLogView"));
    // The advice comes back on the redo log view page itself, as its main message.
    assertTrue(page, page.contains("mainText = The optimal redo log file size is 64 MB."));
  }
}
