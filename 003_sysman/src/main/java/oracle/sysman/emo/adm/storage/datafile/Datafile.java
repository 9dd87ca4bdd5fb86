/*
 * Loads the sys.dba_data_files row whose file name equals the bean's name and returns its
 * tablespace, online status and size in bytes as text, looked up by upper-case column name.
 */
package oracle.sysman.emo.adm.storage.datafile;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.security.DictionaryRow;

/**
 * A data file (sys.dba_data_files), named by its file name: its tablespace, status and size.
 */
public class Datafile extends DBObject
{
  /**
   * Starts empty, so the getters give null until initialize has read the row.
   */
  private Hashtable m_row = new Hashtable();

  public Datafile()
  {
  }

  public void initialize() throws AdminObjectException
  {
    m_row = DictionaryRow.read(getEMConnection(),
                               "SELECT tablespace_name, online_status, bytes FROM sys.dba_data_files WHERE file_name = ?",
                               getName());
    setInitialized(true);
  }

  public String getTablespaceName()
  {
    return (String) m_row.get("TABLESPACE_NAME");
  }

  /** ONLINE, OFFLINE, SYSTEM ... */
  public String getStatus()
  {
    return (String) m_row.get("ONLINE_STATUS");
  }

  public String getBytes()
  {
    return (String) m_row.get("BYTES");
  }
}
