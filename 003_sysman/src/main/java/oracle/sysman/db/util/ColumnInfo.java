/*
 * Holds the heading, comparator and sortable flag of one list column, unchanged after
 * construction; the getters return what the constructor was given, and a null comparator marks a
 * column the list does not order by.
 */
package oracle.sysman.db.util;

import java.util.Comparator;

/**
 * A column of a sortable list (GenDataObjectList): its heading, the comparator that orders the
 * list's rows by the column (null: the column is not sorted) and whether the page offers sorting
 * on it.
 */
public class ColumnInfo
{
  private final String m_label;
  private final Comparator m_comparator;
  private final boolean m_sortable;

  public ColumnInfo(String label, Comparator comparator, boolean sortable)
  {
    m_label = label;
    m_comparator = comparator;
    m_sortable = sortable;
  }

  public String getLabel()
  {
    return m_label;
  }

  public Comparator getComparator()
  {
    return m_comparator;
  }

  public boolean isSortable()
  {
    return m_sortable;
  }
}
