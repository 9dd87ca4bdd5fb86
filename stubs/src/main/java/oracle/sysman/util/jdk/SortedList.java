// Stand-in for the console platform's sorted list (host platform): a Vector kept in the order a
// subclass's compareWithMask gives for the list's sort mask; elements are inserted in place and
// found by binary search.
package oracle.sysman.util.jdk;

import java.util.Vector;

public abstract class SortedList extends Vector
{
  private final int m_sortMask;

  /** A list sorted by the given mask (see compareWithMask). */
  public SortedList(int sortMask)
  {
    m_sortMask = sortMask;
  }

  /** Compares the two elements by the criterion of the mask: negative, zero or positive. */
  public abstract int compareWithMask(Object item1, Object item2, int mask);

  /** Checks the element may be held, throwing ClassCastException otherwise. */
  public abstract void checkInstanceOf(Object item) throws ClassCastException;

  /** Inserts the element after the elements that sort before or equal to it. */
  public synchronized void insertElement(Object item)
  {
    checkInstanceOf(item);
    int lo = 0;
    int hi = size();
    while (lo < hi)
    {
      int mid = (lo + hi) >>> 1;
      if (compareWithMask(elementAt(mid), item, m_sortMask) <= 0)
        lo = mid + 1;
      else
        hi = mid;
    }
    insertElementAt(item, lo);
  }

  /** The index of an element equal to the item by the sort mask, or a negative number. */
  public synchronized int search(Object item)
  {
    int lo = 0;
    int hi = size() - 1;
    while (lo <= hi)
    {
      int mid = (lo + hi) >>> 1;
      int c = compareWithMask(elementAt(mid), item, m_sortMask);
      if (c == 0)
        return mid;
      if (c < 0)
        lo = mid + 1;
      else
        hi = mid - 1;
    }
    return -(lo + 1);
  }
}
