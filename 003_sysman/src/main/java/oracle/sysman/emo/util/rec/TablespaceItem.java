/*
 * Holds one tablespace row for the backup pages. The name, status and contents are fixed when it
 * is built, while the selected and excluded flags change afterwards.
 */
package oracle.sysman.emo.util.rec;

/**
 * A tablespace of the database as the backup pages list it: its name,
 * status and contents, whether it is picked for a backup and whether the
 * backups leave it out (excluded).
 **/
public class TablespaceItem
{
  private final String m_name;
  private final String m_status;
  private final String m_type;
  private boolean m_selected;
  /**
   * RmanObject.getTablespaces sets this from the current backup settings when it reads the list.
   */
  private boolean m_excluded;

  public TablespaceItem(String name, String status, String type)
  {
    m_name = name;
    m_status = status;
    m_type = type;
  }

  public String getName() { return m_name; }

  /** ONLINE, OFFLINE or READ ONLY. */
  public String getStatus() { return m_status; }

  /** PERMANENT or UNDO. */
  public String getType() { return m_type; }

  public boolean getSelected() { return m_selected; }

  public void setSelected(boolean selected) { m_selected = selected; }

  public boolean getExcluded() { return m_excluded; }

  public void setExcluded(boolean excluded) { m_excluded = excluded; }
}
