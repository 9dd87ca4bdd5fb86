// Stand-in for the console platform's page-table contract (host platform): a table data source
// that also knows the first row the page shows, which paging moves.
package oracle.sysman.emSDK.data;

public interface TableUIDataSource extends TwoDDataSource
{
  int getIndexOfFirstVisibleRow();

  void setIndexOfFirstVisibleRow(int index);

  /** The link of the cell, or null for a cell without one. */
  default String getUrlAt(int rowIndex, int columnIndex)
  {
    return null;
  }

  /** The name of the form value of the column (a hidden field of each row), or null. */
  default String getFormValueName(int columnIndex)
  {
    return null;
  }
}
