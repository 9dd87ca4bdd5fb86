// Stand-in for the console platform's page-table contract (host platform): a table data source
// that also knows the first row the page shows, which paging moves.
package oracle.sysman.emSDK.data;

public interface TableUIDataSource extends TwoDDataSource
{
  int getIndexOfFirstVisibleRow();

  void setIndexOfFirstVisibleRow(int index);
}
