// Stand-in for the database package dbms_stats (host): optimizer statistics of tables and
// indexes, counted from the rows of the tables and kept in dba_tab_statistics and
// dba_ind_statistics.
package dbstandin.pkg;

import java.sql.ResultSet;
import java.sql.SQLException;

import dbstandin.Call;

public class DbmsStats
{
  public static final Integer AUTO_SAMPLE_SIZE = Integer.valueOf(0);
  public static final Integer DEFAULT_DEGREE = Integer.valueOf(32766);
  public static final Integer AUTO_DEGREE = Integer.valueOf(32768);
  public static final Boolean AUTO_INVALIDATE = null;

  /** gather_table_stats(ownname, tabname, ..., cascade): the table's row count (and its indexes' with cascade). */
  public static void gather_table_stats(Call c) throws SQLException
  {
    String owner = name(c.str(1, "ownname"));
    String table = name(c.str(2, "tabname"));
    // Only num_rows, sample_size and last_analyzed are set, from an exact count that ignores
    // estimate_percent and the other options; Oracle samples as asked and also records blocks,
    // average row length and column statistics.
    long rows = rows(c, owner, table);
    if (c.update("update dba_tab_statistics set num_rows = ?, sample_size = ?, last_analyzed = current_timestamp, stale_stats = 'NO' "
                 + "where owner = ? and table_name = ? and partition_name is null", Long.valueOf(rows), Long.valueOf(rows), owner, table) == 0)
      c.update("insert into dba_tab_statistics (owner, table_name, num_rows, sample_size, last_analyzed, stale_stats) "
               + "values (?, ?, ?, ?, current_timestamp, 'NO')", owner, table, Long.valueOf(rows), Long.valueOf(rows));
    // Cascade defaults to false here, so indexes are skipped unless it is given; Oracle's default
    // is AUTO_CASCADE, which lets the database decide.
    if (!c.bool(9, "cascade", false))
      return;
    ResultSet rs = c.query("select index_name from information_schema.indexes where table_schema = ? and table_name = ?", owner, table);
    while (rs.next())
      index(c, owner, rs.getString(1), table, rows);
  }

  /** gather_index_stats(ownname, indname): the index's row count, that of its table. */
  public static void gather_index_stats(Call c) throws SQLException
  {
    String owner = name(c.str(1, "ownname"));
    String index = name(c.str(2, "indname"));
    Object table = c.value("select table_name from information_schema.indexes where index_schema = ? and index_name = ?", owner, index);
    if (table == null)
      throw new SQLException("ORA-20000: index \"" + owner + "\".\"" + index + "\" does not exist or insufficient privileges",
                             "42000", 20000);
    index(c, owner, index, table.toString(), rows(c, owner, table.toString()));
  }

  private static void index(Call c, String owner, String index, String table, long rows) throws SQLException
  {
    if (c.update("update dba_ind_statistics set num_rows = ?, last_analyzed = current_timestamp, stale_stats = 'NO' "
                 + "where owner = ? and index_name = ? and partition_name is null", Long.valueOf(rows), owner, index) == 0)
      c.update("insert into dba_ind_statistics (owner, index_name, table_owner, table_name, num_rows, last_analyzed, stale_stats) "
               + "values (?, ?, ?, ?, ?, current_timestamp, 'NO')", owner, index, owner, table, Long.valueOf(rows));
  }

  /** The table's number of rows. */
  private static long rows(Call c, String owner, String table) throws SQLException
  {
    if (c.value("select count(*) from information_schema.tables where table_schema = ? and table_name = ?", owner, table)
          .toString().equals("0"))
      throw new SQLException("ORA-20000: table \"" + owner + "\".\"" + table + "\" does not exist or insufficient privileges",
                             "42000", 20000);
    return ((Number) c.value("select count(*) from \"" + owner.replace("\"", "\"\"") + "\".\"" + table.replace("\"", "\"\"") + "\""))
      .longValue();
  }

  /** A name argument as the dictionary keeps it: quoted as written, plain upper case. */
  private static String name(String s)
  {
    if (s == null)
      return null;
    return s.startsWith("\"") ? s.substring(1, s.length() - 1).replace("\"\"", "\"") : s.toUpperCase();
  }
}
