/*
 * Sorts data object rows by the value under one name. Absent values are handled first, then any
 * two Numbers are compared as doubles, then same-class values by their natural order, and anything
 * else by its text.
 */
package oracle.sysman.db.adm.util;

import java.util.Comparator;

import oracle.cabo.ui.data.DataObject;

/**
 * Orders the rows of a list (data objects) by the value of one name in its own order (numbers by
 * value, texts as texts); missing values come first, values that cannot be compared with each
 * other compare by their text.
 */
public class NamedValueComparator implements Comparator
{
  private final String m_name;

  public NamedValueComparator(String name)
  {
    m_name = name;
  }

  public int compare(Object row1, Object row2)
  {
    Object v1 = ((DataObject) row1).selectValue(null, m_name);
    Object v2 = ((DataObject) row2).selectValue(null, m_name);
    if (v1 == null || v2 == null)
      return (v1 == v2) ? 0 : ((v1 == null) ? -1 : 1);
    if (v1 instanceof Number && v2 instanceof Number)
      return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
    // Natural order is used only when both values have the same class, so a String against a Date
    // falls through to comparing their text.
    if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
      return ((Comparable) v1).compareTo(v2);
    return v1.toString().compareTo(v2.toString());
  }
}
