// Stand-in for the window toolkit's sort helper (outside library, not served): sorts with
// java.util.Arrays.
package oracle.bali.share.sort;

import java.util.Arrays;
import java.util.Comparator;

public class Sort
{
  /** Sorts the first count elements of array in place, in the comparator's order. */
  public static void qSort(Object[] array, int count, Comparator comparator)
  {
    Arrays.sort(array, 0, count, comparator);
  }
}
