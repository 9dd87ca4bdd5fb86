/*
 * Puts the pick list's data source into the SDK's simple table model, which the page renders.
 */
package oracle.sysman.emo.util.data;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * The page's table of the objects a pick list offers.
 */
public class AvailTableUIDataSource extends SimpleTableUIDataSource
{
  public AvailTableUIDataSource(AvailTableDataSource dataSource)
  {
    super(dataSource);
  }
}
