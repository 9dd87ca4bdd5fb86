/*
 * Converts the SGAWaitSubMetric's per-sample event waits and class CPU rates into
 * average-active-session counts. Each result covers the interval between two consecutive agent
 * samples. prePopulate builds the history from every kept sample and records the last sample date
 * in m_lastSample. getData then turns only a sample newer than that date into a result. Because
 * each result needs the previous sample's date, the first sample seen never gives a result on its
 * own.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.eng.MetricCached;

import org.apache.log4j.Category;

/**
 * The wait events by wait class of a database read from its memory through the agent (SGA
 * mode): for each sample the agent took, the active sessions on CPU and waiting on each event, in
 * the shape of DbAshWaitEvents (a DbAshWaitEvents.WaitStateCount as the result's data object), so
 * the pages draw them like the active session history. The time waited and the CPU used in a
 * sample's interval (centiseconds) divided by the interval give the average active sessions: 3000
 * centiseconds waited over 60 s are 0.5 sessions. Idle events are left out.
 */
public class DbWaitEventsByClass extends MetricCached
{
  private static Category s_log = Category.getInstance("em.db.perf.sgatarget");
  private static final TypeHeader s_header = new TypeHeader();

  /** Makes the wait state counts (inner objects of a DbAshWaitEvents). */
  private static final DbAshWaitEvents s_counts = new DbAshWaitEvents();

  /**
   * Date of the last sample handled; null until the first sample.
   */
  private Date m_lastSample;

  /** Fills the history from the samples the agent kept. */
  protected boolean prePopulate()
  {
    try
    {
      SGAWaitSubMetric sub = (SGAWaitSubMetric) getCollectorThread().getThreadState(SGAWaitSubMetric.class, new Date(), false);
      ArrayList cHist = sub.getCHistoricalData();
      ArrayList eHist = sub.getEHistoricalData();
      Vector history = new Vector();
      Date previous = null;
      for (int i = 0; i < eHist.size(); i++)
      {
        Object[] e = (Object[]) eHist.get(i);
        Date date = (Date) e[1];
        MetricResult rates = null;
        // Finds the CPU rates taken at the same date as the events. When several match the last
        // one wins; when none does, the interval gets no CPU entry.
        for (int c = 0; c < cHist.size(); c++)
          if (date.equals(((Object[]) cHist.get(c))[1]))
            rates = (MetricResult) ((Object[]) cHist.get(c))[0];
        // Skips the first sample, which has no earlier date to measure from, so n samples give n -
        // 1 results.
        if (previous != null)
          history.addElement(toResult(rates, (ArrayList[]) e[0], previous, date));
        previous = date;
      }
      setMetricHistory(history);
      m_lastSample = previous;
      return !history.isEmpty();
    }
    catch (Exception e)
    {
      s_log.error(e, e);
      return false;
    }
  }

  /** The agent's latest sample, or the last result when the agent has taken no new one. */
  protected MetricResult getData(Date collectDate, Object clientContext) throws Exception
  {
    SGAWaitSubMetric sub = (SGAWaitSubMetric) getCollectorThread().getThreadState(SGAWaitSubMetric.class, collectDate);
    MetricResult rates = sub.getCNewData(collectDate);
    ArrayList[] events = sub.getENewData(collectDate);
    ArrayList eHist = sub.getEHistoricalData();
    // Without new data, or while the agent has kept no sample, the previous result is returned
    // unchanged; the same happens when the latest sample is no newer than m_lastSample.
    if (rates == null || events == null || eHist.isEmpty())
      return getMetricResult();
    Date date = (Date) ((Object[]) eHist.get(eHist.size() - 1))[1];
    if (m_lastSample != null && !date.after(m_lastSample))
      return getMetricResult();
    // The first live sample only sets m_lastSample and gives null, as it has no interval yet.
    MetricResult result = (m_lastSample == null) ? null : toResult(rates, events, m_lastSample, date);
    m_lastSample = date;
    return result;
  }

  /** The sample's counts: the CPU rate of the class rates and each non-idle event's time waited, as sessions. */
  private static MetricResult toResult(MetricResult rates, ArrayList[] events, Date from, Date to)
  {
    // Intervals under a second count as one second, so the division below never divides by zero.
    float seconds = Math.max(1, (to.getTime() - from.getTime()) / 1000f);
    DbAshWaitEvents.WaitStateCount counts = s_counts.getNewWaitStateCount();
    float cpu = 0;
    if (rates != null && rates.getValueRows().size() > 0)
    {
      ValueRow cpuRow = (ValueRow) rates.getValueRows().elementAt(0);
      try
      {
        // Column 1 of the first rate row is divided by 100, so 250 gives 2.5 CPU sessions.
        // Unreadable text is logged and leaves CPU at 0, so no CPU entry is added.
        cpu = Float.parseFloat(cpuRow.getValue(1)) / 100f;
      }
      catch (Exception e)
      {
        s_log.error("SGADEBUG: no CPU rate: " + e);
      }
    }
    if (cpu > 0)
    {
      counts.incrCpuCount(cpu);
      counts.add(AshHelper.INVALID_SQL_PLAN_HASH, AshHelper.CPU_IDX, AshHelper.CPU, cpu);
    }
    for (int c = 0; events != null && c < events.length; c++)
    {
      int state = AshHelper.getWaitStateIndexForClass(SGAWaitSubMetric.CLASSNAMES[c]);
      // Position c holds the class SGAWaitSubMetric.CLASSNAMES[c]. States at or below CPU_IDX, or
      // from NON_IDLE_WAIT_STATES up, are skipped, as are classes with no list.
      if (state <= AshHelper.CPU_IDX || state >= AshHelper.NON_IDLE_WAIT_STATES || events[c] == null)
        continue;
      for (int i = 0; i < events[c].size(); i++)
      {
        Object[] ev = (Object[]) events[c].get(i);
        // Each event is a name and a Float time in centiseconds: 600 over a 20-second interval
        // gives 6 s / 20 s = 0.3 sessions.
        float sessions = ((Float) ev[1]).floatValue() / 100f / seconds;
        counts.add(AshHelper.INVALID_SQL_PLAN_HASH, state, (String) ev[0], sessions);
      }
    }
    MetricResult result = new MetricResult();
    result.setTypeHdr(s_header);
    result.setComputeTime(to.getTime());
    result.setDataObject(counts);
    return result;
  }
}
