// Stand-in for the console platform's admin-object context (host platform): the named values
// (target, type, schema, names ...) a page hands to an admin object or a command handler.
package oracle.sysman.emSDK.admObj;

import java.util.Enumeration;
import java.util.Hashtable;

public class AdminObjectContext
{
  private final Hashtable m_attributes = new Hashtable();

  public AdminObjectContext()
  {
  }

  /** Sets the value of the name; a null value removes it. */
  public void setContextAttribute(String name, Object value)
  {
    if (value == null)
      m_attributes.remove(name);
    else
      m_attributes.put(name, value);
  }

  /** The value of the name, or null. */
  public Object getContextAttribute(String name)
  {
    return m_attributes.get(name);
  }

  public void removeContextAttribute(String name)
  {
    m_attributes.remove(name);
  }

  public Enumeration getContextAttributeNames()
  {
    return m_attributes.keys();
  }
}
