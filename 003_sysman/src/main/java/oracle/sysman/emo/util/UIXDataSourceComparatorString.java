/*
 * Sorts rows by the text of one column; null cells come first and two nulls are equal.
 */
package oracle.sysman.emo.util;

import java.util.Comparator;

/**
 * Orders the rows of a UIXDataSource by the text of one column, ignoring
 * case; empty cells come first.
 **/
public class UIXDataSourceComparatorString implements Comparator
{
  protected final int m_col;

  public UIXDataSourceComparatorString(int col)
  {
    m_col = col;
  }

  public int compare(Object o1, Object o2)
  {
    Object v1 = ((UIXDataSourceRow) o1).getDataAt(m_col);
    Object v2 = ((UIXDataSourceRow) o2).getDataAt(m_col);
    if (v1 == null || v2 == null)
      return (v1 == null) ? ((v2 == null) ? 0 : -1) : 1;
    // Case is ignored, so abc sorts before ABD; numbers compare as text, so 10 sorts before 9.
    return v1.toString().compareToIgnoreCase(v2.toString());
  }
}
