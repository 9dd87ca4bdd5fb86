/*
 * Starts a cluster top consumers bean on the actions view; all the reading, sorting and selection
 * are inherited.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

/** The top consumers page of the cluster database that shows the actions of the modules (over all its instances). */
public class RacTopSMA extends RacTopConsumers
{
  public RacTopSMA()
  {
    setViewChoice(VIEW_ACTIONS);
  }
}
