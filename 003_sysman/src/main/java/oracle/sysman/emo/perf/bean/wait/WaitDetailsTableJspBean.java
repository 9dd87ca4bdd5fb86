/*
 * Base of the wait details tables. After a subclass has loaded its rows, initTwoDDataSource picks
 * the node the page renders and sorts the rows. Sorting goes through _compare to the subclass's
 * _compareEvents, and texts come from the database message bundle in the parent bean's locale.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.BaseDetailsTable;

/**
 * A table of the wait details page (top statements, sessions, services ... for the wait class
 * and time window chosen): its columns, the samples its percentages are of, whether it has rows
 * (its node: okNode or emptyNode) and its sort, which the subclass does on its rows.
 */
public abstract class WaitDetailsTableJspBean extends BaseDetailsTable
{
  protected DBMonitoringObject m_parentBean;
  protected Object[] m_columnHeaderNowrap;
  /** The samples of the window the rows' shares are of. */
  protected int m_sampleCount;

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

  /** Sets the node and the first sort (by activity, the most first) once the rows are in. */
  protected void initTwoDDataSource()
  {
    // No data or no rows selects the empty node and skips the sort entirely.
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
    // Either separator counts, so both "/a/b.dbf" and "C:\d\b.dbf" give "b.dbf"; a name without a
    // separator is returned whole.
    int i = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
    return (i < 0) ? fileName : fileName.substring(i + 1);
  }

  /** Compares two rows by the column. */
  protected abstract int _compareEvents(Object e1, Object e2, boolean ascending, int columnIndex);

  /** Rows are ordered as _compareEvents does. */
  protected int _compare(Object e1, Object e2, boolean ascending, int columnIndex)
  {
    return _compareEvents(e1, e2, ascending, columnIndex);
  }

  public int[] getColumnTypes()
  {
    return m_columnTypes;
  }

  /** Forgets the rows. */
  void reset()
  {
    // Only the count and the node change; the page then renders the empty node.
    m_sampleCount = 0;
    m_node = "emptyNode";
  }
}
