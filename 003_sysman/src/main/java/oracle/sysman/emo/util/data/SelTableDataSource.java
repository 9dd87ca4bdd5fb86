/*
 * Serves the picked objects to a table: each row is one element of the held Vector, and cell
 * values, column count and headers come from the SelTableBean. sort reorders that Vector in place
 * and remembers the column and direction, which getColumnSortingStatus reports. setViewOnly only
 * stores a flag; nothing here reads it apart from isViewOnly.
 */
package oracle.sysman.emo.util.data;

import java.util.Collections;
import java.util.Vector;

import oracle.sysman.emSDK.data.TwoDDataSource;

/**
 * The objects picked, one a row; the pick list's bean tells each column's value of an object.
 * In view-only mode (a review page) the rows cannot be picked or removed.
 */
public class SelTableDataSource implements TwoDDataSource
{
  /**
   * Never null, since a null argument becomes an empty Vector and getRowCount then gives 0. The
   * Vector is kept by reference, so sort reorders the caller's list too.
   */
  private Vector m_data;
  private final SelTableBean m_bean;
  private boolean m_viewOnly;
  /**
   * -1 matches no column, so every column reports 1 until sort runs.
   */
  private int m_sortedColumn = -1;
  private boolean m_ascending;

  public SelTableDataSource(Vector data, SelTableBean bean)
  {
    m_data = (data == null) ? new Vector() : data;
    m_bean = bean;
  }

  public void setTableData(Vector data)
  {
    m_data = (data == null) ? new Vector() : data;
  }

  public boolean isViewOnly()
  {
    return m_viewOnly;
  }

  public void setViewOnly(boolean viewOnly)
  {
    m_viewOnly = viewOnly;
  }

  public int getColumnCount()
  {
    return m_bean.getColumnCount();
  }

  public int getRowCount()
  {
    return m_data.size();
  }

  public String[] getColumnNames()
  {
    return m_bean.getColumnNames();
  }

  public int getColumnType(int columnIndex)
  {
    return 0;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return m_bean.getDataAt(m_data.elementAt(rowIndex), columnIndex);
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    if (columnIndex != m_sortedColumn)
      return 1;
    return m_ascending ? 2 : 3;
  }

  /** Sorts the objects with the bean's comparator. */
  public void sort(int columnIndex, boolean ascending)
  {
    // The bean's one comparator decides the order whatever column is asked. Descending is that
    // order reversed: A,C,B sorts to A,B,C, then becomes C,B,A.
    Collections.sort(m_data, m_bean.getComparator());
    if (!ascending)
      Collections.reverse(m_data);
    m_sortedColumn = columnIndex;
    m_ascending = ascending;
  }
}
