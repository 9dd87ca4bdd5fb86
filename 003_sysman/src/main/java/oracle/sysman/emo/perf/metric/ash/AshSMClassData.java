/*
 * A class-level row keyed by module and service that claims finer rows of the same service and
 * module, whatever their action, so two actions of one module roll into it.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: a wait state's samples of one module of a service.
 */
public class AshSMClassData extends AshClassData
{
  public AshSMClassData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    return getModule() + "." + getService();
  }

  /** Whether the row given is of the same one module of a service. */
  public boolean isMatching(AshData data)
  {
    return data != null && getService() == data.getService() && same(getModule(), data.getModule());
  }
}
