/*
 * Turns each cell text into a Timestamp with toTime, and compareValues chooses time order, text
 * order or parsed-first by which of the two texts parsed.
 */
package oracle.sysman.db.rprt;

import java.sql.Timestamp;

/**
 * Compares a column of dates in the JDBC escape forms "yyyy-mm-dd" or "yyyy-mm-dd hh:mm:ss[.f]"
 * by time. A cell in neither form (an empty one for a SQL NULL) comes before all dates; two such
 * cells are compared as text.
 */
public class DateComparator extends BaseComparator
{
  public DateComparator(int columnIndex)
  {
    super(columnIndex);
  }

  protected int compareValues(String v1, String v2)
  {
    Timestamp t1 = toTime(v1);
    Timestamp t2 = toTime(v2);
    if (t1 != null && t2 != null)
      return t1.compareTo(t2);
    if (t1 == null && t2 == null)
      return v1.compareTo(v2);
    return (t1 == null) ? -1 : 1;
  }

  private static Timestamp toTime(String v)
  {
    try
    {
      // Timestamp.valueOf needs a time part, so a 10-character text in the yyyy-mm-dd form goes
      // through Date.valueOf and becomes local midnight. It then compares equal to the same day
      // written with 00:00:00.
      return (v.length() == 10) ? new Timestamp(java.sql.Date.valueOf(v).getTime()) : Timestamp.valueOf(v);
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
  }
}
