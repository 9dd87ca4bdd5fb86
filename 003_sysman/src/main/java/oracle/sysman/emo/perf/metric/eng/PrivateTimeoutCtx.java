/*
 * Implemented by client contexts; MetricCollectorThread.getMetric stamps the access time on each
 * lookup and drops the context's metric once the stamp is older than the timeout.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.Date;

/**
 * A client context of a metric (a filter such as one session or one statement) that the metric
 * engine keeps its own metric instance for; the instance is dropped once the context has not
 * been asked for during getTimeout() seconds.
 */
public interface PrivateTimeoutCtx
{
  Date getLastAccessTime();

  void setLastAccessTime(Date time);

  /** Seconds without access after which the context's metric is dropped. */
  int getTimeout();
}
