/*
 * Builds a MetricResult by hand, with a header of 21 NUMBER columns and value rows filled in COLS
 * order, and feeds it to TopSqlSnapshot. initSnapshot turns the rows into SqlEntity objects and
 * the totals, and setTimestamp parses the collection time. isRealSnapshot is false on a new
 * snapshot and true after both calls.
 */
package oracle.sysman.emo.perf.bean.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;

import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

import org.junit.Test;

/**
 * A top-SQL snapshot built from one collection of the top-SQL metric (library call): the
 * rows become SQL entities ordered by statement, with the buffer gets and disk reads summed.
 */
public class TopSqlSnapshotTest
{
  /**
   * Column names in the order row() fills its values; the header and every row use the same order
   * and count.
   */
  private static final String[] COLS = { "sqlAddress", "sqlHashValue", "sqlChildNumber", "sqlText",
    "sqlDisk", "sqlBuffer", "sqlExec", "sqlShareableMem", "sqlParsingUser", "sqlSorts", "sqlParses",
    "sqlModule", "sqlApplication", "sqlCommandType", "sqlParsingSchema", "sqlRowsProcessed",
    "sqlOpenVersions", "sqlPlanHashValue", "sqlCpuTime", "sqlElapsedTime", "sqlTextLength" };

  /**
   * Only the address, hash, child, text, disk reads and buffer gets vary; the other values are
   * fixed, so every statement shows 3 executions.
   */
  private static void row(MetricResult r, String addr, String hash, int child, String text, long disk, long buf)
  {
    ValueRow row = r.addValueRow(COLS.length);
    String[] v = { addr, hash, "" + child, text, "" + disk, "" + buf, "3", "4096", "5", "0", "3",
      "SQL*Plus", "app", "3", "5", "10", "1", "4294967295", "1200", "1500", "" + text.length() };
    for (int i = 0; i < v.length; i++)
      row.setValue(i, v[i]);
  }

  @Test
  public void snapshotOrdersStatementsAndSumsTotals()
  {
    TypeHeader h = new TypeHeader();
    for (String c : COLS)
      h.addColType(new ColType(c, "NUMBER"));
    MetricResult result = new MetricResult();
    result.setTypeHdr(h);
    row(result, "0A1F", "3022", 0, "select * from emp", 40, 900);
    row(result, "0B20", "1177", 1, "update dept set loc = :1", 7, 120);
    // Two children of one statement: 7 + 2 disk reads and 120 + 30 buffer gets, added to the first
    // statement's 40 and 900, give totals of 49 and 1050.
    row(result, "0B20", "1177", 0, "update dept set loc = :1", 2, 30);

    TopSqlSnapshot snap = new TopSqlSnapshot();
    assertFalse(snap.isRealSnapshot());
    snap.initSnapshot(result);
    snap.setTimestamp("2024-05-01 10:15:00");

    assertTrue(snap.isRealSnapshot());
    assertEquals(Timestamp.valueOf("2024-05-01 10:15:00"), snap.getSnapshotTimestamp());
    assertEquals(1050, snap.getTotalBufferGets());
    assertEquals(49, snap.getTotalDiskReads());
    assertEquals(3, snap.getSqlObjects().size());
    // Entities sort by hash value and then child number: 1177 comes first, with child 0 ahead of
    // child 1, although child 1 was added first.
    SqlEntity first = (SqlEntity)snap.getSqlObjects().get(0);
    SqlEntity second = (SqlEntity)snap.getSqlObjects().get(1);
    assertEquals("1177", first.getHashValue());
    assertEquals(0, first.getChildNumber());
    assertEquals(1, second.getChildNumber());
    assertEquals(3, first.getExecutions());
  }

  /** A collection time not in the yyyy-mm-dd hh:mm:ss form is refused. */
  @Test
  public void timestampInOtherFormatIsRefused()
  {
    TopSqlSnapshot snap = new TopSqlSnapshot();
    try
    {
      // A month/day/year time throws IllegalArgumentException and leaves the timestamp unset.
      snap.setTimestamp("05/01/2024 10:15");
      fail();
    }
    catch (IllegalArgumentException expected)
    {
    }
    assertEquals(null, snap.getSnapshotTimestamp());
  }
}
