/*
 * Carries one datafile row for the backup pages. The constructor fixes every field except the
 * selection, which starts false and is the only state the pages change.
 */
package oracle.sysman.emo.util.rec;

/**
 * A datafile of the database as the backup pages list it: its number,
 * name, tablespace and size, and whether it is picked for a backup.
 **/
public class DatafileItem
{
  private final int m_number;
  private final String m_name;
  private final String m_tablespace;
  private final long m_bytes;
  private boolean m_selected;

  public DatafileItem(int number, String name, String tablespace, long bytes)
  {
    m_number = number;
    m_name = name;
    m_tablespace = tablespace;
    // Size in bytes as given, neither checked nor converted.
    m_bytes = bytes;
  }

  public int getNumber() { return m_number; }

  public String getName() { return m_name; }

  public String getTablespace() { return m_tablespace; }

  public long getBytes() { return m_bytes; }

  public boolean getSelected() { return m_selected; }

  public void setSelected(boolean selected) { m_selected = selected; }
}
