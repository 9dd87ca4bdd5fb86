/*
 * Sorts rows by a column read as a double, either from a Number or from its trimmed text, so the
 * Integer 7 and the text " 10 " compare as 7 before 10.
 */
package oracle.sysman.emo.util;

import java.util.Comparator;

/**
 * Orders the rows of a UIXDataSource by the number in one column (a Number
 * or its text); empty cells and text that is no number come first.
 **/
public class UIXDataSourceComparatorLong implements Comparator
{
  protected final int m_col;

  public UIXDataSourceComparatorLong(int col)
  {
    m_col = col;
  }

  public int compare(Object o1, Object o2)
  {
    Double v1 = toNumber(((UIXDataSourceRow) o1).getDataAt(m_col));
    Double v2 = toNumber(((UIXDataSourceRow) o2).getDataAt(m_col));
    // Null cells and text that fails to parse have both become null here, so they sort first and
    // tie with each other.
    if (v1 == null || v2 == null)
      return (v1 == null) ? ((v2 == null) ? 0 : -1) : 1;
    return v1.compareTo(v2);
  }

  private static Double toNumber(Object value)
  {
    // A Number is widened to double, so very large longs can lose precision and compare as equal.
    if (value instanceof Number)
      return Double.valueOf(((Number) value).doubleValue());
    if (value == null)
      return null;
    try
    {
      return Double.valueOf(value.toString().trim());
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }
}
