// Stand-in for the console platform's admin object with attribute sets (host platform): the
// current attributes (being edited) and the original ones (as read), whose difference is what a
// commit applies.
package oracle.sysman.emSDK.admObj;

public class BaseAdminObject extends AdminObject
{
  private Attributes m_current;
  private Attributes m_original;

  public BaseAdminObject()
  {
  }

  public Attributes getCurrentAttributes()
  {
    return m_current;
  }

  public void setCurrentAttributes(Attributes attributes)
  {
    m_current = attributes;
  }

  public Attributes getOriginalAttributes()
  {
    return m_original;
  }

  public void setOriginalAttributes(Attributes attributes)
  {
    m_original = attributes;
  }

  public BaseAttributes getCurrentBaseAttributes()
  {
    return (BaseAttributes) m_current;
  }

  public void setCurrentBaseAttributes(BaseAttributes attributes)
  {
    m_current = attributes;
  }

  public BaseAttributes getOriginalBaseAttributes()
  {
    return (BaseAttributes) m_original;
  }

  public void setOriginalBaseAttributes(BaseAttributes attributes)
  {
    m_original = attributes;
  }

  /** The name held in the current attributes (or the object's own before it has any). */
  public String getName()
  {
    if (m_current != null)
      return m_current.name;
    return super.getName();
  }

  public void setName(String name)
  {
    super.setName(name);
    if (m_current != null)
      m_current.name = name;
    if (m_original != null)
      m_original.name = name;
  }

  /** A new object copied from copyObj starts with a copy of its current attributes. */
  protected void initializeCreating(BaseAdminObject copyObj)
  {
    if (copyObj != null && copyObj.getCurrentAttributes() != null)
      setCurrentAttributes((Attributes) copyObj.getCurrentAttributes().clone());
  }

  /** True when the current attributes differ from the original ones (by equals). */
  public boolean isModified()
  {
    if (super.isModified())
      return true;
    if (m_current == null || m_original == null)
      return false;
    return !m_current.equals(m_original);
  }
}
