/*
 * Passed to SQLEngine.setSQLErrorHandler. Each failed statement's message comes to handleError,
 * and its answer decides whether SQLEngine retries the statement, passes over it or stops.
 */
package oracle.sysman.assistants.util.step;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.MessageHandler;

/**
 * Decides what happens when a statement of a step fails: errors the step expects (its error
 * listener says so) are passed over; for any other the user is asked to abort, retry or ignore.
 */
public class StepErrorHandler
{
  private final StepContext m_context;
  private StepErrorListener m_listener;

  public StepErrorHandler(StepContext context)
  {
    m_context = context;
  }

  /** The step whose expected errors are passed over. */
  public void setErrorListener(StepErrorListener listener)
  {
    m_listener = listener;
  }

  /**
   * @return MessageHandler.IGNORE, ABORT or RETRY
   */
  public int handleError(String message)
  {
    // With no listener set, every error goes to the user.
    if (m_listener != null && m_listener.isIgnorableError(message))
    {
      Trace.out("Ignored expected error: " + message);
      return MessageHandler.IGNORE;
    }
    // Shown as a warning with Retry, Ignore and Abort, Abort being the default; the user's choice
    // is returned as it is.
    return m_context.getMessageHandler().showMessage(message, MessageHandler.WARNING,
                                                 MessageHandler.RETRY_IGNORE_ABORT_BUTTONS,
                                                 MessageHandler.ABORT);
  }
}
