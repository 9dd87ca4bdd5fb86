/*
 * Accumulates average active sessions in two places: one running CPU total, and one map per
 * non-idle wait class index. Each map goes from a (plan hash, event name) pair to an
 * AshEventCount, which adds up repeated entries. The maps keep insertion order, so events come
 * back in the order they were first added.
 */
package oracle.sysman.emo.perf.metric.ash;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import oracle.sysman.db.util.HashKey;

/**
 * The average active sessions of a period of the repository's session history: on CPU, and per
 * wait class (AshHelper's wait state index) per event and plan.
 */
public class AshWaitClassCount
{
  private final LinkedHashMap[] m_events = new LinkedHashMap[AshHelper.NON_IDLE_WAIT_STATES];
  private float m_cpuCount;

  public AshWaitClassCount()
  {
    for (int i = 0; i < m_events.length; i++)
      m_events[i] = new LinkedHashMap();
  }

  public void incrCpuCount(float count)
  {
    m_cpuCount += count;
  }

  public float getCountForCpu()
  {
    return m_cpuCount;
  }

  /** Adds the count to the event (and plan) of the wait class; the idle class is not counted. */
  public void add(long sqlPlanHash, int waitClassIdx, String eventName, float count)
  {
    // A negative index, or one at or past NON_IDLE_WAIT_STATES, is dropped silently.
    if (waitClassIdx < 0 || waitClassIdx >= m_events.length)
      return;
    // The key joins plan hash and event name, so the same event under two plans keeps two separate
    // counts.
    HashKey key = new HashKey(new Object[] { new Long(sqlPlanHash), eventName });
    AshEventCount ec = (AshEventCount) m_events[waitClassIdx].get(key);
    if (ec == null)
      m_events[waitClassIdx].put(key, new AshEventCount(sqlPlanHash, eventName, count));
    else
      ec.incrCount(count);
  }

  /** The event counts (AshEventCount) of the wait class. */
  public ArrayList getEventsForWaitClass(int waitClassIdx)
  {
    // Returns a fresh list on each call; unlike add, an index out of range here throws.
    return new ArrayList(m_events[waitClassIdx].values());
  }
}
