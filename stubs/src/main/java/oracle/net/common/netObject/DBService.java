// Stand-in for the network library's database service (outside library, not served): a database
// known by its system, home, instance and global name, reached through a net service.
package oracle.net.common.netObject;

public class DBService extends NetObject
{
  private final String m_systemName;
  private final String m_oracleHome;
  private final String m_sid;
  private final String m_globalName;
  private final NetService m_netService;

  public DBService(String name, String systemName, String oracleHome, String sid, String globalName,
                   NetService netService)
  {
    super(name);
    m_systemName = systemName;
    m_oracleHome = oracleHome;
    m_sid = sid;
    m_globalName = globalName;
    m_netService = netService;
  }

  public String getSystemName() { return m_systemName; }

  public String getOracleHome() { return m_oracleHome; }

  public String getSID() { return m_sid; }

  public String getGlobalName() { return m_globalName; }

  public NetService getNetService() { return m_netService; }
}
