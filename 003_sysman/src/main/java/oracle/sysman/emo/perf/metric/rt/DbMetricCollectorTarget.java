/*
 * Describes a database target to the metric engine: the table of metrics it offers, how each
 * collector connection is opened, and how the database's time is derived from this machine's
 * clock. getTargetTime opens and closes a connection on every call, while the agent client is
 * located once and then kept.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.sql.SQLException;

import oracle.sysman.db.util.EMDLocator;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A database whose real-time metrics the console collects over its own connections: the active
 * session samples (raw, by wait class and event, rolled up), the blocking sessions, the client
 * statistics and the execution plans of statements.
 */
public class DbMetricCollectorTarget extends MetricCollectorTarget
{
  /**
   * Each row starts with the metric name and the class name of its metric; getMetricDetails hands
   * out this shared array itself, not a copy.
   */
  private static final String[][] s_metricDetails = {
    { "ASH_RAW", "DbAshRawMetric", "ASH_THREAD", "true", "180", "false", "15" },
    { "ASH_WAIT_EVENTS", "DbAshWaitEvents", "ASH_THREAD", "true", "180", "true", "15" },
    { "ASH_ROLLUP", "DbAshRollupMetric", "ASH_THREAD", "true", "180", "false", "15" },
    { "BLOCKING_SESSIONS", "DbBlockingSessions", "SESSION_THREAD", "true", "180", "false", "15" },
    { "CLIENT_STATISTICS", "DbClientStats", "CONSUMER_THREAD", "true", "180", "false", "15" },
    { "EXPLAIN_PLAN", "DbExplainPlan", "SQL_THREAD", "true", "180", "false", "15" },
    { "SESSION_SQL", "DbSessionSql", "SQL_THREAD", "true", "180", "false", "15" },
  };

  protected EMDClient m_emdClient;

  public String[][] getMetricDetails()
  {
    return s_metricDetails;
  }

  /** A new connection to the database with the login the collectors were given. */
  public Object getConnection(MetricCollectorThread thread) throws Exception
  {
    // Fails before any connection attempt when no login is set, and names the target in the
    // message.
    if (!hasCredentials())
      throw new SQLException("no login to collect the metrics of " + getTargetName());
    return ConnectionFactory.getSharedFactory().createConnection(getDescriptor(), getUser(), getPassword(), getRole());
  }

  /** The database's clock: this machine's minus the difference the database reports. */
  public long getTargetTime()
  {
    EMConnection conn = null;
    try
    {
      conn = (EMConnection) getConnection(null);
      // A delta of 2,000 ms reported by the connection puts the result 2,000 ms behind this
      // machine's clock.
      return System.currentTimeMillis() - conn.getDeltaTime();
    }
    catch (Exception e)
    {
      // Any failure, including a missing login, falls back to this machine's own clock.
      return System.currentTimeMillis();
    }
    finally
    {
      if (conn != null)
      {
        try
        {
          conn.close();
        }
        catch (SQLException e)
        {
          // closing only
        }
      }
    }
  }

  /** The client of the agent that monitors the database, or null when none is recorded. */
  EMDClient getEMDClient()
  {
    // Located on first use and then kept; if the locator or the client factory yields null, the
    // field stays null and the lookup runs again on the next call.
    if (m_emdClient == null)
    {
      String url = EMDLocator.locateEMD(getTargetFactory().getConnectionService(), getTargetName(), "oracle_database");
      m_emdClient = EMDClient.createRemoteEMDClient(url);
    }
    return m_emdClient;
  }
}
