/*
 * Only hands the table to ConvertUIDataSource, which does the paging; nothing is added here.
 */
package oracle.sysman.db.util.dbclone;

import oracle.sysman.db.util.convert.ConvertUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;

/**
 * A table of the clone wizard as a page shows it, a block at a time.
 */
public class DBCloneUIDataSource extends ConvertUIDataSource
{
  public DBCloneUIDataSource(TwoDDataSource dataSource)
  {
    super(dataSource);
  }
}
