/*
 * Serves a paged, sortable table over one real-time metric of a target. Rows are read lazily from
 * the metric on first use, each turned into an Object[] that holds the subclass's columns in
 * myGetColumns order. They are then sorted by the remembered column or, before any sort is chosen,
 * by getSortBy with the largest first. Setting the context or moving back to the first row drops
 * the cached rows, so the next read calls refresh again. getRowCount and getDataAt expose a window
 * of at most ROWS_PER_PAGE rows from the first visible row, and getColumnNames resolves header
 * keys through the RacCommonMsg bundle.
 */
package oracle.sysman.emo.rac;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * A table of a cluster database's page over a real-time metric the console collects for it
 * (getMetricName, with the context set): the metric's rows, its columns in the order the subclass
 * gives (myGetColumns: the metric column and the header's message key), sorted on a column
 * (getSortBy, the largest first), a page of rows at a time from the first visible row; links on
 * the columns getLinkColIndex names (getUrlAt).
 */
public abstract class RacMonitoringTwoDDataSource extends AbstractTwoDDataSource
{
  /** The rows a page of the table shows. */
  public static final int ROWS_PER_PAGE = 25;

  private String m_targetName;
  private String m_targetType;
  private String m_contextPath;
  private PageInfo m_pageInfo;
  private Object m_context;
  /**
   * Cached rows, each an Object[] in myGetColumns order; null means rows() must read them again
   * through refresh.
   */
  private List m_rows;
  private int m_firstVisibleRow;
  /**
   * Stays -1 until sort is first called, which tells refresh to use getSortBy in descending order
   * instead of a remembered choice.
   */
  private int m_sortColumn = -1;
  private boolean m_ascending;

  /** The metric's columns: { metric column, header message key } each. */
  public abstract String[][] myGetColumns();

  /** The metric the table shows. */
  public abstract String getMetricName();

  /** The link of the cell, or null. */
  public abstract String getUrlAt(int iRow, int iCol);

  /** The columns with links. */
  protected abstract int[] getLinkColIndex();

  /** The column the rows are sorted on at first (the largest first). */
  public abstract int getSortBy();

  public String getTargetName()
  {
    return m_targetName;
  }

  public void setTargetName(String name)
  {
    m_targetName = name;
  }

  /** The target from the request's parameter "target". */
  public void setTarget(String name)
  {
    m_targetName = name;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public void setTargetType(String type)
  {
    m_targetType = type;
  }

  /** The target's type from the request's parameter "type". */
  public void setType(String type)
  {
    m_targetType = type;
  }

  public String getContextPath()
  {
    // An explicitly set path wins; otherwise it falls back to the request's context path, and it
    // is null when neither is available.
    return (m_contextPath != null || m_pageInfo == null) ? m_contextPath
                                                         : m_pageInfo.getServletRequest().getContextPath();
  }

  public void setContextPath(String contextPath)
  {
    m_contextPath = contextPath;
  }

  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
  }

  protected PageInfo getPageInfo()
  {
    return m_pageInfo;
  }

  /** The metric's client context (what the rows are of). */
  public Object getContext()
  {
    return m_context;
  }

  public void setContext(Object context)
  {
    m_context = context;
    // A new context means different metric rows, so the cache is dropped and the next rows() call
    // rereads them.
    m_rows = null;
  }

  /** The first row the page shows; the rows are read anew from the metric when it is the first. */
  public void setIndexOfFirstVisibleRow(int row)
  {
    // A negative row clamps to 0, and landing on the first page also forces a reread, so paging
    // back to the start shows fresh data.
    m_firstVisibleRow = Math.max(0, row);
    if (m_firstVisibleRow == 0)
      m_rows = null;
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_firstVisibleRow;
  }

  /** Reads the metric's rows anew (none when the console collects no metric for the target). */
  public void refresh()
  {
    List rows = new ArrayList();
    try
    {
      // Without page info there is no request to read with, so the table stays empty instead of
      // failing.
      MetricResult result = (m_pageInfo == null) ? null
        : DBUtil.getMetricResult(m_pageInfo.getServletRequest(), m_targetName, m_targetType, getMetricName(), m_context);
      String[][] cols = myGetColumns();
      for (int r = 0; result != null && r < result.getValueRows().size(); r++)
      {
        ValueRow vr = (ValueRow) result.getValueRows().elementAt(r);
        Object[] row = new Object[cols.length];
        for (int c = 0; c < cols.length; c++)
          row[c] = vr.getValue(cols[c][0]);
        rows.add(row);
      }
    }
    catch (Exception e)
    {
      // Any failure, even midway, discards the rows read so far and leaves an empty table.
      rows = new ArrayList();
    }
    m_rows = rows;
    // The rows are re-sorted after every read because refresh replaces the list; sort needs m_rows
    // already set, or it only records the choice.
    if (m_sortColumn < 0)
      sort(getSortBy(), false);
    else
      sort(m_sortColumn, m_ascending);
  }

  private List rows()
  {
    if (m_rows == null)
      refresh();
    return m_rows;
  }

  public int getColumnCount()
  {
    return myGetColumns().length;
  }

  /** The rows of the page shown (from the first visible row). */
  public int getRowCount()
  {
    // The page window: with 60 rows and first visible row 50 this gives min(25, 10) = 10; with
    // first row 75 it gives max(0, -15) = 0.
    return Math.max(0, Math.min(ROWS_PER_PAGE, rows().size() - m_firstVisibleRow));
  }

  /** All the metric's rows. */
  public int getTotalRowCount()
  {
    return rows().size();
  }

  public String[] getColumnNames()
  {
    String[][] cols = myGetColumns();
    ResourceBundle rb = ResourceBundle.getBundle(RacCommonMsg.class.getName(), getLocale());
    String[] names = new String[cols.length];
    for (int i = 0; i < cols.length; i++)
    {
      try
      {
        names[i] = rb.getString(cols[i][1]);
      }
      catch (MissingResourceException e)
      {
        // A key missing from the bundle is shown as the raw key instead of failing the page.
        names[i] = cols[i][1];
      }
    }
    return names;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // rowIndex is relative to the page, so row 0 is the first visible row; an index past the last
    // row throws.
    return ((Object[]) rows().get(m_firstVisibleRow + rowIndex))[columnIndex];
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    // Returns 0 for an unsorted column, 1 for ascending and 2 for descending.
    return (columnIndex != m_sortColumn) ? 0 : (m_ascending ? 1 : 2);
  }

  /** Sorts the rows on the column: numbers by value, the rest by text. */
  public void sort(final int columnIndex, final boolean ascending)
  {
    m_sortColumn = columnIndex;
    m_ascending = ascending;
    // The choice is remembered even when there are no rows or the column is out of range, so a
    // later refresh applies it.
    if (m_rows == null || columnIndex < 0 || columnIndex >= getColumnCount())
      return;
    Collections.sort(m_rows, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        Object a = ((Object[]) o1)[columnIndex];
        Object b = ((Object[]) o2)[columnIndex];
        int c;
        if (a == null || b == null)
          c = (a == null) ? ((b == null) ? 0 : -1) : 1;
        else
        {
          try
          {
            // Cells whose text parses as a number compare numerically, so "9" ranks below "10"; if
            // either cell fails to parse, both compare as text.
            c = Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
          }
          catch (NumberFormatException e)
          {
            c = a.toString().compareTo(b.toString());
          }
        }
        return ascending ? c : -c;
      }
    });
  }
}
