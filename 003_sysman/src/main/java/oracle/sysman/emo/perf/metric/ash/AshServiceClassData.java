/*
 * A class-level row keyed by the service hash alone; it claims every finer row of that service,
 * whatever its module or action.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolled-up active session history: a wait state's samples of one service.
 */
public class AshServiceClassData extends AshClassData
{
  public AshServiceClassData(AshData data)
  {
    super(data);
  }

  /** The row's key in its dimension. */
  public Object getKey()
  {
    return new Long(getService());
  }

  /** Whether the row given is of the same one service. */
  public boolean isMatching(AshData data)
  {
    return data != null && getService() == data.getService();
  }
}
