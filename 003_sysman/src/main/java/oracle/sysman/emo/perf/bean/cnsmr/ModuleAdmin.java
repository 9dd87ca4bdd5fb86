/*
 * Requires only the module name, keeping SMAdmin's SERVICE_MODULE aggregation type and title key.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

/** The statistics aggregations of the modules of one service (the page's service). */
public class ModuleAdmin extends SMAdmin
{
  protected int[] getRequiredNames()
  {
    return new int[] { TopConsumers.MODULE };
  }
}
