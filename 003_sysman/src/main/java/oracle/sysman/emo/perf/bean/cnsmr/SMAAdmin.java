/*
 * Configures GeneralAdmin for SERVICE_MODULE_ACTION aggregations. A consumer must carry service,
 * module and action names, and the page uses the SMA_ADMIN_TITLE key.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

/** The statistics aggregations of services' modules' actions. */
public class SMAAdmin extends GeneralAdmin
{
  protected String getAggregationType()
  {
    return "SERVICE_MODULE_ACTION";
  }

  protected int[] getRequiredNames()
  {
    return new int[] { TopConsumers.SERVICE, TopConsumers.MODULE, TopConsumers.ACTION };
  }

  protected String getTitleKey()
  {
    return "SMA_ADMIN_TITLE";
  }
}
