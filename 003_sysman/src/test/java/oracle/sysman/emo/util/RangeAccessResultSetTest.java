/*
 * Checks that RangeAccessResultSet reads a query's rows in blocks of ten, sorted on a chosen
 * column and read ahead into a cache, against an in-memory H2 database. The test fills 60 rows,
 * then reads them by block and by cell. It then shows that a cached block hides a later insert
 * until refresh. Finally it shows that a query the database rejects gives a count of -1 and empty
 * blocks.
 */
package oracle.sysman.emo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

/** A query's rows read by range, the way the change manager's object list reads them. */
public class RangeAccessResultSetTest
{
  @Test
  public void rowsAreReadByBlockSortedAndServedFromTheCache() throws Exception
  {
    Connection conn = DriverManager.getConnection("jdbc:h2:mem:range;MODE=Oracle", "sa", "");
    Statement stmt = conn.createStatement();
    stmt.execute("create table cm_objects (name varchar2(30), type varchar2(30), owner varchar2(30))");
    // Names run from T101 to T160; an even i gives owner HR and an odd i gives SCOTT.
    for (int i = 1; i <= 60; i++)
      stmt.execute("insert into cm_objects values ('T" + (100 + i) + "', 'TABLE', '" + (i % 2 == 0 ? "HR" : "SCOTT") + "')");
    EMConnection em = new EMConnection(conn, "sa", "", null, null);

    RangeAccessResultSet rs = new RangeAccessResultSet(em, "select name, owner from cm_objects where type = ?",
                                                       new String[] { "TABLE" }, 2, 10);
    rs.setCacheBlock(2);
    // Column 0 descending: the names compare as strings, so row 1 is T160.
    rs.setOrderBy(0, false);
    assertEquals(60, rs.getTotalRowCount());
    List block = rs.getBlockResultSet(11);
    assertEquals(10, block.size());
    // Rows 11 to 20 run from T150 down to T141; T150 comes from i = 50, which is even, so its
    // owner is HR.
    assertArrayEquals(new String[] { "T150", "HR" }, (String[]) block.get(0));
    assertEquals("T141", rs.getDataAt(20, 0));

    // the next block comes from the rows read ahead: a row added now is not seen until refresh
    stmt.execute("insert into cm_objects values ('T999', 'TABLE', 'HR')");
    // Re-reading would put T999 first and shift every row, making row 21 T141; seeing T140 shows
    // the block came from the cache.
    assertEquals("T140", ((String[]) rs.getNextBlockResultSet().get(0))[0]);
    rs.refresh();
    assertEquals(61, rs.getTotalRowCount());
    // As a string T999 sorts above T160, so after refresh it is row 1 of the 61.
    assertEquals("T999", ((String[]) rs.getBlockResultSet(1).get(0))[0]);

    // a query the database refuses reads as no rows
    rs.setSqlQuery("select nothing from no_such_table");
    assertEquals(-1, rs.getTotalRowCount());
    assertTrue(rs.getBlockResultSet(1).isEmpty());
    conn.close();
  }
}
