/*
 * Provides a class level of the service, module or action hierarchy that keys rows by the
 * superclass key plus the instance and builds the class row type for its hierarchy.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshKeyedLevels;

/**
 * The class level of the cluster's service, module or action hierarchy: a wait state's samples of
 * a service (module, action) on an instance.
 */
public class RacAshSMAClassLevel extends AshKeyedLevels.ClassLevel
{
  private final int m_hierarchy;

  public RacAshSMAClassLevel(int hierarchy)
  {
    super(AshHelper.SMA_DIMENSION, hierarchy);
    // Kept so createRow can choose the row type.
    m_hierarchy = hierarchy;
  }

  public Object getKey(AshData ashData)
  {
    // Appending the instance keeps each instance's wait-state rows apart.
    return super.getKey(ashData) + "." + RacAshRawData.instOf(ashData);
  }

  public AshData createRow(AshData ashData)
  {
    return classRow(m_hierarchy, ashData);
  }

  /** A row of the hierarchy (of one instance) from the finer row. */
  static AshData classRow(int hierarchy, AshData ashData)
  {
    // SMA_SERVICE and SMA_MODULE each pick their own row type; any other hierarchy value gets an
    // action row.
    if (hierarchy == AshKeyedLevels.SMA_SERVICE)
      return new RacAshServiceClassData(ashData);
    if (hierarchy == AshKeyedLevels.SMA_MODULE)
      return new RacAshSMClassData(ashData);
    return new RacAshSMAClassData(ashData);
  }
}
