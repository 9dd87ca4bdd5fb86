/*
 * Display view of a volumes table whose first visible row is reset to zero.
 */
package oracle.sysman.db.ob;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Table view over a VolumesDS that starts at the first row.
 */
public class VolumesUI extends SimpleTableUIDataSource
{
  public VolumesUI(VolumesDS ds)
  {
    super(ds);
    indexOfFirstVisibleRow = 0;
  }
}
