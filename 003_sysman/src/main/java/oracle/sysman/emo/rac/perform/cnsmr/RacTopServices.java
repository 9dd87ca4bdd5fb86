/*
 * Starts a cluster top consumers bean on the services view; all the reading, sorting and selection
 * are inherited.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

/** The top consumers page of the cluster database that shows the services of the cluster database (over all its instances). */
public class RacTopServices extends RacTopConsumers
{
  public RacTopServices()
  {
    setViewChoice(VIEW_SERVICES);
  }
}
