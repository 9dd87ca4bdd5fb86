/*
 * Starts a cluster top consumers bean on the clients view; everything else is inherited.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

/** The top consumers page of the cluster database that shows the clients (over all its instances). */
public class RacTopClients extends RacTopConsumers
{
  public RacTopClients()
  {
    setViewChoice(VIEW_CLIENTS);
  }
}
