/*
 * Wraps a MediafamilyDS as a table view and sets its first visible row to zero on construction.
 */
package oracle.sysman.db.ob;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Table view over a MediafamilyDS that starts at the first row.
 */
public class MediafamilyUI extends SimpleTableUIDataSource
{
  public MediafamilyUI(MediafamilyDS ds)
  {
    super(ds);
    indexOfFirstVisibleRow = 0;
  }
}
