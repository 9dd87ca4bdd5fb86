/*
 * Holds the queue owner, queue name and new-or-existing flag that the capture and apply objects
 * inherit, through plain getters and setters that check nothing.
 */
package oracle.sysman.emo.dist.streams;

/**
 * The part the setup wizard's capture and apply processes share: the process's queue, and
 * whether the process is a new one (with a queue of its own) or an existing one.
 */
public abstract class QueueProcessObj
{
  private String m_queueOwner;
  private String m_queueName;
  /**
   * True by default, so a process counts as new until setNew(false) is called.
   */
  private boolean m_new = true;

  public String getQueueOwner()
  {
    return m_queueOwner;
  }

  public void setQueueOwner(String queueOwner)
  {
    m_queueOwner = queueOwner;
  }

  public String getQueueName()
  {
    return m_queueName;
  }

  public void setQueueName(String queueName)
  {
    m_queueName = queueName;
  }

  public boolean isNew()
  {
    return m_new;
  }

  public void setNew(boolean isNew)
  {
    m_new = isNew;
  }
}
