/*
 * Adapts column-first cell access to Swing's row-first table model: subclasses hold the cells and
 * the headers, and getValueAt, setValueAt and getColumnName swap the indices and forward to them.
 * Every cell is editable, and each edit notifies the table's listeners so the view redraws.
 */
package oracle.sysman.assistants.util;

import javax.swing.table.AbstractTableModel;

import oracle.ewt.dataSource.NullOneDDataSource;

/**
 * The data of an editable table in a wizard page: the cells (by column, then row) and the column
 * headers. It is a Swing table model, so a JTable shows and edits it; the row header comes from
 * the row data source.
 */
public abstract class SpreadTableDataSource extends AbstractTableModel
{
  protected NullOneDDataSource m_rowDataSource;

  /**
   * Creates the data source; the column headers are made here, through createHeaderArray.
   */
  public SpreadTableDataSource(NullOneDDataSource rowDataSource)
  {
    m_rowDataSource = rowDataSource;
    // This runs before the subclass's own field initializers, so createHeaderArray must not rely
    // on fields that the subclass sets.
    createHeaderArray();
  }

  /** Makes the column headers. */
  protected abstract void createHeaderArray();

  /** The cell at a column and row. */
  public abstract Object getData(int columnIndex, int rowIndex);

  /** Sets the cell at a column and row. */
  public abstract void setData(int columnIndex, int rowIndex, Object data);

  /** The number of column headers. */
  public abstract int getItemCount();

  /** The header of a column. */
  public abstract Object getData(int columnIndex);

  /** Sets the header of a column. */
  public abstract void setData(int columnIndex, Object data);

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    return getData(columnIndex, rowIndex);
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex)
  {
    setData(columnIndex, rowIndex, value);
    fireTableCellUpdated(rowIndex, columnIndex);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return true;
  }

  public String getColumnName(int columnIndex)
  {
    // String.valueOf turns a null header into the text "null" instead of failing.
    return String.valueOf(getData(columnIndex));
  }
}
