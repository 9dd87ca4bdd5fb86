/*
 * Loads the sys.dba_rollback_segs row whose segment name equals the bean's name and returns its
 * owner, tablespace and status as text by upper-case column name.
 */
package oracle.sysman.emo.adm.storage.rbsegment;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.security.DictionaryRow;

/**
 * A rollback segment (sys.dba_rollback_segs): its owner, tablespace and status.
 */
public class Rbsegment extends DBObject
{
  /**
   * Empty before initialize, so each getter returns null until the row is read.
   */
  private Hashtable m_row = new Hashtable();

  public Rbsegment()
  {
  }

  public void initialize() throws AdminObjectException
  {
    m_row = DictionaryRow.read(getEMConnection(),
                               "SELECT owner, tablespace_name, status FROM sys.dba_rollback_segs WHERE segment_name = ?",
                               getName());
    setInitialized(true);
  }

  /** SYS, or PUBLIC for a public rollback segment. */
  public String getOwner()
  {
    return (String) m_row.get("OWNER");
  }

  public String getTablespaceName()
  {
    return (String) m_row.get("TABLESPACE_NAME");
  }

  public String getStatus()
  {
    return (String) m_row.get("STATUS");
  }
}
