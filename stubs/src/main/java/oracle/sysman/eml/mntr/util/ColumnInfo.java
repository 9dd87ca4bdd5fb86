// Stand-in for the console's column description of a sortable list (host platform): the column's
// label, the comparator that orders its values and whether it can be sorted.
package oracle.sysman.eml.mntr.util;

import java.util.Comparator;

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

  public String getLabel() { return m_label; }

  public Comparator getComparator() { return m_comparator; }

  public boolean isSortable() { return m_sortable; }
}
