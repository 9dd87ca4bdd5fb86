// Stand-in for the console platform's table data contract (host platform): rows and columns of
// values a page table shows, with column names and types, and sorting on a column.
package oracle.sysman.emSDK.data;

public interface TwoDDataSource
{
  int getColumnCount();

  int getRowCount();

  String[] getColumnNames();

  /** The column's kind of values, as the data source numbers them (0 for plain text). */
  int getColumnType(int columnIndex);

  Object getDataAt(int rowIndex, int columnIndex);

  /** 1 = not sorted, 2 = sorted ascending, 3 = sorted descending. */
  int getColumnSortingStatus(int columnIndex);

  void sort(int columnIndex, boolean ascending);

  /** The longest value a cell of the column may take when edited; 0 for no limit. */
  default int getMaximumLength(int columnIndex)
  {
    return 0;
  }

  /** Adds empty rows at the end; a data source whose rows are not edited takes none. */
  default void addRows(int count)
  {
  }

  /** Removes the row; a data source whose rows are not edited keeps it. */
  default void removeRowAt(int rowIndex)
  {
  }
}
