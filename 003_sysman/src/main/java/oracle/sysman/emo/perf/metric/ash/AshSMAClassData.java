/*
 * A class-level service row keyed by action, module and service; it claims finer rows only when
 * all three agree, comparing the service hash by value and the module and action with null-safe
 * equality.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: a wait state's samples of one action of a module of a service.
 */
public class AshSMAClassData extends AshClassData
{
  public AshSMAClassData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    return getAction() + "." + getModule() + "." + getService();
  }

  /** Whether the row given is of the same one action of a module of a service. */
  public boolean isMatching(AshData data)
  {
    return data != null && getService() == data.getService() && same(getModule(), data.getModule()) && same(getAction(), data.getAction());
  }
}
