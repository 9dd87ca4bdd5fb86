/*
 * Table UI wrapper for a SectionsDS that starts on its first row and reads cell values through its
 * superclass.
 */
package oracle.sysman.db.ob;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class SectionsUI extends SimpleTableUIDataSource
{
    public SectionsUI(SectionsDS sectionsDS)
    {
	super(sectionsDS);
	indexOfFirstVisibleRow = 0;
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
	return super.getDataAt(rowIndex, columnIndex);
    }

}
