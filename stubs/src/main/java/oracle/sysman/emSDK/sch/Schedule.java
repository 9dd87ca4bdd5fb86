// Stand-in for the console job system's job schedule (host platform): how often a job runs, from
// when, until when, and the repeat interval in minutes.
package oracle.sysman.emSDK.sch;

import java.sql.Timestamp;

public class Schedule
{
  /** Frequencies: once, or every interval minutes. */
  public static final String ONCE = "oneTimeOnly";
  public static final String INTERVAL = "interval";

  private final String m_frequency;
  private final Timestamp m_start;
  private final Timestamp m_end;
  private final int m_interval;

  public Schedule(String frequency, Timestamp start, Timestamp end, int interval)
  {
    m_frequency = frequency;
    m_start = start;
    m_end = end;
    m_interval = interval;
  }

  public String getFrequency() { return m_frequency; }

  public Timestamp getStartTime() { return m_start; }

  public Timestamp getEndTime() { return m_end; }

  public int getInterval() { return m_interval; }

  public String toString()
  {
    return m_frequency + " from " + m_start + (m_end == null ? "" : " until " + m_end)
           + (ONCE.equals(m_frequency) ? "" : " every " + m_interval + " min");
  }
}
