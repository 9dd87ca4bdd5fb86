// Stand-in for the agent's membership record (host platform): the composite target (type and name)
// a target belongs to, and how it belongs to it (its association, e.g. cluster_member).
package oracle.sysman.emSDK.emd.dtd;

public class CompositeTarget
{
  private final String m_type;
  private final String m_name;
  private final String m_association;

  public CompositeTarget(String type, String name, String association)
  {
    m_type = type;
    m_name = name;
    m_association = association;
  }

  public String getType()
  {
    return m_type;
  }

  public String getName()
  {
    return m_name;
  }

  public String getAssociation()
  {
    return m_association;
  }

  public String toString()
  {
    return m_type + ":" + m_name + " (" + m_association + ")";
  }
}
