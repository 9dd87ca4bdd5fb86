/*
 * Keys event rows by the inherited event key and the instance together. The same event of the same
 * action or module on two instances therefore makes two rows, each a RacAshSMAEventData that
 * carries its instance.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.db.util.HashKey;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshKeyedLevels;

/**
 * The event level of the cluster's action or module hierarchy (AshKeyedLevels.SMA_ACTION,
 * SMA_MODULE): an event's samples of an action (of a module) on an instance.
 */
public class RacAshSMAEventLevel extends AshKeyedLevels.EventLevel
{
  public RacAshSMAEventLevel(int hierarchy)
  {
    super(AshHelper.SMA_DIMENSION, hierarchy);
  }

  public Object getKey(AshData ashData)
  {
    // The HashKey pairs both parts; the inherited key alone would merge the rows of different
    // instances.
    return new HashKey(new Object[] { super.getKey(ashData), RacAshRawData.instOf(ashData) });
  }

  public AshData createRow(AshData ashData)
  {
    return new RacAshSMAEventData(ashData);
  }
}
