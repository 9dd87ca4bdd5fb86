/*
 * Fills the consumer details for a client: the client identifier is both the name and the single
 * bind, and the RAC_ header key selects RacCommonMsg.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;

/** The details of a client of the cluster database (consumer details page key of the controller). */
public class RacClientDetails extends RacConsumerDetails
{
  protected int getConsumerView()
  {
    return TopConsumers.VIEW_CLIENTS;
  }

  protected String getHeaderKey()
  {
    return "RAC_CLIENT_DETAILS";
  }

  protected String getConsumerName()
  {
    return getClient();
  }

  protected String getStatisticsQuery()
  {
    // Ordered by statistic, then instance name, so the first statistic read fixes the order of the
    // instance columns.
    return "SELECT i.instance_name, s.stat_name, s.value FROM gv$client_stats s, gv$instance i WHERE s.inst_id = i.inst_id AND s.client_identifier = ? ORDER BY s.stat_name, i.instance_name";
  }

  protected String[] getStatisticsBinds()
  {
    return new String[] { getClient() };
  }
}
