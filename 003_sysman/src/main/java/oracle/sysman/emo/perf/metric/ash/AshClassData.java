/*
 * A class-level roll-up row that copies a finer row's attributes but reports its wait class,
 * looked up from the wait-state index, in place of the event name.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * A row of the class level: the samples of one wait state (all its events) that share the
 * attributes of the dimension rolled up. Its event is its wait class (CPU for the samples on
 * CPU), so the tables show class rows as they show event rows.
 */
public class AshClassData extends AshEventData
{
  public AshClassData(AshData data)
  {
    super(data);
  }

  /** The wait class of the row. */
  public String getWaitEvent()
  {
    return AshHelper.getClassForWaitStateIndex(getWaitStateIdx());
  }
}
