/*
 * Compares two rows by parsing the chosen column's cell text as a double. A null cell sorts before
 * any value and two nulls tie, while text that is not a number makes parseDouble throw.
 */
package oracle.sysman.emo.util.stats;

import java.util.Comparator;

/**
 * Orders the rows of a statistics table (StatsUIDCell[]) by the number in one column; empty
 * cells first.
 */
public class StatsUIDComparatorNumeric implements Comparator
{
  private final int m_col;

  public StatsUIDComparatorNumeric(int col)
  {
    m_col = col;
  }

  public int compare(Object a, Object b)
  {
    Object x = ((StatsUIDCell[]) a)[m_col].data;
    Object y = ((StatsUIDCell[]) b)[m_col].data;
    if (x == null || y == null)
      return (x == null) ? ((y == null) ? 0 : -1) : 1;
    return Double.compare(Double.parseDouble(x.toString()), Double.parseDouble(y.toString()));
  }
}
