// Stand-in for the console platform's ring buffer (host platform): keeps the last N elements
// added, oldest first; a full buffer drops its oldest element for each new one.
package oracle.sysman.util.jdk;

import java.util.ArrayList;

public class RingBuffer
{
  private final int m_capacity;
  private final ArrayList m_elements = new ArrayList();

  public RingBuffer(int capacity)
  {
    m_capacity = Math.max(0, capacity);
  }

  public synchronized void add(Object element)
  {
    if (m_capacity == 0)
      return;
    if (m_elements.size() == m_capacity)
      m_elements.remove(0);
    m_elements.add(element);
  }

  public synchronized int size()
  {
    return m_elements.size();
  }

  /** The element at the index, 0 being the oldest. */
  public synchronized Object elementAt(int index)
  {
    return m_elements.get(index);
  }

  public synchronized void clear()
  {
    m_elements.clear();
  }
}
