/*
 * Keeps a running CPU rate for a database from the agent's samples of system statistics. The
 * constructor first replays the agent's kept history through process, oldest first. After that,
 * each getSample call fetches the latest sample and processes it only if it is newer than the last
 * one processed. process owns the shared state (the last CPU total, its time and the last rate),
 * so the rate of each sample depends on the sample processed before it. getCHistoricalData hands
 * out the live list, not a copy.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.emo.perf.metric.eng.SubMetric;

import org.apache.log4j.Category;

/**
 * The CPU the database used, from the system statistics the agent samples from its memory
 * (THROUGHPUT): the growth of "CPU used by this session" (centiseconds) per second between two
 * samples, so 1200 more centiseconds over 60 s is a rate of 20 (0.2 sessions on CPU). It keeps
 * the rates of the samples the agent kept (oldest first), which SGAWaitSubMetric pairs with its
 * wait samples.
 */
public class SGAThroughputSubMetric extends SubMetric
{
  public static final String CPU_STAT = "CPU used by this session";
  /**
   * At most this many rates are kept; when the list is full, the oldest rate is dropped first.
   */
  private static final int MAX_HIST_SIZE = 240;

  private static Category s_log = Category.getInstance("em.db.perf.sgatarget");

  private final ArrayList m_histCData = new ArrayList();
  private EMDClient m_clnt;
  private String m_targetName;
  private final String m_targetType = "oracle_database";

  /**
   * -1 means no CPU total has been read yet, so the first sample only seeds the totals.
   */
  private float m_lastCpu = -1;
  private Date m_lastDate;
  private Float m_lastRate;

  public SGAThroughputSubMetric(MetricCollectorThread thread)
  {
    super(thread);
    // A failure here is only logged and leaves the client or target name unset. Later fetches then
    // get no data and keep returning the last rate.
    try
    {
      DbMetricCollectorTarget target = (DbMetricCollectorTarget) getCollectorThread().getTarget();
      m_clnt = target.getEMDClient();
      m_targetName = target.getTargetName();
      thunkHistoricalData();
    }
    catch (Exception e)
    {
      s_log.error("SGADEBUG: Exception thrown while constructing Throughput", e);
    }
  }

  protected void getSample(Date date) throws Exception
  {
    getCNewData(date);
  }

  /** The CPU rates of the samples so far, oldest first, each an Object[] of the Float rate and its Date. */
  public ArrayList getCHistoricalData()
  {
    return m_histCData;
  }

  /** Reads the agent's samples kept, oldest first; the first sample only seeds the totals (rate 0). */
  private void thunkHistoricalData()
  {
    ArrayList payloads = SGASubMetricUtils.getPayloads(
      SGASubMetricUtils.getData(m_clnt, m_targetName, m_targetType, "THROUGHPUTHISTORY"));
    if (payloads == null)
    {
      s_log.error("Could not obtain THROUGHPUTHISTORY");
      return;
    }
    // The agent answers latest first, so the loop walks backwards to process samples in time
    // order. Walked forwards, every sample would be older than the one before it and its rate
    // would come out as 0.
    for (int i = payloads.size() - 1; i >= 0; i--)
    {
      Object[] p = (Object[]) payloads.get(i);
      process((String) p[0], (Date) p[1]);
    }
  }

  /**
   * The CPU rate of the agent's latest sample, processed when it is newer than the last one;
   * else the last rate. Null when the agent gives no sample and none was processed.
   */
  public synchronized Float getCNewData(Date collectDate)
  {
    ArrayList payloads = SGASubMetricUtils.getPayloads(
      SGASubMetricUtils.getData(m_clnt, m_targetName, m_targetType, "THROUGHPUT"));
    if (payloads == null)
    {
      s_log.error("Could not obtain THROUGHPUT");
      return m_lastRate;
    }
    // Only the latest sample is read. Samples the agent took between two calls are skipped, and
    // the next rate spans the whole gap.
    Object[] p = (Object[]) payloads.get(0);
    Date date = (Date) p[1];
    // A sample no newer than the last one processed, such as a repeat of it, is not processed
    // again; the last rate is returned instead.
    if (m_lastDate == null || m_lastDate.before(date))
      process((String) p[0], date);
    return m_lastRate;
  }

  private void process(String payload, Date date)
  {
    float cpu = -1;
    ArrayList rows = SGASubMetricUtils.getPayloadRows(payload);
    for (int i = 0; i < rows.size(); i++)
    {
      ArrayList row = (ArrayList) rows.get(i);
      // If the statistic appears more than once in a payload, the last value that parses wins.
      if (row.size() > 1 && CPU_STAT.equals(row.get(0)))
      {
        try
        {
          cpu = Float.parseFloat((String) row.get(1));
        }
        catch (NumberFormatException e)
        {
          s_log.error("SGADEBUG: bad CPU value " + row.get(1));
        }
      }
    }
    // A sample without the statistic changes nothing, not even the time, so the next rate is
    // measured from the last sample that had it.
    if (cpu < 0)
      return;
    float rate = 0;
    // Example: totals of 5000 and then 6200 centiseconds taken 60000 ms apart give 1200 / 60 = 20.
    // A total that went down gives a rate of 0 rather than a negative one, and the new total
    // becomes the base for the next rate.
    if (m_lastDate != null && m_lastCpu >= 0 && date.after(m_lastDate))
      rate = Math.max(0, cpu - m_lastCpu) / ((date.getTime() - m_lastDate.getTime()) / 1000f);
    m_lastCpu = cpu;
    m_lastDate = date;
    m_lastRate = new Float(rate);
    if (m_histCData.size() == MAX_HIST_SIZE)
      m_histCData.remove(0);
    m_histCData.add(new Object[] { m_lastRate, date });
  }
}
