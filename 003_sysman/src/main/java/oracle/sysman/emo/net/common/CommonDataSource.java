/*
 * Holds a table as a list of Object[] rows with column names and types, plus a sort status and a
 * comparator for each column. A subclass supplies getDataAt and fills m_rows and m_columnNames.
 * initializeColumnSortStatus and setColumnComparators size their arrays from the column count, so
 * they belong after the names are set. sort reads every cell through getDataAt before it reorders
 * m_rows, then marks only the sorted column.
 */
package oracle.sysman.emo.net.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.sysman.emSDK.data.TwoDDataSource;

/**
 * Base of the tables of the network pages: rows of cells (Object[]) with named, typed columns,
 * sortable on a column, with a selected row.
 */
public abstract class CommonDataSource implements TwoDDataSource
{
  /** The rows, each an Object[] of the cells. */
  protected List m_rows = new ArrayList();
  protected String[] m_columnNames = new String[0];
  /**
   * May be null or shorter than the names; getColumnType then reports 0 for the columns it does
   * not cover.
   */
  protected int[] m_columnTypes;

  private int[] m_sortStatus = new int[0];
  private Comparator[] m_comparators = new Comparator[0];
  private int m_selectedIndex = -1;

  protected CommonDataSource(int[] columnTypes)
  {
    m_columnTypes = columnTypes;
  }

  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public int getColumnType(int columnIndex)
  {
    return (m_columnTypes == null || columnIndex >= m_columnTypes.length) ? 0 : m_columnTypes[columnIndex];
  }

  public abstract Object getDataAt(int rowIndex, int columnIndex);

  /** 1 = not sorted, 2 = ascending, 3 = descending. */
  public int getColumnSortingStatus(int columnIndex)
  {
    // Until initializeColumnSortStatus runs, this array is empty, so every column reports 1.
    return (columnIndex < m_sortStatus.length) ? m_sortStatus[columnIndex] : 1;
  }

  /** Every column starts unsorted. */
  protected void initializeColumnSortStatus()
  {
    m_sortStatus = new int[getColumnCount()];
    for (int i = 0; i < m_sortStatus.length; i++)
      m_sortStatus[i] = 1;
  }

  /** Each column compares its values as text, ignoring case; empty cells sort last. */
  protected void setColumnComparators()
  {
    m_comparators = new Comparator[getColumnCount()];
    for (int i = 0; i < m_comparators.length; i++)
      m_comparators[i] = new Comparator()
      {
        public int compare(Object a, Object b)
        {
          if (a == null || b == null)
            return (a == null) ? ((b == null) ? 0 : 1) : -1;
          return a.toString().compareToIgnoreCase(b.toString());
        }
      };
  }

  /** Called before the rows are sorted on the column, to fill in what the sort needs. */
  public void initializeBeforeSorting(int columnIndex)
  {
  }

  /** Sorts the rows on the column's values. */
  public void sort(int columnIndex, final boolean ascending)
  {
    initializeBeforeSorting(columnIndex);
    // Rebuilds the comparators when the column count differs from theirs, e.g. when names were set
    // after an earlier call.
    if (m_comparators.length != getColumnCount())
      setColumnComparators();
    final Comparator cmp = m_comparators[columnIndex];
    // Pairs each cell value with its row first, because getDataAt reads by row index and would
    // return other rows' values once m_rows starts to change.
    List keyed = new ArrayList();
    for (int r = 0; r < m_rows.size(); r++)
      keyed.add(new Object[] { getDataAt(r, columnIndex), m_rows.get(r) });
    // Collections.sort is stable, so rows with equal values keep their previous order.
    Collections.sort(keyed, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        int c = cmp.compare(((Object[]) a)[0], ((Object[]) b)[0]);
        return ascending ? c : -c;
      }
    });
    for (int r = 0; r < keyed.size(); r++)
      m_rows.set(r, ((Object[]) keyed.get(r))[1]);
    // Resets every column to 1, so only this column carries 2 or 3.
    initializeColumnSortStatus();
    m_sortStatus[columnIndex] = ascending ? 2 : 3;
  }

  public int getSelectedIndex()
  {
    return m_selectedIndex;
  }

  /** Selects the row; an index outside the rows selects none. */
  public void setSelectedIndex(int index)
  {
    // With 3 rows, 3 and -5 both give -1, which means no row is selected.
    m_selectedIndex = (index >= 0 && index < m_rows.size()) ? index : -1;
  }
}
