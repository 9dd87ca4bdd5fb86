/*
 * Only the first dot splits a name: with column 1, "a.b.c" compares as "b.c". Any column other
 * than 0 takes the table part, and a name without a dot compares whole.
 */
package oracle.sysman.emo.util.data;

import java.util.Comparator;

/**
 * Orders qualified names (schema.table) by one of their parts, ignoring case: the schema
 * (column 0) or the table (column 1); names equal in that part by the whole name.
 */
public class TableComparator implements Comparator
{
  private final int m_column;

  public TableComparator(int column)
  {
    m_column = column;
  }

  public int compare(Object a, Object b)
  {
    // String.valueOf turns null into "null", so null elements sort as that text.
    String x = String.valueOf(a);
    String y = String.valueOf(b);
    int c = part(x).compareToIgnoreCase(part(y));
    return (c != 0) ? c : x.compareToIgnoreCase(y);
  }

  private String part(String name)
  {
    int dot = name.indexOf('.');
    if (dot < 0)
      return name;
    return (m_column == 0) ? name.substring(0, dot) : name.substring(dot + 1);
  }
}
