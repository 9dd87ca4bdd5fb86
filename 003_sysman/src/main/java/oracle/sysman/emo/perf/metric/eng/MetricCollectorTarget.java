/*
 * Base for a target whose metrics the console collects; a subclass lists the metrics in
 * getMetricDetails and supplies connections. A read finds the metric's detail row by id and
 * resolves its class name. It then asks the named collector thread, made once per name and kept in
 * m_threads, for the MetricCached of that id and context. refresh has the thread collect when the
 * metric has no date or result yet, or when its interval has passed. The factory calls init before
 * the target is used, and the credentials are stored under the instance lock for the collectors to
 * read.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

/**
 * A target whose metrics the console collects itself. getMetricDetails lists its metrics, a row
 * each: the metric id, the metric class (a MetricCached, named in the package of the target's
 * class unless qualified), the collector thread it runs on, whether it is collected by the
 * console ("true"), the seconds a client context is kept without being read, whether it keeps a
 * history of the last hour, and its collection interval in seconds. Reading a metric collects it
 * again once its interval has passed.
 */
public abstract class MetricCollectorTarget
{
  private MetricCollectorTargetFactory m_factory;
  private String m_targetName;
  private String m_targetType;
  private final Map m_threads = new HashMap();

  private String m_descriptor;
  private String m_user;
  private String m_password;
  private String m_role;

  void init(MetricCollectorTargetFactory factory, String targetName, String targetType)
  {
    m_factory = factory;
    m_targetName = targetName;
    m_targetType = targetType;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public MetricCollectorTargetFactory getTargetFactory()
  {
    return m_factory;
  }

  /** The metrics of the target, a row each (see the class comment). */
  public abstract String[][] getMetricDetails();

  /** A new connection to the target for the collector thread (or for a page, when null); the caller closes it. */
  public abstract Object getConnection(MetricCollectorThread thread) throws Exception;

  /** The target's clock (ms); this machine's by default. */
  public long getTargetTime()
  {
    // Subclasses with a remote clock override this; the default is the local time.
    return System.currentTimeMillis();
  }

  /** The login the collectors connect to the target with. */
  public synchronized void setCredentials(String descriptor, String user, String password, String role)
  {
    // The four login fields change together under the instance lock.
    m_descriptor = descriptor;
    m_user = user;
    m_password = password;
    m_role = role;
  }

  public synchronized boolean hasCredentials()
  {
    // Only the user decides this; a null password or descriptor still counts as having
    // credentials.
    return m_user != null;
  }

  protected synchronized String getDescriptor()
  {
    return m_descriptor;
  }

  protected synchronized String getUser()
  {
    return m_user;
  }

  protected synchronized String getPassword()
  {
    return m_password;
  }

  protected synchronized String getRole()
  {
    return m_role;
  }

  /** The collector thread of the name, made on first use. */
  public synchronized MetricCollectorThread getCollectorThread(String name)
  {
    // Because this is synchronized, two readers asking for the same name get the same thread
    // object.
    MetricCollectorThread thread = (MetricCollectorThread) m_threads.get(name);
    if (thread == null)
    {
      thread = new MetricCollectorThread(this, name);
      m_threads.put(name, thread);
    }
    return thread;
  }

  private String[] getDetail(String metricId) throws Exception
  {
    String[][] details = getMetricDetails();
    for (int i = 0; i < details.length; i++)
      if (details[i][0].equals(metricId))
        return details[i];
    // An unknown id throws, so the read methods never work with a null detail row.
    throw new IllegalArgumentException("no metric " + metricId + " for " + m_targetType + " " + m_targetName);
  }

  private MetricCached getMetric(String[] detail, Object context) throws Exception
  {
    // Example: the name MetricX on a target class in package p becomes "p.MetricX"; a name that
    // has a dot is used as given.
    String cls = detail[1].indexOf('.') >= 0 ? detail[1] : getClass().getPackage().getName() + "." + detail[1];
    // Column 2 names the thread and column 5 says whether the instance keeps a history; the thread
    // receives the fully qualified class name.
    return getCollectorThread(detail[2]).getMetric(detail[0], cls, context, "true".equals(detail[5]));
  }

  /**
   * Collects the metric unless its last collection is more recent than the interval (seconds) and
   * gave the current result (one on demand for a time does not).
   */
  private void refresh(String[] detail, MetricCached metric, int interval) throws Exception
  {
    // A zero or negative interval falls back to column 6, the metric's own interval in seconds.
    if (interval <= 0)
      interval = Integer.parseInt(detail[6]);
    Date last = metric.getCollectionDate();
    // The date comes from the thread for this interval, not from the metric.
    Date date = metric.getCollectorThread().getCollectionDate(interval * 1000L);
    // Example: with a 15 s interval, a last collection at 100000 and a thread date of 114000 give
    // 14000 < 15000, so nothing is collected; at 115000 it collects.
    if (last == null || metric.getMetricResult() == null || date.getTime() - last.getTime() >= interval * 1000L)
      metric.getCollectorThread().collect(metric, date);
  }

  /** The metric's current result for the client context, collected when due. */
  public MetricResult getMetricResult(MetricCollectorSession session, String metricId, Object context)
    throws Exception
  {
    String[] detail = getDetail(metricId);
    MetricCached metric = getMetric(detail, context);
    refresh(detail, metric, 0);
    // Returns the last stored result, which is older than the interval after a warning and null if
    // no collection has succeeded.
    return metric.getMetricResult();
  }

  /**
   * The metric's results of the last hour (oldest first) for the client context, collected when
   * the interval (seconds; the metric's own when 0) has passed; a metric without a history gives
   * its current result only.
   */
  public Vector getMetricHistory(MetricCollectorSession session, String metricId, Object context, int collInterval)
    throws Exception
  {
    String[] detail = getDetail(metricId);
    MetricCached metric = getMetric(detail, context);
    refresh(detail, metric, collInterval);
    // Only metrics flagged in column 5 return the history vector; the others return at most one
    // result.
    if ("true".equals(detail[5]))
      return metric.getMetricHistory();
    Vector v = new Vector();
    if (metric.getMetricResult() != null)
      v.addElement(metric.getMetricResult());
    return v;
  }

  /** The metric as it was at the target time (ms), collected on demand. */
  public MetricResult getMetricResultAtTime(MetricCollectorSession session, String metricId, Object context,
                                            long targetTime)
    throws Exception
  {
    // No refresh is done here, because the on-demand result does not depend on the interval.
    return getMetric(getDetail(metricId), context).collectAtTime(targetTime);
  }
}
