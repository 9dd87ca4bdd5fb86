/*
 * Wraps a QueueDataSource in a paging view that starts at the first row, passes cell data through
 * unchanged, and names form values "Queue" for column 0 and "Hidden" for any other index.
 */
package oracle.sysman.emo.adm.schema;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * 
 * QueueUIDataSource is a view to the QueueDataSource 
 * It helps in pagination 
 */

public class QueueUIDataSource extends SimpleTableUIDataSource
{
    public QueueUIDataSource(QueueDataSource QueueDataSource)
    {
        super(QueueDataSource);
        indexOfFirstVisibleRow = 0;
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
        return super.getDataAt(rowIndex, columnIndex);
    }

    public String getFormValueName(int columnIndex)
    {
        if(columnIndex == 0)
            return "Queue";
        return "Hidden";
    }

}
