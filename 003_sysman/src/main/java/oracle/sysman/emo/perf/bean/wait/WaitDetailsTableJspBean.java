package oracle.sysman.emo.perf.bean.wait;

import java.util.Comparator;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.adm.DBMonitoringObject;

/**
 * A table of the wait details page (top statements, sessions, services ... for the wait class
 * and time window chosen): its columns, the samples its percentages are of, whether it has rows
 * (its node: okNode or emptyNode) and its sort, which the subclass does on its rows.
 */
public abstract class WaitDetailsTableJspBean implements TableUIDataSource
{
  protected DBMonitoringObject m_parentBean;
  protected String[] m_columnNames;
  protected int[] m_columnTypes;
  protected Object[] m_columnHeaderNowrap;
  /** The samples of the window the rows' shares are of. */
  protected int m_sampleCount;
  /** okNode when the table has rows, else emptyNode. */
  protected String m_node = "emptyNode";

  private int[] m_sortingStatus;
  private int m_firstVisibleRow;

  protected WaitDetailsTableJspBean(DBMonitoringObject parentBean)
  {
    m_parentBean = parentBean;
  }

  /** The texts of the page. */
  public ResourceBundle getBundle()
  {
    return ResourceBundle.getBundle(DBMsg.class.getName(), m_parentBean.getLocale() == null
                                    ? java.util.Locale.getDefault() : m_parentBean.getLocale());
  }

  public String getNode()
  {
    return m_node;
  }

  /** Sets the node and the first sort (by activity, the most first) once the rows are in. */
  protected void initTwoDDataSource()
  {
    if (!_isDataAvailable() || getRowCount() == 0)
    {
      m_node = "emptyNode";
      return;
    }
    m_node = "okNode";
    sort(0, false);
  }

  /** The file's name as a table shows it: its last part. */
  protected String formatFile(String fileName)
  {
    if (fileName == null)
      return null;
    int i = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
    return (i < 0) ? fileName : fileName.substring(i + 1);
  }

  /** Whether the table has been given its rows. */
  protected abstract boolean _isDataAvailable();

  /** Sorts the rows by the column; whether their order may have changed. */
  protected abstract boolean _doSort(int columnIndex, boolean ascending);

  /** Compares two rows by the column. */
  protected abstract int _compareEvents(Object e1, Object e2, boolean ascending, int columnIndex);

  /** Orders rows by the column, as _compareEvents does. */
  public Comparator getRowComparator(final int columnIndex, final boolean ascending)
  {
    return new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        return _compareEvents(o1, o2, ascending, columnIndex);
      }
    };
  }

  /** The sort status of each column: 0 unsorted, 1 ascending, 2 descending. */
  public int[] getSortingStatus()
  {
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
    _doSort(columnIndex, ascending);
    int[] status = getSortingStatus();
    for (int i = 0; i < status.length; i++)
      status[i] = 0;
    status[columnIndex] = ascending ? 1 : 2;
  }

  public int getColumnCount()
  {
    String[] names = getColumnNames();
    return (names == null) ? 0 : names.length;
  }

  public int[] getColumnTypes()
  {
    return m_columnTypes;
  }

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

  /** Forgets the rows. */
  void reset()
  {
    m_sampleCount = 0;
    m_node = "emptyNode";
  }

  /** The value rounded to one decimal. */
  protected double _formatData(double value)
  {
    return Math.round(value * 10.0) / 10.0;
  }
}
