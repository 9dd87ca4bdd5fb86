/*
 * Runs the disabling of SQL trace through the TopConsumers bean it is given and keeps the outcome
 * as a status and error message for the page; resetStatus clears both between runs.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;

/**
 * The disabling of SQL trace for the consumers selected on a top consumers page, run from the
 * disable page: the outcome (getStatus: 0 nothing to disable, 1 disabled, 2 failed, with the
 * error message).
 */
public class SQLTraceDisableDataSource
{
  private final TopConsumers m_consumers;
  private int m_status;
  private String m_errorMessage;

  public SQLTraceDisableDataSource(TopConsumers consumers)
  {
    m_consumers = consumers;
  }

  /** Disables the trace of the selected consumers traced now. */
  public void execute()
  {
    try
    {
      // A zero result from disableSQLTrace maps to status 1 and any other result to 0; a success
      // does not clear the message of an earlier failure.
      m_status = (m_consumers.disableSQLTrace() == 0) ? 1 : 0;
    }
    catch (Exception e)
    {
      m_errorMessage = e.getMessage();
      m_status = 2;
    }
  }

  public int getStatus()
  {
    return m_status;
  }

  public void resetStatus()
  {
    m_status = 0;
    m_errorMessage = null;
  }

  public String getErrorMessage()
  {
    return m_errorMessage;
  }
}
