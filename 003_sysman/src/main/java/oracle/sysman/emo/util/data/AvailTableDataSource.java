/*
 * Presents a Vector of names as a one-column, two-dimensional data source. It delegates column
 * names and count to the bean that owns it, and it can sort the names in place without regard to
 * case.
 */
package oracle.sysman.emo.util.data;

import java.util.Collections;
import java.util.Vector;

import oracle.sysman.emSDK.data.TwoDDataSource;

/**
 * The objects a pick list offers, one a row: the object's name in its one column.
 */
public class AvailTableDataSource implements TwoDDataSource
{
  private Vector m_data;
  private final AvailTableBean m_bean;
  /**
   * 1 until the first sort; each sort then sets 2 for ascending or 3 for descending, and every
   * column reports the same value.
   */
  private int m_sortingStatus = 1;

  public AvailTableDataSource(Vector data, AvailTableBean bean)
  {
    // A null becomes an empty vector. Any other vector is kept as the caller's object, so sort
    // reorders the model's own list.
    m_data = (data == null) ? new Vector() : data;
    m_bean = bean;
  }

  public void setTableData(Vector data)
  {
    m_data = (data == null) ? new Vector() : data;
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
    // The column index is ignored; each row has only its name.
    return m_data.elementAt(rowIndex);
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return m_sortingStatus;
  }

  /** Sorts the names, ignoring case. */
  public void sort(int columnIndex, boolean ascending)
  {
    // The column index is ignored. Every element must be a String, or the comparator throws
    // ClassCastException. A descending order is the ascending order reversed.
    Collections.sort(m_data, String.CASE_INSENSITIVE_ORDER);
    if (!ascending)
      Collections.reverse(m_data);
    m_sortingStatus = ascending ? 2 : 3;
  }
}
