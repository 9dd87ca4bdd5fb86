package oracle.sysman.emo.dist.streams;

/**
 * The apply process the setup wizard uses: a new one (named by the wizard, with a queue of its
 * own) or an existing one with its queue.
 */
public class ApplyObj
{
  private String m_applyName;
  private String m_queueOwner;
  private String m_queueName;
  private boolean m_new = true;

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
