/*
 * Builds a client event row that keeps the instance of the sample it came from, so the cluster's
 * client levels can key and match rows by instance.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshClientEventData;
import oracle.sysman.emo.perf.metric.ash.AshRawData;

/**
 * Rolled-up active session history of the cluster: an event's samples of one client on one
 * instance.
 */
public class RacAshClientEventData extends AshClientEventData implements RacAshInstanceRow
{
  protected String m_instID;

  public RacAshClientEventData(AshRawData data)
  {
    super(data);
    m_instID = RacAshRawData.instOf(data);
  }

  public String getInstID()
  {
    return m_instID;
  }
}
