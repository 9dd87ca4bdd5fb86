/*
 * populate fills the rows through the search list info, so setMCWInfo and setSql must be called
 * first. The page getters then slice the stored rows by a start index counted from 1 and a fixed
 * page size of 25.
 */
package oracle.sysman.emo.adm;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The rows of a query over database objects, for a list page: the query, the list's column
 * names, and the rows the query gave (each an Object[] of the column values, as the search list
 * info reads them), shown a page of rows at a time.
 */
public class DatabaseObjectsDataSource
{
  private String m_sql;
  private String[] m_columnNames = new String[0];
  private DBObjectsMCWInfo m_mcw;
  private List m_rows = new Vector();
  private int m_startIndex = 1;
  private int m_pageSize = 25;

  public String getSql()
  {
    return m_sql;
  }

  public void setSql(String sql)
  {
    m_sql = sql;
  }

  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public void setColumnNames(String[] columnNames)
  {
    m_columnNames = columnNames;
  }

  public DBObjectsMCWInfo getMCWInfo()
  {
    return m_mcw;
  }

  public void setMCWInfo(DBObjectsMCWInfo mcw)
  {
    m_mcw = mcw;
  }

  /**
   * Runs the query with the bindings and keeps its first maxRows rows (all with 0), read as the
   * search list info reads them; the page starts again at the first row.
   */
  public void populate(EMConnection conn, String[] bindings, int maxRows) throws SQLException
  {
    // Replaces the whole row list; with no search list info set, this throws NullPointerException.
    m_rows = m_mcw.getRows(conn, m_sql, bindings, maxRows);
    m_startIndex = 1;
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return ((Object[]) m_rows.get(rowIndex))[columnIndex];
  }

  /** Number (from 1) of the first row of the page shown. */
  public int getStartIndex()
  {
    return m_startIndex;
  }

  public void setStartIndex(int startIndex)
  {
    // Values below 1 become 1, so 0 or a negative number shows the first page.
    m_startIndex = Math.max(1, startIndex);
  }

  public int getPageSize()
  {
    return m_pageSize;
  }

  /** The rows of the page shown. */
  public List getPageRows()
  {
    // Start 26 with 40 rows gives indexes 25 to 39, which is fifteen rows; a start past the end
    // gives an empty page.
    int from = Math.min(m_startIndex - 1, m_rows.size());
    int to = Math.min(from + m_pageSize, m_rows.size());
    // Copied into a new Vector, so the returned page does not change with later calls.
    return new Vector(m_rows.subList(from, to));
  }
}
