/*
 * Fills a QueueAttributes from one joined query, keyed by the schema and queue name already set on
 * it. Every other attribute it sets comes from the single matching row. A missing queue and any
 * SQL failure both surface as AdminObjectException, and the statement is closed in every case.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads a queue (schema and name of its attributes) from SYS.DBA_QUEUES and its queue table from
 * SYS.DBA_QUEUE_TABLES: the queue table, kind, enqueue and dequeue, retries, retry delay,
 * retention, comment, payload type and whether a message has several consumers.
 */
public class QueueInitializer extends EMObjectInitializer
{
  public QueueInitializer(Locale locale)
  {
    setLocale(locale);
  }

  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    QueueAttributes a = (QueueAttributes) attributes;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // The DECODE calls turn text into numbers: the kind is 0 for normal, 1 for non-persistent
      // and 2 otherwise; the enabled flags and multiple recipients become 1 or 0.
      stmt = conn.prepareStatement(
        "SELECT Q.QUEUE_TABLE, DECODE(TRIM(Q.QUEUE_TYPE), 'NORMAL_QUEUE', 0, 'NON_PERSISTENT_QUEUE', 1, 2),"
        + " DECODE(TRIM(Q.ENQUEUE_ENABLED), 'YES', 1, 0), DECODE(TRIM(Q.DEQUEUE_ENABLED), 'YES', 1, 0),"
        + " Q.MAX_RETRIES, Q.RETRY_DELAY, Q.RETENTION, Q.USER_COMMENT, T.OBJECT_TYPE,"
        + " DECODE(T.RECIPIENTS, 'MULTIPLE', 1, 0)"
        + " FROM SYS.DBA_QUEUES Q, SYS.DBA_QUEUE_TABLES T"
        + " WHERE Q.OWNER = ? AND Q.NAME = ? AND T.OWNER = Q.OWNER AND T.QUEUE_TABLE = Q.QUEUE_TABLE");
      stmt.setString(1, a.getSchemaName());
      stmt.setString(2, a.getQueueName());
      rs = stmt.executeQuery();
      // No row means the queue is missing, and the exception names it as schema.name.
      if (!rs.next())
        throw new AdminObjectException("The queue " + a.getSchemaName() + "." + a.getQueueName() + " does not exist.");
      a.setQueueTableName(rs.getString(1));
      a.setQueueType(rs.getInt(2));
      // Only 1 counts as enabled, matching the DECODE above.
      a.setEnqueueEnabled(rs.getInt(3) == 1);
      a.setDequeueEnabled(rs.getInt(4) == 1);
      a.setMaxRetries(rs.getInt(5));
      a.setRetryDelay(rs.getInt(6));
      a.setRetentionTime(rs.getInt(7));
      a.setDescription(rs.getString(8));
      a.setPayload(rs.getString(9));
      a.setMultiSubsAllowed(rs.getInt(10) == 1);
    }
    catch (SQLException e)
    {
      // Only the SQL error's message is carried over into the new exception.
      throw new AdminObjectException(e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
