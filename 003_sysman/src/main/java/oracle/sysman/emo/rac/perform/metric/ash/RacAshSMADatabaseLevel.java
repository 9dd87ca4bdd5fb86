/*
 * Merges the module or action rows of all instances by keys made of names only, and builds rows
 * that carry no instance.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshKeyedLevels;
import oracle.sysman.emo.perf.metric.ash.AshSMAClassData;
import oracle.sysman.emo.perf.metric.ash.AshSMClassData;

/**
 * The database level of the cluster's module or action hierarchy: all samples of a module of a
 * service (an action of it) on all instances.
 */
public class RacAshSMADatabaseLevel extends RacAshDatabaseLevel
{
  private final int m_hierarchy;

  public RacAshSMADatabaseLevel(int hierarchy)
  {
    m_hierarchy = hierarchy;
  }

  public Object getKey(AshData ashData)
  {
    // Any hierarchy other than SMA_MODULE is keyed as an action. Example: module M of service S
    // gives M.S, and action A of that module gives A.M.S.
    if (m_hierarchy == AshKeyedLevels.SMA_MODULE)
      return ashData.getModule() + "." + ashData.getService();
    return ashData.getAction() + "." + ashData.getModule() + "." + ashData.getService();
  }

  public AshData createRow(AshData ashData)
  {
    // These plain row types carry no instance, so instOf reports null for them.
    if (m_hierarchy == AshKeyedLevels.SMA_MODULE)
      return new AshSMClassData(ashData);
    return new AshSMAClassData(ashData);
  }
}
