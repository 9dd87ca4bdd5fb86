/*
 * Pairs an actionable (a statement, session, service, module or action) with the resource it
 * waited for and a sample count, all fixed at construction. toString gives actionable/resource
 * xcount; for example, session 12.7 waiting on file 4 for 30 samples prints 12.7/4 x30.
 */
package oracle.sysman.emo.model;

/**
 * Time the database spent waiting for a resource (or on CPU) on behalf of something (a
 * statement, a session ...), as the repository's session history counts it: its samples.
 */
public class OraActionableWait
{
  private final OraActionable m_actionable;
  private final OraResource m_resource;
  private final int m_count;

  public OraActionableWait(OraActionable actionable, OraResource resource, int count)
  {
    m_actionable = actionable;
    m_resource = resource;
    m_count = count;
  }

  public OraActionable getActionable()
  {
    return m_actionable;
  }

  public OraResource getResource()
  {
    return m_resource;
  }

  /** The samples of the wait. */
  public int getCount()
  {
    return m_count;
  }

  public String toString()
  {
    return m_actionable + "/" + m_resource + " x" + m_count;
  }
}
