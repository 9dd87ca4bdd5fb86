/*
 * Orders table rows by the numeric value of a column's text, falling back to text order between
 * two non-numbers.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

/**
 * Compares the numeric values of a column. A value that is not a number
 * sorts before every number; two such values compare as text.
 */
public class NumericComparator extends ColumnComparator
{
  public NumericComparator(int columnIndex, boolean ascending)
  {
    super(columnIndex, ascending);
  }

  public NumericComparator(int columnIndex)
  {
    super(columnIndex);
  }

  public int compareDataBy(String v1, String v2)
  {
    int c;
    Double d1 = toNumber(v1);
    Double d2 = toNumber(v2);
    if (d1 != null && d2 != null)
      c = d1.compareTo(d2);
    else if (d1 == null && d2 == null)
      c = String.valueOf(v1).compareTo(String.valueOf(v2));
    else
      c = (d1 == null) ? -1 : 1;
    // Example: "abc" against "5" gives -1, so ascending order puts the non-number first and
    // descending order moves it last; " 12 " against "9" compares 12 with 9.
    return ascending ? c : -c;
  }

  private static Double toNumber(String v)
  {
    if (v == null)
      return null;
    try
    {
      // Trimming lets padded values such as " 7 " parse.
      return Double.valueOf(v.trim());
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }
}
