/*
 * Holds two timestamps marking the bounds of a window of time; the constructor does no checking,
 * so either bound may be null and the end may come before the start.
 */
package oracle.sysman.emo.perf.hist;

import java.sql.Timestamp;

/**
 * A window of time of the target: from its start time to its end time.
 */
public class Interval
{
  private final Timestamp m_startTime;
  private final Timestamp m_endTime;

  public Interval(Timestamp startTime, Timestamp endTime)
  {
    m_startTime = startTime;
    m_endTime = endTime;
  }

  public Timestamp getStartTime()
  {
    return m_startTime;
  }

  public Timestamp getEndTime()
  {
    return m_endTime;
  }
}
