/*
 * Wraps a UserMappingTableDS for the page; that data source alone decides rows, headers and order.
 */
package oracle.sysman.emo.util.data;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * The page's table of the schema mapping of a transport set.
 */
public class UserMappingTableUI extends SimpleTableUIDataSource
{
  public UserMappingTableUI(UserMappingTableDS dataSource)
  {
    super(dataSource);
  }
}
