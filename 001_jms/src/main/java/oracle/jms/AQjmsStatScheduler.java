/*
 * Keeps its pacing state behind synchronized methods, so feed calls and sleep reads from different
 * threads see one consistent value. feedData and feedException each overwrite the single answer
 * that getNextSleepTime returns.
 */
package oracle.jms;

import java.util.Properties;

import javax.jms.Message;

/**
 * Paces by the count of receives in a row that found nothing: after a message it dispatches
 * again at once; each empty receive doubles the wait, from minSleepTime up to maxSleepTime. A
 * lock or receive failure waits the longest time, a rolled-back listener failure the shortest.
 * Settings (null for the defaults), in milliseconds: minSleepTime (default 10), maxSleepTime
 * (default 1000).
 */
public class AQjmsStatScheduler implements DispatchScheduler
{
  private long m_min;
  private long m_max;
  private int  m_empty = 0;
  private long m_next = 0;

  public AQjmsStatScheduler(Properties props)
  {
    if (props == null)
      props = new Properties();
    m_min = Long.parseLong(props.getProperty("minSleepTime", "10"));
    m_max = Long.parseLong(props.getProperty("maxSleepTime", "1000"));
  }

  public synchronized void feedData(Message msg)
  {
    if (msg != null)
    {
      m_empty = 0;
      m_next = 0;
      return;
    }
    m_empty++;
    long t = m_min;
    // The loop stops once t reaches maxSleepTime, so a long empty run cannot overflow t. With the
    // defaults, the 1st empty receive gives 10, the 3rd gives 40, and the 8th gives 1280, capped
    // to 1000.
    for (int i = 1; i < m_empty && t < m_max; i++)
      t *= 2;
    m_next = Math.min(t, m_max);
  }

  public synchronized void feedException(int where, Exception ex)
  {
    m_next = (where == 2) ? m_min : m_max;
  }

  public synchronized long getNextSleepTime()
  {
    return m_next;
  }
}
