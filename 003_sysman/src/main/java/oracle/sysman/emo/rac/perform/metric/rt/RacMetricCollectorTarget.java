/*
 * Lists the real-time metrics of a cluster database for DbMetricCollectorTarget, and gives lazy,
 * cached access to the client of the agent that monitors the cluster database.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import oracle.sysman.db.util.EMDLocator;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emo.perf.metric.rt.DbMetricCollectorTarget;

/**
 * A cluster database whose real-time metrics the console collects over its own connections to the
 * database (any instance sees all of them through the gv$ views): the cache coherency of the
 * instances, their block requests and cache converts, the database's throughput, the waits by
 * class, the instances' CPU and wait times, one statement's SQL statistics on each instance, the
 * home page summary (through the agent that monitors the cluster database, the master agent) and
 * the active session history rolled up.
 */
public class RacMetricCollectorTarget extends DbMetricCollectorTarget
{
  /**
   * In each row, the first three columns are the metric name, its class name without package, and
   * its collector thread name; the remaining four settings are passed on as they stand.
   */
  private static final String[][] s_metricDetails = {
    { "RAC_CACHE_COHERENCY_BY_INST", "RacCacheCoherencyByInst", "RAC_STATS_THREAD", "true", "180", "true", "15" },
    { "RAC_CR_BLK_REQUEST_BY_INST", "RacCRBlkRequestByInst", "RAC_STATS_THREAD", "true", "180", "false", "15" },
    { "RAC_CACHE_CONVERT_BY_INST", "RacCacheConvertByInst", "RAC_STATS_THREAD", "true", "180", "false", "15" },
    { "RAC_DB_THROUGH_PUT", "RacDBThroughPut", "RAC_STATS_THREAD", "true", "180", "true", "15" },
    { "RAC_WAIT", "RacWait", "RAC_WAIT_THREAD", "true", "180", "true", "15" },
    { "RAC_WAIT_BOTTLENECKS", "RacWaitBottleNecks", "RAC_WAITS_THREAD", "true", "180", "false", "15" },
    { "RAC_HOMETAB", "RacHomeTab", "RAC_HOMETAB_THREAD", "true", "180", "true", "15" },
    { "RAC_ASH_ROLLUP", "RacAshRollupMetric", "RAC_ASH_THREAD", "true", "180", "false", "15" },
    { "RAC_SQL_BY_INST", "RacSqlByInst", "RAC_SQL_THREAD", "true", "180", "false", "15" },
  };

  private EMDClient m_masterEMDClient;

  public String[][] getMetricDetails()
  {
    return s_metricDetails;
  }

  /** The client of the agent that monitors the cluster database (its master agent), or null. */
  public EMDClient getMasterEMDClient()
  {
    // The client is located and created on first use and then cached. If creation yields null, the
    // next call tries again.
    if (m_masterEMDClient == null)
      m_masterEMDClient = EMDClient.createRemoteEMDClient(
        EMDLocator.locateEMD(getTargetFactory().getConnectionService(), getTargetName(), getTargetType()));
    return m_masterEMDClient;
  }
}
