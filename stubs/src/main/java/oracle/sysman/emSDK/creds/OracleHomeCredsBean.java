// Stand-in for the console platform's credentials bean of a software home (host platform): the
// host user name and password of a home on a host target.
package oracle.sysman.emSDK.creds;

import oracle.sysman.emSDK.svlt.PageInfo;

public class OracleHomeCredsBean extends CredsBean
{
  private final String m_oracleHome;

  public OracleHomeCredsBean(PageInfo pageInfo, String targetName, String targetType, String oracleHome)
  {
    super(pageInfo, targetName, targetType);
    m_oracleHome = oracleHome;
  }

  public String getOracleHome()
  {
    return m_oracleHome;
  }
}
