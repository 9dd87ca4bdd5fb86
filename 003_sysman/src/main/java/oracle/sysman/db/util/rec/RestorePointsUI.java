/*
 * Wraps a RestorePointsDS in the SDK's table data source so pages can show the restore points
 * table.
 */
package oracle.sysman.db.util.rec;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Paging view of the restore points table.
 **/
public class RestorePointsUI extends SimpleTableUIDataSource
{
  public RestorePointsUI(RestorePointsDS restorePointsDS)
  {
    super(restorePointsDS);
  }
}
