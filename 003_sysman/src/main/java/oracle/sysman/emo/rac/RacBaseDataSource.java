/*
 * Adapts a list of Object[] rows to a table. Row counts and cell values come from the list. Column
 * names, types and sorting states come from the three abstract methods each subclass implements.
 * sort reorders the list in place and marks the sorted column in the array myGetSortingStatus
 * returns, so the mark persists only if that method returns the same array each time. Item-level
 * calls fall back to the cell-level ones, and the context path comes from the request once one is
 * set.
 */
package oracle.sysman.emo.rac;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.data.TableUIDataSource;

/**
 * Table data source of the cluster pages over a list of rows, each an Object[] of the columns
 * a subclass names (myGetColumnNames), types (myGetColumnTypes: 100 text, 1 float, 102 image,
 * 103 several items) and sorting states (myGetSortingStatus: 1 not sorted, 2 ascending, 3
 * descending). A cell may hold several items (getItemCount), each with its text, image, link and
 * style; by default a cell is one text item. Links are built under the context path of the request
 * the page serves.
 */
public abstract class RacBaseDataSource extends AbstractTwoDDataSource implements TableUIDataSource
{
  /**
   * The caller's list itself is held, so sorting reorders it for everyone who holds it, and rows
   * the caller adds show up here.
   */
  private final ArrayList m_objs;
  private int m_firstVisibleRow;
  private String m_contextPath = "";
  private ServletContext m_context;
  private HttpServletRequest m_request;

  public RacBaseDataSource(ArrayList objs)
  {
    // A null list becomes an empty one, so the row count is 0 instead of a failure.
    m_objs = (objs == null) ? new ArrayList() : objs;
  }

  public abstract String[] myGetColumnNames();

  public abstract int[] myGetColumnTypes();

  public abstract int[] myGetSortingStatus();

  /** The rows. */
  public ArrayList getObjects()
  {
    return m_objs;
  }

  public int getColumnCount()
  {
    return myGetColumnNames().length;
  }

  public int getRowCount()
  {
    return m_objs.size();
  }

  public String[] getColumnNames()
  {
    return myGetColumnNames();
  }

  public int getColumnType(int columnIndex)
  {
    // A column index past the end of the types array throws ArrayIndexOutOfBoundsException.
    return myGetColumnTypes()[columnIndex];
  }

  /** The cell's value: the column of the row's array (null past its end). */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // A row shorter than the column count answers null for the columns it lacks, but a bad row
    // index throws.
    Object[] row = (Object[]) m_objs.get(rowIndex);
    return (columnIndex < row.length) ? row[columnIndex] : null;
  }

  /** The value of an item of the cell; a cell of one item holds only the cell's value. */
  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
  {
    return getDataAt(rowIndex, columnIndex);
  }

  public int getItemCount(int columnIndex)
  {
    return 1;
  }

  /** The kind of value of an item of the column (100 text). */
  public int getItemType(int columnIndex, int itemIndex)
  {
    return 100;
  }

  /** The image of the cell, none by default. */
  public String getImageAt(int rowIndex, int columnIndex)
  {
    return null;
  }

  public String getImageAt(int rowIndex, int columnIndex, int itemIndex)
  {
    return getImageAt(rowIndex, columnIndex);
  }

  public String getUrlAt(int rowIndex, int columnIndex, int itemIndex)
  {
    return getUrlAt(rowIndex, columnIndex);
  }

  /** The kind of object the cell names (for the tree of a cluster's interconnects); none by default. */
  public String getObjectType(int rowIndex, int columnIndex)
  {
    return null;
  }

  /** The alignment of the column (200 start). */
  public int getColumnAlignment(int columnIndex)
  {
    return 200;
  }

  /** The short description (tool tip) of the cell: its value. */
  public String getShortDescAt(int rowIndex, int columnIndex)
  {
    Object value = getDataAt(rowIndex, columnIndex);
    // A null value gives no tooltip; any other value gives its text, so Float 1.5 shows as "1.5".
    return (value == null) ? null : String.valueOf(value);
  }

  /** Style of a warning count. */
  public String getWarningStyle()
  {
    return "color:#CC9900";
  }

  /** Style of a critical count. */
  public String getCriticalStyle()
  {
    return "color:#CC0000";
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return myGetSortingStatus()[columnIndex];
  }

  /** Sorts the rows on the column's values (numbers as numbers), nulls first. */
  public void sort(final int columnIndex, final boolean ascending)
  {
    // Nulls come before any value. Any two numbers compare by their double values, whatever their
    // classes, so Integer 2 comes before Double 2.5. Two comparables of one class use their own
    // order, and anything else compares by its text. Descending negates the result, which also
    // moves nulls to the end. Collections.sort is stable, so rows with equal values keep their
    // previous order.
    Collections.sort(m_objs, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        Object x = ((Object[]) a)[columnIndex];
        Object y = ((Object[]) b)[columnIndex];
        int c;
        if (x == null || y == null)
          c = (x == null) ? ((y == null) ? 0 : -1) : 1;
        else if (x instanceof Number && y instanceof Number)
          c = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        else if (x instanceof Comparable && x.getClass() == y.getClass())
          c = ((Comparable) x).compareTo(y);
        else
          c = String.valueOf(x).compareTo(String.valueOf(y));
        return ascending ? c : -c;
      }
    });
    // Every column is reset to 1 (not sorted) before the sorted column is marked 2 or 3, so at
    // most one column ever shows as sorted.
    int[] status = myGetSortingStatus();
    for (int i = 0; i < status.length; i++)
      status[i] = 1;
    status[columnIndex] = ascending ? 2 : 3;
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_firstVisibleRow;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_firstVisibleRow = index;
  }

  public Locale getLocale()
  {
    return super.getLocale();
  }

  public String getContextPath()
  {
    // A request, once set, takes precedence, and its context path replaces whatever setContextPath
    // stored.
    return (m_request != null) ? m_request.getContextPath() : m_contextPath;
  }

  public void setContextPath(String contextPath)
  {
    // Null is stored as an empty string, so without a request getContextPath never answers null.
    m_contextPath = (contextPath == null) ? "" : contextPath;
  }

  public ServletContext getServletContext()
  {
    return m_context;
  }

  public void setServletContext(ServletContext context)
  {
    m_context = context;
  }

  public HttpServletRequest getServletRequest()
  {
    return m_request;
  }

  public void setServletRequest(HttpServletRequest request)
  {
    m_request = request;
  }
}
