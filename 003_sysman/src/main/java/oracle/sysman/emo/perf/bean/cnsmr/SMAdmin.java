/*
 * Configures GeneralAdmin for SERVICE_MODULE aggregations. A consumer must carry service and
 * module names, and the page uses the SM_ADMIN_TITLE key.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

/** The statistics aggregations of services' modules (all their actions). */
public class SMAdmin extends GeneralAdmin
{
  protected String getAggregationType()
  {
    return "SERVICE_MODULE";
  }

  protected int[] getRequiredNames()
  {
    return new int[] { TopConsumers.SERVICE, TopConsumers.MODULE };
  }

  protected String getTitleKey()
  {
    return "SM_ADMIN_TITLE";
  }
}
