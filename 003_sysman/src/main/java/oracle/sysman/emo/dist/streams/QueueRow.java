/*
 * Carries one queue's values from the queue list's query to its page; each setter stores its
 * argument unchanged and each getter returns it, with no range checks on the int codes.
 */
package oracle.sysman.emo.dist.streams;

/**
 * A queue of the queue list: its name, queue table and schema, its kind (0 normal, 1 non-persistent,
 * 2 exception), whether its messages are ANYDATA (1), whether enqueue and dequeue are enabled (1),
 * its failed propagations, comment, and the queue table's multiple consumers, 8.0 compatibility and
 * security.
 */
public class QueueRow
{
  private String m_queueName;
  private String m_queueTable;
  private String m_schema;
  /**
   * Starts at 0, a normal queue; a value outside 0 to 2 is stored without complaint.
   */
  private int m_queueType = 0;
  /**
   * 1 marks ANYDATA messages; the default 0 does not.
   */
  private int m_messageType = 0;
  /**
   * Enqueue and dequeue are separate int flags, 1 for enabled, so a queue may allow one without
   * the other; both start at 0.
   */
  private int m_enqueueEnabled = 0;
  private int m_dequeueEnabled = 0;
  /**
   * A count of failed propagations rather than a flag; 0 until set.
   */
  private int m_propagationErrors = 0;
  /**
   * The queue's comment; null until set.
   */
  private String m_description;
  /**
   * These three booleans belong to the queue table, not the queue itself, and all start false.
   */
  private boolean m_allowSubscribers = false;
  private boolean m_isCompatibleWith80 = false;
  private boolean m_isSecureQueueTable = false;

  /**
   * All strings start null and all codes 0 or false until the setters run.
   */
  public QueueRow()
  {
  }

  public String getQueueName()
  {
    return m_queueName;
  }

  public void setQueueName(String queueName)
  {
    m_queueName = queueName;
  }

  public String getQueueTable()
  {
    return m_queueTable;
  }

  public void setQueueTable(String queueTable)
  {
    m_queueTable = queueTable;
  }

  public String getSchema()
  {
    return m_schema;
  }

  public void setSchema(String schema)
  {
    m_schema = schema;
  }

  public int getQueueType()
  {
    return m_queueType;
  }

  public void setQueueType(int queueType)
  {
    m_queueType = queueType;
  }

  public int getMessageType()
  {
    return m_messageType;
  }

  public void setMessageType(int messageType)
  {
    m_messageType = messageType;
  }

  public int getEnqueueEnabled()
  {
    return m_enqueueEnabled;
  }

  public void setEnqueueEnabled(int enqueueEnabled)
  {
    m_enqueueEnabled = enqueueEnabled;
  }

  public int getDequeueEnabled()
  {
    return m_dequeueEnabled;
  }

  public void setDequeueEnabled(int dequeueEnabled)
  {
    m_dequeueEnabled = dequeueEnabled;
  }

  public int getPropagationErrors()
  {
    return m_propagationErrors;
  }

  public void setPropagationErrors(int propagationErrors)
  {
    m_propagationErrors = propagationErrors;
  }

  public String getDescription()
  {
    return m_description;
  }

  public void setDescription(String description)
  {
    m_description = description;
  }

  public boolean isAllowSubscribers()
  {
    return m_allowSubscribers;
  }

  public void setAllowSubscribers(boolean allowSubscribers)
  {
    m_allowSubscribers = allowSubscribers;
  }

  public boolean isCompatibleWith80()
  {
    return m_isCompatibleWith80;
  }

  public void setIsCompatibleWith80(boolean isCompatibleWith80)
  {
    m_isCompatibleWith80 = isCompatibleWith80;
  }

  public boolean isSecureQueueTable()
  {
    return m_isSecureQueueTable;
  }

  public void setIsSecureQueueTable(boolean isSecureQueueTable)
  {
    m_isSecureQueueTable = isSecureQueueTable;
  }
}
