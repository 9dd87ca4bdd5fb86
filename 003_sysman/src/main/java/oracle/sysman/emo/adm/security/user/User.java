package oracle.sysman.emo.adm.security.user;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.security.DictionaryRow;

/**
 * A database user (sys.dba_users): its account status, tablespaces and profile.
 */
public class User extends DBObject
{
  private Hashtable m_row = new Hashtable();

  public User()
  {
  }

  public void initialize() throws AdminObjectException
  {
    m_row = DictionaryRow.read(getEMConnection(),
                               "SELECT account_status, default_tablespace, temporary_tablespace, profile"
                               + " FROM sys.dba_users WHERE username = ?", getName());
    setInitialized(true);
  }

  public String getAccountStatus()
  {
    return (String) m_row.get("ACCOUNT_STATUS");
  }

  public String getDefaultTablespace()
  {
    return (String) m_row.get("DEFAULT_TABLESPACE");
  }

  public String getTemporaryTablespace()
  {
    return (String) m_row.get("TEMPORARY_TABLESPACE");
  }

  public String getProfile()
  {
    return (String) m_row.get("PROFILE");
  }
}
