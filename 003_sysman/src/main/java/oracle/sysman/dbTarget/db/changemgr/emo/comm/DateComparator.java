/*
 * Orders table rows by a date column, swapping the operands for descending order.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

class DateComparator extends ColumnComparator
{
  public DateComparator(int columnIndex, boolean ascending)
  {
    super(columnIndex, ascending);
  }

  public DateComparator(int columnIndex)
  {
    super(columnIndex);
  }

  public int compareDataBy(String v1, String v2)
  {
    // Both values are first parsed as yyyy-mm-dd dates. If either fails, both are parsed in
    // timestamp form yyyy-mm-dd hh:mm:ss, and a value in neither form throws out of compare.
    try
    {
      java.sql.Date date1 = java.sql.Date.valueOf(v1);
      java.sql.Date date2 = java.sql.Date.valueOf(v2);

      return ascending ? date1.compareTo(date2) : date2.compareTo(date1);
    }
    catch (Throwable e)
    {
      java.sql.Timestamp ts1 = java.sql.Timestamp.valueOf(v1);
      java.sql.Timestamp ts2 = java.sql.Timestamp.valueOf(v2);

      return ascending ? ts1.compareTo(ts2) : ts2.compareTo(ts1);
    }
  }
}
