/*
 * Holds the consumer rows for one message as a paged UI table. populate clears the table and lets
 * SQLCommandUtil fill it through addARow and the putDataAt overloads, so those must be called in
 * that order: first a row is added, then its cells are set. The identifying values of the message
 * are fixed at construction. The page-facing state name is looked up from the AQMsg resource
 * bundle.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.streams.AQMsg;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The consumers of one message of a queue (table) in one state, for the message details page:
 * each consumer's name and address, when and by whom it dequeued the message, in which
 * transaction, the retries and why the message expired.
 */
public class QueueMessageDetails extends UIXDataSource
{
  public static final int CONSUMER_NAME_INDEX = 0;
  public static final int ADDRESS_INDEX = 1;
  public static final int DEQ_TIME_INDEX = 2;
  public static final int DEQ_USER_INDEX = 3;
  public static final int DEQ_TXN_INDEX = 4;
  public static final int RETRY_COUNT_INDEX = 5;
  public static final int EXPIRATION_REASON_INDEX = 6;
  private static final int NUM_COLS = 7;

  private final QueueMessageList m_list;
  private final String m_messageID;
  private final String m_state;
  private final String m_queueName;
  private final String m_priority;
  private final Timestamp m_enqTime;

  public QueueMessageDetails(QueueMessageList list, Locale locale, String messageID, String state, String queueName,
                             String priority, Timestamp enqTime)
  {
    // The column count must match the seven index constants and the names below.
    super(NUM_COLS);
    // The names are in the same order as the index constants.
    m_columns = new String[] { "CONSUMER_NAME", "ADDRESS", "DEQ_TIMESTAMP", "DEQ_USER_ID", "DEQ_TXN_ID",
                               "RETRY_COUNT", "EXPIRATION_REASON" };
    setLocale(locale);
    // Shown 25 rows at a time.
    setBlockSize(25);
    m_list = list;
    m_messageID = messageID;
    m_state = state;
    m_queueName = queueName;
    m_priority = priority;
    m_enqTime = enqTime;
  }

  /** The rows of the message's consumers, read from the queue table's view. */
  public void populate(EMConnection conn) throws SQLException
  {
    // Cleared first, so repeated calls do not pile up rows.
    reset();
    SQLCommandUtil.getInstance().populateQueueMessageStateDetails(conn, this);
  }

  public void addARow()
  {
    // Adds one empty row, which the putDataAt calls then fill.
    addRows(1);
  }

  public void putDataAt(int row, int col, String value)
  {
    setDataAt(row, col, value);
  }

  public void putDataAt(int row, int col, Long value)
  {
    setDataAt(row, col, value);
  }

  public void putDataAt(int row, int col, Timestamp value)
  {
    setDataAt(row, col, value);
  }

  public QueueMessageList getMessageList()
  {
    return m_list;
  }

  public String getMessageID()
  {
    return m_messageID;
  }

  /** The state as the queue table's view names it (READY, PROCESSED ...). */
  public String getState()
  {
    return m_state;
  }

  /** The state as the pages name it. */
  public String getMessageState()
  {
    if (m_state == null)
      return null;
    // Example: "processed" becomes "MESSAGE_STATE_PROCESSED", and "in memory" becomes
    // "MESSAGE_STATE_IN_MEMORY".
    String key = "MESSAGE_STATE_" + m_state.trim().toUpperCase().replace(' ', '_');
    // WAIT is read under the WAITING key.
    if (key.equals("MESSAGE_STATE_WAIT"))
      key = "MESSAGE_STATE_WAITING";
    try
    {
      // Falls back to the JVM default locale when none is set.
      return ResourceBundle.getBundle(AQMsg.class.getName(), (getLocale() == null) ? Locale.getDefault() : getLocale())
                           .getString(key);
    }
    catch (MissingResourceException e)
    {
      // When the bundle or the key is missing, the raw state is shown, untrimmed.
      return m_state;
    }
  }

  public String getQueueName()
  {
    return m_queueName;
  }

  public String getPriority()
  {
    return m_priority;
  }

  public Timestamp getEnqTime()
  {
    return m_enqTime;
  }
}
