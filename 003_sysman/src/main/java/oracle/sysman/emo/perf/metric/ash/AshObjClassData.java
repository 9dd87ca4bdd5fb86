/*
 * A class-level object row keyed by the object number as a Long; it claims finer rows with the
 * same object number, whatever their wait state or event.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: a wait state's samples on one object.
 */
public class AshObjClassData extends AshClassData
{
  public AshObjClassData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    return new Long(getObjNum());
  }

  /** Whether the row given is of the same key. */
  public boolean isMatching(AshData data)
  {
    return data != null && getObjNum() == data.getObjNum();
  }
}
