/*
 * Keeps the cluster's per-dimension roll-ups through its superclass and returns them typed as
 * RacDimensionData.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshProcessedData;

/**
 * The cluster's active session history rolled up along each dimension (AshHelper's dimensions):
 * one RacDimensionData per dimension rolled up (services/modules/actions and clients), with the
 * instances apart at the system level and together at the database level.
 */
public class RacAshProcessedData extends AshProcessedData
{
  public RacAshProcessedData(int dimensionCount)
  {
    super(dimensionCount);
  }

  /** The dimension's roll-up, or null when it was not rolled up. */
  public RacDimensionData getRacDimensionData(int dimension)
  {
    // A stored value that is not a RacDimensionData makes the cast throw ClassCastException; null
    // passes through.
    return (RacDimensionData) getDimensionData(dimension);
  }
}
