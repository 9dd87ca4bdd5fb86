/*
 * Loads the status and contents of the sys.dba_tablespaces row named by the bean. From them it
 * derives a temporary flag and a mode constant for the pages.
 */
package oracle.sysman.emo.adm.storage.tablespace;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.security.DictionaryRow;

/**
 * A tablespace (sys.dba_tablespaces): its status and contents. Its mode is the status: online,
 * read only or offline.
 */
public class Tablespace extends DBObject
{
  /** Modes of a tablespace (getMode). */
  public static final int ONLINE = 5;
  public static final int READ_ONLY = 6;
  public static final int OFFLINE = 7;

  private Hashtable m_row = new Hashtable();

  public Tablespace()
  {
  }

  public void initialize() throws AdminObjectException
  {
    m_row = DictionaryRow.read(getEMConnection(), "SELECT status, contents FROM sys.dba_tablespaces WHERE tablespace_name = ?",
                               getName());
    setInitialized(true);
  }

  /** ONLINE, OFFLINE or READ ONLY. */
  public String getStatus()
  {
    return (String) m_row.get("STATUS");
  }

  /** PERMANENT, TEMPORARY or UNDO. */
  public String getContents()
  {
    return (String) m_row.get("CONTENTS");
  }

  public boolean isTemporary()
  {
    // The test ignores case, and it is false before initialize, when contents is null.
    return "TEMPORARY".equalsIgnoreCase(getContents());
  }

  /** ONLINE, READ_ONLY or OFFLINE, as the status says; the page's mode before it is read. */
  public int getMode()
  {
    // Before the row is read the status is null and the base class's mode is kept. Afterwards
    // OFFLINE and READ ONLY map to their constants, and any other status, such as ONLINE, gives
    // ONLINE.
    String status = getStatus();
    if (status == null)
      return super.getMode();
    if (status.equalsIgnoreCase("OFFLINE"))
      return OFFLINE;
    if (status.equalsIgnoreCase("READ ONLY"))
      return READ_ONLY;
    return ONLINE;
  }
}
