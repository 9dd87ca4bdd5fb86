/*
 * Wraps a SelTableDataSource for the page and passes on its view-only flag, so the page can tell a
 * review table from an editable one.
 */
package oracle.sysman.emo.util.data;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * The page's table of the objects picked.
 */
public class SelTableUIDataSource extends SimpleTableUIDataSource
{
  public SelTableUIDataSource(SelTableDataSource dataSource)
  {
    super(dataSource);
  }

  /** Whether the table only shows the objects (a review page). */
  public boolean isViewOnly()
  {
    return ((SelTableDataSource) getTwoDDataSource()).isViewOnly();
  }
}
