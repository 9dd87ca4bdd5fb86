// Stand-in for the console platform's combined credentials bean of a database target (host
// platform): the database login (DBCredsBean) together with the operating system login of the
// database's host, for operations that need both (a restart).
package oracle.sysman.emSDK.creds;

import oracle.sysman.emSDK.svlt.PageInfo;

public class DBComboCredsBean extends DBCredsBean
{
  private String m_hostUserName;
  private String m_hostPassword;

  public DBComboCredsBean()
  {
  }

  public DBComboCredsBean(PageInfo pageInfo, String targetName, String targetType)
  {
    super(pageInfo, targetName, targetType);
  }

  public String getHostUserName() { return m_hostUserName; }

  public void setHostUserName(String userName) { m_hostUserName = userName; }

  /** The host password as entered. */
  public String getHostSecretPassword() { return m_hostPassword; }

  public void setHostSecretPassword(String password) { m_hostPassword = password; }
}
