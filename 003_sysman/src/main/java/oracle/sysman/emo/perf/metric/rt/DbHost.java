/*
 * Turns the CPU rate reported by the collector's SGAThroughputSubMetric into one cpuUtil row. The
 * rate is spread over the processor count of an SGA-mode target and capped at 100.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.Date;

import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;

/**
 * The host CPU as the host chart shows it: the measure (cpuUtil, the CPU used in %, or
 * cpuLoad, the run queue) and its value. Collected for a database read from its memory (SGA
 * mode) it is the CPU the database used, from the agent's samples, over the host's processors:
 * 150 centiseconds a second on 4 processors is 37.5%.
 */
public class DbHost extends MetricCached
{
  public static final TypeHeader s_header = new TypeHeader();

  static
  {
    s_header.addColType(new ColType("cpuMetricName", Metric.TYPES[1]));
    s_header.addColType(new MetricColType("cpuMetricValue", Metric.TYPES[0], 0));
  }

  protected MetricResult getData(Date collectDate, Object clientContext) throws Exception
  {
    SGAThroughputSubMetric sub =
      (SGAThroughputSubMetric) getCollectorThread().getThreadState(SGAThroughputSubMetric.class, collectDate);
    Float rate = sub.getCNewData(collectDate);
    // No new sample from the sub-metric means no result for this collection.
    if (rate == null)
      return null;
    int cpus = 1;
    if (getCollectorThread().getTarget() instanceof SgaMetricCollectorTarget)
    {
      try
      {
        // A missing, non-numeric or otherwise unreadable count falls back to 1, and a count of 0
        // or less is raised to 1, so the division never divides by zero. Other target types also
        // use 1.
        cpus = Math.max(1, Integer.parseInt(((SgaMetricCollectorTarget) getCollectorThread().getTarget()).getCpuCount().trim()));
      }
      catch (Exception e)
      {
        cpus = 1;
      }
    }
    MetricResult result = new MetricResult();
    result.setTypeHdr(s_header);
    result.setComputeTime(collectDate.getTime());
    ValueRow row = result.addValueRow(s_header.getColTypes().size());
    row.setValue("cpuMetricName", "cpuUtil");
    // Values above 100 are clamped: a rate of 500 on 4 processors gives 125, reported as 100.
    row.setValue("cpuMetricValue", Math.min(100f, rate.floatValue() / cpus));
    return result;
  }
}
