/*
 * Static helper that turns one time's map of system metric values into an I/O result with a fixed
 * eight-column header. Callers build a series by calling addSample repeatedly with the same
 * Vector.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.Map;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricColType;

/**
 * The I/O of an instance per second, as the system metrics give it (v$sysmetric, and
 * dba_hist_sysmetric_summary in the repository), one column per metric id.
 */
public class DbIO
{
  /** The metric ids and the columns they fill. */
  public static final int[] METRIC_IDS = { 2092, 2093, 2100, 2124, 2125, 2126, 2127, 2128 };
  /**
   * COLUMNS[i] receives the value of METRIC_IDS[i], so the two arrays must keep the same length
   * and order.
   */
  public static final String[] COLUMNS = {
    "physReadTotalIOReqs", "physReadTotalBytes", "physWriteTotalIOReqs", "physWriteTotalBytes",
    "physReadIOReqs", "physReadBytes", "physWriteIOReqs", "physWriteBytes" };

  public static final TypeHeader s_header = new TypeHeader();

  static
  {
    for (int i = 0; i < COLUMNS.length; i++)
      s_header.addColType(new MetricColType(COLUMNS[i], Metric.TYPES[0], 0));
  }

  private DbIO()
  {
  }

  /**
   * Adds a result of the time to the results: the values of the map (Float by Integer metric id)
   * in their columns, 0 for a metric the map lacks.
   */
  public static void addSample(Vector results, Map metricMap, long time)
  {
    MetricResult result = new MetricResult();
    result.setComputeTime(time);
    result.setTypeHdr(s_header);
    ValueRow row = result.addValueRow(s_header.getColTypes().size());
    for (int i = 0; i < METRIC_IDS.length; i++)
    {
      // Keys must be Integer and values Float, otherwise the lookup misses or the cast fails. A
      // map holding only the first id with 3.5 gives physReadTotalIOReqs 3.5 and 0 in the other
      // seven columns.
      Float v = (Float) metricMap.get(new Integer(METRIC_IDS[i]));
      row.setValue(COLUMNS[i], (v == null) ? 0f : v.floatValue());
    }
    results.addElement(result);
  }
}
