/*
 * Table UI wrapper around a HostListDS, starting with 0 as its first visible row; HostListDS reads
 * this index to page its selections.
 */
package oracle.sysman.db.util.rconfig;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class HostListUI extends SimpleTableUIDataSource
{

  public HostListUI(HostListDS hostListDS)
  {
    super(hostListDS);
    indexOfFirstVisibleRow = 0;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {

    return super.getDataAt(rowIndex, columnIndex);
  }
}
