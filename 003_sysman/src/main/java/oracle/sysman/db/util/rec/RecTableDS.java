/*
 * Subclasses give the columns and a paging view, fill m_rows from a list and map rows to cells;
 * this base keeps the rows, the checked items and the view, which is made once. Checked rows are
 * held as the items themselves, not as row numbers, so a later sort or page change does not change
 * which items are checked.
 */
package oracle.sysman.db.util.rec;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.function.Predicate;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;

/**
 * Base of the tables of the recovery pages whose rows are items of a list: the columns, the rows,
 * the table's paging view and the rows checked on the page (source:selected).
 **/
public abstract class RecTableDS extends SortableDataSource
{
  private final String[] m_columnNames;
  private final int[] m_columnTypes;
  protected ArrayList m_rows = new ArrayList();
  /**
   * A set, so a row sent twice is held once.
   */
  protected final HashSet m_checked = new HashSet();
  private SimpleTableUIDataSource m_ui;

  protected RecTableDS(String[] columnNames, int[] columnTypes)
  {
    m_columnNames = columnNames;
    m_columnTypes = columnTypes;
  }

  /** A new paging view of the table. */
  protected abstract SimpleTableUIDataSource newUI();

  /** The table's paging view, made on first use. */
  protected SimpleTableUIDataSource getUI()
  {
    if (m_ui == null)
      m_ui = newUI();
    return m_ui;
  }

  public String[] getColumnNames() { return m_columnNames; }

  public int getColumnCount() { return m_columnNames.length; }

  public int getColumnType(int columnIndex) { return m_columnTypes[columnIndex]; }

  public int getRowCount() { return m_rows.size(); }

  public ArrayList getAllItems() { return m_rows; }

  /** The rows are the items the filter keeps, none checked, in the order of the last sort. */
  protected void populate(Object[] all, Predicate keep) throws Exception
  {
    // A new list replaces the old one rather than clearing it, so a list returned earlier by
    // getAllItems keeps the previous rows.
    m_rows = new ArrayList();
    for (int i = 0; i < all.length; i++)
      if (keep.test(all[i]))
        m_rows.add(all[i]);
    m_checked.clear();
    super.populate();
  }

  /**
   * Takes the rows checked on the page: the parameters named source:selected
   * hold row numbers of the rows shown, counted from the first visible row.
   */
  public void setSelectedRows(HttpServletRequest request, String source)
  {
    m_checked.clear();
    int first = getUI().getIndexOfFirstVisibleRow();
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      StringTokenizer st = new StringTokenizer(name, ":");
      // The name's first two ':' parts must be the source and "selected"; further parts are
      // allowed, so "t:selected:x" also counts for source "t".
      if (!st.hasMoreTokens() || !source.equals(st.nextToken()) || !st.hasMoreTokens()
          || !"selected".equals(st.nextToken()))
        continue;
      String[] values = request.getParameterValues(name);
      for (int i = 0; values != null && i < values.length; i++)
      {
        // Example: with the first visible row at 20, the value "3" gives row 23; numbers outside
        // the rows are ignored.
        int row = Integer.parseInt(values[i].trim()) + first;
        if (row >= 0 && row < m_rows.size())
          m_checked.add(m_rows.get(row));
      }
    }
  }
}
