/*
 * Sorts rows by a column of Dates, placing null cells before every other value and treating two
 * nulls as equal. When either value is not a Date, both values are compared by their toString
 * text.
 */
package oracle.sysman.emo.util;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders the rows of a UIXDataSource by the date in one column; empty cells
 * come first, and cells that hold no date are compared as text.
 **/
public class UIXDataSourceComparatorDate implements Comparator
{
  protected final int m_col;

  public UIXDataSourceComparatorDate(int col)
  {
    m_col = col;
  }

  public int compare(Object o1, Object o2)
  {
    Object v1 = ((UIXDataSourceRow) o1).getDataAt(m_col);
    Object v2 = ((UIXDataSourceRow) o2).getDataAt(m_col);
    // Example: a null against any date gives -1, so nulls lead an ascending sort.
    if (v1 == null || v2 == null)
      return (v1 == null) ? ((v2 == null) ? 0 : -1) : 1;
    if (v1 instanceof Date && v2 instanceof Date)
      return ((Date) v1).compareTo((Date) v2);
    return v1.toString().compareTo(v2.toString());
  }
}
