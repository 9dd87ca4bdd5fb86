/*
 * Checks that the streams apply pages read and change an apply process on orcl. Before the class,
 * the main-home console starts and APPLY_ORCL is inserted into dba_apply. The test logs in, reads
 * the apply list, posts a new tag, reads the list again, then posts handlers and reads them on the
 * handlers page.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An apply process of the test's own on orcl, from the program's own home: listed, its tag and
 * its handlers changed, read back in the apply list and on its handlers page.
 */
public class ApplyMainHomeTest
{
  private static final String APPLY = "database/dist/streams/apply";

  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    // Inserted once per class into an in-memory database that lasts as long as the JVM.
    MainHomeConsole.rows("insert into dba_apply (apply_name, queue_name, queue_owner, apply_user, status, apply_tag)"
                         + " values ('APPLY_ORCL', 'STREAMS_Q', 'STRMADMIN', 'STRMADMIN', 'ENABLED', '00')");
  }

  @Test
  public void tagAndHandlersChanged() throws Exception
  {
    MainHomeConsole b = MainHomeConsole.login();
    // The start of APPLY_ORCL's list row, columns split by " | ". The tag and status follow it, so
    // the tag reads "00" before the update and "1F" after.
    String row = "- APPLY_ORCL | n/a | n/a | n/a | STREAMS_Q |  | null | ";
    assertContains(b.get(APPLY, "event=applyMain"), row + "00 | ENABLED |");
    // The parameters page is fetched before the post; its answer is not checked.
    b.get(APPLY, "event=applyParams&applyName=APPLY_ORCL");
    b.post(APPLY, "event=updateApplyParams&applyName=APPLY_ORCL&applyTag=1F");
    assertContains(b.get(APPLY, "event=applyMain"), row + "1F | ENABLED |");

    // precommitHandler is posted empty, and only the other two handlers are checked.
    b.post(APPLY, "event=updateApplyHandlers&applyName=APPLY_ORCL&ddlHandler=STRMADMIN.DDL_LOG"
                  + "&msgHandler=STRMADMIN.MSG_LOG&precommitHandler=");
    String page = b.get(APPLY, "event=applyHandlers&applyName=APPLY_ORCL");
    assertContains(page, "ddlHandler = STRMADMIN.DDL_LOG");
    assertContains(page, "msgHandler = STRMADMIN.MSG_LOG");
  }
}
