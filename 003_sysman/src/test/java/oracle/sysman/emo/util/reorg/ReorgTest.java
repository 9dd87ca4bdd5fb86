package oracle.sysman.emo.util.reorg;

import static org.junit.Assert.assertTrue;

import oracle.sysman.db.util.UtilConsole;
import oracle.sysman.db.util.data.DataDb;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J188: the objects of the reorganize wizard through the console: a search of the schemas, and
 * the picking of a row of its results; a search of tables sends the dictionary query that the
 * database stand-in cannot run (its outer joins), and the page names it.
 */
public class ReorgTest
{
  private static final String REORG = "database/reorg/objects";

  @BeforeClass
  public static void start() throws Exception
  {
    DataDb.load();
  }

  @Test
  public void schemasAreFoundAndPicked() throws Exception
  {
    UtilConsole b = UtilConsole.login();
    assertTrue(b.get(REORG, "event=start").startsWith("page: /database/reorg/reorgObjects\n"));
    String page = b.post(REORG, "event=search&searchType=SCHEMAS&searchSchema=");
    assertTrue(page, page.startsWith("page: /database/reorg/reorgSearch\n"));
    assertTrue(page, page.contains("resultsHeader = Available Objects: Schemas\n"));
    assertTrue(page, page.contains("  - HR | Schema | N/A | N/A | N/A | N/A | N/A\n  - SCOTT | Schema |"));

    // nothing picked: the search page says so
    page = b.post(REORG, "event=add");
    assertTrue(page, page.contains("error = Select at least one object."));
    page = b.post(REORG, "event=add&searchResults:selected:1=on");
    assertTrue(page, page.startsWith("page: /database/reorg/reorgObjects\n"));
    assertTrue(page, page.contains("selectedTable = (oracle.sysman.emo.util.reorg.ReorgSelectionTable)\n"
                                   + "  columns = Name | Type | Tablespace | Size (KB) | Partitioned | Index Organized | Clustered\n"
                                   + "  - SCOTT | Schema | N/A"));

    page = b.post(REORG, "event=search&searchType=TABLES&searchSchema=SCOTT&searchSizeOption=on&searchSize=100");
    assertTrue(page, page.contains("error = ") && page.contains("from sys.dba_tables t, sys.dba_segments s"));
  }
}
