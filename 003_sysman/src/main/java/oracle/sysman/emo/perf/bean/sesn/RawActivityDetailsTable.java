/*
 * Holds one window's session samples as a sortable table. setData copies the samples into m_rows
 * and calls initTwoDDataSource, which picks the node to show and sorts the rows by sample time,
 * newest first; reset drops the rows so the empty node shows next. Sorting goes through the
 * inherited sort, which reaches _doSort with a comparator that calls _compare for each pair. The
 * cells come from the private getDataAt, so a sort and the shown values always use the same
 * mapping per column.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import oracle.sysman.emo.perf.bean.ActivityDetails;
import oracle.sysman.emo.perf.metric.ash.AshRawData;

/**
 * The raw samples of a session's detail window, one row each: when it was taken, the event it
 * waited on (or CPU), its statement and plan, module, action and client; the latest first.
 */
public class RawActivityDetailsTable extends BaseActivityDetailsTable
{
  /**
   * Column indexes, in the order of getColumnTypes and getColumnNames; _compare and getDataAt
   * switch on them.
   */
  protected static final int COLUMN_TIME      = 0;
  protected static final int COLUMN_EVENT     = 1;
  protected static final int COLUMN_SQL_ID    = 2;
  protected static final int COLUMN_PLAN_HASH = 3;
  protected static final int COLUMN_MODULE    = 4;
  protected static final int COLUMN_ACTION    = 5;
  protected static final int COLUMN_CLIENT_ID = 6;

  /**
   * The samples as AshRawData. It is null before setData and after reset, which is what
   * _isDataAvailable tests.
   */
  protected ArrayList m_rows;

  public RawActivityDetailsTable(ActivityDetails parentBean)
  {
    super(parentBean);
  }

  /** The samples of the window (none when null). */
  void setData(AshRawData[] rawData)
  {
    // A null array still gives an empty list, so the table counts as having data and shows its ok
    // node with no rows.
    m_rows = new ArrayList();
    if (rawData != null)
      m_rows.addAll(Arrays.asList(rawData));
    initTwoDDataSource();
  }

  protected void reset()
  {
    super.reset();
    m_rows = null;
  }

  protected boolean _isDataAvailable()
  {
    return m_rows != null;
  }

  public int getRowCount()
  {
    return (m_rows == null) ? 0 : m_rows.size();
  }

  protected void initTwoDDataSource()
  {
    if (!_isDataAvailable())
    {
      m_node = "emptyNode";
      return;
    }
    m_node = "okNode";
    // Descending on time puts the latest sample first, and the view then starts at the top row.
    sort(COLUMN_TIME, false);
    setIndexOfFirstVisibleRow(0);
  }

  protected boolean _doSort(int columnIndex, boolean ascending)
  {
    if (m_rows == null)
      return false;
    Collections.sort(m_rows, getRowComparator(columnIndex, ascending));
    return true;
  }

  protected int _compare(Object e1, Object e2, boolean ascending, int columnIndex)
  {
    AshRawData d1 = (AshRawData) e1;
    AshRawData d2 = (AshRawData) e2;
    switch (columnIndex)
    {
      // Time and plan hash compare as numbers. Every other column compares the String that
      // getDataAt gives for it.
      case COLUMN_TIME:
        return compareLongs(d1.getSampleTime(), d2.getSampleTime(), ascending);
      case COLUMN_PLAN_HASH:
        return compareLongs(d1.getSqlPlanHash(), d2.getSqlPlanHash(), ascending);
      default:
        return compareStrings((String) getDataAt(d1, columnIndex), (String) getDataAt(d2, columnIndex), ascending);
    }
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return getDataAt((AshRawData) m_rows.get(rowIndex), columnIndex);
  }

  private Object getDataAt(AshRawData data, int columnIndex)
  {
    switch (columnIndex)
    {
      case COLUMN_TIME:
        // The sample time is held in milliseconds and shown as a Date; the plan hash is boxed as a
        // Long.
        return new Date(data.getSampleTime());
      case COLUMN_EVENT:
        return data.getWaitEvent();
      case COLUMN_SQL_ID:
        return data.getSqlId();
      case COLUMN_PLAN_HASH:
        return new Long(data.getSqlPlanHash());
      case COLUMN_MODULE:
        return data.getModule();
      case COLUMN_ACTION:
        return data.getAction();
      case COLUMN_CLIENT_ID:
        return data.getClientID();
    }
    // A column outside 0 to 6 gives null.
    return null;
  }

  public int[] getColumnTypes()
  {
    // Built once and cached in the inherited field, as the names below are.
    if (m_columnTypes == null)
      m_columnTypes = new int[] { 0, 0, 100, 100, 100, 100, 100 };
    return m_columnTypes;
  }

  public String[] getColumnNames()
  {
    if (m_columnNames == null)
      m_columnNames = new String[] { getBundle().getString("SAMPLE_TIME"),
                                     getBundle().getString("WAIT_EVENT"),
                                     getBundle().getString("SQL_ID"),
                                     getBundle().getString("PLAN_HASH_VALUE_HEADER"),
                                     getBundle().getString("MODULE_HEADER"),
                                     getBundle().getString("ACTION_HEADER"),
                                     getBundle().getString("CLIENT_ID_HEADER") };
    return m_columnNames;
  }
}
