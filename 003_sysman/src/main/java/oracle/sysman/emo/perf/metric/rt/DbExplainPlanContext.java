/*
 * Immutable key naming one advisor plan; equals and hashCode both use the three fields, so
 * contexts built from the same values find the same cached result.
 */
package oracle.sysman.emo.perf.metric.rt;

/**
 * Which plan of a tuning advisor task the explain-plan metric reads: the task, the advised
 * statement (its advisor object) and the plan type (Original, Using SQL profile, Using new
 * indices). Equal contexts share one collected result.
 */
public class DbExplainPlanContext
{
  private final int m_taskId;
  private final int m_objectId;
  private final String m_planType;

  public DbExplainPlanContext(int taskId, int objectId, String planType)
  {
    m_taskId = taskId;
    m_objectId = objectId;
    m_planType = planType;
  }

  public int getTaskId() { return m_taskId; }
  public int getObjectId() { return m_objectId; }
  public String getPlanType() { return m_planType; }

  public boolean equals(Object o)
  {
    if (!(o instanceof DbExplainPlanContext))
      return false;
    DbExplainPlanContext c = (DbExplainPlanContext)o;
    // String.valueOf lets a null plan type compare without failing, and two contexts with null
    // plan types are equal.
    return c.m_taskId == m_taskId && c.m_objectId == m_objectId && String.valueOf(c.m_planType).equals(String.valueOf(m_planType));
  }

  public int hashCode()
  {
    // Mixes the same three values that equals compares, so equal contexts hash alike.
    return m_taskId * 31 + m_objectId + String.valueOf(m_planType).hashCode();
  }

  public String toString()
  {
    return m_taskId + "/" + m_objectId + "/" + m_planType;
  }
}
