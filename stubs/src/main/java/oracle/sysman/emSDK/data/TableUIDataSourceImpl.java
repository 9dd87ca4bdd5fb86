// Stand-in for the console platform's editable page table (host platform): rows of cells kept in
// memory, with the column kinds and names given, the first visible row, and sorting of a column
// by the text of its cells.
package oracle.sysman.emSDK.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TableUIDataSourceImpl implements TableUIDataSource
{
  private final int[] m_colTypes;
  private final int[] m_sortingStatus;
  private String[] m_colNames;
  private final List m_rows = new ArrayList();
  private int m_firstVisibleRow;

  /** A table with a column of each kind given (0 for plain text). */
  public TableUIDataSourceImpl(int[] colTypes)
  {
    m_colTypes = colTypes;
    m_sortingStatus = new int[colTypes.length];
    for (int i = 0; i < colTypes.length; i++)
      m_sortingStatus[i] = 1;
    m_colNames = new String[colTypes.length];
  }

  public void setColumnNames(String[] names)
  {
    m_colNames = names;
  }

  public String[] getColumnNames()
  {
    return m_colNames;
  }

  public int getColumnCount()
  {
    return m_colTypes.length;
  }

  public int getColumnType(int columnIndex)
  {
    return m_colTypes[columnIndex];
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return ((Object[]) m_rows.get(rowIndex))[columnIndex];
  }

  public void setDataAt(int rowIndex, int columnIndex, Object value)
  {
    ((Object[]) m_rows.get(rowIndex))[columnIndex] = value;
  }

  /** Adds empty rows at the end. */
  public void addRows(int count)
  {
    for (int i = 0; i < count; i++)
      m_rows.add(new Object[m_colTypes.length]);
  }

  public void removeRowAt(int rowIndex)
  {
    m_rows.remove(rowIndex);
  }

  public void removeAllRows()
  {
    m_rows.clear();
    m_firstVisibleRow = 0;
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_firstVisibleRow;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_firstVisibleRow = index;
  }

  /** 1 = not sorted, 2 = sorted ascending, 3 = sorted descending. */
  public int getColumnSortingStatus(int columnIndex)
  {
    return m_sortingStatus[columnIndex];
  }

  /** Sorts the rows by the text of the column's cells (empty cells first). */
  public void sort(final int columnIndex, final boolean ascending)
  {
    Collections.sort(m_rows, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        Object x = ((Object[]) a)[columnIndex];
        Object y = ((Object[]) b)[columnIndex];
        int c = String.valueOf(x == null ? "" : x).compareTo(String.valueOf(y == null ? "" : y));
        return ascending ? c : -c;
      }
    });
    for (int i = 0; i < m_sortingStatus.length; i++)
      m_sortingStatus[i] = 1;
    m_sortingStatus[columnIndex] = ascending ? 2 : 3;
  }
}
