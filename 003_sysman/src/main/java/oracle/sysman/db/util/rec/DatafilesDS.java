/*
 * Rows are DatafileItem objects from the RmanObject given, filtered by their selected flag, so the
 * same items move between the picked and unpicked tables by flipping that flag. RecTableDS keeps
 * the rows and the checked items; this class maps columns and flips the flag.
 */
package oracle.sysman.db.util.rec;

import java.util.Iterator;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emo.util.rec.DatafileItem;
import oracle.sysman.emo.util.rec.RmanObject;

/**
 * Table of the database's datafiles in the backup wizard: either the
 * datafiles picked for the backup or the ones left to pick from. Rows
 * checked on the page (source:selected) are then picked, or given back.
 **/
public class DatafilesDS extends RecTableDS
{
  private final RmanObject m_obj;

  public DatafilesDS(RmanObject obj, ResourceBundle bundle)
  {
    super(new String[] { bundle.getString("DATAFILE_NUMBER"), bundle.getString("NAME"),
                         bundle.getString("TABLESPACE"), bundle.getString("SIZE") }, new int[] { 1, 0, 0, 1 });
    m_obj = obj;
  }

  public SimpleTableUIDataSource getDatafilesUI() { return getUI(); }

  protected SimpleTableUIDataSource newUI() { return new DatafilesUI(this); }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // Column 0 is the number, 1 the name, 2 the tablespace; column 3 and any higher index give the
    // size in bytes.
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
    // Each call rebuilds the rows and clears the checked ones through RecTableDS.populate.
    populate(m_obj.getDatafiles(), item -> ((DatafileItem) item).getSelected() == showSelected);
  }

  /** The checked rows are picked for the backup (true) or given back (false). */
  public void setSelectedDatafiles(boolean selected)
  {
    for (Iterator it = m_checked.iterator(); it.hasNext(); )
      ((DatafileItem) it.next()).setSelected(selected);
    m_checked.clear();
  }
}
