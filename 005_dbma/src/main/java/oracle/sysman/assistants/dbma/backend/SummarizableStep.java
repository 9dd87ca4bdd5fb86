/*
 * Base class for a runnable step. Subclasses supply the work in executeStepImpl, plus done, undo,
 * cancel and a log file name. The base tracks percent progress and reports each change back to the
 * context when that context is a CompManager. executeStep must run first, because it stores the
 * context that getStepLogFile, getMessageHandler and progress reporting read. As a
 * StepErrorListener, it answers whether an error message contains any registered ignorable code.
 */
package oracle.sysman.assistants.dbma.backend;

import java.io.File;
import java.util.Vector;

import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorListener;
import oracle.sysman.assistants.util.step.StepExecutionException;

/**
 * A step of the upgrade run: it has an id, a name shown in the progress and a size (its progress
 * units, relative to the other steps), logs to its own file in the assistant's log folder and
 * tells the step error handler which errors it expects.
 */
public abstract class SummarizableStep implements StepErrorListener
{
  private final int    m_id;
  private final String m_name;
  private final int    m_progressUnit;
  /**
   * Starts empty, so no error is ignorable until setIgnorableErrors is called.
   */
  private Vector       m_ignorableErrors = new Vector();
  private StepContext  m_context;
  private int          m_percentDone;

  protected SummarizableStep(int id, String name, int progressUnit)
  {
    m_id = id;
    m_name = name;
    m_progressUnit = progressUnit;
  }

  public int getId()
  {
    return m_id;
  }

  public String getName()
  {
    return m_name;
  }

  public int getProgressUnit()
  {
    return m_progressUnit;
  }

  /** Runs the step for context; its progress starts at 0 and ends at 100 percent. */
  public void executeStep(StepContext context) throws StepExecutionException, InterruptedException
  {
    // Stores the context before the work runs so that helpers used inside executeStepImpl can
    // reach it; progress resets so a rerun starts at 0.
    m_context = context;
    m_percentDone = 0;
    executeStepImpl(context);
    // Reached only when executeStepImpl returns normally; an exception leaves the percent where it
    // stopped.
    setPercentDone(100);
  }

  protected abstract void executeStepImpl(StepContext context)
      throws StepExecutionException, InterruptedException;

  public abstract boolean done();

  public abstract void undo() throws StepExecutionException;

  /** Takes back what the step did, when the run is cancelled. */
  public abstract void cancel(StepContext context) throws StepExecutionException;

  /** Name of the step's log file. */
  public abstract String getStepLogFileName();

  /** Path of the step's log file, in the assistant's log folder. */
  public String getStepLogFile()
  {
    // Casts the stored context to CompManager, so executeStep must already have run with a
    // CompManager context.
    return new File(((CompManager)m_context).getLogDir(), getStepLogFileName()).getPath();
  }

  protected MessageHandler getMessageHandler()
  {
    return m_context.getMessageHandler();
  }

  /** The error codes (such as ORA-00942) that the step goes on past. */
  protected void setIgnorableErrors(Vector errors)
  {
    m_ignorableErrors = errors;
  }

  public boolean isIgnorableError(String message)
  {
    // A match is a substring test, so "ORA-00942" inside a longer message counts; a null message
    // never matches.
    for (int i = 0; i < m_ignorableErrors.size(); i++)
      if (message != null && message.indexOf((String)m_ignorableErrors.elementAt(i)) >= 0)
        return true;
    return false;
  }

  /**
   * Adds percent to the step's progress (at most 100).
   * @throws InterruptedException when the run has been cancelled
   */
  protected void progressByPercentage(int percent) throws InterruptedException
  {
    // Thread.interrupted clears the interrupt flag as it checks, so the cancellation surfaces
    // once, through this exception.
    if (Thread.interrupted())
      throw new InterruptedException();
    // Capped at 100: at 90 percent, adding 20 gives 100, not 110.
    setPercentDone(Math.min(100, m_percentDone + percent));
  }

  public int getPercentDone()
  {
    return m_percentDone;
  }

  private void setPercentDone(int percent)
  {
    m_percentDone = percent;
    // Other context types get no progress callbacks.
    if (m_context instanceof CompManager)
      ((CompManager)m_context).stepProgressed(this);
  }
}
