/*
 * Loads the v$archived_log row whose file name equals the bean's name. It returns that row's
 * thread, sequence and change numbers as text through getters keyed by the upper-case column
 * names; initialize must run before the getters give values.
 */
package oracle.sysman.emo.adm.storage.archivelog;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.security.DictionaryRow;

/**
 * An archived redo log (v$archived_log), named by its file name: its thread, sequence and
 * change numbers.
 */
public class Archivelog extends DBObject
{
  /**
   * Empty until initialize runs, so every getter returns null before then.
   */
  private Hashtable m_row = new Hashtable();

  public Archivelog()
  {
  }

  public void initialize() throws AdminObjectException
  {
    m_row = DictionaryRow.read(getEMConnection(),
                               "SELECT thread#, sequence#, first_change#, next_change# FROM v$archived_log WHERE name = ?", getName());
    setInitialized(true);
  }

  public String getThread()
  {
    return (String) m_row.get("THREAD#");
  }

  public String getSequence()
  {
    return (String) m_row.get("SEQUENCE#");
  }

  public String getFirstChange()
  {
    return (String) m_row.get("FIRST_CHANGE#");
  }

  public String getNextChange()
  {
    return (String) m_row.get("NEXT_CHANGE#");
  }
}
