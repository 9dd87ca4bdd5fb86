/*
 * Wraps a two-dimensional table so a page can show it; all the paging comes from the inherited
 * simple table source.
 */
package oracle.sysman.db.util.convert;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;

/**
 * A table of the convert wizard as a page shows it: its rows, a block at a time.
 */
public class ConvertUIDataSource extends SimpleTableUIDataSource
{
  public ConvertUIDataSource(TwoDDataSource dataSource)
  {
    super(dataSource);
  }
}
