/*
 * Adds the instance to an event row of the service, module and action roll-up;
 * RacAshRawData.instOf reads it once from the source row, and getInstID returns it.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshSMAEventData;

/**
 * Rolled-up active session history of the cluster: an event's samples of one action of a module
 * of a service (or of a module, or of a service) on one instance.
 */
public class RacAshSMAEventData extends AshSMAEventData implements RacAshInstanceRow
{
  protected String m_instID;

  public RacAshSMAEventData(AshData data)
  {
    super(data);
    m_instID = RacAshRawData.instOf(data);
  }

  public String getInstID()
  {
    return m_instID;
  }
}
