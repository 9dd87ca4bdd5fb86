/*
 * Reads one user's account status, tablespaces and profile into a row table and builds a CREATE
 * USER statement from them. initialize loads the row. Creating like another user copies the row
 * but not the password, which setPassword supplies. The generator from getSQLGenerator reads the
 * row and the password at the time getCreateSQL is called.
 */
package oracle.sysman.emo.adm.security.user;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.security.DictionaryRow;

/**
 * A database user (sys.dba_users): its account status, tablespaces and profile; a user created
 * like it, or its DDL, is the CREATE USER statement of these.
 */
public class User extends DBObject
{
  /**
   * Maps upper-case column names to values; each getter returns null for a column missing from the
   * table.
   */
  private Hashtable m_row = new Hashtable();
  /**
   * Never read from the database; only setPassword fills it.
   */
  private String m_password;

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

  /** The password a new user is created with. */
  public void setPassword(String password)
  {
    m_password = password;
  }

  /** A user created like another has its tablespaces, profile and account status. */
  protected void initializeCreating(BaseAdminObject copyObj)
  {
    // The password is not copied, so each new user needs its own.
    m_row = (Hashtable) ((User) copyObj).m_row.clone();
  }

  /** CREATE USER with the user's password (when given), tablespaces, profile and a locked account. */
  public EMObjectSQLGenerator getSQLGenerator()
  {
    return new EMObjectSQLGenerator()
    {
      public String getCreateSQL(BaseAdminObject object)
      {
        StringBuffer sql = new StringBuffer("CREATE USER " + DictionaryRow.quote(getName()));
        // A null or empty password leaves out IDENTIFIED BY.
        if (m_password != null && m_password.length() > 0)
          sql.append(" IDENTIFIED BY ").append(DictionaryRow.quote(m_password));
        // Each clause is added only when the row holds a value, so a row without PROFILE yields no
        // PROFILE clause.
        if (getDefaultTablespace() != null)
          sql.append(" DEFAULT TABLESPACE ").append(DictionaryRow.quote(getDefaultTablespace()));
        if (getTemporaryTablespace() != null)
          sql.append(" TEMPORARY TABLESPACE ").append(DictionaryRow.quote(getTemporaryTablespace()));
        if (getProfile() != null)
          sql.append(" PROFILE ").append(DictionaryRow.quote(getProfile()));
        // Any status containing LOCKED adds ACCOUNT LOCK, for example LOCKED or EXPIRED & LOCKED;
        // OPEN or EXPIRED adds nothing.
        if (getAccountStatus() != null && getAccountStatus().indexOf("LOCKED") >= 0)
          sql.append(" ACCOUNT LOCK");
        return sql.toString();
      }
    };
  }
}
