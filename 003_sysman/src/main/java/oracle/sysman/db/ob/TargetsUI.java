/*
 * Display view of a targets table whose first visible row is reset to zero.
 */
package oracle.sysman.db.ob;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Table view over a TargetsDS that starts at the first row.
 */
public class TargetsUI extends SimpleTableUIDataSource
{
  public TargetsUI(TargetsDS targetsDS)
  {
    super(targetsDS);
    indexOfFirstVisibleRow = 0;
  }
}
