/*
 * Wraps a MediaserverDS as a table view and sets its first visible row to zero on construction.
 */
package oracle.sysman.db.ob;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Table view over a MediaserverDS that starts at the first row.
 */
public class MediaserverUI extends SimpleTableUIDataSource
{
  public MediaserverUI(MediaserverDS ds)
  {
    super(ds);
    indexOfFirstVisibleRow = 0;
  }
}
