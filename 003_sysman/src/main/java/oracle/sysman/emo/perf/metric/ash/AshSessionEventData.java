/*
 * An event-level row keyed by session id and serial number.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: an event's samples of one session (id and serial number).
 */
public class AshSessionEventData extends AshEventData
{
  public AshSessionEventData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    // Example: session 42 with serial 7 gives the key "42.7".
    return getSessionId() + "." + getSessionSerialNumber();
  }
}
