/*
 * Loads the v$log row of the group whose number, as text, equals the bean's name, and returns its
 * thread, status and member count. The thread is parsed to an int and has a default before the row
 * is loaded.
 */
package oracle.sysman.emo.adm.storage.redoLog;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.security.DictionaryRow;

/**
 * A redo log group (v$log), named by its group number: the redo thread it belongs to, its status
 * and members.
 */
public class RedoLogObject extends DBObject
{
  private Hashtable m_row = new Hashtable();

  public RedoLogObject()
  {
  }

  public void initialize() throws AdminObjectException
  {
    // group# is compared through TO_CHAR, so the name must be the bare digits: "3" matches group
    // 3, while " 3" matches nothing.
    m_row = DictionaryRow.read(getEMConnection(),
                               "SELECT thread#, status, members, bytes FROM v$log WHERE TO_CHAR(group#) = ?", getName());
    setInitialized(true);
  }

  /** The redo thread (instance) of the group; 1 before the group is read. */
  public int getThreadNum()
  {
    String thread = (String) m_row.get("THREAD#");
    return (thread == null) ? 1 : Integer.parseInt(thread.trim());
  }

  /** CURRENT, ACTIVE, INACTIVE, UNUSED ... */
  public String getStatus()
  {
    return (String) m_row.get("STATUS");
  }

  public String getMembers()
  {
    return (String) m_row.get("MEMBERS");
  }
}
