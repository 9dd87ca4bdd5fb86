// Stand-in for the XML parser library's counter of busy background builders (outside library,
// not served): a fixed number of slots taken and given back.
package oracle.xml.async;

public class ResourceManager
{
  private final int m_size;
  private int m_active;

  public ResourceManager(int size)
  {
    m_size = size;
  }

  /** Takes a slot, waiting while all are taken. */
  public synchronized void getResource()
  {
    while (m_active >= m_size)
    {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        return;
      }
    }
    m_active++;
  }

  public synchronized void releaseResource()
  {
    if (m_active > 0)
      m_active--;
    notifyAll();
  }

  /** True while a slot is taken. */
  public synchronized boolean activeFound()
  {
    return m_active > 0;
  }
}
