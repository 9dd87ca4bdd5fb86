/*
 * Abstract base that gives consumer-statistics metrics their shared three-column header (name,
 * delta, cumul) and log category. Subclasses fill the rows. m_done_first_sample is per instance,
 * and nothing in this class sets it.
 */
package oracle.sysman.emo.perf.metric.rt;

import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;

import org.apache.log4j.Category;

/**
 * The statistics of a consumer (a client, a service ...): each statistic's name, its growth
 * since the previous collection (delta) and its total (cumul). The first collection only takes
 * the totals to grow from.
 */
public abstract class DbConsumerStats extends MetricCached
{
  protected static Category m_log = Category.getInstance("em.db.perf.consumer");

  protected static TypeHeader s_header = new TypeHeader();

  static
  {
    s_header.addColType(new MetricColType("name", Metric.TYPES[1], 1));
    s_header.addColType(new MetricColType("delta", Metric.TYPES[0], 0));
    s_header.addColType(new MetricColType("cumul", Metric.TYPES[0], 0));
  }

  /** Whether the totals to grow from were taken. */
  protected boolean m_done_first_sample = false;
}
