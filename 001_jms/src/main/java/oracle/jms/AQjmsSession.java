package oracle.jms;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.locks.ReentrantLock;

import javax.jms.JMSException;

/**
 * A session on one database connection: its transaction holds the messages its consumers
 * dequeue until commit or rollback. The caller opens the connection (its URL is the caller's
 * setting) and closes it.
 */
class AQjmsSession extends AQjmsObject
{
  private Connection    m_conn;
  private int           m_ackMode;

  /**
   * A session runs one message listener at a time.
   */
  private ReentrantLock m_listenerLock = new ReentrantLock();

  AQjmsSession(Connection conn, int ackMode) throws JMSException
  {
    super("AQjmsSession", null);
    m_conn    = conn;
    m_ackMode = ackMode;
    try
    {
      m_conn.setAutoCommit(false);
    }
    catch (SQLException e)
    {
      throw new AQjmsException(e);
    }
  }

  Connection getDBConnection()
  {
    return m_conn;
  }

  int getAcknowledgeMode() throws JMSException
  {
    return m_ackMode;
  }

  void startListener()
  {
    m_listenerLock.lock();
  }

  void stopListener()
  {
    if (m_listenerLock.isHeldByCurrentThread())
      m_listenerLock.unlock();
  }

  /**
   * Commits the session's transaction whatever its acknowledge mode.
   */
  void forceCommit() throws JMSException
  {
    try
    {
      m_conn.commit();
    }
    catch (SQLException e)
    {
      throw new AQjmsException(e);
    }
  }

  /**
   * Rolls the session's transaction back, so its dequeued messages return to the queue.
   */
  void forceRollback() throws JMSException
  {
    try
    {
      m_conn.rollback();
    }
    catch (SQLException e)
    {
      throw new AQjmsException(e);
    }
  }
}
