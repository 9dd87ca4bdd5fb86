/*
 * Holds page rows in a list and serves them to the UI framework by index, with extras for paged,
 * sortable tables. Rows keep the order they were added in until sort reorders them with a column's
 * comparator. setSortState only records what the headings show, so callers sort first and then
 * record the state. The block size and start are stored for the page to read; they do not limit
 * what getItem returns.
 */
package oracle.sysman.db.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;

/**
 * A list of data objects (rows) a page binds to, in the order they were added.
 */
public class GenDataObjectList implements DataObjectList
{
  private final List m_items;

  /** linked: the rows are kept in a linked list (cheap inserts) rather than an array. */
  public GenDataObjectList(boolean linked)
  {
    m_items = linked ? new LinkedList() : new ArrayList();
  }

  public void addItem(DataObject item)
  {
    m_items.add(item);
  }

  /** The row at the index, or null outside the list. */
  public DataObject getItem(int index)
  {
    // An index outside the list gives null instead of throwing, unlike removeActualItem.
    return (index < 0 || index >= m_items.size()) ? null : (DataObject) m_items.get(index);
  }

  public int getLength()
  {
    return m_items.size();
  }

  /** Removes the row at the index (of all the rows, whatever block is shown). */
  public void removeActualItem(int index)
  {
    // Unlike getItem, an index outside the list throws, as List.remove does.
    m_items.remove(index);
  }

  /** Number of rows. */
  public int getMax()
  {
    return m_items.size();
  }

  // ---- a list a page shows a block of rows at a time, sorted by a column

  private int m_blockSize = Integer.MAX_VALUE;
  private int m_start;
  private ColumnInfo[] m_columnInfo;
  private int m_sortedColumn = -1;
  private boolean m_sortedAscending = true;

  /** An array-backed list. */
  public GenDataObjectList()
  {
    this(false);
  }

  /** The rows the page shows at a time. */
  public int getBlockSize()
  {
    return m_blockSize;
  }

  public void setBlockSize(int blockSize)
  {
    // Zero or a negative size means no paging: all rows form one block.
    m_blockSize = (blockSize > 0) ? blockSize : Integer.MAX_VALUE;
  }

  /** The index (from 0) of the first row the page shows. */
  public int getStart()
  {
    return m_start;
  }

  public void setStart(int start)
  {
    // A negative start is clamped to the first row.
    m_start = Math.max(0, start);
  }

  public void setColumnInfo(ColumnInfo[] info)
  {
    m_columnInfo = info;
  }

  public ColumnInfo[] getColumnInfo()
  {
    return m_columnInfo;
  }

  /**
   * The column headings the page shows: one row a column, with its label (columnHeaderText),
   * whether it can be sorted (sortable) and how it is sorted now (sortState: ascending,
   * descending, or empty).
   */
  public DataObjectList getColumnData()
  {
    GenDataObjectList headers = new GenDataObjectList(false);
    for (int i = 0; m_columnInfo != null && i < m_columnInfo.length; i++)
    {
      oracle.cabo.ui.data.DictionaryData header = new oracle.cabo.ui.data.DictionaryData();
      header.put("columnHeaderText", m_columnInfo[i].getLabel());
      header.put("sortable", Boolean.valueOf(m_columnInfo[i].isSortable()));
      // Only the column recorded by setSortState gets a state; with the default of -1, every
      // heading shows empty.
      header.put("sortState", (i != m_sortedColumn) ? "" : (m_sortedAscending ? "ascending" : "descending"));
      headers.addItem(header);
    }
    return headers;
  }

  /** Sorts the rows by the column, ascending. */
  public void sort(int column)
  {
    sort(column, true);
  }

  /** Sorts the rows by the column's comparator; a column without one is left as it is. */
  public void sort(int column, boolean ascending)
  {
    // Missing column info, an index out of range, or a column without a comparator leaves the
    // order unchanged without any error.
    if (m_columnInfo == null || column < 0 || column >= m_columnInfo.length
        || m_columnInfo[column] == null || m_columnInfo[column].getComparator() == null)
      return;
    java.util.Comparator c = m_columnInfo[column].getComparator();
    // Descending reverses the comparator. Collections.sort is stable, so rows that compare equal
    // keep their relative order.
    java.util.Collections.sort(m_items, ascending ? c : java.util.Collections.reverseOrder(c));
  }

  /** Records which column the list is sorted by, and how, for the headings. */
  public void setSortState(int column, boolean ascending)
  {
    m_sortedColumn = column;
    m_sortedAscending = ascending;
  }

  /** The rows, in order. */
  public java.util.List getItems()
  {
    // A read-only view: it reflects later adds and sorts, but writing through it throws.
    return java.util.Collections.unmodifiableList(m_items);
  }
}
