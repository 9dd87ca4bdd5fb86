package oracle.sysman.emo.util.reorg;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J188: the objects of the reorganize wizard through the console: a search of the schemas, and
 * the picking of a row of its results; a search of the tables of a schema.
 */
public class ReorgTest
{
  private static final String REORG = "database/reorg/objects";

  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    MainHomeConsole.rows("insert into dba_users (username) values ('HR')");
  }

  @Test
  public void schemasAreFoundAndPicked() throws Exception
  {
    MainHomeConsole b = MainHomeConsole.login();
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

    // the tables of SCOTT: ORDERS, from the dictionary's tables and objects
    Connection db = MainHomeConsole.database();
    for (String sql : new String[] {
           "insert into tab$ (obj#, property) values (51, 0)", "insert into user$ (user#, name) values (7, 'SCOTT')",
           "insert into obj$ (obj#, name, type#, owner#) values (51, 'ORDERS', 2, 7)",
           "insert into dba_tables (owner, table_name, tablespace_name, temporary, dropped, partitioned)"
           + " values ('SCOTT', 'ORDERS', 'USERS', 'N', 'NO', 'NO')" })
      db.createStatement().execute(sql);
    db.close();
    page = b.post(REORG, "event=search&searchType=TABLES&searchSchema=SCOTT");
    assertTrue(page, page.contains("resultsHeader = Available Objects: Tables\n"));
    assertTrue(page, page.contains("  - SCOTT.ORDERS | Table | USERS | size N/A | NO | NO | NO\n"));
  }
}
