/*
 * Adapts the capture ObjectsDataSource for table rendering, reporting a fixed type code per column
 * and no link for any cell.
 */
package oracle.sysman.emo.dist.streams.capture;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class ObjectsUIDataSource extends SimpleTableUIDataSource
{

	private static final int columnTypes[] = { 109,
											   109,
											   109,
											   100, 	// for Rule_Name
											   0, 		// for Rule_Type
											   0};		// for Same Rule Condition

	public ObjectsUIDataSource( ObjectsDataSource ds )
	{
		super( ds ) ;
		indexOfFirstVisibleRow = 0 ;
	}

	public int getColumnType( int colIndex )
	{
		// An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		return columnTypes[colIndex];
	}
	
	public String getUrlAt(int rowIndex, int colIndex) {
		return null;
	}



}
