/*
 * A mutable sample row, filled through setters as a sample is read, that adds to AshData's
 * attributes the event number, sample time, three wait parameters, block, and query coordinator.
 * Unlike the rolled-up rows here, it has a setter for every inherited field, so its attributes
 * change after construction. The copy constructor copies the inherited fields through AshData,
 * then its own.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * One sample of active session history as read from the database (or several equal samples, by
 * its count), with what the session was doing: its event and wait state, SQL, session, module,
 * action, client, service, file, object and block, parallel query coordinator and when it was
 * taken.
 */
public class AshRawData extends AshData
{
  private int m_eventNum;
  private long m_sampleTime;
  private long m_p1;
  private long m_p2;
  private long m_p3;
  private long m_blockNum;
  private long m_qcSessionId;
  private long m_qcInstanceId;

  public AshRawData()
  {
  }

  /** A copy of the sample. */
  public AshRawData(AshRawData data)
  {
    // super copies the shared attributes, including count and time; the String fields refer to the
    // same objects as the source.
    super(data);
    m_eventNum = data.m_eventNum;
    m_sampleTime = data.m_sampleTime;
    m_p1 = data.m_p1;
    m_p2 = data.m_p2;
    m_p3 = data.m_p3;
    m_blockNum = data.m_blockNum;
    m_qcSessionId = data.m_qcSessionId;
    m_qcInstanceId = data.m_qcInstanceId;
  }

  public int getEventNum()
  {
    return m_eventNum;
  }

  public void setEventNum(int eventNum)
  {
    m_eventNum = eventNum;
  }

  public void setWaitEvent(String waitEvent)
  {
    m_waitEvent = waitEvent;
  }

  public void setWaitStateIdx(int waitStateIdx)
  {
    m_waitStateIdx = waitStateIdx;
  }

  public void setCount(int count)
  {
    // Lets one raw row stand for several equal samples: roll-up rows add this count, not 1, so a
    // count of 4 adds 4 samples to its group.
    m_count = count;
  }

  public void setTime(long time)
  {
    // In microseconds, matching getTime in AshData.
    m_time = time;
  }

  public void setSqlId(String sqlId)
  {
    m_sqlId = sqlId;
  }

  public void setSqlPlanHash(long sqlPlanHash)
  {
    m_sqlPlanHash = sqlPlanHash;
  }

  public void setSqlOpcode(int sqlOpcode)
  {
    m_sqlOpcode = sqlOpcode;
  }

  public void setSessionId(long sessionId)
  {
    m_sessionId = sessionId;
  }

  public void setSessionSerialNumber(long serial)
  {
    m_sessionSerialNumber = serial;
  }

  public void setUserId(long userId)
  {
    m_userId = userId;
  }

  public void setProgram(String program)
  {
    m_program = program;
  }

  public void setService(long service)
  {
    m_service = service;
  }

  public void setModule(String module)
  {
    m_module = module;
  }

  public void setAction(String action)
  {
    m_action = action;
  }

  public void setClientID(String clientID)
  {
    m_clientID = clientID;
  }

  public void setFileNum(int fileNum)
  {
    m_fileNum = fileNum;
  }

  public void setObjNum(long objNum)
  {
    m_objNum = objNum;
  }

  /** When the sample was taken (ms). */
  public long getSampleTime()
  {
    return m_sampleTime;
  }

  public void setSampleTime(long sampleTime)
  {
    // In milliseconds, matching getSampleTime.
    m_sampleTime = sampleTime;
  }

  public long getP1()
  {
    return m_p1;
  }

  public long getP2()
  {
    return m_p2;
  }

  public long getP3()
  {
    return m_p3;
  }

  /**
   * The three wait parameters are set together, so they always come from the same sample.
   */
  public void setParams(long p1, long p2, long p3)
  {
    m_p1 = p1;
    m_p2 = p2;
    m_p3 = p3;
  }

  public long getBlockNum()
  {
    return m_blockNum;
  }

  public void setBlockNum(long blockNum)
  {
    m_blockNum = blockNum;
  }

  public long getQcSessionId()
  {
    return m_qcSessionId;
  }

  public long getQcInstanceId()
  {
    return m_qcInstanceId;
  }

  /**
   * The coordinator's session and instance are set as a pair.
   */
  public void setQc(long sessionId, long instanceId)
  {
    m_qcSessionId = sessionId;
    m_qcInstanceId = instanceId;
  }
}
