/*
 * Reports average global cache convert and get times, together with the convert and get deltas,
 * for each instance in the shared RacGVStatsData's name table. Each average is the time delta
 * times 10 divided by the count delta, and it falls back to 0 when the count is 0. No sample is
 * taken here and no feature check is made, so every value comes from the collector's current
 * deltas.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;

/**
 * This metric returns 2 sets of times per instances in the cluster 
 * using the global cache convert time values and the global cache gets 
 * values
 **/
public class RacCacheConvertByInst extends MetricCached
{
  protected MetricResult getData(Date collectDate, Object pObject) throws Exception
  {
    MetricResult result = new MetricResult();
    result.setTypeHdr(s_header);

    // Get the data from the stats collector
    RacGVStatsData sc = (RacGVStatsData) getCollectorThread().getThreadState("RAC_STATS_COLLECTOR");
    // This is the same lazy creation under "RAC_STATS_COLLECTOR" as in the other metrics, so they
    // share one collector per collector thread.
    if (sc == null)
    {
      sc = new RacGVStatsData(getCollectorThread());
      getCollectorThread().setThreadState("RAC_STATS_COLLECTOR", sc);
    }

    Hashtable insts = sc.getInstsNameTable();
    Enumeration e = insts.keys();
    while (e.hasMoreElements())
    {
      String     instName;
      double     avgConvertTime, avgGetTime, avgConverts, avgGets;
      Integer    inst_id = (Integer) e.nextElement();
      instName       = (String)insts.get(inst_id);

      avgConverts    = sc.getDeltaInstValueByName("global cache converts", inst_id);
      avgConvertTime = 0d; 
      // For example, a convert time delta of 50 over 20 converts gives 50*10/20 = 25; with 0
      // converts the division is skipped and the time stays 0.
      if (avgConverts != 0)
        avgConvertTime = (sc.getDeltaInstValueByName("global cache convert time", inst_id)*10 / avgConverts);

      avgGets        = sc.getDeltaInstValueByName("global cache gets", inst_id);
      avgGetTime     = 0d;
      if (avgGets != 0)
        avgGetTime     = (sc.getDeltaInstValueByName("global cache get time", inst_id)*10 / avgGets);

      ValueRow row   = addValueRow(result);
      row.setValue(INST_NAME, instName);
      row.setValue(CONVERT_TIME, (float) avgConvertTime);
      row.setValue(GET_TIME, (float) avgGetTime);

      // The converts and gets columns hold the raw count deltas, not averages, even though the
      // variables are named avgConverts and avgGets.
      row.setValue(CONVERTS, (float) avgConverts);
      row.setValue(GETS, (float) avgGets);
    }

    setMetricResult(result);
    return result;
  }

  private static final String INST_NAME = "instName";
  private static final String CONVERT_TIME = "avgConvertTime";
  private static final String GET_TIME = "avgGetTime";
  private static final String CONVERTS = "converts";
  private static final String GETS = "gets";

  private static TypeHeader s_header = new TypeHeader();

  static
  {
    s_header.addColType(new ColType(INST_NAME, Metric.TYPES[1]));
    s_header.addColType(new MetricColType(CONVERT_TIME, Metric.TYPES[0], 2));
    s_header.addColType(new MetricColType(GET_TIME, Metric.TYPES[0], 2));
    s_header.addColType(new MetricColType(CONVERTS, Metric.TYPES[0], 2));
    s_header.addColType(new MetricColType(GETS, Metric.TYPES[0], 2));
  }
}
