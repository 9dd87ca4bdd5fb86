/*
 * Adds to ConvertDataSource only a copy that rebuilds the table row by row, so a cancelled edit
 * can return to the rows as they were.
 */
package oracle.sysman.db.util.dbclone;

import oracle.sysman.db.util.convert.ConvertDataSource;

/**
 * A table of the clone wizard: the destinations offered, or the source's files and directories
 * with their new names at the destination.
 */
public class DBCloneDataSource extends ConvertDataSource
{
  public DBCloneDataSource(String[] columns)
  {
    super(columns);
  }

  /** A copy of the table (its rows and cells), to go back to on cancel. */
  public DBCloneDataSource copy()
  {
    DBCloneDataSource copy = new DBCloneDataSource(getColumnNames());
    for (int r = 0; r < getRowCount(); r++)
    {
      // Each cell is cast to String, so the copy expects String or null cells; sharing those
      // strings is enough, as a String cannot change.
      String[] cells = new String[getColumnCount()];
      for (int c = 0; c < cells.length; c++)
        cells[c] = (String) getDataAt(r, c);
      copy.addRow(cells);
    }
    return copy;
  }
}
