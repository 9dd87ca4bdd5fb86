/*
 * A new aggregation here needs only an action name; the page supplies the service and module.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

/** The statistics aggregations of the actions of one service's module (the page's service and module). */
public class ActionAdmin extends SMAAdmin
{
  protected int[] getRequiredNames()
  {
    return new int[] { TopConsumers.ACTION };
  }
}
