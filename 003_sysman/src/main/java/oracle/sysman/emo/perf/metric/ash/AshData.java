/*
 * A base row holding the attributes of session history samples in protected fields that subclasses
 * fill in: raw samples through setters, rolled-up rows through the copy constructor. A roll-up row
 * is created from a finer row, and its count is then adjusted with incr and decr. isMatching lets
 * a coarser row claim finer rows, and the dimension-specific subclasses override it with their own
 * comparisons.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * A row of active session history, raw or rolled up: the wait event and wait state (class) of
 * its samples, how many samples it counts and how long they waited, and what they were (SQL,
 * session, user and program, service, module and action, client, file and object, instance).
 * Rolled-up rows keep the attributes of the rows they were made from and add up their counts.
 */
public abstract class AshData
{
  protected String m_waitEvent;
  protected int m_waitStateIdx;
  protected int m_count;
  protected long m_time;
  protected String m_sqlId;
  /**
   * Starts at AshHelper's invalid plan hash, so a row that is never given a plan carries that
   * marker instead of 0.
   */
  protected long m_sqlPlanHash = AshHelper.INVALID_SQL_PLAN_HASH;
  protected int m_sqlOpcode;
  protected long m_sessionId;
  protected long m_sessionSerialNumber;
  protected long m_userId;
  protected String m_program;
  protected long m_service;
  protected String m_module;
  protected String m_action;
  protected String m_clientID;
  protected int m_fileNum;
  protected long m_objNum;

  protected AshData()
  {
  }

  /** A row with the attributes and counts of the row given. */
  protected AshData(AshData data)
  {
    // Every field is copied, including count and time, so a row built from a finer row starts with
    // that row's samples instead of zero.
    m_waitEvent = data.m_waitEvent;
    m_waitStateIdx = data.m_waitStateIdx;
    m_count = data.m_count;
    m_time = data.m_time;
    m_sqlId = data.m_sqlId;
    m_sqlPlanHash = data.m_sqlPlanHash;
    m_sqlOpcode = data.m_sqlOpcode;
    m_sessionId = data.m_sessionId;
    m_sessionSerialNumber = data.m_sessionSerialNumber;
    m_userId = data.m_userId;
    m_program = data.m_program;
    m_service = data.m_service;
    m_module = data.m_module;
    m_action = data.m_action;
    m_clientID = data.m_clientID;
    m_fileNum = data.m_fileNum;
    m_objNum = data.m_objNum;
  }

  public String getWaitEvent()
  {
    return m_waitEvent;
  }

  public int getWaitStateIdx()
  {
    return m_waitStateIdx;
  }

  /** The samples the row counts. */
  public int getCount()
  {
    return m_count;
  }

  /** The time the samples waited (microseconds). */
  public long getTime()
  {
    return m_time;
  }

  public String getSqlId()
  {
    return m_sqlId;
  }

  public long getSqlPlanHash()
  {
    return m_sqlPlanHash;
  }

  public int getSqlOpcode()
  {
    return m_sqlOpcode;
  }

  public long getSessionId()
  {
    return m_sessionId;
  }

  public long getSessionSerialNumber()
  {
    return m_sessionSerialNumber;
  }

  public long getUserId()
  {
    return m_userId;
  }

  public String getProgram()
  {
    return m_program;
  }

  /** The service (its hash). */
  public long getService()
  {
    return m_service;
  }

  public String getModule()
  {
    return m_module;
  }

  public String getAction()
  {
    return m_action;
  }

  public String getClientID()
  {
    return m_clientID;
  }

  public int getFileNum()
  {
    return m_fileNum;
  }

  public long getObjNum()
  {
    return m_objNum;
  }

  /** Adds the row's samples to this one; a null row adds nothing. */
  public void incr(AshData data)
  {
    // Only the sample count changes and the wait time is left as it was; e.g. a count of 5 plus a
    // row of 3 gives 8.
    if (data != null)
      m_count += data.getCount();
  }

  /** Takes the row's samples off this one; a null row takes nothing. */
  public void decr(AshData data)
  {
    // The mirror of incr for rows that are removed: a count of 8 less a row of 3 gives 5.
    if (data != null)
      m_count -= data.getCount();
  }

  /** Whether the (finer) row given belongs to this rolled-up row; none does by default. */
  public boolean isMatching(AshData data)
  {
    // Subclasses without an override, such as the event rows here, never claim finer rows.
    return false;
  }

  static boolean same(Object a, Object b)
  {
    // Null-safe equality used by the isMatching overrides: two nulls are equal, but a null and a
    // value are not.
    return (a == null) ? b == null : a.equals(b);
  }

  public String toString()
  {
    // Cuts the package off at the last dot to print the simple class name, e.g.
    // AshSMClassData[latch 3 x8].
    return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1) + "[" + m_waitEvent + " "
           + m_waitStateIdx + " x" + m_count + "]";
  }
}
