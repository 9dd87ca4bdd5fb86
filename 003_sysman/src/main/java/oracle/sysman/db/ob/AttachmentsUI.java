/*
 * Table view over an AttachmentsDS that starts at the first row and takes its cell values through
 * the superclass.
 */
package oracle.sysman.db.ob;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class AttachmentsUI extends SimpleTableUIDataSource
{
    
    public AttachmentsUI(AttachmentsDS attachmentsDS)
    {
      super(attachmentsDS);
      indexOfFirstVisibleRow = 0;
    }
    
    public Object getDataAt(int rowIndex, int columnIndex) 
    {
      return super.getDataAt(rowIndex, columnIndex);
    }
}
