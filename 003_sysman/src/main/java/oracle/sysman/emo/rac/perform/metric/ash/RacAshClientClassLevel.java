/*
 * Groups the cluster's client event rows by client and instance into class rows.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshClientClassLevel;
import oracle.sysman.emo.perf.metric.ash.AshClientEventData;
import oracle.sysman.emo.perf.metric.ash.AshData;

/** The class level of the cluster's client hierarchy: a wait state's samples of a client on an instance. */
public class RacAshClientClassLevel extends AshClientClassLevel
{
  public Object getKey(AshData ashData)
  {
    // Example: client C1 on instance 2 gives the key C1.2; a row without an instance gives
    // C1.null.
    return ashData.getClientID() + "." + RacAshRawData.instOf(ashData);
  }

  public AshData createRow(AshData ashData)
  {
    // The inputs must be event rows, as the cast requires.
    return new RacAshClientClassData((AshClientEventData) ashData);
  }
}
