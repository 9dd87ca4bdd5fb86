/*
 * Wraps a ServerDataSource as a table UI data source that gives each column a fixed type code,
 * uses one alignment code for every column, and offers no cell links.
 */
package oracle.sysman.emo.dist.streams.apply;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class ServerUIDataSource extends SimpleTableUIDataSource
{
    private static final Category s_log = Category.getInstance("emo.streams.apply");	   
 
    private static final int[] columnTypes = new int[] {
		109,
		109,
		109,
                100,
                0,
                0
        };

    public ServerUIDataSource(ServerDataSource ds)
    {
	super(ds);        
	// Display starts at the first row of the wrapped data.
	indexOfFirstVisibleRow = 0;
    } 

    public int getColumnType(int colIndex)
    {
	// Only indexes 0 to 5 are valid; any other index throws ArrayIndexOutOfBoundsException.
	return columnTypes[colIndex];
    }

    public int getColumnAlignment(int col) {
        return 202;
    }
    
    public String getUrlAt(int rowIndex, int colIndex)
    {
        if (s_log.isDebugEnabled())
            s_log.debug("ServerUIDataSource : getUrlAt => IN");
        return null;
    }
}
