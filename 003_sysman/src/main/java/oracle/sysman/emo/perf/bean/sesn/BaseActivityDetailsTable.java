package oracle.sysman.emo.perf.bean.sesn;

import java.util.Comparator;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.ActivityDetails;
import oracle.sysman.emo.util.ValueResolver;

/**
 * A details table of an activity page (one session's or one statement's samples): its columns,
 * whether it has rows (its node: okNode or emptyNode), its sort, which the subclass does on its
 * rows (_compare), and the names of users, services and commands the rows hold by number.
 */
public abstract class BaseActivityDetailsTable implements TableUIDataSource
{
  protected ActivityDetails m_parentBean;
  protected String[] m_columnNames;
  protected int[] m_columnTypes;
  /** okNode when the table has rows, else emptyNode. */
  protected String m_node = "emptyNode";
  /** The sort status of each column: 0 unsorted, 1 ascending, 2 descending. */
  protected int[] m_sortingStatus;

  private int m_firstVisibleRow;

  protected BaseActivityDetailsTable(ActivityDetails parentBean)
  {
    m_parentBean = parentBean;
  }

  /** The texts of the page. */
  public ResourceBundle getBundle()
  {
    Locale locale = m_parentBean.getLocale();
    return ResourceBundle.getBundle(DBMsg.class.getName(), (locale == null) ? Locale.getDefault() : locale);
  }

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

  /** Sets the node, and the first sort once the rows are in. */
  protected abstract void initTwoDDataSource();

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

  public int getColumnType(int columnIndex)
  {
    int[] types = getColumnTypes();
    return (types == null) ? 0 : types[columnIndex];
  }

  public abstract int[] getColumnTypes();

  public boolean isColumnHidden(int columnIndex)
  {
    return false;
  }

  /** The short description (tip) of the cell; none by default. */
  public String getShortDescAt(int rowIndex, int columnIndex)
  {
    return null;
  }

  /** An item of a cell that shows several; the cell's value by default. */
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
  protected void reset()
  {
    m_node = "emptyNode";
  }

  /** The value rounded to one decimal. */
  protected double _formatData(double value)
  {
    return Math.round(value * 10.0) / 10.0;
  }

  /** Orders two texts (null last), ascending or not. */
  protected int compareStrings(String s1, String s2, boolean ascending)
  {
    if (s1 == null || s2 == null)
      return (s1 == s2) ? 0 : ((s1 == null) ? 1 : -1);
    return ascending ? s1.compareTo(s2) : s2.compareTo(s1);
  }

  protected int compareLongs(long l1, long l2, boolean ascending)
  {
    int res = (l1 < l2) ? -1 : ((l1 > l2) ? 1 : 0);
    return ascending ? res : -res;
  }

  /** The names the rows hold by number, read over the page's connection. */
  protected ValueResolver _getValueResolver() throws Exception
  {
    return ValueResolver.getValueResolver(((DBMonitoringObject) m_parentBean).getConnection());
  }

  /** The user's name, or its number when it cannot be read. */
  protected String getUserName(long userId)
  {
    try
    {
      String name = _getValueResolver().getUserName(userId);
      return (name == null) ? String.valueOf(userId) : name;
    }
    catch (Exception e)
    {
      return String.valueOf(userId);
    }
  }

  /** The service's name by its hash, or the hash when it cannot be read. */
  protected String _getServiceName(long serviceHash)
  {
    try
    {
      String name = _getValueResolver().getServiceName(serviceHash);
      return (name == null) ? String.valueOf(serviceHash) : name;
    }
    catch (Exception e)
    {
      return String.valueOf(serviceHash);
    }
  }

  /** The command's name by its operation code, or the code when it cannot be read. */
  protected String _getCommandName(int opcode)
  {
    try
    {
      String name = _getValueResolver().getSqlCommandName(opcode);
      return (name == null) ? String.valueOf(opcode) : name;
    }
    catch (Exception e)
    {
      return String.valueOf(opcode);
    }
  }
}
