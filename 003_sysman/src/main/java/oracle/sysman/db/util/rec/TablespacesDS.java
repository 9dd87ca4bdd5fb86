/*
 * Fills and edits the tablespace table of the backup pages from the tablespaces an RmanObject
 * holds. Both populate methods hand the object's tablespace list to the inherited populate, with a
 * filter on each item's selected or excluded flag, and getDataAt reads the resulting rows from
 * m_rows by column. The two set methods change the flag of every item in the inherited m_checked
 * collection and then empty it. Rows must therefore be checked on the page before a set call can
 * act on them.
 */
package oracle.sysman.db.util.rec;

import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emo.util.rec.RmanObject;
import oracle.sysman.emo.util.rec.TablespaceItem;

/**
 * Table of the database's tablespaces on the backup pages. The wizard
 * shows either the tablespaces picked for the backup or the ones left to
 * pick from; the backup settings show either the tablespaces the backups
 * exclude or the ones left to exclude. Rows checked on the page (source:selected)
 * are then picked or excluded, or given back.
 **/
public class TablespacesDS extends RecTableDS
{
  private final RmanObject m_obj;

  public TablespacesDS(RmanObject obj, ResourceBundle bundle)
  {
    // Three text columns (name, status, type), each given 0 in the second array.
    super(new String[] { bundle.getString("TABLESPACE"), bundle.getString("STATUS"), bundle.getString("TYPE") },
          new int[] { 0, 0, 0 });
    m_obj = obj;
  }

  public SimpleTableUIDataSource getTablespacesUI() { return getUI(); }

  protected SimpleTableUIDataSource newUI() { return new TablespacesUI(this); }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    TablespaceItem item = (TablespaceItem) m_rows.get(rowIndex);
    if (columnIndex == 0)
      return item.getName();
    if (columnIndex == 1)
      return item.getStatus();
    // Any column index other than 0 or 1 gives the type.
    return item.getType();
  }

  /**
   * Lists the tablespaces picked for the backup (showSelected) or the ones
   * not picked yet.
   */
  public void populate(boolean showSelected, String purpose) throws Exception
  {
    // A tablespace is listed when its selected flag equals showSelected, so false lists the ones
    // still left to pick.
    populate(m_obj.getTablespaces(), item -> ((TablespaceItem) item).getSelected() == showSelected);
  }

  /** Lists the tablespaces the backups exclude (showExcluded) or the ones they still back up. */
  public void populateForExclusion(boolean showExcluded) throws Exception
  {
    // A tablespace is listed when its excluded flag equals showExcluded, so false lists the ones
    // still backed up.
    populate(m_obj.getTablespaces(), item -> ((TablespaceItem) item).getExcluded() == showExcluded);
  }

  /** The checked rows are picked for the backup (true) or given back (false). */
  public void setSelectedTablespaces(boolean selected)
  {
    for (java.util.Iterator it = m_checked.iterator(); it.hasNext(); )
      ((TablespaceItem) it.next()).setSelected(selected);
    // Clearing the checks once the flags are set keeps a later call from acting on the same rows
    // again.
    m_checked.clear();
  }

  /** The checked rows are excluded from the backups (true) or backed up again (false). */
  public void setExcludedTablespaces(boolean excluded)
  {
    for (java.util.Iterator it = m_checked.iterator(); it.hasNext(); )
      ((TablespaceItem) it.next()).setExcluded(excluded);
    m_checked.clear();
  }
}
