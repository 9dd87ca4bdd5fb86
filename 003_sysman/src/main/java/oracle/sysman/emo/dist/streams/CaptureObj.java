package oracle.sysman.emo.dist.streams;

/**
 * The capture process the setup wizard uses: a new one (named by the wizard, with a queue of its
 * own) or an existing one with its queue.
 */
public class CaptureObj
{
  private String m_captureName;
  private String m_queueOwner;
  private String m_queueName;
  private boolean m_new = true;

  public CaptureObj()
  {
  }

  public String getCaptureName()
  {
    return m_captureName;
  }

  public void setCaptureName(String captureName)
  {
    m_captureName = captureName;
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
