/*
 * Wraps a TablespacesDS in the SDK's table data source for paging on the backup pages.
 */
package oracle.sysman.db.util.rec;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Paging view of the tablespaces table of the backup pages.
 **/
public class TablespacesUI extends SimpleTableUIDataSource
{
  public TablespacesUI(TablespacesDS tablespacesDS)
  {
    super(tablespacesDS);
  }
}
