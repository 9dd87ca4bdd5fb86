// Stand-in for the agent's target property record (host platform): one name and value of a
// target's properties (MachineName, Port, SID ...).
package oracle.sysman.emSDK.emd.dtd;

public class TargetProperty implements Cloneable
{
  private final String m_name;
  private final String m_value;

  public TargetProperty(String name, String value)
  {
    m_name = name;
    m_value = value;
  }

  public String getName()
  {
    return m_name;
  }

  public String getValue()
  {
    return m_value;
  }

  public Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
