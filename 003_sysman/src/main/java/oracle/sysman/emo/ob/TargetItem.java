/*
 * Holds one host target name, null until setTarget stores it.
 */
package oracle.sysman.emo.ob;

/**
 * One host target of the repository, as the host list of values shows it.
 */
public class TargetItem
{
  private String m_target;

  public String getTarget()
  {
    return m_target;
  }

  public void setTarget(String value)
  {
    m_target = value;
  }
}
