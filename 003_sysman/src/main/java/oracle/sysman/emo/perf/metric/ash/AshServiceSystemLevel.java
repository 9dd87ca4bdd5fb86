/*
 * Binds the system level to the SMA dimension's service key, so one row per service sums every
 * wait state.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * The system level of the service hierarchy: the samples of one service over all wait states.
 */
public class AshServiceSystemLevel extends AshKeyedLevels.SystemLevel
{
  public AshServiceSystemLevel()
  {
    super(AshHelper.SMA_DIMENSION, AshKeyedLevels.SMA_SERVICE);
  }
}
