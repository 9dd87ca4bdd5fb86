/*
 * Groups the cluster's samples into client event rows, one per wait event, client and instance.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.db.util.HashKey;
import oracle.sysman.emo.perf.metric.ash.AshClientEventLevel;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshRawData;

/** The event level of the cluster's client hierarchy: an event's samples of a client on an instance. */
public class RacAshClientEventLevel extends AshClientEventLevel
{
  public Object getKey(AshData ashData)
  {
    // Putting the instance in the key keeps the same event of one client on two instances as two
    // rows.
    return new HashKey(new Object[] { ashData.getWaitEvent(), ashData.getClientID(), RacAshRawData.instOf(ashData) });
  }

  public AshData createRow(AshData ashData)
  {
    return new RacAshClientEventData((AshRawData) ashData);
  }
}
