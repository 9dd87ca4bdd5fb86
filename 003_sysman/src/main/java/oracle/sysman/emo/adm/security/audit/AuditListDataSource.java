/*
 * Loads the rows of an audit options view into a paged table model and keeps track of which rows
 * are ticked for removal. A subclass supplies the query, the filter text and the reading of one
 * row. init runs the query, binding the trimmed filter as its only parameter when the filter is
 * not blank, and appends each row. getRowData and setSelected both work on the block that starts
 * at the start index, and selectValue lets the table read the current row's value by column key.
 */
package oracle.sysman.emo.adm.security.audit;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataSet;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A list of the audit home page: the rows of an audit options view, one a setting, filtered by
 * the user or owner the page searched for (blank: all), selectable for removal. The table reads
 * a row's values by the names of its columns.
 */
abstract class AuditListDataSource extends UIXDataSource implements DataSet, AuditConstants
{
  private final String[] m_keys;
  private boolean m_initialized = false;
  /**
   * Absolute row indexes (from 0) of the ticked rows, across all blocks; cleared whenever the rows
   * are reloaded.
   */
  private final java.util.TreeSet m_selected = new java.util.TreeSet();

  AuditListDataSource(String[] keys)
  {
    super(keys.length);
    m_keys = keys;
    // The keys double as the column names, so column i holds the value readRow returns at position
    // i.
    m_columns = keys;
    for (int i = 0; i < keys.length; i++)
      setColumnSortingStatus(i, UNSORTED);
    setBlockSize(25);
    setStartIndex(1);
  }

  /** The query of the rows, its one bind the filter (LIKE pattern) when filtering. */
  abstract String getQuery(EMConnection conn, boolean filtered);

  /** The filter typed on the page, blank for all rows. */
  abstract String getFilter();

  /** The values of the row's columns, in the order of the keys. */
  abstract Object[] readRow(ResultSet rs, EMConnection conn) throws SQLException;

  /** Reads the rows of the view, filtered as the page says. */
  public void init(EMConnection conn, Hashtable params, Locale locale, String contextPath) throws SQLException
  {
    setLocale(locale);
    // Clears both the old rows and the selection, so indexes in m_selected never point into rows
    // from an earlier read.
    removeAllRows();
    String filter = getFilter();
    boolean filtered = filter != null && filter.trim().length() > 0;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(getQuery(conn, filtered));
      if (filtered)
        stmt.setString(1, filter.trim());
      rs = stmt.executeQuery();
      while (rs.next())
      {
        Object[] row = readRow(rs, conn);
        addRows(1);
        for (int c = 0; c < row.length; c++)
          setDataAt(getLength() - 1, c, row[c]);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
      // Set in finally, so the list counts as initialized even when the query throws.
      m_initialized = true;
    }
  }

  public boolean isInitialized()
  {
    return m_initialized;
  }

  /** Whether a row is selected. */
  public boolean hasSelection()
  {
    return getNumSelected() > 0;
  }

  /** The rows of the page's block start at 1. */
  public void setStartIndex(int startIndex)
  {
    super.setStartIndex(Math.max(startIndex, 1));
  }

  /** The rows shown: from the start index (counted from 1), a block at a time. */
  public oracle.cabo.ui.data.DataObjectList getRowData()
  {
    // Example: 60 rows, start index 51 and block 25 give start 50 and length 10; a start index
    // past the end gives length 0.
    final int start = Math.min(getStartIndex() - 1, getLength());
    final int length = Math.min(getBlockSize(), getLength() - start);
    return new oracle.cabo.ui.data.DataObjectList()
    {
      public oracle.cabo.ui.data.DataObject getItem(int index)
      {
        return AuditListDataSource.this.getItem(start + index);
      }

      public int getLength()
      {
        return length;
      }
    };
  }

  /**
   * The selection posted for the rows shown: the indexes (counted from 0 within the block shown)
   * of the rows ticked; the block's other rows are no longer selected, rows outside it keep their
   * selection.
   */
  public void setSelected(int[] rows)
  {
    // Example: 40 rows, start index 26 and block 25 give the range 25 to 39; rows {0, 3} select 25
    // and 28, and row 20 (absolute 45) is ignored.
    int start = getStartIndex() - 1;
    int end = Math.min(start + getBlockSize(), getLength());
    for (int i = start; i < end; i++)
      m_selected.remove(new Integer(i));
    for (int i = 0; rows != null && i < rows.length; i++)
      if (start + rows[i] >= start && start + rows[i] < end)
        m_selected.add(new Integer(start + rows[i]));
  }

  public Boolean getSelected(int row)
  {
    return Boolean.valueOf(m_selected.contains(new Integer(row)));
  }

  public int getNumSelected()
  {
    return m_selected.size();
  }

  public void removeAllRows()
  {
    super.removeAllRows();
    m_selected.clear();
  }

  /** The value of the current row's column of that name, or the list's own keys. */
  public Object selectValue(RenderingContext context, Object select)
  {
    // m_rowIndex is the current row; past the last row the value is null, and a name that is not a
    // key goes to the superclass.
    for (int i = 0; i < m_keys.length; i++)
      if (m_keys[i].equals(select))
        return (m_rowIndex < getLength()) ? getDataAt(m_rowIndex, i) : null;
    return super.selectValue(context, select);
  }
}
