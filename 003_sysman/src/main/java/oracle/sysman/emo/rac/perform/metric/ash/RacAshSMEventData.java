/*
 * Wraps a raw sample by passing it to RacAshRawData's constructor; it adds no state of its own.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

/**
 * A sample of the cluster's active session history as the service, module and action roll-up
 * (RacAshSMADimension) takes it in: its service, module, action and instance.
 */
public class RacAshSMEventData extends RacAshRawData
{
  public RacAshSMEventData(RacAshRawData data)
  {
    super(data);
  }
}
