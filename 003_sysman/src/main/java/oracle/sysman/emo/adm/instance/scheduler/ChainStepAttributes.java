/*
 * Holds the editable attributes of one chain step: its name, type and object name, plus skip and
 * pause flags that are stored as strings and default to "FALSE". Equality and hashing are
 * value-based over these five strings, so an edited copy can be compared with its original. A
 * separate flag, starting true, marks the step as new.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

public class ChainStepAttributes extends ComponentAttributes {

  private String m_chainStepName  = "";
  private String m_type = "";
  private String m_objectName = "";
  private String m_skip= "FALSE";
  private String m_pause = "FALSE";
  /**
   * isNew is left out of equals and hashCode, and clone does not set it explicitly; it keeps
   * whatever super.clone gives.
   */
  private boolean isNew = true;
  
  @Override
  public Object clone()
  {
    ChainStepAttributes attr = (ChainStepAttributes) super.clone();

    attr.setChainStepName(m_chainStepName);
    attr.setType(m_type);
    attr.setObjectName(m_objectName);
    attr.setSkip(m_skip);
    attr.setPause(m_pause);
    return attr;
  }
  
  public String getChainStepName()
  {
    return m_chainStepName;
  }

  public void setChainStepName(String chainStepName)
  {
    m_chainStepName = chainStepName;
  }

  public String getObjectName()
  {
    return m_objectName;
  }

  public void setObjectName(String objectName)
  {
    m_objectName = objectName;
  }

  public String getType()
  {
    return m_type;
  }

  public void setType(String type)
  {
    m_type = type;
  }

  public String getPause()
  {
    return m_pause;
  }

  public void setPause(String pause)
  {
    m_pause  = pause;
  }
  
  public String getSkip()
  {
    return m_skip;
  }

  public void setSkip(String skip)
  {
    m_skip  = skip;
  }
  
  public boolean equals(Object o)
  {
    // Only objects of exactly the same runtime class can be equal, so subclass instances never
    // match. The setters accept null, and a null field in this object makes the comparison throw
    // NullPointerException.
    if (o == null || !(this.getClass().equals(o.getClass())))
    {
      return false;
    }
    ChainStepAttributes s = (ChainStepAttributes)o;

    return m_chainStepName.equals(s.m_chainStepName)
            && m_type.equals(s.m_type)
            && m_objectName.equals(s.m_objectName)
            && m_skip.equals(s.m_skip)
            && m_pause.equals(s.m_pause);
  }
  
  public int hashCode()
  {
    // Hashes the concatenation of the same five fields that equals compares, so equal objects get
    // equal hashes. A null field is appended as "null".
    StringBuffer b = new StringBuffer();
    b.append(m_chainStepName);
    b.append(m_type);
    b.append(m_objectName);
    b.append(m_skip);
    b.append(m_pause);
    return b.toString().hashCode();
  }

  public boolean isNew()
  {
    return isNew;
  }

  public void setNew(boolean isNew)
  {
    this.isNew = isNew;
  }
  
}
