/*
 * Runs the search of the queue table list. One query reads the queue tables whose owner and name
 * begin with the search names, counts the queues of each, and writes the rows into the list by
 * column index. A single shared instance serves all callers and keeps no state.
 */
package oracle.sysman.emo.dist.streams.qtable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The queries of the queue table pages: the queue tables matching the search (schema and name,
 * each a prefix), with the number of their queues.
 */
public class QueueTableSQLCommandUtil
{
  private static final QueueTableSQLCommandUtil s_instance = new QueueTableSQLCommandUtil();

  /**
   * The outer join keeps queue tables that have no queues; they count 0 because COUNT skips the
   * null queue names. Compatibility shows 8.0 or 8.1 from its first three characters and 10.0 for
   * anything else, so 9.2.0 shows as 10.0.
   */
  private static final String QUEUE_TABLES_SQL =
    "SELECT T.QUEUE_TABLE, T.OWNER, COUNT(Q.NAME), T.TYPE,"
    + " DECODE(SUBSTR(T.COMPATIBLE, 1, 3), '8.0', '8.0', '8.1', '8.1', '10.0'), T.USER_COMMENT"
    + " FROM SYS.DBA_QUEUE_TABLES T LEFT OUTER JOIN SYS.DBA_QUEUES Q"
    + " ON T.OWNER = Q.OWNER AND T.QUEUE_TABLE = Q.QUEUE_TABLE"
    + " WHERE T.OWNER LIKE ? AND T.QUEUE_TABLE LIKE ?"
    + " GROUP BY T.QUEUE_TABLE, T.OWNER, T.TYPE, T.COMPATIBLE, T.USER_COMMENT"
    + " ORDER BY T.OWNER, T.QUEUE_TABLE";

  private QueueTableSQLCommandUtil()
  {
  }

  public static QueueTableSQLCommandUtil getInstance()
  {
    return s_instance;
  }

  /**
   * Fills the list with the queue tables whose schema and name start with the list's search
   * names (all when blank), at most MAX_ROW_COUNT of them; more marks the list as cut.
   */
  public void populateQueueTableList(EMConnection conn, QueueTableList list) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(QUEUE_TABLES_SQL);
      stmt.setString(1, pattern(list.getSchemaSearchName()));
      stmt.setString(2, pattern(list.getQueueTableSearchName()));
      rs = stmt.executeQuery();
      int row = 0;
      while (rs.next())
      {
        // One row past the limit is read only to learn that the list is cut. With a limit of 3,
        // rows 0 to 2 are filled, and a fourth row sets the flag and ends the loop.
        if (row >= QueueTableList.MAX_ROW_COUNT)
        {
          list.setExcessRows(true);
          break;
        }
        list.addARow();
        list.putDataAt(row, QueueTableList.QTABLE_NAME_INDEX, rs.getString(1));
        list.putDataAt(row, QueueTableList.SCHEMA_INDEX, rs.getString(2));
        list.putDataAt(row, QueueTableList.QUEUE_NUM_INDEX, new Long(rs.getLong(3)));
        list.putDataAt(row, QueueTableList.TYPE_INDEX, rs.getString(4));
        list.putDataAt(row, QueueTableList.COMPATIBILITY_INDEX, rs.getString(5));
        list.putDataAt(row, QueueTableList.DESCRIPTION_INDEX, rs.getString(6));
        row++;
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** A search name as a LIKE pattern: its dictionary form followed by %; blank matches all. */
  private static String pattern(String name)
  {
    if (name == null || name.trim().length() == 0)
      return "%";
    String n = name.trim();
    // A quoted Hr searches Hr%, while an unquoted hr searches HR%, matching the upper case the
    // dictionary uses for unquoted names.
    if (n.length() >= 2 && n.startsWith("\"") && n.endsWith("\""))
      n = n.substring(1, n.length() - 1);
    else
      n = n.toUpperCase();
    return n + "%";
  }
}
