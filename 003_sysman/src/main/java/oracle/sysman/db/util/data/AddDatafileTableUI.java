/*
 * Wraps the datafile table so the page can show it through the inherited simple table source.
 */
package oracle.sysman.db.util.data;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * The page's table of the datafiles of a transportable tablespace wizard.
 */
public class AddDatafileTableUI extends SimpleTableUIDataSource
{
  public AddDatafileTableUI(AddDatafileTableDS dataSource)
  {
    super(dataSource);
  }
}
