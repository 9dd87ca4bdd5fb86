/*
 * Keeps a Vector in comparator order only through insertElement, whose binary search assumes the
 * elements already present are sorted.
 */
package oracle.sysman.util.healthMonitor;

import java.util.Comparator;
import java.util.Vector;

/**
 * A Vector kept in the order of its comparator. Elements go in through insertElement; an element
 * that compares equal to ones already there goes after them.
 */
public class SortedVector extends Vector
{
  private Comparator m_comparator;

  public SortedVector(Comparator comparator)
  {
    m_comparator = comparator;
  }

  public synchronized void insertElement(Object obj)
  {
    int lo = 0;
    int hi = size();
    // The search finds the first element greater than obj. For [1,3,3,5] with obj 3: mid 2
    // compares equal, so lo becomes 3. Then mid 3 gives 5, which is greater, so hi becomes 3, and
    // obj goes in at index 3, after both 3s.
    while (lo < hi)
    {
      int mid = (lo + hi) >>> 1;
      if (m_comparator.compare(elementAt(mid), obj) <= 0)
        lo = mid + 1;
      else
        hi = mid;
    }
    insertElementAt(obj, lo);
  }
}
