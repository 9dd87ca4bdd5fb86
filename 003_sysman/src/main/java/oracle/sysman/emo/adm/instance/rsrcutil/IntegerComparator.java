/*
 * Sorts by an integer column using LongComparator's number comparison, so integer values are
 * widened to long before they are compared.
 */
package oracle.sysman.emo.adm.instance.rsrcutil;

/**
 * Orders rows by a whole-number column. Numbers compare by value; a text value is read as a
 * number, and one that is not a number comes before every number.
 */
public class IntegerComparator extends BaseComparator
{
  public IntegerComparator(int columnIndex)
  {
    super(columnIndex);
  }

  protected int compareValues(Object v1, Object v2)
  {
    return LongComparator.compareNumbers(v1, v2);
  }
}
