/*
 * Computes the throughput rows from a RacGVStatsData kept in the collector thread's state. The
 * first call creates it, which takes the first sample; each later call takes a new sample. Every
 * statistic then gets one row per instance and one for the database. The per-transaction values
 * divide a statistic's change by the change in user commits over the same pair of samples. The
 * instances travel as the result's data object, with 0 passed as the CPU count.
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
 * The cluster database's throughput (RAC_DB_THROUGH_PUT): of each statistic the performance
 * charts show (commits and logons, redo size and physical reads), its rate per second and per
 * transaction (per user commit) since the collection before, over all the instances (statName)
 * and on each (statName:instance); the instances up and in all ride along (RacInstsInfo).
 */
public class RacDBThroughPut extends MetricCached
{
  /**
   * STATS[0] must remain user commits, because it is the divisor of every per-transaction value.
   */
  private static final String[] STATS = { "user commits", "logons cumulative", "redo size", "physical reads" };

  protected MetricResult getData(Date collectDate, Object context) throws Exception
  {
    // a sampler of its own: the rates are over this metric's collections
    RacGVStatsData sc = (RacGVStatsData) getCollectorThread().getThreadState("RAC_THROUGHPUT_COLLECTOR");
    // On the first collection only the constructor's sample exists. Every rate is then 0
    // (m_prevTime is 0), and each delta equals the whole counter, so the per-transaction value is
    // counter over total commits.
    if (sc == null)
      getCollectorThread().setThreadState("RAC_THROUGHPUT_COLLECTOR", sc = new RacGVStatsData(getCollectorThread()));
    else
      sc.getSample(collectDate);

    MetricResult result = new MetricResult();
    result.setTypeHdr(s_header);
    Hashtable insts = sc.getInstsNameTable();
    for (int s = 0; s < STATS.length; s++)
    {
      double perSec = 0;
      for (Enumeration e = insts.keys(); e.hasMoreElements(); )
      {
        Integer inst = (Integer) e.nextElement();
        double rate = sc.getRateInstValueByName(STATS[s], inst);
        perSec += rate;
        // The instance row is named statistic:instance name, for example "redo size:" followed by
        // the name.
        addRow(result, STATS[s] + ":" + insts.get(inst), rate, perTransaction(sc.getDeltaInstValueByName(STATS[s], inst),
                                                                              sc.getDeltaInstValueByName(STATS[0], inst)));
      }
      // The database rate sums the instance rates. The database per-transaction value divides
      // summed changes, rather than averaging the instance ratios.
      addRow(result, STATS[s], perSec, perTransaction(sc.getDeltaValueByName(STATS[s]), sc.getDeltaValueByName(STATS[0])));
    }
    result.setDataObject(new RacInstsInfo(sc.getTotalInsts(), insts.size(), 0, insts));
    setMetricResult(result);
    return result;
  }

  private static double perTransaction(double delta, double commits)
  {
    // With no commits the result is 0 instead of a division by zero. For example, a redo change of
    // 5000 over 10 commits gives 500.
    return (commits > 0) ? delta / commits : 0;
  }

  private void addRow(MetricResult result, String statName, double perSec, double perTran)
  {
    ValueRow row = addValueRow(result);
    row.setValue(STAT_NAME, statName);
    // Both values are narrowed to float for the result's columns.
    row.setValue(PER_SEC, (float) perSec);
    row.setValue(PER_TRAN, (float) perTran);
  }

  private static final String STAT_NAME = "statName";
  private static final String PER_SEC = "statPerSec";
  private static final String PER_TRAN = "statPerTran";

  private static TypeHeader s_header = new TypeHeader();

  static
  {
    s_header.addColType(new ColType(STAT_NAME, Metric.TYPES[1]));
    s_header.addColType(new MetricColType(PER_SEC, Metric.TYPES[0], 2));
    s_header.addColType(new MetricColType(PER_TRAN, Metric.TYPES[0], 2));
  }
}
