/*
 * Builds the system level by folding every class-level row, whatever its wait state, into one slot
 * keyed by this level's key. beginProcessing empties that memory, and processData then merges the
 * class memory passed in at index 0. processData returns this same memory object for the next
 * step.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * The system level of a roll-up: the class level's rows of every wait state grouped by the
 * dimension's key alone, in one working memory slot.
 */
public abstract class AshSystemLevel extends AshLevel
{
  /** Asks a working memory for the rows of all its wait states. */
  public static final int ALL_STATE_INDEX = -1;

  /**
   * A single slot, index 0, because the system level ignores wait state.
   */
  protected WorkingMemory m_workingMem = new WorkingMemory(1);

  protected void beginProcessing()
  {
    // Each pass must start empty; processData only adds, so rows from an earlier pass would
    // otherwise pile onto the new counts.
    m_workingMem.clear();
  }

  /** Merges every wait state of the class level's memory (ashData[0]). */
  protected Object[] processData(Object[] ashData)
  {
    WorkingMemory classMem = (WorkingMemory) ashData[0];
    AshData[] rows = classMem.getAshDataCopy(ALL_STATE_INDEX);
    for (int i = 0; i < rows.length; i++)
      m_workingMem.upsertAshData(0, rows[i], this);
    return new Object[] { m_workingMem };
  }

  protected Object[][] processData(Object[][] ashData)
  {
    // Only the first entry of the outer array is read, and the result wraps the same shared
    // memory.
    processData(ashData[0]);
    return new Object[][] { { m_workingMem } };
  }

  protected Object[] finishProcessing(Object[] ashData)
  {
    return ashData;
  }

  public WorkingMemory getWorkingMemory()
  {
    return m_workingMem;
  }
}
