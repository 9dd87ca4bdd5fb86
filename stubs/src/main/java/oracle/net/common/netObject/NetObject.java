// Stand-in for the network library's net object (outside library, not served): a named entry of
// a naming data store (a net service, a database service, an alias).
package oracle.net.common.netObject;

public abstract class NetObject
{
  private String m_name;

  protected NetObject(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }
}
