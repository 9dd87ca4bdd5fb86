/*
 * Plain bean describing one propagation: its name, the owner and name of its source queue, and the
 * owner, name and database link of its destination queue. The new-or-existing flag starts as true,
 * so a fresh instance describes a propagation still to be created until setNew(false) marks it as
 * an existing one. No setter checks or links the other fields.
 */
package oracle.sysman.emo.dist.streams;

/**
 * The propagation the setup wizard uses: a new one between the wizard's queues or an existing
 * one, with its source queue and its destination queue at the database link.
 */
public class PropagateObj
{
  private String m_propagateName;
  private String m_sourceQueueOwner;
  private String m_sourceQueueName;
  private String m_destQueueOwner;
  private String m_destQueueName;
  /**
   * The database link that names where the destination queue lives.
   */
  private String m_destDBLink;
  /**
   * Defaults to true; setNew(false) marks an existing propagation.
   */
  private boolean m_new = true;

  public PropagateObj()
  {
  }

  public String getPropagateName()
  {
    return m_propagateName;
  }

  public void setPropagateName(String propagateName)
  {
    m_propagateName = propagateName;
  }

  public String getSourceQueueOwner()
  {
    return m_sourceQueueOwner;
  }

  public void setSourceQueueOwner(String sourceQueueOwner)
  {
    m_sourceQueueOwner = sourceQueueOwner;
  }

  public String getSourceQueueName()
  {
    return m_sourceQueueName;
  }

  public void setSourceQueueName(String sourceQueueName)
  {
    m_sourceQueueName = sourceQueueName;
  }

  public String getDestQueueOwner()
  {
    return m_destQueueOwner;
  }

  public void setDestQueueOwner(String destQueueOwner)
  {
    m_destQueueOwner = destQueueOwner;
  }

  public String getDestQueueName()
  {
    return m_destQueueName;
  }

  public void setDestQueueName(String destQueueName)
  {
    m_destQueueName = destQueueName;
  }

  public String getDestDBLink()
  {
    return m_destDBLink;
  }

  public void setDestDBLink(String destDBLink)
  {
    m_destDBLink = destDBLink;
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
