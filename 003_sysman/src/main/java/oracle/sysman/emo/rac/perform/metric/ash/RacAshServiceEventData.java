/*
 * Keys a service-hierarchy event row by service and instance only, as service, ".", instance; the
 * inherited key is not used.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

/**
 * Rolled-up active session history of the cluster: an event's samples of one service on one
 * instance.
 */
public class RacAshServiceEventData extends RacAshSMAEventData
{
  public RacAshServiceEventData(RacAshSMEventData data)
  {
    super(data);
  }

  public Object getKey()
  {
    return getService() + "." + getInstID();
  }
}
