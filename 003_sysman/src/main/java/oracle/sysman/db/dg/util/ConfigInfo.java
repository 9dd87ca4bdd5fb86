/*
 * Holds one configuration's settings and member list for the pages, filled through its setters.
 * Members are DBInfo objects, found by role, by name or by broker object ID through linear scans.
 * The release checks compare the stored version string. Setting the protection mode also resets
 * the chosen mode, so the configured mode must be set before the user's choice is applied.
 */
package oracle.sysman.db.dg.util;

import java.util.Vector;

/**
 * A standby configuration as the broker reports it: its name, protection mode
 * ("1" maximum protection, "2" maximum availability, "3" maximum performance),
 * the mode the user is choosing, fast-start failover state and its members.
 */
public class ConfigInfo
{
  private String m_name;
  private String m_protectionMode;
  /**
   * The mode the user is choosing; it differs from m_protectionMode only after
   * setCurProtectionMode.
   */
  private String m_curProtectionMode;
  private String m_afoMode;
  private String m_afoTarget;
  private String m_afoObserver;
  private String m_afoThreshold;
  private String m_version;
  private boolean m_nonBroker;
  private boolean m_needPrimaryBounce;
  /**
   * Starts empty. setDBList replaces it with the vector passed in, not with a copy.
   */
  private Vector m_dbList = new Vector();
  private Vector m_logXptModeList;

  public String getName() { return m_name; }

  public void setName(String val) { m_name = val; }

  public String getProtectionMode() { return m_protectionMode; }

  /** The configured mode; the chosen one follows it until the user picks another. */
  public void setProtectionMode(String val)
  {
    m_protectionMode = val;
    m_curProtectionMode = val;
  }

  public String getCurProtectionMode() { return m_curProtectionMode; }

  /**
   * Changes only the chosen mode and leaves the configured one for comparison.
   */
  public void setCurProtectionMode(String val) { m_curProtectionMode = val; }

  /** ENABLED, DISABLED or FORCE_DISABLED. */
  public String getAfoMode() { return m_afoMode; }

  public void setAfoMode(String val) { m_afoMode = val; }

  /** Broker name of the fast-start failover target, or null. */
  public String getAfoTarget() { return m_afoTarget; }

  public void setAfoTarget(String val) { m_afoTarget = val; }

  /** Host of the observer, or null. */
  public String getAfoObserver() { return m_afoObserver; }

  public void setAfoObserver(String val) { m_afoObserver = val; }

  public String getAfoThreshold() { return m_afoThreshold; }

  public void setAfoThreshold(String val) { m_afoThreshold = val; }

  /** Version of the database the configuration was read from, such as 10.2.0.1.0. */
  public String getVersion() { return m_version; }

  public void setVersion(String val) { m_version = val; }

  /** Standby destinations without a broker configuration. */
  public boolean isNonBroker() { return m_nonBroker; }

  public void setNonBroker(boolean val) { m_nonBroker = val; }

  public boolean getNeedPrimaryBounce() { return m_needPrimaryBounce; }

  public void setNeedPrimaryBounce(boolean val) { m_needPrimaryBounce = val; }

  /** The standbys (names) whose redo transport is to be synchronous, or null. */
  public Vector getLogXptModeList() { return m_logXptModeList; }

  public void setLogXptModeList(Vector val) { m_logXptModeList = val; }

  /** The members, primary first. */
  public Vector getDBList() { return m_dbList; }

  public void setDBList(Vector val) { m_dbList = val; }

  public DBInfo getPrimary()
  {
    for (int i = 0; i < m_dbList.size(); i++)
    {
      DBInfo db = (DBInfo) m_dbList.elementAt(i);
      // The first primary found is returned, and null when the list has none.
      if (db.isPrimary())
        return db;
    }
    return null;
  }

  /** The member of the name (target name or broker name, ignoring case), or null. */
  public DBInfo getDB(String name)
  {
    // A null name matches nothing. Example: "BOSTON" finds a member whose target name is boston or
    // whose broker name is Boston.
    if (name == null)
      return null;
    for (int i = 0; i < m_dbList.size(); i++)
    {
      DBInfo db = (DBInfo) m_dbList.elementAt(i);
      if (name.equalsIgnoreCase(db.getName()) || name.equalsIgnoreCase(db.getBrokerName()))
        return db;
    }
    return null;
  }

  /** The member of the broker object ID, or null. */
  public DBInfo getDBByID(String objectId)
  {
    for (int i = 0; i < m_dbList.size(); i++)
    {
      DBInfo db = (DBInfo) m_dbList.elementAt(i);
      // Unlike getDB, the match is exact and case-sensitive.
      if (db.getObjectID().equals(objectId))
        return db;
    }
    return null;
  }

  /** Release 10 or later. */
  public boolean is10i()
  {
    // Both release checks rely on setVersion having been called with the database's version.
    return StandbyUtil.compareVersion(m_version, "10.1") >= 0;
  }

  /** Release 10.2 or later. */
  public boolean is102()
  {
    return StandbyUtil.compareVersion(m_version, "10.2") >= 0;
  }
}
