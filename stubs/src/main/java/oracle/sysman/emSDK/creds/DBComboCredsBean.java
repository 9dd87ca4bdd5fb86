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

  /** In the host credential set (DBHostCreds) the user name is the host's. */
  public String getUserName()
  {
    return DBHostCredsBean.DB_HOST_CREDS.equals(getCredSet()) ? m_hostUserName : super.getUserName();
  }

  /** In the host credential set (DBHostCreds) the password is the host's. */
  public String getPassword()
  {
    return DBHostCredsBean.DB_HOST_CREDS.equals(getCredSet()) ? m_hostPassword : super.getPassword();
  }

  public String getHostUserName() { return m_hostUserName; }

  public void setHostUserName(String userName) { m_hostUserName = userName; }

  /** The host password as entered. */
  public String getHostSecretPassword() { return m_hostPassword; }

  public void setHostSecretPassword(String password) { m_hostPassword = password; }
}
