/*
 * Parses each cell text as a BigDecimal, so numbers of any size or precision compare exactly, and
 * the text fallback covers the rest.
 */
package oracle.sysman.db.rprt;

import java.math.BigDecimal;

/**
 * Compares a column of numbers by their value ("9" before "10"). A cell that is not a number
 * (an empty one for a SQL NULL) comes before all numbers; two such cells are compared as text.
 */
public class NumericComparator extends BaseComparator
{
  public NumericComparator(int columnIndex)
  {
    super(columnIndex);
  }

  protected int compareValues(String v1, String v2)
  {
    BigDecimal n1 = toNumber(v1);
    BigDecimal n2 = toNumber(v2);
    if (n1 != null && n2 != null)
      return n1.compareTo(n2);
    if (n1 == null && n2 == null)
      return v1.compareTo(v2);
    return (n1 == null) ? -1 : 1;
  }

  private static BigDecimal toNumber(String v)
  {
    try
    {
      // Accepts signs and exponents such as "1E3", but "1,000" throws and is then ordered as text.
      return new BigDecimal(v);
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }
}
