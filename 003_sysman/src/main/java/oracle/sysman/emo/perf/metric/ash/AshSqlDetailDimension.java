/*
 * Builds a roll-up dimension from the SQL detail dimension constant that AshKeyedLevels defines.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * The activity of one statement rolled up: its samples per event and per session (with the plan
 * it ran).
 */
public class AshSqlDetailDimension extends AshRollupDimension
{
  public AshSqlDetailDimension()
  {
    super(AshKeyedLevels.SQL_DETAIL_DIMENSION);
  }
}
