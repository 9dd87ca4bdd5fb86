/*
 * A class-level row keyed by session id and serial number, which also tells whether a finer row
 * belongs to the same session.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: a wait state's samples of one session (id and serial number).
 */
public class AshSessionClassData extends AshClassData
{
  public AshSessionClassData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    return getSessionId() + "." + getSessionSerialNumber();
  }

  /** Whether the row given is of the same one session (id and serial number). */
  public boolean isMatching(AshData data)
  {
    // A null row never matches, and both the id and the serial number must agree.
    return data != null && getSessionId() == data.getSessionId() && getSessionSerialNumber() == data.getSessionSerialNumber();
  }
}
