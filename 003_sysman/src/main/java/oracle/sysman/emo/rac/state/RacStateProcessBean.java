package oracle.sysman.emo.rac.state;

import oracle.sysman.emo.util.DBStateResult;

import org.apache.log4j.Category;

/**
 * A step of the start up and shut down flow run in the background while the progress page
 * refreshes: the load of the instances' state, or an operation on them. Its outcome (error type
 * and message) is read once it is done.
 */
public class RacStateProcessBean implements Runnable
{
  private static final Category s_log = Category.getInstance("db.rac");
  private static int s_count;

  private final RacState m_racState;
  private final boolean m_isOp;
  private final String m_processId;
  private int m_opType;
  private volatile boolean m_done;
  private boolean m_hasError;
  private int m_errorType;
  private String m_errorMsg = "";

  public RacStateProcessBean(RacState racState, boolean isOp)
  {
    m_racState = racState;
    m_isOp = isOp;
    synchronized (RacStateProcessBean.class)
    {
      m_processId = "racState" + (++s_count);
    }
  }

  /** Reads the instances' state in the background. */
  public void startPageLoadProcessing()
  {
    start();
  }

  /** Runs the operation (setOpType) in the background. */
  public void startOperationProcessing()
  {
    start();
  }

  private void start()
  {
    Thread t = new Thread(this, m_processId);
    t.setDaemon(true);
    t.start();
  }

  public void run()
  {
    try
    {
      DBStateResult result = m_isOp ? m_racState.doOperation(m_opType) : m_racState.loadStatus();
      if (result.hasErr())
      {
        m_hasError = true;
        m_errorType = result.getErrorType();
        m_errorMsg = result.getOutput();
      }
      else if (m_isOp)
        m_racState.loadStatus();
    }
    catch (RuntimeException e)
    {
      s_log.error("RacStateProcessBean: " + e, e);
      m_hasError = true;
      m_errorType = 1;
      m_errorMsg = String.valueOf(e.getMessage());
    }
    finally
    {
      m_done = true;
    }
  }

  public boolean processingDone()
  {
    return m_done;
  }

  public String getProcessId()
  {
    return m_processId;
  }

  public boolean isOpProcess()
  {
    return m_isOp;
  }

  public int getOpType()
  {
    return m_opType;
  }

  public void setOpType(int opType)
  {
    m_opType = opType;
  }

  public boolean hasError()
  {
    return m_hasError;
  }

  public int getErrorType()
  {
    return m_errorType;
  }

  public String getErrorMsg()
  {
    return m_errorMsg;
  }
}
