/*
 * The base class for samples shared by a collector's metrics. Subclasses implement getSample, and
 * sample calls it at most once per collection time.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.Date;

/**
 * State a collector thread keeps for its metrics: a sample of the target read once per
 * collection time and shared by the metrics of the thread that need it (the active session
 * samples, say). The thread creates it on first use (getThreadState) and asks it for a new
 * sample when a later collection time comes.
 */
public abstract class SubMetric
{
  private final MetricCollectorThread m_thread;
  private Date m_sampleDate;

  public SubMetric(MetricCollectorThread thread)
  {
    m_thread = thread;
  }

  public MetricCollectorThread getCollectorThread()
  {
    return m_thread;
  }

  /** Reads a new sample of the target for the time. */
  protected abstract void getSample(Date date) throws Exception;

  /** The time of the last sample, or null before the first. */
  public Date getSampleDate()
  {
    return m_sampleDate;
  }

  /** Takes a sample for the date unless one was taken for that time or a later one. */
  synchronized void sample(Date date) throws Exception
  {
    // An equal or earlier date returns at once: after t=100, requests for t=100 or t=90 are
    // skipped. The date is kept only after getSample succeeds, so a failed read is retried.
    if (m_sampleDate != null && !date.after(m_sampleDate))
      return;
    getSample(date);
    m_sampleDate = date;
  }
}
