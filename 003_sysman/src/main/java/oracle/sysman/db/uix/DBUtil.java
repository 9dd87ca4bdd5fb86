/*
 * Reads a target's console-collected metrics for a web request. Every reader first gets the
 * target's collector from the factory of the servlet context. When that collector has no
 * credentials, it is given the database login the HTTP session holds. The reader then asks the
 * collector for the metric under a collector session named by the HTTP session's id.
 * getMetricForTimestamp builds on getMetricHistory to pick the result nearest a time. Metric
 * options are kept apart from the collector, as HTTP session attributes.
 */
package oracle.sysman.db.uix;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorSession;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Helpers of the database pages: the console-collected (real-time) metrics of a target, read for
 * the request's console session.
 */
public class DBUtil
{
  /** The collector of the target (made on first use). */
  public static MetricCollectorTarget getCollectorTarget(HttpServletRequest request, String targetName, String targetType)
    throws Exception
  {
    // All readers go through here, so asking for a metric makes the target's collector when it
    // does not exist yet.
    return getCollectorTarget(request, targetName, targetType, true);
  }

  /**
   * The collector of the target, made on first use when create is set. The collector connects
   * with the login the session holds for the database (for the memory reading of a database, the
   * database's login); a collector without a login takes the session's.
   */
  public static MetricCollectorTarget getCollectorTarget(HttpServletRequest request, String targetName, String targetType,
                                                         boolean create)
    throws Exception
  {
    // getSession(true) makes an HTTP session when the request has none; the factory is the one
    // kept for that session's servlet context.
    MetricCollectorTargetFactory factory =
      MetricCollectorTargetFactory.getInstance(request.getSession(true).getServletContext());
    MetricCollectorTarget target = factory.getCollectorTarget(targetName, targetType, create);
    // Credentials are set only on a collector that has none, so once set they are not replaced by
    // a later call; a null target (create off and no collector) is returned as is.
    if (target != null && !target.hasCredentials())
    {
      // A collector of type oracle_database_sga uses the login of the database of the same name
      // under type oracle_database; every other type uses the login kept for its own type.
      String loginType = "oracle_database_sga".equals(targetType) ? "oracle_database" : targetType;
      EMConnection conn = LoginController.getEMConnection(request, targetName, loginType);
      // Without a login in the session, the collector is returned without credentials, and the
      // next call tries again.
      if (conn != null)
        target.setCredentials(conn.getConnectionDescriptor(), conn.getUserName(), conn.getPassword(),
                              conn.getConnectingRole());
    }
    return target;
  }

  private static MetricCollectorSession session(HttpServletRequest request)
  {
    // A new session object on each call, named by the HTTP session's id, so every call from one
    // browser session uses the same name.
    return new MetricCollectorSession(request.getSession(true).getId());
  }

  /** The metric's results of the last hour for the client context (oldest first), or null without a collector. */
  public static Vector getMetricHistory(HttpServletRequest request, String targetName, String targetType,
                                        String metricId, Object context)
    throws Exception
  {
    MetricCollectorTarget target = getCollectorTarget(request, targetName, targetType);
    // A null collector gives null rather than an exception.
    return (target == null) ? null : target.getMetricHistory(session(request), metricId, context, 0);
  }

  /** The metric's results of the last hour (oldest first), or null without a collector. */
  public static Vector getMetricHistory(HttpServletRequest request, String targetName, String targetType,
                                        String metricId)
    throws Exception
  {
    return getMetricHistory(request, targetName, targetType, metricId, null);
  }

  /**
   * Sets an option of the metric the console collects for the target (the instances a cluster
   * database's chart shows, say), for the request's console session and the client context.
   */
  public static void setMetricOption(HttpServletRequest request, String targetName, String targetType,
                                     String metricId, Object context, Object value)
  {
    // Only stored as an HTTP session attribute. Type t, name n, metric m and context c give the
    // key metricOption:t/n/m/c, and with no context the last part is dropped. The value is neither
    // checked nor passed to the collector here.
    request.getSession(true).setAttribute("metricOption:" + targetType + "/" + targetName + "/" + metricId
                                          + ((context == null) ? "" : "/" + context), value);
  }

  /** The metric's current result for the client context, or null. */
  public static MetricResult getMetricResult(HttpServletRequest request, String targetName, String targetType,
                                             String metricId, Object context)
    throws Exception
  {
    MetricCollectorTarget target = getCollectorTarget(request, targetName, targetType);
    return (target == null) ? null : target.getMetricResult(session(request), metricId, context);
  }

  /** The metric as it was at the target time (ms), collected on demand, or null. */
  public static MetricResult getMetricResultAtTime(HttpServletRequest request, String targetName, String targetType,
                                                   String metricId, Object context, long targetTime)
    throws Exception
  {
    MetricCollectorTarget target = getCollectorTarget(request, targetName, targetType);
    return (target == null) ? null : target.getMetricResultAtTime(session(request), metricId, context, targetTime);
  }

  /**
   * The result of the metric's history computed within the granularity (ms) of the time, the
   * nearest one; null when the history has none that close.
   */
  public static MetricResult getMetricForTimestamp(HttpServletRequest request, String targetName, String targetType,
                                                   String metricId, Object context, long time, long granularity)
    throws Exception
  {
    // A null history (no collector) leaves the loop unrun, and null is returned.
    Vector history = getMetricHistory(request, targetName, targetType, metricId, context);
    MetricResult best = null;
    long bestDist = Long.MAX_VALUE;
    for (int i = 0; history != null && i < history.size(); i++)
    {
      MetricResult r = (MetricResult) history.elementAt(i);
      long dist = Math.abs(r.getComputeTime() - time);
      // Keeps the closest result within the granularity; the strict < keeps the earlier of two at
      // equal distance. For time 1000 and granularity 300, compute times 600, 900 and 1250 lie 400
      // (too far), 100 and 250 away, so 900 wins. A negative granularity matches nothing.
      if (dist <= granularity && dist < bestDist)
      {
        best = r;
        bestDist = dist;
      }
    }
    return best;
  }
}
