/*
 * Keeps the DBMetaConnection logins of one HTTP session in a map keyed by target name and type.
 * The manager itself is stored as a session attribute under the class name. getMetaConnectionMgr
 * is the entry point. Adding a login replaces any earlier one for the target, and removing a login
 * also closes its connections.
 */
package oracle.sysman.db.conn;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * The database logins of one console session, by target name and type.
 **/
public class DBMetaConnectionMgr
{
  private static final String SESSION_ATTR = DBMetaConnectionMgr.class.getName();

  private final Map m_metaConnections = new HashMap();

  /** The session's manager, created on first use. */
  public static synchronized DBMetaConnectionMgr getMetaConnectionMgr(HttpSession session)
  {
    DBMetaConnectionMgr mgr = (DBMetaConnectionMgr) session.getAttribute(SESSION_ATTR);
    if (mgr == null)
    {
      mgr = new DBMetaConnectionMgr();
      session.setAttribute(SESSION_ATTR, mgr);
    }
    return mgr;
  }

  private static String key(String targetName, String targetType)
  {
    // Example: name db1 and type t give db1/t; a null name becomes the text null.
    return targetName + "/" + targetType;
  }

  public synchronized DBMetaConnection getMetaConnection(String targetName, String targetType)
  {
    return (DBMetaConnection) m_metaConnections.get(key(targetName, targetType));
  }

  /** Keeps the login of the target, replacing an earlier one. */
  public synchronized void addMetaConnection(String targetName, String targetType, DBMetaConnection metaConn)
  {
    m_metaConnections.put(key(targetName, targetType), metaConn);
  }

  /**
   * Removes the target's login and closes its connections.
   *
   * @return the login removed, or null if there was none
   */
  public DBMetaConnection removeMetaConnection(String targetName, String targetType) throws SQLException
  {
    DBMetaConnection metaConn;
    // Only the map update holds the lock, so other lookups are not blocked while connections
    // close. If close throws, the login has already been removed.
    synchronized (this)
    {
      metaConn = (DBMetaConnection) m_metaConnections.remove(key(targetName, targetType));
    }
    if (metaConn != null)
      metaConn.close();
    return metaConn;
  }
}
