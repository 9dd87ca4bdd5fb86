/*
 * An event-level service row whose key has the action.module.service form that key() uses for the
 * action hierarchy; it matches no rows itself.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: an event's samples of one action of a module of a service.
 */
public class AshSMAEventData extends AshEventData
{
  public AshSMAEventData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    return getAction() + "." + getModule() + "." + getService();
  }
}
