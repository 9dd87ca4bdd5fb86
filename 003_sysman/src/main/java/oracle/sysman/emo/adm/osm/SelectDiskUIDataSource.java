/*
 * Keeps the user's disk choices with the right disk when the disk list is read again between
 * requests. setPostedValues scans the posted parameter names for each row's path cell. It then
 * reads that row's posted cells and copies each non-null one into every data-source row with the
 * same path, skipping read-only cells. The other methods delegate to the SelectDiskDataSource
 * passed to the constructor.
 */
package oracle.sysman.emo.adm.osm;

import oracle.cabo.ui.data.ServletRequestDataSet;

/**
 * The table of disks to choose from on the create disk group and add disks pages. The page posts
 * each row it shows as selectDiskUIDataSource:COLUMN:row (the row's PATH among them); a posted row
 * sets the editable cells (SELECT, disk name, size, unit, failure group, FORCE_USAGE) of the row
 * of the same path, so the values stay with their disk when the list is read again.
 */
public class SelectDiskUIDataSource extends OSMObjectsTableUI
{
  /** Name of the table in the posted form. */
  public static final String TABLE_NAME = "selectDiskUIDataSource";

  public SelectDiskUIDataSource(SelectDiskDataSource dataSource)
  {
    super(dataSource);
    // The table shows rows from the first one on; the field is inherited from the parent table.
    indexOfFirstVisibleRow = 0;
  }

  private SelectDiskDataSource getSelectDiskDataSource()
  {
    return (SelectDiskDataSource) getTwoDDataSource();
  }

  public void setDataAt(int rowIndex, int columnIndex, String value)
  {
    getSelectDiskDataSource().setDataAt(rowIndex, columnIndex, value);
  }

  /** The value of the cell as the table holds it (texts, "true"/"on" for the boxes). */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return getSelectDiskDataSource().getDataAt(rowIndex, columnIndex);
  }

  /** Sets the cells posted for the rows shown (see the class comment). */
  public void setPostedValues(ServletRequestDataSet posted)
  {
    SelectDiskDataSource ds = getSelectDiskDataSource();
    String[] columns = ds.getColumnNames();
    // Example: with the posted table selectDiskUIDataSource and a path column named PATH, the
    // prefix is selectDiskUIDataSource:PATH:, and the parameter selectDiskUIDataSource:PATH:3
    // gives row 3.
    String prefix = posted.getName() + ":" + columns[SelectDiskDataSource.PATH_INDEX] + ":";
    for (java.util.Enumeration e = posted.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      if (!name.startsWith(prefix))
        continue;
      int row;
      try
      {
        row = Integer.parseInt(name.substring(prefix.length()));
      }
      catch (NumberFormatException nfe)
      {
        // Parameter names whose suffix is not a number are ignored.
        continue;
      }
      String path = posted.getValue(row, columns[SelectDiskDataSource.PATH_INDEX]);
      // Rows are matched by path, not by row number, so values land on their disk even if the list
      // changed order or size. Every row with that path is updated.
      for (int i = 0; i < ds.getRowCount(); i++)
      {
        if (!path.equals(ds.getDataAt(i, SelectDiskDataSource.PATH_INDEX)))
          continue;
        for (int col = 0; col < columns.length; col++)
        {
          String value = posted.getValue(row, columns[col]);
          // A null value means the cell was not posted, so its current value is kept.
          if (value != null && !ds.isReadOnly(i, col))
            ds.setDataAt(i, col, value);
        }
      }
    }
  }
}
