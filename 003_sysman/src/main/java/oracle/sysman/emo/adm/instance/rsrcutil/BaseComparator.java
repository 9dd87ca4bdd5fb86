/*
 * Sorts table rows by one column: compare reads each row's cell through getColumnObject, orders
 * nulls itself and leaves two non-null values to the subclass. Set the direction before sorting;
 * descending negates the whole result, so nulls then come last.
 */
package oracle.sysman.emo.adm.instance.rsrcutil;

import java.util.Comparator;

/**
 * Orders the rows of a table (ColumnComparison objects) by the values of one column. A row that
 * is not a ColumnComparison is compared as a value itself. Null values come first in ascending
 * order; setAscending(false) turns the order round. The subclasses compare two non-null values of
 * their column's type.
 */
public abstract class BaseComparator implements Comparator
{
  protected int m_columnIndex;
  protected boolean m_ascending = true;

  public BaseComparator(int columnIndex)
  {
    m_columnIndex = columnIndex;
  }

  public int getColumnIndex()
  {
    return m_columnIndex;
  }

  public void setAscending(boolean ascending)
  {
    m_ascending = ascending;
  }

  public boolean getAscending()
  {
    return m_ascending;
  }

  public int compare(Object row1, Object row2)
  {
    Object v1 = getValue(row1);
    Object v2 = getValue(row2);
    int result;
    // A null sorts before any value, and two nulls are equal.
    if (v1 == null || v2 == null)
      result = (v1 == v2) ? 0 : ((v1 == null) ? -1 : 1);
    else
      result = compareValues(v1, v2);
    return m_ascending ? result : -result;
  }

  /** The value of the row at the comparator's column. */
  protected Object getValue(Object row)
  {
    if (row instanceof ColumnComparison)
      return ((ColumnComparison) row).getColumnObject(m_columnIndex);
    return row;
  }

  /** Compares two non-null values in ascending order. */
  protected abstract int compareValues(Object v1, Object v2);
}
