// Stand-in for the console's link factory base (host platform): a named factory of the
// breadcrumb links of the pages whose names start with its name.
package oracle.sysman.emSDK.nav;

public abstract class BaseLinkFactory
{
  private String m_name;

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }
}
