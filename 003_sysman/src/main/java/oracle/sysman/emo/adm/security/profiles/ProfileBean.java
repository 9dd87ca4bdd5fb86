package oracle.sysman.emo.adm.security.profiles;

import java.util.Hashtable;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;

/**
 * A profile (sys.dba_profiles): the limit of each of its resources.
 */
public class ProfileBean extends DBObject
{
  private Hashtable m_limits = new Hashtable();

  public ProfileBean()
  {
  }

  public void initialize() throws AdminObjectException
  {
    Vector rows = readRows("SELECT resource_name, limit FROM sys.dba_profiles WHERE profile = ?");
    Hashtable limits = new Hashtable();
    for (int i = 0; i < rows.size(); i++)
    {
      String[] row = (String[]) rows.elementAt(i);
      limits.put(row[0], String.valueOf(row[1]));
    }
    m_limits = limits;
    setInitialized(true);
  }

  /** Resource name (CONNECT_TIME, SESSIONS_PER_USER ...) to its limit. */
  public Hashtable getLimits()
  {
    return m_limits;
  }
}
