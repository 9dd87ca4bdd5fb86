/*
 * A page builds the bean from the request, then calls getBlockData or setNewSearchCriteria to read
 * the matching rows into memory. getRows slices them into blocks, and setOrderBy reads them again
 * in another order. Each object kind's query is fixed in s_queries, so only the order clause and
 * the bound search text change between reads.
 */
package oracle.sysman.emo.adm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Model of the list-of-values picker: the database objects of one kind
 * (request parameter lovObjectType) whose name matches the search text,
 * shown a block of rows at a time, sortable by column, with the value the
 * user picked. At most getMaxRowCount() rows are read; more make the list
 * exceed that count, and the user is asked to refine the search.
 **/
public class LovBean
{
  private static final Category s_log = Category.getInstance(LovBean.class);

  /** Rows of one block of the list. */
  public static final int BLOCK_SIZE = 25;
  /** Most rows read for one search. */
  public static final int MAX_ROW_COUNT = 500;

  /** Object kind to { columns, query with one bind for the name pattern }. */
  private static final Map s_queries = new HashMap();
  static
  {
    // The first entry names the columns, separated by commas; their count is the number of columns
    // read from each row and the highest sort position allowed.
    s_queries.put("USER", new String[] { "USERNAME",
      "select username from dba_users where username like ?" });
    s_queries.put("ROLE", new String[] { "ROLE",
      "select role from dba_roles where role like ?" });
    s_queries.put("TABLESPACE", new String[] { "TABLESPACE_NAME",
      "select tablespace_name from dba_tablespaces where tablespace_name like ?" });
    s_queries.put("TABLE", new String[] { "OWNER,TABLE_NAME",
      "select owner, table_name from dba_tables where table_name like ?" });
    s_queries.put("DISKGROUP", new String[] { "NAME",
      "select name from v$asm_diskgroup where name like ?" });
  }

  private EMConnection m_conn;
  private final String m_objectType;
  private final String m_timeStamp;
  private final boolean m_specialConn;
  private String m_searchCriteria;
  /**
   * A column position counted from 1, written into the order clause as a number.
   */
  private int m_orderBy = 1;
  private boolean m_ascending = true;
  private boolean m_showAll;
  private int m_startIndex = 1;
  private List m_rows = new ArrayList();
  private boolean m_exceedMax;
  private String m_selectedValue;
  private String m_error;

  public LovBean(HttpServletRequest request, EMConnection conn)
  {
    m_conn = conn;
    String type = request.getParameter("lovObjectType");
    // Upper-cased so a kind name in any case finds its s_queries entry; an unknown kind reads no
    // rows.
    m_objectType = (type == null) ? null : type.toUpperCase();
    m_timeStamp = request.getParameter("lovTimeStamp");
    m_specialConn = "true".equalsIgnoreCase(request.getParameter("specialConn"));
    m_searchCriteria = request.getParameter("searchCriteria");
  }

  /** True when the request carries the time stamp this list was opened with. */
  public boolean isSameTimeStamp(HttpServletRequest request)
  {
    // False when this list was opened without a time stamp.
    return m_timeStamp != null && m_timeStamp.equals(request.getParameter("lovTimeStamp"));
  }

  /** True when the list reads another connection than the target's (set by the opening page). */
  public boolean isSpecialEMConnection()
  {
    return m_specialConn;
  }

  public void setEMConnection(EMConnection conn)
  {
    m_conn = conn;
  }

  /** Forgets the rows read and the search, back to the whole list from row 1. */
  public void reset()
  {
    m_rows = new ArrayList();
    m_exceedMax = false;
    m_searchCriteria = null;
    m_startIndex = 1;
    m_selectedValue = null;
  }

  /** Keeps the value the user picked on the page (parameter selectedValue). */
  public void saveSelectionItem(HttpServletRequest request)
  {
    String value = request.getParameter("selectedValue");
    // A request without the parameter keeps the earlier pick.
    if (value != null)
      m_selectedValue = value;
  }

  /** Takes the state posted from the list page: the picked value and the search text typed. */
  public void setProperty(HttpServletRequest request)
  {
    saveSelectionItem(request);
  }

