/*
 * Groups the client class rows of each client and instance into system-level rows.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshClientClassData;
import oracle.sysman.emo.perf.metric.ash.AshClientSystemLevel;
import oracle.sysman.emo.perf.metric.ash.AshData;

/** The system level of the cluster's client hierarchy: all samples of a client on an instance. */
public class RacAshClientSystemLevel extends AshClientSystemLevel
{
  public Object getKey(AshData ashData)
  {
    // Uses the same client.instance key as the class level, so instances are not merged here; only
    // the database level merges them.
    return ashData.getClientID() + "." + RacAshRawData.instOf(ashData);
  }

  public AshData createRow(AshData ashData)
  {
    return new RacAshClientClassData((AshClientClassData) ashData);
  }
}
