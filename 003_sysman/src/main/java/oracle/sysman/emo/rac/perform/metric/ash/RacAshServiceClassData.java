/*
 * Narrows a class row to the service alone. The key drops the module and becomes service, ".",
 * instance, and matching compares only the service and the instance.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;

/**
 * Rolled-up active session history of the cluster: a wait state's samples (or all samples, at
 * the system level) of one service on one instance.
 */
public class RacAshServiceClassData extends RacAshSMClassData
{
  public RacAshServiceClassData(AshData data)
  {
    super(data);
  }

  public Object getKey()
  {
    return getService() + "." + getInstID();
  }

  /** Whether the row given is of the same service, on the same instance. */
  public boolean isMatching(AshData data)
  {
    // A null row never matches, and services are compared by reference (==).
    return data != null && getService() == data.getService() && RacAshRawData.sameInst(this, data);
  }
}
