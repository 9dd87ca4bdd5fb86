/*
 * Holds one consumer's totals in the caller's own Vector of Long, indexed by statistic position;
 * reads past the end default to zero, and writes grow the vector as needed.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.Vector;

/**
 * The statistics' totals of a consumer at its last collection, by position (the order the
 * database lists them in); a statistic not collected yet counts as 0.
 */
public class ConsumerStatisticsObject
{
  private final String m_consumer;
  private final Vector m_values;

  public ConsumerStatisticsObject(String consumer, Vector values)
  {
    m_consumer = consumer;
    m_values = values;
  }

  public String getConsumer()
  {
    return m_consumer;
  }

  public long getStatValue(int index)
  {
    return (index < m_values.size()) ? ((Long) m_values.elementAt(index)).longValue() : 0;
  }

  public void setStatValue(int index, long value)
  {
    // Pads with zero Longs first, so setting index 3 on an empty vector gives [0, 0, 0, value].
    while (m_values.size() <= index)
      m_values.addElement(new Long(0));
    m_values.setElementAt(new Long(value), index);
  }
}
