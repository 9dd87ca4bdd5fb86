// Stand-in for the agent's target record (host platform): a target's type, name, display name,
// version and host, with its properties.
package oracle.sysman.emSDK.emd.dtd;

public class TargetInstance
{
  private final String m_type;
  private final String m_name;
  private final String m_displayName;
  private final String m_version;
  private final String m_host;
  private final TargetProperties m_properties = new TargetProperties();

  public TargetInstance(String type, String name, String displayName, String version, String host)
  {
    m_type = type;
    m_name = name;
    m_displayName = displayName;
    m_version = version;
    m_host = host;
  }

  /** A target of the type and name, with no display name, version or host. */
  public TargetInstance(String type, String name)
  {
    this(type, name, name, null, null);
  }

  private final java.util.Vector m_memberships = new java.util.Vector();

  /** The value of the property of the name, or null. */
  public String getProperty(String name)
  {
    for (java.util.Enumeration e = m_properties.elements(); e.hasMoreElements(); )
    {
      TargetProperty p = (TargetProperty) e.nextElement();
      if (p.getName().equals(name))
        return p.getValue();
    }
    return null;
  }

  /** Makes the target a member of the composite target. */
  public void addMembership(CompositeTarget composite)
  {
    m_memberships.addElement(composite);
  }

  /** The composite targets the target is a member of (CompositeTarget). */
  public java.util.Vector getMemberships()
  {
    return m_memberships;
  }

  public String getType()
  {
    return m_type;
  }

  public String getName()
  {
    return m_name;
  }

  public String getVersion()
  {
    return m_version;
  }

  public String getHost()
  {
    return m_host;
  }

  public TargetProperties getProperties()
  {
    return m_properties;
  }
}
