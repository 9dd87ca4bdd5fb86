/*
 * Holds a broker command and the object IDs of databases restarted while it ran. Callers add IDs
 * with addRestarted, and isBounceDone becomes true once any ID is added.
 */
package oracle.sysman.db.dg.util;

import java.util.Vector;

/**
 * The outcome of a broker request: the command sent and
 * the databases the broker restarted while carrying it out (their object IDs).
 */
public class TableInfo
{
  private String m_command;
  private Vector m_restarted = new Vector();

  public TableInfo(String command)
  {
    m_command = command;
  }

  public String getCommand()
  {
    return m_command;
  }

  public void addRestarted(String objectId)
  {
    m_restarted.addElement(objectId);
  }

  public Vector getRestarted()
  {
    return m_restarted;
  }

  /** True when the broker restarted a database while carrying out the request. */
  public boolean isBounceDone()
  {
    return !m_restarted.isEmpty();
  }
}
