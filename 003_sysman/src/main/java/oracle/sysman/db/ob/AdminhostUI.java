/*
 * Table view over an AdminhostDS that starts at the first row, takes cell values through the
 * superclass and forwards link lookups to the data source.
 */
package oracle.sysman.db.ob;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class AdminhostUI extends SimpleTableUIDataSource
{
    AdminhostDS ds;
    
    public AdminhostUI(AdminhostDS adminhostDS)
    {
      super(adminhostDS);
      ds = adminhostDS;
      indexOfFirstVisibleRow = 0;
    }
    
    public Object getDataAt(int rowIndex, int columnIndex) 
    {
      return super.getDataAt(rowIndex, columnIndex);
    }
    
    public String getUrlAt(int rowIndex, int columnIndex) 
    {
      return ds.getUrlAt(rowIndex, columnIndex);
    }
}
