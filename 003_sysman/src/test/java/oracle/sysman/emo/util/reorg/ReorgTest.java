/*
 * Exercises the reorganize wizard's object pages through MainHomeConsole, which answers each
 * request with a page-name line and the page's fields as text. The class setup starts the console
 * once and adds the user HR. One test searches schemas, rejects an empty pick and adds SCOTT, then
 * inserts dictionary rows so that a table search of SCOTT finds ORDERS. The other test creates
 * HR.PAYSLIPS through the table page and filters the search on segment size.
 */
package oracle.sysman.emo.util.reorg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The objects of the reorganize wizard through the console: a search of the schemas, and
 * the picking of a row of its results; a search of the tables of a schema; a table created on its
 * page found by its segment's size.
 */
public class ReorgTest
{
  private static final String REORG = "database/reorg/objects";

  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    // After this row a schema search lists HR before SCOTT.
    MainHomeConsole.rows("insert into dba_users (username) values ('HR')");
  }

  @Test
  public void schemasAreFoundAndPicked() throws Exception
  {
    MainHomeConsole b = MainHomeConsole.login();
    assertTrue(b.get(REORG, "event=start").startsWith("page: /database/reorg/reorgObjects\n"));
    // An empty searchSchema lists every schema; schema rows show N/A for the table columns.
    String page = b.post(REORG, "event=search&searchType=SCHEMAS&searchSchema=");
    assertTrue(page, page.startsWith("page: /database/reorg/reorgSearch\n"));
    assertTrue(page, page.contains("resultsHeader = Available Objects: Schemas\n"));
    assertTrue(page, page.contains("  - HR | Schema | N/A | N/A | N/A | N/A | N/A\n  - SCOTT | Schema |"));

    // nothing picked: the search page says so
    page = b.post(REORG, "event=add");
    assertTrue(page, page.contains("error = Select at least one object."));
    // Index 1 picks the second result row: HR is row 0 and SCOTT row 1, so SCOTT lands in the
    // selection.
    page = b.post(REORG, "event=add&searchResults:selected:1=on");
    assertTrue(page, page.startsWith("page: /database/reorg/reorgObjects\n"));
    assertTrue(page, page.contains("selectedTable = (oracle.sysman.emo.util.reorg.ReorgSelectionTable)\n"
                                   + "  columns = Name | Type | Tablespace | Size (KB) | Partitioned | Index Organized | Clustered\n"
                                   + "  - SCOTT | Schema | N/A"));

    // the tables of SCOTT: ORDERS, from the dictionary's tables and objects
    Connection db = MainHomeConsole.database();
    // obj# 51 ties the tab$ and obj$ rows, and owner# 7 ties obj$ to user$; dba_tables gives the
    // tablespace and the flags, and all four rows are needed for ORDERS to show.
    for (String sql : new String[] {
           "insert into tab$ (obj#, property) values (51, 0)", "insert into user$ (user#, name) values (7, 'SCOTT')",
           "insert into obj$ (obj#, name, type#, owner#) values (51, 'ORDERS', 2, 7)",
           "insert into dba_tables (owner, table_name, tablespace_name, temporary, dropped, partitioned)"
           + " values ('SCOTT', 'ORDERS', 'USERS', 'N', 'NO', 'NO')" })
      db.createStatement().execute(sql);
    db.close();
    page = b.post(REORG, "event=search&searchType=TABLES&searchSchema=SCOTT");
    assertTrue(page, page.contains("resultsHeader = Available Objects: Tables\n"));
    // ORDERS has no segment, so its size shows as size N/A.
    assertTrue(page, page.contains("  - SCOTT.ORDERS | Table | USERS | size N/A | NO | NO | NO\n"));
  }

  @Test
  public void aTableCreatedOnItsPageIsFoundByItsSegmentsSize() throws Exception
  {
    // The table page needs HR to exist as a schema, and the default tablespace set here is the
    // USERS the result row shows.
    MainHomeConsole.rows("create schema if not exists HR", "update dba_users set default_tablespace = 'USERS' where username = 'HR'");
    MainHomeConsole b = MainHomeConsole.login();
    // The three requests open the create page for HR, add one column row, and apply with a column
    // id of type number.
    b.get("database/schema/table", "event=create&sname=HR");
    b.post("database/schema/table", "event=addColumns&count=1&pageName=/database/schema/tablePage&tableName=payslips");
    b.post("database/schema/table", "event=apply&pageName=/database/schema/tablePage&columns:name:0=id&columns:datatype:0=number");
    // the dictionary's rows of the table that the search joins
    MainHomeConsole.rows("insert into tab$ (obj#, property) values (61, 0)", "insert into user$ (user#, name) values (8, 'HR')",
                         "insert into obj$ (obj#, name, type#, owner#) values (61, 'PAYSLIPS', 2, 8)");
    b.get(REORG, "event=start");
    // its segment: the first extent, 64 KB
    String search = "event=search&searchType=TABLES&searchSchema=HR&searchSizeOption=true&searchSize=";
    // 64 lists the table and 65 does not, so a search size above the segment's 64 KB leaves it
    // out.
    String page = b.post(REORG, search + "64");
    assertTrue(page, page.contains("  - HR.PAYSLIPS | Table | USERS | 64 | NO | NO | NO\n"));
    page = b.post(REORG, search + "65");
    assertFalse(page, page.contains("PAYSLIPS"));
  }
}
