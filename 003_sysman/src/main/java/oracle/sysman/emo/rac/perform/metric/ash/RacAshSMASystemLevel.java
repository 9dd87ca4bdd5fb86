/*
 * Splits the system level of the action or module hierarchy by instance by appending "." and the
 * instance to the inherited key. Its rows are built through RacAshSMAClassLevel.classRow for the
 * hierarchy index kept at construction.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshKeyedLevels;

/**
 * The system level of the cluster's module or action hierarchy: all samples of a module (action)
 * on an instance.
 */
public class RacAshSMASystemLevel extends AshKeyedLevels.SystemLevel
{
  private final int m_hierarchy;

  public RacAshSMASystemLevel(int hierarchy)
  {
    super(AshHelper.SMA_DIMENSION, hierarchy);
    m_hierarchy = hierarchy;
  }

  public Object getKey(AshData ashData)
  {
    return super.getKey(ashData) + "." + RacAshRawData.instOf(ashData);
  }

  public AshData createRow(AshData ashData)
  {
    return RacAshSMAClassLevel.classRow(m_hierarchy, ashData);
  }
}
