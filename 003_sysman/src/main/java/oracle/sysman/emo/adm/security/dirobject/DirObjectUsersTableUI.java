/*
 * Adapts a DirObjectUsersTableDS to the TableUIDataSource interface. Columns, cells, read-only
 * state and sorting go straight to the data source, while this class only tracks the first visible
 * row of the shown block.
 */
package oracle.sysman.emo.adm.security.dirobject;

import oracle.sysman.emSDK.data.TableUIDataSource;

/**
 * The users table of the directory object's privileges page: the users and their access, shown
 * a block of rows at a time from the first visible row.
 */
public class DirObjectUsersTableUI implements TableUIDataSource
{
  private final DirObjectUsersTableDS m_ds;
  /**
   * Never negative, because the setter turns negative indexes into 0; no upper bound is checked
   * against the row count.
   */
  private int m_firstVisibleRow = 0;

  public DirObjectUsersTableUI(DirObjectUsersTableDS ds)
  {
    m_ds = ds;
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_firstVisibleRow;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_firstVisibleRow = Math.max(index, 0);
  }

  public int getColumnCount()
  {
    return m_ds.getColumnCount();
  }

  /** The rows; none when there is no user list. */
  public int getRowCount()
  {
    // A negative count from the data source is reported as 0, so -1 gives 0.
    return Math.max(m_ds.getRowCount(), 0);
  }

  public String[] getColumnNames()
  {
    return m_ds.getColumnNames();
  }

  public int getColumnType(int columnIndex)
  {
    return m_ds.getColumnType(columnIndex);
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return m_ds.getDataAt(rowIndex, columnIndex);
  }

  /** Whether the cell cannot be changed (see DirObjectUsersTableDS.isReadOnly). */
  public boolean isReadOnly(int rowIndex, int columnIndex)
  {
    return m_ds.isReadOnly(rowIndex, columnIndex);
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return m_ds.getColumnSortingStatus(columnIndex);
  }

  public void sort(int columnIndex, boolean ascending)
  {
    // Sorting reorders the rows in the data source itself; the first visible row is left
    // unchanged.
    m_ds.sort(columnIndex, ascending);
  }
}
