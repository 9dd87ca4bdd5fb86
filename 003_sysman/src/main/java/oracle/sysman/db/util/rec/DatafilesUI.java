/*
 * Only passes the datafiles table to SimpleTableUIDataSource, which does the paging.
 */
package oracle.sysman.db.util.rec;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Paging view of the datafiles table of the backup pages.
 **/
public class DatafilesUI extends SimpleTableUIDataSource
{
  public DatafilesUI(DatafilesDS tablespacesDS)
  {
    super(tablespacesDS);
  }
}
