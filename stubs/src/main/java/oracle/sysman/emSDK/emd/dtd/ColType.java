// Stand-in for the agent protocol's metric column description (host platform): a column's name
// and type.
package oracle.sysman.emSDK.emd.dtd;

public class ColType
{
  private final String m_name;
  private final String m_type;

  public ColType(String name, String type)
  {
    m_name = name;
    m_type = type;
  }

  public String getName()
  {
    return m_name;
  }

  public String getType()
  {
    return m_type;
  }

  public String toString()
  {
    return m_name;
  }
}
