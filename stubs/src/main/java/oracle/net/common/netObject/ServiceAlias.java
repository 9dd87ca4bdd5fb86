// Stand-in for the network library's net service alias (outside library, not served): a
// directory entry naming another net service, in a naming context of the directory (cn=OracleContext).
package oracle.net.common.netObject;

public class ServiceAlias extends NetObject
{
  private final String m_aliasedName;
  private final String m_context;

  public ServiceAlias(String name, String aliasedName, String context)
  {
    super(name);
    m_aliasedName = aliasedName;
    m_context = context;
  }

  public String getAliasedName() { return m_aliasedName; }

  public String getContext() { return m_context; }

  public String toString()
  {
    return getName() + " -> " + m_aliasedName;
  }
}
