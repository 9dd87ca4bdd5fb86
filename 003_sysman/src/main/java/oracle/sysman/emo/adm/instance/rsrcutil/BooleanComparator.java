/*
 * Compares two non-null cells as yes/no values, with false before true.
 */
package oracle.sysman.emo.adm.instance.rsrcutil;

/** Orders rows by a yes/no column: false before true. A value that is not a Boolean reads as its text ("true"). */
public class BooleanComparator extends BaseComparator
{
  public BooleanComparator(int columnIndex)
  {
    super(columnIndex);
  }

  protected int compareValues(Object v1, Object v2)
  {
    boolean b1 = toBoolean(v1);
    boolean b2 = toBoolean(v2);
    return (b1 == b2) ? 0 : (b1 ? 1 : -1);
  }

  private static boolean toBoolean(Object v)
  {
    if (v instanceof Boolean)
      return ((Boolean) v).booleanValue();
    // Text is read without regard to case, so "TRUE" or " true " is true, and any other text such
    // as "Y" is false.
    return Boolean.valueOf(v.toString().trim()).booleanValue();
  }
}
