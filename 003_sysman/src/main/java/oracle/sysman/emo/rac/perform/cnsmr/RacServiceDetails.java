/*
 * Fills the details page of one service: its view, header key and name, and a query joining
 * gv$service_stats to gv$instance so each statistic comes with its instance name.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;

/** The details of a service of the cluster database (consumer details page key of the controller). */
public class RacServiceDetails extends RacConsumerDetails
{
  protected int getConsumerView()
  {
    return TopConsumers.VIEW_SERVICES;
  }

  protected String getHeaderKey()
  {
    return "SERVICE_DETAILS";
  }

  protected String getConsumerName()
  {
    return getService();
  }

  protected String getStatisticsQuery()
  {
    // Sorted by statistic, then instance, so each statistic's values on all the instances come
    // together.
    return "SELECT i.instance_name, s.stat_name, s.value FROM gv$service_stats s, gv$instance i WHERE s.inst_id = i.inst_id AND s.service_name = ? ORDER BY s.stat_name, i.instance_name";
  }

  protected String[] getStatisticsBinds()
  {
    return new String[] { getService() };
  }
}
