/*
 * Describes one statement for tuning by SQL id and plan hash value; initAll later fills in its
 * text and parsing schema from the source chosen by getDataSource. Begin and end snapshots matter
 * only for the workload repository source, where they bound the rows searched.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A statement to tune: its SQL id and plan, where it is read from (the data source: 0 the cursor
 * cache, 1 the workload repository between two snapshots), and, once read (initAll), the first
 * part of its text and the schema it was parsed in.
 */
public class SQLStmt
{
  public static final int CURSOR_CACHE = 0;
  public static final int WORKLOAD_REPOSITORY = 1;

  private final String m_sqlId;
  private String m_firstPortion;
  private final long m_planHashValue;
  private String m_parsingSchema;
  /**
   * Any value other than WORKLOAD_REPOSITORY is read from v$sql by initAll.
   */
  private int m_dataSource = CURSOR_CACHE;
  /**
   * Both snapshot ids stay -1 until set; a repository statement needs both before initAll.
   */
  private int m_beginSnapId = -1;
  private int m_endSnapId = -1;

  public SQLStmt(String sqlId, String firstPortion, long planHashValue)
  {
    m_sqlId = sqlId;
    m_firstPortion = firstPortion;
    m_planHashValue = planHashValue;
  }

  public String getSqlId()
  {
    return m_sqlId;
  }

  /** The first part of the statement's text. */
  public String getFirstPortion()
  {
    return m_firstPortion;
  }

  public long getPlanHashValue()
  {
    return m_planHashValue;
  }

  public String getParsingSchema()
  {
    return m_parsingSchema;
  }

  public int getDataSource()
  {
    return m_dataSource;
  }

  public void setDataSource(int dataSource)
  {
    m_dataSource = dataSource;
  }

  public int getBeginSnapId()
  {
    return m_beginSnapId;
  }

  public void setBeginSnapId(int id)
  {
    m_beginSnapId = id;
  }

  /** The last snapshot of the repository's period, or -1 for a statement of the cursor cache. */
  public int getEndSnapId()
  {
    return m_endSnapId;
  }

  public void setEndSnapId(int id)
  {
    m_endSnapId = id;
  }

  /** Reads the text and the parsing schema of each statement from its data source. */
  public static void initAll(EMConnection conn, SQLStmt[] stmts) throws SQLException
  {
    for (int i = 0; i < stmts.length; i++)
    {
      SQLStmt s = stmts[i];
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        if (s.m_dataSource == WORKLOAD_REPOSITORY)
        {
          stmt = conn.prepareStatement("SELECT t.sql_text, s.parsing_schema_name FROM dba_hist_sqltext t, dba_hist_sqlstat s "
                                       + "WHERE t.sql_id = ? AND s.sql_id = t.sql_id AND s.snap_id BETWEEN ? AND ?");
          stmt.setString(1, s.m_sqlId);
          // BETWEEN includes both ends, so snapshots 100 to 105 search six snapshots.
          stmt.setInt(2, s.m_beginSnapId);
          stmt.setInt(3, s.m_endSnapId);
        }
        else
        {
          stmt = conn.prepareStatement("SELECT sql_text, parsing_schema_name FROM v$sql WHERE sql_id = ?");
          stmt.setString(1, s.m_sqlId);
        }
        rs = stmt.executeQuery();
        // Only the first row is used; with no row the statement keeps its previous text and
        // schema, without error.
        if (rs.next())
        {
          s.m_firstPortion = rs.getString(1);
          s.m_parsingSchema = rs.getString(2);
        }
      }
      finally
      {
        // Closed per statement, so an exception on one stops the loop and leaves the later
        // statements unread.
        JDBCUtil.close(stmt, rs);
      }
    }
  }
}
