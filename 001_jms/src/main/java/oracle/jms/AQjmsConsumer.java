package oracle.jms;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.jms.JMSException;
import javax.jms.Message;

import oracle.jdbc.util.RepConversion;

/**
 * Receives the messages of one queue from its queue table, in the session's transaction.
 * The queue table has the columns
 *   q_name (queue name), msgid (RAW, the message ID), corrid (correlation ID),
 *   priority (JMS priority, higher first), state (0 ready), enq_time (TIMESTAMP),
 *   user_data (the payload: text or raw bytes)
 * and one column per message property that rules select on. A dequeue deletes the message's
 * row; the session's commit makes that final, its rollback puts the message back.
 */
class AQjmsConsumer extends AQjmsObject
{
  private AQjmsSession        m_sess;
  private String              m_qtable;
  private String              m_qname;
  private AQjmsSelector       m_sel;
  private AQjmsListenerWorker m_worker;
  private ReentrantLock       m_recvLock = new ReentrantLock();

  /**
   * @param selector the dequeue criteria, or null for every message
   */
  AQjmsConsumer(AQjmsSession sess, String queueTable, String queueName,
                AQjmsSelector selector)
  {
    super("AQjmsConsumer", sess);
    m_sess   = sess;
    m_qtable = queueTable;
    m_qname  = queueName;
    m_sel    = selector;
  }

  /**
   * Keeps the consumer's listener worker, which is woken when the consumer closes.
   */
  void attach(AQjmsListenerWorker worker) throws JMSException
  {
    if (isClosed())
      throw new javax.jms.IllegalStateException("Consumer is closed");
    m_worker = worker;
  }

  /**
   * Takes the consumer's receive lock; a timeout of -1 waits as long as it takes. Throws
   * IllegalStateException once the consumer is closed.
   */
  void lockReceive(String who, long timeout) throws JMSException
  {
    AQjmsOracleDebug.trace(4, "AQjmsConsumer.lockReceive", who);
    if (isClosed())
      throw new javax.jms.IllegalStateException("Consumer is closed");
    try
    {
      if (timeout < 0)
        m_recvLock.lockInterruptibly();
      else if (!m_recvLock.tryLock(timeout, TimeUnit.MILLISECONDS))
        throw new JMSException("Receive lock not free within " + timeout + " ms");
    }
    catch (InterruptedException e)
    {
      throw new AQjmsException("Interrupted while waiting for the receive lock", e);
    }
    if (isClosed())
    {
      m_recvLock.unlock();
      throw new javax.jms.IllegalStateException("Consumer is closed");
    }
  }

  void unlock(String who)
  {
    AQjmsOracleDebug.trace(4, "AQjmsConsumer.unlock", who);
    if (m_recvLock.isHeldByCurrentThread())
      m_recvLock.unlock();
  }

  /**
   * Dequeues the first ready message that meets the selector, or returns null when there is
   * none.
   */
  Message receiveForListener() throws JMSException
  {
    if (isClosed())
      throw new javax.jms.IllegalStateException("Consumer is closed");

    int    selType = (m_sel == null) ? 0 : m_sel.getSelectorType();
    String sql = "SELECT tab.msgid, tab.corrid, tab.priority, tab.enq_time, tab.user_data FROM "
                 + m_qtable + " tab WHERE tab.q_name = ? AND tab.state = 0";
    if (selType == 20)
      sql += " AND tab.corrid = ?";
    else if (selType == 30)
      sql += " AND tab.msgid = ?";
    else if (selType == 10 || selType == 50)
      sql += " AND (" + m_sel.getRule() + ")";
    else if (selType == 40)
      sql += " AND (" + m_sel.getAdtRule() + ")";
    sql += " ORDER BY tab.priority DESC, tab.enq_time, tab.msgid";

    AQjmsOracleDebug.trace(5, "AQjmsConsumer.receiveForListener", sql);
    Connection conn = m_sess.getDBConnection();
    try
    {
      AQjmsMessage msg;
      byte[]       msgid;
      PreparedStatement ps = conn.prepareStatement(sql);
      try
      {
        ps.setMaxRows(1);
        ps.setString(1, m_qname);
        if (selType == 20)
          ps.setString(2, m_sel.getSelectorCorrelationId());
        else if (selType == 30)
          ps.setBytes(2, m_sel.getSelectorMessageId());
        ResultSet rs = ps.executeQuery();
        if (!rs.next())
          return null;
        msgid = rs.getBytes(1);
        msg = new AQjmsMessage(m_sess);
        msg.setJMSMessageID("ID:" + RepConversion.bArray2String(msgid));
        msg.setJMSCorrelationID(rs.getString(2));
        msg.setJMSPriority(rs.getInt(3));
        Timestamp enq = rs.getTimestamp(4);
        if (enq != null)
          msg.setJMSTimestamp(enq.getTime());
        Object body = rs.getObject(5);
        if (body instanceof Clob)
          body = ((Clob) body).getSubString(1, (int) ((Clob) body).length());
        else if (body instanceof Blob)
          body = ((Blob) body).getBytes(1, (int) ((Blob) body).length());
        msg.setBody(body);
      }
      finally
      {
        ps.close();
      }

      PreparedStatement del =
        conn.prepareStatement("DELETE FROM " + m_qtable + " WHERE msgid = ? AND q_name = ?");
      try
      {
        del.setBytes(1, msgid);
        del.setString(2, m_qname);
        // Another session took it first.
        if (del.executeUpdate() == 0)
          return null;
      }
      finally
      {
        del.close();
      }
      return msg;
    }
    catch (SQLException e)
    {
      throw new AQjmsException(e);
    }
  }

  protected void preClose()
  {
    if (m_worker != null)
      m_worker.preClose();
  }
}
