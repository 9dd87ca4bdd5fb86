/*
 * Sorts report rows by one column. compare gets each row's cell text through getCellText and
 * passes both texts to the subclass's compareValues. It then flips the sign when the direction
 * field says descending. One instance holds its column and its direction, so setAscending lets the
 * same comparator be reused between sorts.
 */
package oracle.sysman.db.rprt;

import java.util.Comparator;
import java.util.List;

/**
 * Base of the report tables' column comparators. A row is an array (or a list) of cells; the
 * comparator compares the text of the cells at its column, a missing or null cell counting as "".
 * Subclasses compare two cell texts in ascending order; this class turns the result round for
 * a descending sort.
 */
public abstract class BaseComparator implements Comparator
{
  /**
   * Zero-based. An index at or past the end of a row reads as an empty cell, but a negative index
   * throws from the array or list lookup.
   */
  protected int m_columnIndex;
  protected boolean m_ascending;

  public BaseComparator(int columnIndex)
  {
    this(columnIndex, true);
  }

  public BaseComparator(int columnIndex, boolean ascending)
  {
    m_columnIndex = columnIndex;
    m_ascending = ascending;
  }

  public void setAscending(boolean ascending)
  {
    m_ascending = ascending;
  }

  public int compare(Object row1, Object row2)
  {
    int result = compareValues(getCellText(row1), getCellText(row2));
    // Taking signum before negating covers a result of Integer.MIN_VALUE, whose negation is
    // itself: signum makes it -1, and negating that gives 1.
    return m_ascending ? result : -Integer.signum(result);
  }

  /**
   * Compares two cell texts (never null) in ascending order: negative, zero or positive as the
   * first is less than, equal to or greater than the second.
   */
  protected abstract int compareValues(String v1, String v2);

  /** The trimmed text of the row's cell at the comparator's column, or "". */
  protected String getCellText(Object row)
  {
    Object cell = null;
    if (row instanceof Object[])
    {
      Object[] cells = (Object[]) row;
      if (m_columnIndex < cells.length)
        cell = cells[m_columnIndex];
    }
    else if (row instanceof List)
    {
      List cells = (List) row;
      if (m_columnIndex < cells.size())
        cell = cells.get(m_columnIndex);
    }
    return (cell == null) ? "" : cell.toString().trim();
  }
}
