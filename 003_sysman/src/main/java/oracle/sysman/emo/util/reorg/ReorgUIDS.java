/*
 * Adds per-column hiding, a first visible row and per-row selection to the UIX data source.
 * objectInTable lets the wizard test for an object before adding it.
 */
package oracle.sysman.emo.util.reorg;

import oracle.sysman.emo.util.UIXDataSource;

/**
 * A table of the reorganization pages: database objects, one a row (qualified name, type,
 * tablespace, size and the like), each row selectable, with column names, hidden columns and the
 * first row the page shows.
 */
public class ReorgUIDS extends UIXDataSource
{
  private boolean[] m_hidden;

  public ReorgUIDS(int[] colTypes)
  {
    super(colTypes);
    // Holds one flag per column, sized from the column types. A column index outside that range
    // throws ArrayIndexOutOfBoundsException.
    m_hidden = new boolean[colTypes.length];
  }

  public void setColumnNames(String[] names)
  {
    m_columns = names;
  }

  /** A hidden column is not shown (its values stay in the rows). */
  public void setColumnHidden(int col, boolean hidden)
  {
    m_hidden[col] = hidden;
    // The flag and the rendered state change together, so isColumnHidden matches what the page
    // draws.
    setColumnRendered(col, !hidden);
  }

  public boolean isColumnHidden(int col)
  {
    return m_hidden[col];
  }

  /** The first row the page shows (from 0). */
  public int getIndexOfFirstVisibleRow()
  {
    return getStartIndex();
  }

  public void setIndexOfFirstVisibleRow(int row)
  {
    setStartIndex(row);
  }

  public boolean isSelected(int row)
  {
    // A row whose selection was never set counts as not selected.
    return Boolean.TRUE.equals(getSelected(row));
  }

  /** Selects or unselects the row, the other rows keeping theirs. */
  public void setIsSelected(int row, boolean selected)
  {
    ((oracle.sysman.emo.util.UIXDataSourceRow) m_rows.get(row)).setSelected(Boolean.valueOf(selected));
  }

  /** Whether a row holds the object: its name (first column) and type (second column). */
  public boolean objectInTable(String name, String type)
  {
    // Scans every row. Both cells are compared as text, so a null cell matches only the text
    // "null".
    for (int i = 0; i < getRowCount(); i++)
      if (String.valueOf(getDataAt(i, 0)).equals(name) && String.valueOf(getDataAt(i, 1)).equals(type))
        return true;
    return false;
  }
}
