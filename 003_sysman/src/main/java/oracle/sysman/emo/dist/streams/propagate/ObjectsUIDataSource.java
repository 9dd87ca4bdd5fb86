package oracle.sysman.emo.dist.streams.propagate;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class ObjectsUIDataSource extends SimpleTableUIDataSource
{
    private static final Category s_log = Category.getInstance( "emo.streams" );

	/**
	 * One type code per data-source column, six in all. getColumnType indexes this array without a
	 * bounds check.
	 */
	private static final int columnTypes[] = {109,
											  109,
											  109,
											  0,
											  0,
											  0,
	};

	/**
	 *  Constructor for the UIDataSource object
	 *
	 * @param  ds  ObjectsDataSource data source
	 */
	public ObjectsUIDataSource( ObjectsDataSource ds )
	{
		super( ds ) ;
		// Display starts at the first row.
		indexOfFirstVisibleRow = 0 ;
	}

	/**
	 *  Gets the columnType attribute of the ObjectsUIDataSource object
	 *
	 * @param  colIndex  columnIndex
	 * @return           The columnType value
	 */
	public int getColumnType( int colIndex )
	{
		return columnTypes[colIndex];
	}


	/**	
	 *  Gets the urlAt attribute of the ObjectUIDataSource object
	 *
	 * @param  rowIndex  rowIndex
	 * @param  colIndex  columnIndex
	 * @return           always null
	 */
	public String getUrlAt( int rowIndex, int colIndex ) {
		return null;
	}
}
