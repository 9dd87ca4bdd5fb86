/*
 * Orders text without regard to case, with a tie-break that keeps the order total.
 */
package oracle.sysman.db.rprt;

/**
 * Compares the text of a column without regard to case; texts that differ only in case are
 * ordered by String.compareTo.
 */
public class StringComparator extends BaseComparator
{
  public StringComparator(int columnIndex)
  {
    super(columnIndex);
  }

  public StringComparator(int columnIndex, boolean ascending)
  {
    super(columnIndex, ascending);
  }

  protected int compareValues(String v1, String v2)
  {
    int result = v1.compareToIgnoreCase(v2);
    // For "abc" against "ABC" the first test gives 0, and compareTo then puts "ABC" first because
    // uppercase letters have lower code points.
    return (result != 0) ? result : v1.compareTo(v2);
  }
}
