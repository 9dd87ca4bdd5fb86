package oracle.sysman.emo.adm.instance.initparam;

/**
 * A table whose rows are objects of their own (one init parameter each), reached by position or
 * as the row object, so that a view showing the rows in another order reads and edits them.
 */
public interface TwoDDataSourceRowAccess
{
  /** The row object at the position. */
  Object getRowAt(int rowIndex);

  /** The value of the row object's column. */
  Object getRowDataAt(Object row, int columnIndex);

  /** Sets the value of the row object's column (editable columns only). */
  void setRowDataAt(Object row, int columnIndex, Object value);

  /** Whether the row object's column cannot be edited. */
  boolean isRowReadOnlyAt(Object row, int columnIndex);
}
