/*
 * Sorts data object rows alphabetically, ignoring case, by the text each row holds under the
 * configured name; an absent value sorts like empty text, so it comes before any non-empty text.
 */
package oracle.sysman.db.adm.util;

import java.util.Comparator;

import oracle.cabo.ui.data.DataObject;

/**
 * Orders the rows of a list (data objects) by the text of the value of one name, ignoring case;
 * a missing value counts as "".
 */
public class NamedStringComparator implements Comparator
{
  private final String m_name;

  public NamedStringComparator(String name)
  {
    m_name = name;
  }

  public int compare(Object row1, Object row2)
  {
    return text(row1).compareToIgnoreCase(text(row2));
  }

  private String text(Object row)
  {
    Object v = ((DataObject) row).selectValue(null, m_name);
    return (v == null) ? "" : v.toString();
  }
}
