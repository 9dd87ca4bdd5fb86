package oracle.jms;

import java.util.Properties;

import javax.jms.Message;

/**
 * Dispatches again at once after a message, and waits a fixed time after an empty receive or a
 * failure. Setting (null for the default): sleepTime, in milliseconds, default 1000.
 */
public class AQjmsSimpleScheduler implements DispatchScheduler
{
  private long m_sleepTime;
  private long m_next = 0;

  public AQjmsSimpleScheduler(Properties props)
  {
    m_sleepTime = Long.parseLong(props == null ? "1000"
                                 : props.getProperty("sleepTime", "1000"));
  }

  public synchronized void feedData(Message msg)
  {
    m_next = (msg == null) ? m_sleepTime : 0;
  }

  public synchronized void feedException(int where, Exception ex)
  {
    m_next = m_sleepTime;
  }

  public synchronized long getNextSleepTime()
  {
    return m_next;
  }
}
