/*
 * Binds the event level to the SMA dimension's service key, so its rows group each event's samples
 * per service.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * The event level of the service hierarchy: an event's samples of one service.
 */
public class AshServiceEventLevel extends AshKeyedLevels.EventLevel
{
  public AshServiceEventLevel()
  {
    super(AshHelper.SMA_DIMENSION, AshKeyedLevels.SMA_SERVICE);
  }
}
