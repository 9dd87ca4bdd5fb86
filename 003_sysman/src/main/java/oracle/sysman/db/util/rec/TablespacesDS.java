package oracle.sysman.db.util.rec;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emo.util.rec.RmanObject;
import oracle.sysman.emo.util.rec.TablespaceItem;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;

/**
 * Table of the database's tablespaces on the backup pages. The wizard
 * shows either the tablespaces picked for the backup or the ones left to
 * pick from; the backup settings show either the tablespaces the backups
 * exclude or the ones left to exclude. Rows checked on the page (source:selected)
 * are then picked or excluded, or given back.
 **/
public class TablespacesDS extends SortableDataSource
{
  private static final int[] s_columnTypes = { 0, 0, 0 };

  private final RmanObject m_obj;
  private final String[] m_columnNames;
  private ArrayList m_rows = new ArrayList();
  private final HashSet m_checked = new HashSet();
  private TablespacesUI m_tablespacesUI;

  public TablespacesDS(RmanObject obj, ResourceBundle bundle)
  {
    m_obj = obj;
    m_columnNames = new String[] { bundle.getString("TABLESPACE"), bundle.getString("STATUS"),
                                   bundle.getString("TYPE") };
  }

  public SimpleTableUIDataSource getTablespacesUI()
  {
    if (m_tablespacesUI == null)
      m_tablespacesUI = new TablespacesUI(this);
    return m_tablespacesUI;
  }

  public String[] getColumnNames() { return m_columnNames; }

  public int getColumnCount() { return m_columnNames.length; }

  public int getColumnType(int columnIndex) { return s_columnTypes[columnIndex]; }

  public int getRowCount() { return m_rows.size(); }

  public ArrayList getAllItems() { return m_rows; }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    TablespaceItem item = (TablespaceItem) m_rows.get(rowIndex);
    if (columnIndex == 0)
      return item.getName();
    if (columnIndex == 1)
      return item.getStatus();
    return item.getType();
  }

  /**
   * Lists the tablespaces picked for the backup (showSelected) or the ones
   * not picked yet.
   */
  public void populate(boolean showSelected, String purpose) throws Exception
  {
    TablespaceItem[] all = m_obj.getTablespaces();
    m_rows = new ArrayList();
    for (int i = 0; i < all.length; i++)
      if (all[i].getSelected() == showSelected)
        m_rows.add(all[i]);
    m_checked.clear();
    super.populate();
  }

  /** Lists the tablespaces the backups exclude (showExcluded) or the ones they still back up. */
  public void populateForExclusion(boolean showExcluded) throws Exception
  {
    TablespaceItem[] all = m_obj.getTablespaces();
    m_rows = new ArrayList();
    for (int i = 0; i < all.length; i++)
      if (all[i].getExcluded() == showExcluded)
        m_rows.add(all[i]);
    m_checked.clear();
    super.populate();
  }

  /**
   * Takes the rows checked on the page: the parameters named source:selected
   * hold row numbers of the rows shown, counted from the first visible row.
   */
  public void setSelectedRows(HttpServletRequest request, String source)
  {
    m_checked.clear();
    int first = getTablespacesUI().getIndexOfFirstVisibleRow();
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      StringTokenizer st = new StringTokenizer(name, ":");
      if (!st.hasMoreTokens() || !source.equals(st.nextToken()) || !st.hasMoreTokens()
          || !"selected".equals(st.nextToken()))
        continue;
      String[] values = request.getParameterValues(name);
      for (int i = 0; values != null && i < values.length; i++)
      {
        int row = Integer.parseInt(values[i].trim()) + first;
        if (row >= 0 && row < m_rows.size())
          m_checked.add(m_rows.get(row));
      }
    }
  }

  /** The checked rows are picked for the backup (true) or given back (false). */
  public void setSelectedTablespaces(boolean selected)
  {
    for (java.util.Iterator it = m_checked.iterator(); it.hasNext(); )
      ((TablespaceItem) it.next()).setSelected(selected);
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
