/*
 * Subclasses supply column ids and types and pass their rows either to the list constructor or
 * through a query that populate runs on a connection set beforehand. Rows are kept as arrays of
 * exactly the column count. Subclass constructors then call initializeColumnSortStatus and
 * setColumnComparators. sort reorders the rows in place and records which single column is sorted
 * and in which direction. The page info set here also lets the table UI find the request when none
 * is set on it.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Table of storage instance objects (disk groups, disks, templates, databases): rows of texts,
 * one per column id, read by a query on the instance (populate) or given by the caller. Columns of
 * type 1 hold numbers and sort as numbers, the others as texts.
 */
public abstract class OSMObjectsDataSource extends AbstractTwoDDataSource
{
  /** Sorting status of a column: sortable and not sorted, sorted ascending, sorted descending. */
  private static final int UNSORTED = 1;
  private static final int SORTED_ASCENDING = 2;
  private static final int SORTED_DESCENDING = 3;

  /** The connection the query runs on. */
  protected EMConnection emConnection = null;

  /**
   * Null when the table is built from a given list of rows.
   */
  private String m_sql;
  private final String[] m_columnIDs;
  /**
   * Each entry is an Object[] exactly as long as m_columnIDs, which setRows guarantees.
   */
  private List m_rows = new ArrayList();
  private final int[] m_sortingStatus;
  private final Comparator[] m_comparators;
  private PageInfo m_pageInfo;

  /** A table read by the query, whose columns are the column ids, in order. */
  public OSMObjectsDataSource(String sql, String[] columnIDs, Locale locale)
  {
    m_sql = sql;
    m_columnIDs = columnIDs;
    m_sortingStatus = new int[columnIDs.length];
    m_comparators = new Comparator[columnIDs.length];
    setLocale(locale);
  }

  /** A table of the given rows (arrays of the column values). */
  public OSMObjectsDataSource(List rows, String[] columnIDs, Locale locale)
  {
    // No query is set here; the rows come only from the list.
    this((String) null, columnIDs, locale);
    setRows(rows);
  }

  public abstract int getColumnType(int columnIndex);

  public void setOSMConnection(EMConnection conn)
  {
    emConnection = conn;
  }

  public EMConnection getOSMConnection()
  {
    return emConnection;
  }

  public void setSql(String sql)
  {
    m_sql = sql;
  }

  public String getSql()
  {
    return m_sql;
  }

  /** Reads the rows again with the query, on the connection set. */
  public void populate() throws SQLException
  {
    // Throwing here leaves the rows from the earlier reading in place.
    if (emConnection == null)
      throw new SQLException("No connection to the storage instance.");
    setRows(emConnection.executeQuery(m_sql, m_columnIDs.length));
  }

  private void setRows(List rows)
  {
    // A fresh list replaces the old one, so any earlier sort order is lost. A null input gives an
    // empty table.
    m_rows = new ArrayList();
    for (int i = 0; rows != null && i < rows.size(); i++)
    {
      Object[] row = (Object[]) rows.get(i);
      Object[] copy = new Object[m_columnIDs.length];
      // Rows are padded or cut to the column count. With 4 ids, a 3-value row gets a null last
      // cell, and a 5-value row keeps its first 4 values.
      System.arraycopy(row, 0, copy, 0, Math.min(row.length, copy.length));
      m_rows.add(copy);
    }
  }

  public int getColumnCount()
  {
    return m_columnIDs.length;
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public String[] getColumnNames()
  {
    return m_columnIDs;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // Indexes are not checked, so an out-of-range row or column throws.
    return ((Object[]) m_rows.get(rowIndex))[columnIndex];
  }

  public void setDataAt(int rowIndex, int columnIndex, Object value)
  {
    ((Object[]) m_rows.get(rowIndex))[columnIndex] = value;
  }

  /** The locale of the table's texts and numbers. */
  public Locale getLocale()
  {
    return super.getLocale();
  }

  /** Every column can be sorted; none is sorted yet. */
  protected void initializeColumnSortStatus()
  {
    for (int i = 0; i < m_sortingStatus.length; i++)
      m_sortingStatus[i] = UNSORTED;
  }

  /** Number columns (type 1) compare as numbers, the others as texts; empty cells come first. */
  protected void setColumnComparators()
  {
    // Calls the subclass's getColumnType, so it must run after the subclass's column types exist.
    for (int i = 0; i < m_comparators.length; i++)
      m_comparators[i] = new CellComparator(i, getColumnType(i) == 1);
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return m_sortingStatus[columnIndex];
  }

  public void sort(int columnIndex, boolean ascending)
  {
    // An out-of-range column is ignored, and the sort status stays as it was.
    if (columnIndex < 0 || columnIndex >= m_columnIDs.length)
      return;
    // Comparators are built on first use if the subclass never set them.
    if (m_comparators[columnIndex] == null)
      setColumnComparators();
    Comparator c = m_comparators[columnIndex];
    // reverseOrder flips the whole comparison, so empty cells come last when sorting descending.
    Collections.sort(m_rows, ascending ? c : Collections.reverseOrder(c));
    // Clears every column first, so only one column is ever marked as sorted.
    initializeColumnSortStatus();
    m_sortingStatus[columnIndex] = ascending ? SORTED_ASCENDING : SORTED_DESCENDING;
  }

  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
  }

  public PageInfo getPageInfo()
  {
    return m_pageInfo;
  }

  /** The properties of the page showing the table (its target). */
  public Map getPageProperties()
  {
    return (m_pageInfo == null) ? null : m_pageInfo.getProperties();
  }

  private static class CellComparator implements Comparator
  {
    private final int m_col;
    private final boolean m_numeric;

    CellComparator(int col, boolean numeric)
    {
      m_col = col;
      m_numeric = numeric;
    }

    public int compare(Object a, Object b)
    {
      Object x = ((Object[]) a)[m_col];
      Object y = ((Object[]) b)[m_col];
      // An empty cell sorts before a filled one, and two empty cells count as equal.
      if (x == null || y == null)
        return (x == null) ? ((y == null) ? 0 : -1) : 1;
      if (m_numeric)
      {
        try
        {
          // Numeric comparison puts "9" before "10"; as texts, "10" would come first.
          return Double.compare(Double.parseDouble(x.toString()), Double.parseDouble(y.toString()));
        }
        catch (NumberFormatException e)
        {
          // not numbers after all: compared as texts
        }
      }
      // Used for text columns, and for number columns when either cell does not parse, such as
      // "N/A".
      return x.toString().compareTo(y.toString());
    }
  }
}
