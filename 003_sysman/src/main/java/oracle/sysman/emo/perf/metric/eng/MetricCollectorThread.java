/*
 * Keeps one target's metric instances and the samples they share, for one daemon thread. getMetric
 * builds or reuses a metric per id and client context and, on every call, first drops contexts
 * left idle past their timeout. getThreadState makes each SubMetric once and has it resample for a
 * collection time. collect marks the calling thread in a ThreadLocal while a metric runs, which is
 * what isCollectorThread reads. getCollectionDate hands one time to all metrics read within an
 * interval, so they reuse the same SubMetric sample.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A collector of a target's metrics that share state (one sample of the active sessions serving
 * several metrics, say). It keeps the metrics of its thread by id and client context, the state
 * the metrics share (getThreadState), and collects on behalf of the readers: a metric whose last
 * collection is older than its interval is collected again when read. While it collects for a
 * reader, that reader's thread counts as the collector's (isCollectorThread); a metric read at a
 * given time of the target is collected on demand instead.
 */
public class MetricCollectorThread extends Thread
{
  private final MetricCollectorTarget m_target;
  /**
   * Holds caller-keyed values and SubMetrics together; a SubMetric sits under its class's full
   * name, so a string key equal to that name reaches it.
   */
  private final Map m_state = new HashMap();
  /**
   * Keyed by metric id, "@" and the context's identity hash in hex, or by id and "@" alone when
   * there is no context.
   */
  private final Map m_metrics = new HashMap();
  /**
   * Non-null only on a thread that is inside collect; it is cleared again when collect returns.
   */
  private final ThreadLocal m_collecting = new ThreadLocal();

  public MetricCollectorThread(MetricCollectorTarget target, String name)
  {
    super(name);
    m_target = target;
    // A daemon thread does not keep the Java virtual machine running.
    setDaemon(true);
  }

  public MetricCollectorTarget getTarget()
  {
    return m_target;
  }

  /** A new connection to the target; the caller closes it. */
  public Object getConnection() throws Exception
  {
    return m_target.getConnection(this);
  }

  /** Whether the thread is collecting metrics of this collector on its schedule (not on demand). */
  public boolean isCollectorThread(Thread thread)
  {
    // Any thread other than the caller gives false, as does the caller outside collect.
    return thread == Thread.currentThread() && m_collecting.get() != null;
  }

  public synchronized Object getThreadState(String key)
  {
    return m_state.get(key);
  }

  public synchronized void setThreadState(String key, Object state)
  {
    m_state.put(key, state);
  }

  /** The shared state of the class (made on first use), sampled for the date. */
  public Object getThreadState(Class subMetricClass, Date date) throws Exception
  {
    return getThreadState(subMetricClass, date, true);
  }

  /**
   * The shared state of the class, made on first use with this collector; when sample is set it
   * takes a new sample for the date unless it has one for that time already.
   */
  public Object getThreadState(Class subMetricClass, Date date, boolean sample) throws Exception
  {
    SubMetric sub;
    // Lookup and creation share the lock, so two callers never build two SubMetrics for one class;
    // the sampling below runs outside it and relies on SubMetric.sample's own lock.
    synchronized (this)
    {
      sub = (SubMetric) m_state.get(subMetricClass.getName());
      if (sub == null)
      {
        // The class needs a public constructor taking the collector thread, or getConstructor
        // throws.
        Constructor c = subMetricClass.getConstructor(new Class[] { MetricCollectorThread.class });
        sub = (SubMetric) c.newInstance(new Object[] { this });
        m_state.put(subMetricClass.getName(), sub);
        // A new SubMetric has no sample yet, so it samples even when the caller passed false.
        sample = true;
      }
    }
    if (sample)
      sub.sample(date);
    return sub;
  }

  /** The metric instance of the id for the client context, made on first use. */
  synchronized MetricCached getMetric(String metricId, String className, Object context, boolean keepHistory)
    throws Exception
  {
    dropTimedOut();
    // Identity hashes can coincide for different contexts, which is why the stored metric's
    // context is compared by reference before reuse.
    Object key = metricId + "@" + ((context == null) ? "" : Integer.toHexString(System.identityHashCode(context)));
    MetricCached metric = (MetricCached) m_metrics.get(key);
    if (metric == null || metric.getContext() != context)
    {
      // className must name a MetricCached with a no-argument constructor, else the cast or the
      // reflection call throws.
      metric = (MetricCached) Class.forName(className).getDeclaredConstructor().newInstance();
      metric.init(this, metricId, context, keepHistory);
      m_metrics.put(key, metric);
    }
    // This timestamp is what keeps the context's metric alive through dropTimedOut.
    if (context instanceof PrivateTimeoutCtx)
      ((PrivateTimeoutCtx) context).setLastAccessTime(new Date());
    return metric;
  }

  /** Forgets the metrics of client contexts not read for longer than their timeout. */
  private void dropTimedOut()
  {
    long now = System.currentTimeMillis();
    // Iterates over a copy so entries can be removed from the map during the loop.
    for (Iterator it = new ArrayList(m_metrics.entrySet()).iterator(); it.hasNext(); )
    {
      Map.Entry e = (Map.Entry) it.next();
      Object ctx = ((MetricCached) e.getValue()).getContext();
      if (ctx instanceof PrivateTimeoutCtx)
      {
        PrivateTimeoutCtx p = (PrivateTimeoutCtx) ctx;
        // Timeout is in seconds: with 300, a context last read 300001 ms ago is dropped. A context
        // never stamped is kept, and the long multiply cannot overflow.
        if (p.getLastAccessTime() != null && now - p.getLastAccessTime().getTime() > p.getTimeout() * 1000L)
          m_metrics.remove(e.getKey());
      }
    }
  }

  private Date m_collectionDate;

  /**
   * The time of the collection the thread's metrics are collected for: the current one while it
   * is younger than the interval (ms), so the metrics of one collection share its samples, else a
   * new one from now.
   */
  synchronized Date getCollectionDate(long intervalMillis)
  {
    Date now = new Date();
    // With a 60000 ms interval and a date taken at t=0, a call at t=59999 gets it back; a call at
    // t=60000 starts a new one.
    if (m_collectionDate == null || now.getTime() - m_collectionDate.getTime() >= intervalMillis)
      m_collectionDate = now;
    return m_collectionDate;
  }

  /** Collects the metric for the time as the collector does on its schedule. */
  oracle.sysman.emSDK.emd.dtd.MetricResult collect(MetricCached metric, Date date) throws Exception
  {
    m_collecting.set(Boolean.TRUE);
    try
    {
      return metric.collect(date);
    }
    finally
    {
      // Runs even when collect throws, so the mark never outlives the call.
      m_collecting.remove();
    }
  }
}
