// Stand-in for the agent's target properties record (host platform): a target's properties, one
// per name, in the order they were set.
package oracle.sysman.emSDK.emd.dtd;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class TargetProperties
{
  private final Map m_properties = new LinkedHashMap();

  public TargetProperties()
  {
  }

  /** Sets the property, replacing one of the same name. */
  public void setProperty(TargetProperty property)
  {
    m_properties.put(property.getName(), property);
  }

  /** Sets the property of the name to the value. */
  public void setValue(String name, String value)
  {
    setProperty(new TargetProperty(name, value));
  }

  /** The properties (TargetProperty). */
  public Enumeration elements()
  {
    return java.util.Collections.enumeration(m_properties.values());
  }
}