  /** Searches again with the text of the searchCriteria parameter, from row 1. */
  public void setNewSearchCriteria(HttpServletRequest request)
  {
    m_searchCriteria = request.getParameter("searchCriteria");
    m_selectedValue = null;
    getBlockData(1);
  }

  /** Sorts by the column (0 is the first) and reads the list again from row 1. */
  public void setOrderBy(int column, boolean ascending)
  {
    // Column 0 becomes position 1 of the order clause.
    m_orderBy = column + 1;
    m_ascending = ascending;
    getBlockData(1);
  }

  public void setShowAll(boolean showAll)
  {
    m_showAll = showAll;
  }

  public void setStartIndex(int startIndex)
  {
    m_startIndex = (startIndex < 1) ? 1 : startIndex;
  }

  /** Reads the list and shows the block of rows starting at the row (1 is the first). */
  public void getBlockData(int startIndex)
  {
    setStartIndex(startIndex);
    // The rows, the flag and the error are cleared before the query, so an unknown kind or a
    // missing connection shows an empty list with no error.
    m_rows = new ArrayList();
    m_exceedMax = false;
    m_error = null;
    String[] query = (m_objectType == null) ? null : (String[]) s_queries.get(m_objectType);
    if (query == null || m_conn == null)
      return;

    int columns = query[0].split(",").length;
    // Example: setOrderBy(1, true) on a USER list asks for position 2, but that list has only one
    // column, so it sorts by position 1.
    if (m_orderBy > columns)
      m_orderBy = 1;
    // Only the position and the direction are written into the text; the search text goes in as a
    // bind value.
    String sql = query[1] + " order by " + m_orderBy + (m_ascending ? " asc" : " desc");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement(sql);
      // The typed text passes through SearchKeyUtils.convertSearchKey before it fills the LIKE
      // placeholder.
      stmt.setString(1, SearchKeyUtils.convertSearchKey(m_searchCriteria));
      rs = stmt.executeQuery();
      int n = 0;
      while (rs.next())
      {
        // The 501st row sets the flag and stops the read, so when there are more rows the list
        // keeps exactly 500.
        if (++n > MAX_ROW_COUNT)
        {
          m_exceedMax = true;
          break;
        }
        String[] row = new String[columns];
        for (int i = 0; i < columns; i++)
          row[i] = rs.getString(i + 1);
        m_rows.add(row);
      }
    }
    catch (SQLException e)
    {
      // The error is logged and kept for getError; rows read before the failure stay in the list.
      s_log.info(e);
      m_error = e.getMessage();
    }
    finally
    {
      JDBCUtil.close(null, stmt, rs);
    }
  }

  public boolean isExceedMaxRowCount()
  {
    return m_exceedMax;
  }

  public int getMaxRowCount()
  {
    return MAX_ROW_COUNT;
  }

  public String getObjectType() { return m_objectType; }

  public String getSearchCriteria() { return m_searchCriteria; }

  public String getSelectedValue() { return m_selectedValue; }

  public int getStartIndex() { return m_startIndex; }

  public int getTotalRowCount() { return m_rows.size(); }

  /** The error of the last read, or null. */
  public String getError() { return m_error; }

  /** Names of the list's columns. */
  public String[] getColumnNames()
  {
    String[] query = (m_objectType == null) ? null : (String[]) s_queries.get(m_objectType);
    // Uses the same split as the read, so the names match the row width; an unknown kind gives no
    // columns.
    return (query == null) ? new String[0] : query[0].split(",");
  }

  /** The rows shown: the block from the start row, or all rows when show-all is set. */
  public List getRows()
  {
    // Show-all returns the stored list itself, at most 500 rows.
    if (m_showAll)
      return m_rows;
    // Start 26 with 30 rows gives indexes 25 to 29, which is five rows; the result is a view of
    // the stored list, not a copy.
    int from = Math.min(m_startIndex - 1, m_rows.size());
    int to = Math.min(from + BLOCK_SIZE, m_rows.size());
    return m_rows.subList(from, to);
  }
}
