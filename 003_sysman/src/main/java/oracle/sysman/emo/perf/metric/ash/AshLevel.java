/*
 * An abstract level of a roll-up. Subclasses supply the key a row groups under, the row built for
 * a new group, and the working memory that holds the groups, while the processing hooks turn the
 * level's input rows into its output. Counts move through incr and decr, which delegate to the
 * row, so a subclass can change how samples add up at one level.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * A level of a roll-up of active session history (event, class, system): it groups the rows it
 * is given by its key into its working memory (processData), rebuilt from scratch after
 * beginProcessing, or changed by the rows removed and added; finishProcessing runs once the
 * levels above have processed.
 */
public abstract class AshLevel
{
  protected abstract void beginProcessing();

  protected abstract Object[] processData(Object[] ashData);

  /** ashData[0] holds the rows removed, ashData[1] the rows added. */
  protected abstract Object[][] processData(Object[][] ashData);

  protected abstract Object[] finishProcessing(Object[] ashData);

  /** The key of the row at this level. */
  public abstract Object getKey(AshData ashData);

  /** A new row of this level from the finer row. */
  public abstract AshData createRow(AshData ashData);

  public abstract WorkingMemory getWorkingMemory();

  /** Whether the raw row counts at this level; all do by default. */
  protected boolean needAggregated(AshRawData rawData)
  {
    // Null rows never count; EventLevel narrows this further for the object dimension.
    return rawData != null;
  }

  /** Adds the finer row's samples to the level's row. */
  void incr(AshData rowData, AshData rawData)
  {
    rowData.incr(rawData);
  }

  /** Takes the finer row's samples off the level's row. */
  void decr(AshData rowData, AshData rawData)
  {
    rowData.decr(rawData);
  }
}
