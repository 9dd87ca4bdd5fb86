/*
 * Fills the details page of one module of a service: its view, header key and name, and a query of
 * the module's per-instance statistics aggregated at the service and module level.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;

/** The details of a module of a service of the cluster database (consumer details page key of the controller). */
public class RacSMDetails extends RacConsumerDetails
{
  protected int getConsumerView()
  {
    return TopConsumers.VIEW_MODULES;
  }

  protected String getHeaderKey()
  {
    return "SM_DETAILS";
  }

  protected String getConsumerName()
  {
    return getModule();
  }

  protected String getStatisticsQuery()
  {
    return "SELECT i.instance_name, s.stat_name, s.value FROM gv$serv_mod_act_stats s, gv$instance i WHERE s.inst_id = i.inst_id AND s.aggregation_type = 'SERVICE_MODULE' AND s.service_name = ? AND s.module = ? ORDER BY s.stat_name, i.instance_name";
  }

  protected String[] getStatisticsBinds()
  {
    // Two binds for the two placeholders, service then module, in the query's order.
    return new String[] { getService(), getModule() };
  }
}
