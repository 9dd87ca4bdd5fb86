/*
 * Runs one step of work on a background daemon thread and records its outcome for a progress page.
 * The page polls processingDone and then reads hasError, getErrorType and getErrorMsg. Subclasses
 * implement process and report handled failures through setError; an unchecked exception that
 * escapes process is logged and recorded with the failure type given at construction.
 */
package oracle.sysman.emo.rac;

import org.apache.log4j.Category;

/**
 * A step of a cluster flow run in the background while the progress page refreshes: a load of
 * the page's data, or an operation. Its outcome (error type and message) is read once it is done.
 */
public abstract class RacProcessBean implements Runnable
{
  private static final Category s_log = Category.getInstance("db.rac");

  private final String m_processId;
  private final boolean m_isOp;
  private final int m_failureType;
  /**
   * Volatile and written last, so a thread that sees it true also sees the error fields set before
   * it.
   */
  private volatile boolean m_done;
  private boolean m_hasError;
  private int m_errorType;
  private String m_errorMsg = "";

  /** A step named processId, an operation (isOp) or a load; a step that throws ends with the failureType. */
  protected RacProcessBean(String processId, boolean isOp, int failureType)
  {
    m_processId = processId;
    m_isOp = isOp;
    m_failureType = failureType;
  }

  /** Does the step; an outcome with an error is told through setError. */
  protected abstract void process();

  /** The step ended with the error. */
  protected void setError(int errorType, String errorMsg)
  {
    m_hasError = true;
    m_errorType = errorType;
    m_errorMsg = errorMsg;
  }

  /** Runs the step in a thread of its own. */
  protected void start()
  {
    Thread t = new Thread(this, m_processId);
    // A daemon thread does not keep the JVM alive if the step is still running at shutdown.
    t.setDaemon(true);
    t.start();
  }

  public void run()
  {
    try
    {
      process();
    }
    catch (RuntimeException e)
    {
      s_log.error(getClass().getSimpleName() + ": " + e, e);
      // String.valueOf turns a null message into the text "null"; errors other than
      // RuntimeException are not caught, though the finally block still marks the step done.
      setError(m_failureType, String.valueOf(e.getMessage()));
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
