/*
 * Holds a console session id fixed at construction; getId returns it exactly as given, null
 * included.
 */
package oracle.sysman.emo.perf.metric.eng;

/**
 * The console session a metric is read for (its session id); metrics read for a session are
 * collected on the session's behalf.
 */
public class MetricCollectorSession
{
  private final String m_id;

  public MetricCollectorSession(String id)
  {
    m_id = id;
  }

  public String getId()
  {
    return m_id;
  }
}
