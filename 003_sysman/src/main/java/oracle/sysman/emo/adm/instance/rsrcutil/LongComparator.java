/*
 * Compares two non-null cells as numbers by converting each with toLong; IntegerComparator calls
 * compareNumbers too.
 */
package oracle.sysman.emo.adm.instance.rsrcutil;

/**
 * Orders rows by a numeric column. Numbers compare by value; a text value is read as a number,
 * and a value that is not a number comes before every number (two such values compare by text).
 */
public class LongComparator extends BaseComparator
{
  public LongComparator(int columnIndex)
  {
    super(columnIndex);
  }

  protected int compareValues(Object v1, Object v2)
  {
    return compareNumbers(v1, v2);
  }

  static int compareNumbers(Object v1, Object v2)
  {
    Long n1 = toLong(v1);
    Long n2 = toLong(v2);
    if (n1 != null && n2 != null)
      return n1.compareTo(n2);
    if (n1 == null && n2 == null)
      return v1.toString().compareTo(v2.toString());
    // With one number and one non-number, the non-number sorts first: "n/a" comes before 5.
    return (n1 == null) ? -1 : 1;
  }

  private static Long toLong(Object v)
  {
    if (v instanceof Number)
      return Long.valueOf(((Number) v).longValue());
    if (v instanceof String)
    {
      try
      {
        // Text is trimmed before parsing, so " 7 " reads as 7; any other text, "7.5" included,
        // reads as no number.
        return Long.valueOf(((String) v).trim());
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
    return null;
  }
}
