/*
 * Fills the details page of one action of a module of a service: the top consumers view it belongs
 * to, its header key, its name, and the query of its per-instance statistics with their binds.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;

/** The details of an action of a module of the cluster database (consumer details page key of the controller). */
public class RacSMADetails extends RacConsumerDetails
{
  protected int getConsumerView()
  {
    return TopConsumers.VIEW_ACTIONS;
  }

  protected String getHeaderKey()
  {
    return "SMA_DETAILS";
  }

  protected String getConsumerName()
  {
    return getAction();
  }

  protected String getStatisticsQuery()
  {
    return "SELECT i.instance_name, s.stat_name, s.value FROM gv$serv_mod_act_stats s, gv$instance i WHERE s.inst_id = i.inst_id AND s.aggregation_type = 'SERVICE_MODULE_ACTION' AND s.service_name = ? AND s.module = ? AND s.action = ? ORDER BY s.stat_name, i.instance_name";
  }

  protected String[] getStatisticsBinds()
  {
    // The binds follow the query's placeholders in order (service, module, action), so changing
    // one order without the other breaks the match.
    return new String[] { getService(), getModule(), getAction() };
  }
}
