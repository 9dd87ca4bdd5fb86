package oracle.jms;

import javax.jms.JMSException;

/**
 * Base of the client's objects that can be closed (session, consumer, listener worker). An
 * object counts as closed once it or its parent is closed.
 */
abstract class AQjmsObject
{
  private String           m_name;
  private AQjmsObject      m_parent;
  private volatile boolean m_closed = false;
  private final Object     m_closeLock = new Object();

  AQjmsObject(String name, AQjmsObject parent)
  {
    m_name   = name;
    m_parent = parent;
  }

  boolean isClosed()
  {
    return m_closed || (m_parent != null && m_parent.isClosed());
  }

  /**
   * Hook run once by close, after the object is marked closed.
   */
  protected void preClose()
  {
  }

  void close() throws JMSException
  {
    synchronized (m_closeLock)
    {
      if (m_closed)
        return;
      m_closed = true;
    }
    AQjmsOracleDebug.trace(4, m_name + ".close", "entry");
    preClose();
  }
}
