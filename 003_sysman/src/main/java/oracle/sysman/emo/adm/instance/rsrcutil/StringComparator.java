/*
 * Sorts by text, so numbers stored as text order by character: "10" comes before "9".
 */
package oracle.sysman.emo.adm.instance.rsrcutil;

/** Orders rows by the text of a column (String.compareTo on the values' text). */
public class StringComparator extends BaseComparator
{
  public StringComparator(int columnIndex)
  {
    super(columnIndex);
  }

  protected int compareValues(Object v1, Object v2)
  {
    return v1.toString().compareTo(v2.toString());
  }
}
