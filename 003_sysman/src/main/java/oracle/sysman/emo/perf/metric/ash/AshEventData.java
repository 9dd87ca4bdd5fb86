/*
 * An event-level row that only copies a finer row's attributes and counts, adding no state of its
 * own.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * A row of the event level: the samples of one wait event (of one wait state) that share the
 * attributes of the dimension rolled up.
 */
public class AshEventData extends AshData
{
  public AshEventData(AshData data)
  {
    super(data);
  }
}
