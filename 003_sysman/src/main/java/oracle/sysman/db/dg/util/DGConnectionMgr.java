/*
 * Caches one connection per member name, keyed by the upper-cased name so lookups ignore case;
 * ConnectionUtil fills it and reads it.
 */
package oracle.sysman.db.dg.util;

import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The connections a session keeps to the members of a configuration, by
 * target name.
 */
public class DGConnectionMgr
{
  private Hashtable m_conns = new Hashtable();

  /** The open connection kept for the target, or null. */
  public EMConnection getConnection(String target)
  {
    if (target == null)
      return null;
    EMConnection conn = (EMConnection) m_conns.get(target.toUpperCase());
    try
    {
      // A closed connection is dropped and reported as none, so the caller reconnects. If the
      // check itself fails, null is returned and the entry kept.
      if (conn != null && conn.isClosed())
      {
        m_conns.remove(target.toUpperCase());
        return null;
      }
    }
    catch (SQLException e)
    {
      return null;
    }
    return conn;
  }

  public void addConnection(String target, EMConnection conn)
  {
    if (target == null)
      return;
    // Passing a null connection removes the target's entry.
    if (conn == null)
      m_conns.remove(target.toUpperCase());
    else
      m_conns.put(target.toUpperCase(), conn);
  }
}
