/*
 * Builds a metric result with one row for each instance on which the statement is sampled. The
 * RacGVSqlData sampler is created on the first collection and reused after that. Each collection
 * samples it for the date and context, then copies every entry's instance name, statement id and
 * six statistics into a row. All rows share one static header, whose column order follows STATS.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import java.util.Date;
import java.util.List;

import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.emo.perf.metric.rt.DbSortEntry;

/**
 * The statistics of one SQL statement (the client context: its text and parsing user) on each
 * instance of a cluster database, as RacGVSqlData samples them from gv$sql: a row an instance.
 */
public class RacSqlByInst extends MetricCached
{
  private RacGVSqlData m_data;

  protected MetricResult getData(Date collectDate, Object context) throws Exception
  {
    // Created lazily because the collector thread is only reached through the instance. Later
    // collections reuse the same sampler.
    if (m_data == null)
      m_data = new RacGVSqlData(getCollectorThread());
    m_data.getSample(collectDate, context);
    MetricResult result = new MetricResult();
    result.setTypeHdr(s_header);
    result.setComputeTime(collectDate.getTime());
    List entries = m_data.getInstList();
    for (int i = 0; i < entries.size(); i++)
    {
      DbSortEntry e = (DbSortEntry) entries.get(i);
      ValueRow row = addValueRow(result);
      row.setValue(RacGVSqlData.INSTNAME, e.m_secondary_name);
      row.setValue(RacGVSqlData.SQLID, e.m_name);
      // Statistics are read by position, so value c of an entry lands in the column STATS[c]. An
      // entry holding fewer values than STATS throws ArrayIndexOutOfBoundsException.
      for (int c = 0; c < STATS.length; c++)
        row.setValue(STATS[c], e.getValues()[c]);
    }
    // The result is kept through MetricCached as well as returned.
    setMetricResult(result);
    return result;
  }

  /** The statistics in the order RacGVSqlData samples them. */
  private static final String[] STATS = { RacGVSqlData.DISKREADS, RacGVSqlData.BUFFERGETS, RacGVSqlData.EXECUTIONS,
                                          RacGVSqlData.SHARABLEMEM, RacGVSqlData.SORTS, RacGVSqlData.PARSECALLS };

  private static TypeHeader s_header = new TypeHeader();

  /**
   * Static initializers run in textual order, so STATS is already filled when this block reads it.
   * The two name columns come first, then one column for each statistic.
   */
  static
  {
    s_header.addColType(new ColType(RacGVSqlData.INSTNAME, Metric.TYPES[1]));
    s_header.addColType(new ColType(RacGVSqlData.SQLID, Metric.TYPES[1]));
    for (int c = 0; c < STATS.length; c++)
      s_header.addColType(new MetricColType(STATS[c], Metric.TYPES[0], 0));
  }
}
