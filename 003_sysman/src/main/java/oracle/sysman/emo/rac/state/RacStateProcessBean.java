/*
 * Runs one step of the flow for a RacState in the background. The constructor decides between a
 * load and an operation, and an operation needs setOpType before startOperationProcessing. On
 * failure process records the error type and the host's output. After a successful operation it
 * reloads the state, so the table shows the host's view rather than updateStatus's guess.
 */
package oracle.sysman.emo.rac.state;

import oracle.sysman.emo.rac.RacProcessBean;
import oracle.sysman.emo.util.DBStateResult;

/**
 * A step of the start up and shut down flow run in the background while the progress page
 * refreshes: the load of the instances' state, or an operation on them. Its outcome (error type
 * and message) is read once it is done.
 */
public class RacStateProcessBean extends RacProcessBean
{
  /**
   * Shared counter; the synchronized count gives each bean a distinct name, racState1, racState2
   * and so on.
   */
  private static int s_count;

  private final RacState m_racState;
  private int m_opType;

  public RacStateProcessBean(RacState racState, boolean isOp)
  {
    super("racState" + count(), isOp, 1);
    m_racState = racState;
  }

  private static synchronized int count()
  {
    return ++s_count;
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

  protected void process()
  {
    // The constructor's isOp flag picks the call; the load's own result lands in the shared
    // RacState table.
    DBStateResult result = isOpProcess() ? m_racState.doOperation(m_opType) : m_racState.loadStatus();
    if (result.hasErr())
      setError(result.getErrorType(), result.getOutput());
    else if (isOpProcess())
      m_racState.loadStatus();
  }

  public int getOpType()
  {
    return m_opType;
  }

  public void setOpType(int opType)
  {
    m_opType = opType;
  }
}
