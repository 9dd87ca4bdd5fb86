/*
 * Comparator for the pie-chart rows, each an Object array of a legend and a Double. For example,
 * rows valued 5.0 and 2.0 give 2.0.compareTo(5.0) = -1, so 5.0 sorts first.
 */
package oracle.sysman.emo.adm.instance.recovery;

import java.util.Comparator;

/**
 * Orders the rows of the recovery area's pie chart ({legend, Double value}) by value, the largest
 * first; rows without a value (unused slots) come last.
 */
public class ChartDataComparator implements Comparator
{
  public int compare(Object o1, Object o2)
  {
    Double v1 = value(o1);
    Double v2 = value(o2);
    if (v1 == null || v2 == null)
      return (v1 == v2) ? 0 : ((v1 == null) ? 1 : -1);
    return v2.compareTo(v1);
  }

  private static Double value(Object row)
  {
    Object[] r = (Object[]) row;
    // A null row, one shorter than two elements, or one whose second element isn't a Double counts
    // as having no value.
    return (r == null || r.length < 2 || !(r[1] instanceof Double)) ? null : (Double) r[1];
  }
}
