/*
 * Gives the shared behavior of a details table data source. Column count and types come from the
 * subclass's names and types, and a null array means no columns or type 0. Sorting hands off to
 * _doSort and then records a single sorted column, and comparators wrap _compare.
 */
package oracle.sysman.emo.perf.bean;

import java.util.Comparator;

import oracle.sysman.emSDK.data.TableUIDataSource;

/**
 * A details table of a performance page (activity or wait details): its columns, whether it has
 * rows (its node: okNode or emptyNode), and its sort, which the subclass does on its rows
 * (_compare).
 */
public abstract class BaseDetailsTable implements TableUIDataSource
{
  protected String[] m_columnNames;
  protected int[] m_columnTypes;
  /** okNode when the table has rows, else emptyNode. */
  protected String m_node = "emptyNode";
  /** The sort status of each column: 0 unsorted, 1 ascending, 2 descending. */
  protected int[] m_sortingStatus;

  /**
   * Index of the first row shown, kept only for the table to read back.
   */
  private int m_firstVisibleRow;

  public String getNode()
  {
    return m_node;
  }

  /** Whether the table has been given its rows. */
  protected abstract boolean _isDataAvailable();

  /** Sorts the rows by the column; whether their order may have changed. */
  protected abstract boolean _doSort(int columnIndex, boolean ascending);

  /** Compares two rows by the column. */
  protected abstract int _compare(Object e1, Object e2, boolean ascending, int columnIndex);

  /** Orders rows by the column, as _compare does. */
  public Comparator getRowComparator(final int columnIndex, final boolean ascending)
  {
    return new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        return _compare(o1, o2, ascending, columnIndex);
      }
    };
  }

  protected int[] getSortingStatus()
  {
    // Rebuilt whenever the column count differs, which also resets every column to unsorted.
    if (m_sortingStatus == null || m_sortingStatus.length != getColumnCount())
      m_sortingStatus = new int[getColumnCount()];
    return m_sortingStatus;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return getSortingStatus()[columnIndex];
  }

  public void sort(int columnIndex, boolean ascending)
  {
    // Its result is ignored: the status is recorded even if the order did not change.
    _doSort(columnIndex, ascending);
    int[] status = getSortingStatus();
    // Only the last sorted column keeps a status, so sort(2, false) on four columns leaves 0, 0,
    // 2, 0. An index outside the columns throws ArrayIndexOutOfBoundsException after the rows were
    // already sorted.
    for (int i = 0; i < status.length; i++)
      status[i] = 0;
    status[columnIndex] = ascending ? 1 : 2;
  }

  public int getColumnCount()
  {
    String[] names = getColumnNames();
    return (names == null) ? 0 : names.length;
  }

  public abstract int[] getColumnTypes();

  public int getColumnType(int columnIndex)
  {
    int[] types = getColumnTypes();
    return (types == null) ? 0 : types[columnIndex];
  }

  public boolean isColumnHidden(int columnIndex)
  {
    return false;
  }

  /** The short description (tip) of the cell; none by default. */
  public String getShortDescAt(int rowIndex, int columnIndex)
  {
    return null;
  }

  /** An item of a cell that shows several (a bar and its percentage); the cell's value by default. */
  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
  {
    return getDataAt(rowIndex, columnIndex);
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_firstVisibleRow;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_firstVisibleRow = index;
  }

  /** The value rounded to one decimal. */
  protected double _formatData(double value)
  {
    // Halves round up: 12.345 becomes 123.45, rounds to 123 and returns 12.3; 0.25 gives 0.3 and
    // -0.25 gives -0.2.
    return Math.round(value * 10.0) / 10.0;
  }
}
