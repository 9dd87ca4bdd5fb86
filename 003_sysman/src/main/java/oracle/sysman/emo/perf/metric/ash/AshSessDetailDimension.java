/*
 * Builds a roll-up dimension from the session detail dimension constant that AshKeyedLevels
 * defines.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * The activity of one session rolled up: its samples per event and per statement (with plan),
 * module, action and client.
 */
public class AshSessDetailDimension extends AshRollupDimension
{
  public AshSessDetailDimension()
  {
    super(AshKeyedLevels.SESS_DETAIL_DIMENSION);
  }
}
