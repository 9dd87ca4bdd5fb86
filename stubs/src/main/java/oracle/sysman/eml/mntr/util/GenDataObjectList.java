// Stand-in for the console's general list of rows (host platform): the rows (data objects) of a
// page table shown a block (page) at a time, with the columns' descriptions for sorting.
// getItem and getLength address the rows of the current block; getActualItem and getMax the whole
// list.
package oracle.sysman.eml.mntr.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;

public class GenDataObjectList implements DataObjectList, Iterable
{
  private final List m_items;
  private final int m_blockSize;
  private int m_start;
  private ColumnInfo[] m_columnInfo;
  private int m_sortedColumn = -1;
  private boolean m_sortedAscending = true;

  /** A list shown whole; linked: the rows are kept in a linked list (cheap inserts). */
  public GenDataObjectList(boolean linked)
  {
    this(linked, Integer.MAX_VALUE);
  }

  /** A list shown blockSize rows at a time. */
  public GenDataObjectList(boolean linked, int blockSize)
  {
    m_items = linked ? (List) new java.util.LinkedList() : new ArrayList();
    m_blockSize = (blockSize > 0) ? blockSize : Integer.MAX_VALUE;
  }

  /** The row at the index of the current block, or null. */
  public DataObject getItem(int index)
  {
    return (index < 0 || index >= getLength()) ? null : (DataObject) m_items.get(m_start + index);
  }

  /** The number of rows in the current block. */
  public int getLength()
  {
    return Math.max(0, Math.min(m_blockSize, m_items.size() - m_start));
  }

  /** The row at the index of the whole list, or null. */
  public DataObject getActualItem(int index)
  {
    return (index < 0 || index >= m_items.size()) ? null : (DataObject) m_items.get(index);
  }

  /** The number of rows of the whole list. */
  public int getMax()
  {
    return m_items.size();
  }

  public int getBlockSize()
  {
    return m_blockSize;
  }

  /** Shows the block with the number (from 0). */
  public void setStart(int block)
  {
    long start = (long) Math.max(0, block) * m_blockSize;
    m_start = (start >= m_items.size()) ? 0 : (int) start;
  }

  public void addItem(DataObject item)
  {
    m_items.add(item);
  }

  /** Removes the row at the index of the whole list. */
  public void removeItem(int index)
  {
    if (index >= 0 && index < m_items.size())
      m_items.remove(index);
    if (m_start >= m_items.size())
      m_start = 0;
  }

  public Iterator iterator()
  {
    return m_items.iterator();
  }

  public void setColumnInfo(ColumnInfo[] info)
  {
    m_columnInfo = info;
  }

  public ColumnInfo[] getColumnInfo()
  {
    return m_columnInfo;
  }

  /** Sorts the rows by the column's comparator; a column without one is not sorted. */
  public void sort(int column, boolean ascending)
  {
    if (m_columnInfo == null || column < 0 || column >= m_columnInfo.length
        || m_columnInfo[column] == null || m_columnInfo[column].getComparator() == null)
      return;
    Comparator c = m_columnInfo[column].getComparator();
    Collections.sort(m_items, ascending ? c : Collections.reverseOrder(c));
    setSortState(column, ascending);
  }

  /** Records the sorted column (-1 for none) without sorting. */
  public void setSortState(int column, boolean ascending)
  {
    m_sortedColumn = column;
    m_sortedAscending = ascending;
  }

  public boolean isSorted()
  {
    return m_sortedColumn >= 0;
  }

  public int getSortedColumnIndex()
  {
    return m_sortedColumn;
  }

  public boolean isSortedColumnAscending()
  {
    return m_sortedAscending;
  }

  /** A list shown whole, kept in an array. */
  public GenDataObjectList()
  {
    this(false);
  }
}
