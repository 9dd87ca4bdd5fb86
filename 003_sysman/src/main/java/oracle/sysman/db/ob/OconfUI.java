/*
 * Table UI wrapper around an OconfDS. Plain cell values go through the superclass, while the
 * multi-item text, image, layout and alignment calls are forwarded to the same OconfDS, which
 * creates one such wrapper in getOconfUI and reads its first visible row for paging.
 */
package oracle.sysman.db.ob;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class OconfUI extends SimpleTableUIDataSource
{
    OconfDS ds;
    public OconfUI(OconfDS oconfDS)
    {
	super(oconfDS);
	ds = oconfDS;
	// A new wrapper starts on the first page.
	indexOfFirstVisibleRow = 0;
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
	return super.getDataAt(rowIndex, columnIndex);

    }

  //Multi Text Manager impl
  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
  {
    return ds.getDataAt(rowIndex, columnIndex, itemIndex);
  }

  //multi Image Manager impl
  public String getImageAt(int rowIndex, int columnIndex, int itemIndex)
  {
    return ds.getImageAt(rowIndex, columnIndex, itemIndex);  
  }
 
  //Multi Text Manager impl
  public int getItemCount(int columnIndex)
  {
    return ds.getItemCount(columnIndex);
  }

  //Multi Text Manager impl
  public int getItemLayout(int columnIndex)
  {
    return ds.getItemLayout(columnIndex);
  }

  //Multi Text Manager impl
  public int getItemSpacing(int columnIndex)
  {
    return ds.getItemSpacing(columnIndex);
  }

  //Message Text Manager impl
  public int getItemType(int columnIndex, int itemIndex)
  {
    return ds.getItemType(columnIndex, itemIndex);
  
  }

   public int getColumnAlignment(int columnIndex)
   {
       return ds.getColumnAlignment(columnIndex);
   }
}
