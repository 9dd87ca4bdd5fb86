/*
 * Reads a profile's resource limits and turns them into a CREATE PROFILE statement. initialize
 * loads every resource row for the profile into a new table. Creating like another profile copies
 * that table. The generator from getSQLGenerator reads the table only when getCreateSQL is called,
 * so limits changed through getLimits before then are included.
 */
package oracle.sysman.emo.adm.security.profiles;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.security.DictionaryRow;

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
    // The table is replaced whole, and only after every row has been read.
    m_limits = limits;
    setInitialized(true);
  }

  /** A profile created like another has its limits. */
  protected void initializeCreating(BaseAdminObject copyObj)
  {
    // The table is cloned, so edits to this profile's limits do not reach the profile it was
    // copied from.
    m_limits = (Hashtable) ((ProfileBean) copyObj).m_limits.clone();
  }

  /** CREATE PROFILE with each resource's limit. */
  public EMObjectSQLGenerator getSQLGenerator()
  {
    return new EMObjectSQLGenerator()
    {
      public String getCreateSQL(BaseAdminObject object)
      {
        StringBuffer sql = new StringBuffer("CREATE PROFILE " + DictionaryRow.quote(getName()) + " LIMIT");
        // Copying into a TreeMap puts the resources in name order. For example, CONNECT_TIME 60
        // and SESSIONS_PER_USER 2 give LIMIT CONNECT_TIME 60 SESSIONS_PER_USER 2.
        for (Iterator it = new TreeMap(m_limits).entrySet().iterator(); it.hasNext(); )
        {
          Map.Entry limit = (Map.Entry) it.next();
          sql.append(' ').append(limit.getKey()).append(' ').append(limit.getValue());
        }
        return sql.toString();
      }
    };
  }

  /** Resource name (CONNECT_TIME, SESSIONS_PER_USER ...) to its limit. */
  public Hashtable getLimits()
  {
    return m_limits;
  }
}
