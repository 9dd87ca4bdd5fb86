/*
 * Holds a wizard table as text cells: the constructor copies the column names into the inherited
 * column array, and addRow grows the table by one row and fills it from the left.
 */
package oracle.sysman.db.util.convert;

import oracle.sysman.emo.util.UIXDataSource;

/**
 * A table of the convert wizard: rows of text cells (file names, sizes in MB, tablespaces,
 * disk groups) under named columns.
 */
public class ConvertDataSource extends UIXDataSource
{
  public ConvertDataSource(String[] columns)
  {
    super(columns.length);
    for (int i = 0; i < columns.length; i++)
      m_columns[i] = columns[i];
  }

  /** Appends a row with the cells. */
  public void addRow(String[] cells)
  {
    addRows(1);
    int row = getRowCount() - 1;
    // Cells beyond the column count are dropped, and a short array leaves the row's remaining
    // cells untouched.
    for (int c = 0; c < cells.length && c < getColumnCount(); c++)
      setDataAt(row, c, cells[c]);
  }
}
