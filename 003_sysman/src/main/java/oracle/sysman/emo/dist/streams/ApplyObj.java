/*
 * Adds the name of the wizard's apply process to the queue details inherited from QueueProcessObj;
 * a plain bean with no checks.
 */
package oracle.sysman.emo.dist.streams;

/**
 * The apply process the setup wizard uses: a new one (named by the wizard, with a queue of its
 * own) or an existing one with its queue.
 */
public class ApplyObj extends QueueProcessObj
{
  private String m_applyName;

  public ApplyObj()
  {
  }

  public String getApplyName()
  {
    return m_applyName;
  }

  public void setApplyName(String applyName)
  {
    m_applyName = applyName;
  }
}
