/*
 * An event-level object row that reports the object number as its key but, having no isMatching
 * override, matches no rows.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: an event's samples on one object.
 */
public class AshObjEventData extends AshEventData
{
  public AshObjEventData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    return new Long(getObjNum());
  }
}
