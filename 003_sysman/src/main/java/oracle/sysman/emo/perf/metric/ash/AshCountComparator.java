/*
 * A shared, stateless comparator that sorts AshData rows by descending sample count; casting makes
 * any other element type throw ClassCastException.
 */
package oracle.sysman.emo.perf.metric.ash;

import java.util.Comparator;

/**
 * Orders rows of active session history by their samples, the most first.
 */
public class AshCountComparator implements Comparator
{
  private static final AshCountComparator s_instance = new AshCountComparator();

  public static AshCountComparator getInstance()
  {
    return s_instance;
  }

  public int compare(Object o1, Object o2)
  {
    int c1 = ((AshData) o1).getCount();
    int c2 = ((AshData) o2).getCount();
    // Explicit comparisons are used in place of subtraction, so extreme counts cannot overflow.
    return (c1 > c2) ? -1 : ((c1 < c2) ? 1 : 0);
  }
}
