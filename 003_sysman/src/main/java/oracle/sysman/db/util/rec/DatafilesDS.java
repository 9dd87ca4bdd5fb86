package oracle.sysman.db.util.rec;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emo.util.rec.DatafileItem;
import oracle.sysman.emo.util.rec.RmanObject;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;

/**
 * Table of the database's datafiles in the backup wizard: either the
 * datafiles picked for the backup or the ones left to pick from. Rows
 * checked on the page (source:selected) are then picked, or given back.
 **/
public class DatafilesDS extends SortableDataSource
{
  private static final int[] s_columnTypes = { 1, 0, 0, 1 };

  private final RmanObject m_obj;
  private final String[] m_columnNames;
  private ArrayList m_rows = new ArrayList();
  private final HashSet m_checked = new HashSet();
  private DatafilesUI m_datafilesUI;

  public DatafilesDS(RmanObject obj, ResourceBundle bundle)
  {
    m_obj = obj;
    m_columnNames = new String[] { bundle.getString("DATAFILE_NUMBER"), bundle.getString("NAME"),
                                   bundle.getString("TABLESPACE"), bundle.getString("SIZE") };
  }

  public SimpleTableUIDataSource getDatafilesUI()
  {
    if (m_datafilesUI == null)
      m_datafilesUI = new DatafilesUI(this);
    return m_datafilesUI;
  }

  public String[] getColumnNames() { return m_columnNames; }

  public int getColumnCount() { return m_columnNames.length; }

  public int getColumnType(int columnIndex) { return s_columnTypes[columnIndex]; }

  public int getRowCount() { return m_rows.size(); }

  public ArrayList getAllItems() { return m_rows; }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    DatafileItem item = (DatafileItem) m_rows.get(rowIndex);
    if (columnIndex == 0)
      return Integer.valueOf(item.getNumber());
    if (columnIndex == 1)
      return item.getName();
    if (columnIndex == 2)
      return item.getTablespace();
    return Long.valueOf(item.getBytes());
  }

  /** Lists the datafiles picked for the backup (showSelected) or the ones not picked yet. */
  public void populate(boolean showSelected, String purpose) throws Exception
  {
    DatafileItem[] all = m_obj.getDatafiles();
    m_rows = new ArrayList();
    for (int i = 0; i < all.length; i++)
      if (all[i].getSelected() == showSelected)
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
    int first = getDatafilesUI().getIndexOfFirstVisibleRow();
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
  public void setSelectedDatafiles(boolean selected)
  {
    for (Iterator it = m_checked.iterator(); it.hasNext(); )
      ((DatafileItem) it.next()).setSelected(selected);
    m_checked.clear();
  }
}
