/*
 * Starts a cluster top consumers bean on the modules view; everything else is inherited.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

/** The top consumers page of the cluster database that shows the modules of the services (over all its instances). */
public class RacTopSM extends RacTopConsumers
{
  public RacTopSM()
  {
    setViewChoice(VIEW_MODULES);
  }
}
