/*
 * Carries one error row of a capture, propagation or apply process to the page that lists errors,
 * as four strings that the setters store unchanged.
 */
package oracle.sysman.emo.dist.streams;

/**
 * An error of a capture, propagation or apply process: the process, the error number, when it
 * happened and its message.
 */
public class StreamsErrorsObject
{
  private String m_streamsName;
  /**
   * The number and the time are kept as text as received, so no parsing or formatting happens
   * here.
   */
  private String m_errorNo;
  private String m_errorTime;
  private String m_errorMsg;

  public StreamsErrorsObject()
  {
  }

  public String getStreamsName()
  {
    return m_streamsName;
  }

  public void setStreamsName(String streamsName)
  {
    m_streamsName = streamsName;
  }

  public String getErrorNo()
  {
    return m_errorNo;
  }

  public void setErrorNo(String errorNo)
  {
    m_errorNo = errorNo;
  }

  public String getErrorTime()
  {
    return m_errorTime;
  }

  public void setErrorTime(String errorTime)
  {
    m_errorTime = errorTime;
  }

  public String getErrorMsg()
  {
    return m_errorMsg;
  }

  public void setErrorMsg(String errorMsg)
  {
    m_errorMsg = errorMsg;
  }
}
