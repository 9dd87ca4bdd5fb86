/*
 * Compares inventory records by the compareKey each returns for the comparator's mode, putting
 * null keys first and ordering the rest as text. sort applies it with the default mode to a copy.
 */
package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Orders inventory records by their compare keys, a missing key first.
 */
public class GenericComparator implements Comparator
{
  public static final int DEFAULT_MODE = 0;

  private int m_mode;

  public GenericComparator(int mode)
  {
    m_mode = mode;
  }

  public int compare(Object o1, Object o2)
  {
    String k1 = ((ComparatorInterface) o1).compareKey(m_mode);
    String k2 = ((ComparatorInterface) o2).compareKey(m_mode);
    // Two null keys compare equal, and a null key comes before any other.
    if (k1 == null)
      return (k2 == null) ? 0 : -1;
    if (k2 == null)
      return 1;
    return k1.compareTo(k2);
  }

  /**
   * A sorted copy of list; the list itself keeps its order. Records with equal keys keep their
   * relative order.
   */
  public static ArrayList sort(ArrayList list)
  {
    // Every element must implement ComparatorInterface, or the cast in compare throws
    // ClassCastException.
    ArrayList sorted = new ArrayList(list);
    Collections.sort(sorted, new GenericComparator(DEFAULT_MODE));
    return sorted;
  }
}
