/*
 * Groups rows by client alone, merging the rows of all instances.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshClientClassData;
import oracle.sysman.emo.perf.metric.ash.AshData;

/** The database level of the cluster's client hierarchy: all samples of a client on all instances. */
public class RacAshClientDatabaseLevel extends RacAshDatabaseLevel
{
  public Object getKey(AshData ashData)
  {
    return ashData.getClientID();
  }

  public AshData createRow(AshData ashData)
  {
    // Builds a plain AshClientClassData, which carries no instance, so instOf gives null for
    // database rows.
    return new AshClientClassData((AshClientClassData) ashData);
  }
}
