/*
 * Base for a metric the console collects itself. The collector thread calls collect, which
 * pre-populates the history once, runs the subclass's getData with this instance's context, and
 * stores a new non-null result as the last one. When history is kept, results go into a vector
 * capped at MAX_HISTORY, dropping the oldest first. collect, getMetricResult and getMetricHistory
 * synchronize on the instance, so a reader waits while a collection runs. init must run before
 * collect, because the id, context and history flag come from it.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

import org.apache.log4j.Category;

/**
 * A metric the console collects itself from the target, on a collector thread, for one client
 * context (or none). Each collection (getData) gives a result the metric keeps as its last one
 * and, when the metric keeps a history, appends to its history of the last hour. A metric may
 * pre-populate its history from what the target kept (prePopulate) before its first collection.
 */
public abstract class MetricCached
{
  private static Category s_log = Category.getInstance("em.db.perf.metric");

  /** Results kept in the history: one hour of 15 second collections. */
  public static final int MAX_HISTORY = 240;

  private MetricCollectorThread m_thread;
  private String m_metricId;
  private Object m_context;
  private boolean m_keepHistory;

  private MetricResult m_result;
  private MetricResult m_resultAtTime;
  private Vector m_history = new Vector();
  private Date m_collectionDate;
  /**
   * Set at the start of the first collect, so pre-population is tried only once, even when it
   * returns false or throws.
   */
  private boolean m_prePopulated;

  /** Sets the thread the metric is collected on, its id, its client context and whether it keeps a history. */
  void init(MetricCollectorThread thread, String metricId, Object context, boolean keepHistory)
  {
    m_thread = thread;
    m_metricId = metricId;
    m_context = context;
    m_keepHistory = keepHistory;
  }

  /** Collects the metric for the time, with the client context of this instance. */
  protected abstract MetricResult getData(Date collectDate, Object clientContext) throws Exception;

  /**
   * Fills the history from what the target kept before the first collection; false when the
   * metric has nothing to pre-populate from.
   */
  protected boolean prePopulate()
  {
    return false;
  }

  /** Milliseconds to wait for a collection that is already running before giving up; 0 waits until it ends. */
  protected long getDataWaitPeriod()
  {
    return 0;
  }

  /**
   * The metric as it was at a time of the target (ms), collected on demand; by default the
   * result of the history nearest before the time.
   */
  protected MetricResult getMetricResultAtTime(Object context, long targetTime) throws Exception
  {
    MetricResult best = null;
    // The history is oldest first, so the loop ends on the last result computed at or before the
    // time; with results at 0, 15000 and 30000, target 20000 gives the one at 15000, and null when
    // none qualifies.
    for (int i = 0; i < m_history.size(); i++)
    {
      MetricResult r = (MetricResult) m_history.elementAt(i);
      if (r.getComputeTime() <= targetTime)
        best = r;
    }
    return best;
  }

  public MetricCollectorThread getCollectorThread()
  {
    return m_thread;
  }

  public String getMetricId()
  {
    return m_metricId;
  }

  /** The client context this instance collects for, or null. */
  public Object getContext()
  {
    return m_context;
  }

  /** The time of the collection running or last run. */
  public Date getCollectionDate()
  {
    return m_collectionDate;
  }

  /** Records the result as the metric's last one (and in its history). */
  protected synchronized void setMetricResult(MetricResult result)
  {
    m_result = result;
    // A result is appended only when it is not the very object already last, so storing the same
    // result twice does not duplicate it.
    if (m_keepHistory && result != null && (m_history.isEmpty() || m_history.lastElement() != result))
    {
      m_history.addElement(result);
      // Example: with 240 entries, a new one makes 241, and the oldest is removed.
      while (m_history.size() > MAX_HISTORY)
        m_history.removeElementAt(0);
    }
  }

  /** Records a result collected on demand for a time of the target (not part of the history). */
  protected synchronized void setMetricResultAtTime(MetricResult result, long targetTime)
  {
    m_resultAtTime = result;
  }

  /** Replaces the history (oldest first); the last entry becomes the last result. */
  protected synchronized void setMetricHistory(Vector history)
  {
    // The given vector itself becomes the history; a null or empty one leaves m_result as it was.
    m_history = (history == null) ? new Vector() : history;
    if (!m_history.isEmpty())
      m_result = (MetricResult) m_history.lastElement();
  }

  /** A result without values for the time (ms), to fill the history where nothing was collected; none by default. */
  protected MetricResult createEmptyMetric(long time)
  {
    return null;
  }

  /**
   * Fills the history up to the target time (ms): after its last result (else from an hour
   * before) a result without values every 15 seconds, then keeps it as the metric's history.
   */
  protected synchronized void prePopulateMetricHistory(long targetTime, Vector history)
  {
    // The step is 15000 ms, the collection spacing that MAX_HISTORY assumes.
    long step = 15000L;
    // Example: an empty history with target 3600000 fills from 0 to 3585000, 240 entries in all; a
    // history ending at 1000000 resumes at 1015000.
    long from = history.isEmpty() ? targetTime - MAX_HISTORY * step
                                  : ((MetricResult) history.lastElement()).getComputeTime() + step;
    for (long t = from; t < targetTime; t += step)
    {
      MetricResult empty = createEmptyMetric(t);
      // createEmptyMetric returns null by default, so nothing is added unless a subclass overrides
      // it.
      if (empty != null)
        history.addElement(empty);
    }
    while (history.size() > MAX_HISTORY)
      history.removeElementAt(0);
    // Through setMetricHistory, the last entry, padded or real, becomes the current result.
    setMetricHistory(history);
  }

  /** A new row of the result, in its header's columns. */
  protected ValueRow addValueRow(MetricResult result)
  {
    // The row is attached to the result before it is returned, so the caller only fills in its
    // values.
    ValueRow row = new ValueRow(result.getTypeHdr());
    result.addValueRow(row);
    return row;
  }

  public synchronized MetricResult getMetricResult()
  {
    return m_result;
  }

  /** The results kept, oldest first (a copy). */
  public synchronized Vector getMetricHistory()
  {
    // A copy is returned, so callers may iterate while collections append.
    return new Vector(m_history);
  }

  /**
   * Collects the metric for the date: the first collection pre-populates the history; a result
   * the collection returns becomes the last result. Returns the result, or null when the
   * collection gave none.
   */
  synchronized MetricResult collect(Date date) throws Exception
  {
    // Pre-population runs inside the first collect and before getData, so the filled history comes
    // before the first real result.
    if (!m_prePopulated)
    {
      m_prePopulated = true;
      if (m_keepHistory)
        prePopulate();
    }
    m_collectionDate = date;
    MetricResult result;
    try
    {
      result = getData(date, m_context);
    }
    catch (MetricCollectorWarningException e)
    {
      // A warning is logged and gives null, leaving the previous result current even though the
      // collection date has already moved; any other exception propagates.
      s_log.warn(m_metricId + ": " + e.getMessage());
      return null;
    }
    // A result that is the same object as the current one is not stored again.
    if (result != null && result != m_result)
      setMetricResult(result);
    return result;
  }

  /** The metric at a time of the target, collected on demand. */
  synchronized MetricResult collectAtTime(long targetTime) throws Exception
  {
    m_collectionDate = new Date();
    // This runs under the instance lock, so an on-demand read never overlaps a scheduled
    // collection.
    return getMetricResultAtTime(m_context, targetTime);
  }
}
