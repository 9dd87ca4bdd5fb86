/*
 * A mutable holder of a float average for one event and one plan; the name and plan stay fixed
 * after construction, and only code in this package can add to the average through incrCount.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * The average active sessions of one wait event (and one plan of a statement, or all plans:
 * AshHelper.INVALID_SQL_PLAN_HASH) over a period of the repository's session history.
 */
public class AshEventCount
{
  private final String m_eventName;
  private final long m_sqlPlanHash;
  private float m_count;

  public AshEventCount(long sqlPlanHash, String eventName, float count)
  {
    m_sqlPlanHash = sqlPlanHash;
    m_eventName = eventName;
    m_count = count;
  }

  public String getEventName()
  {
    return m_eventName;
  }

  public float getCount()
  {
    return m_count;
  }

  public long getSqlPlanHash()
  {
    return m_sqlPlanHash;
  }

  /**
   * Adds to the average, e.g. 0.5 plus 0.25 gives 0.75.
   */
  void incrCount(float count)
  {
    m_count += count;
  }

  public String toString()
  {
    return "[" + m_eventName + "] " + m_count + " " + m_sqlPlanHash;
  }
}
