package oracle.sysman.emo.dist.streams.propagate;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

/**
 * Table source for propagate objects. Headers come from the StreamsMsg bundle in the given locale,
 * and rows are the ObjectsData elements of the Vector given to populateData.
 */
public class ObjectsDataSource extends AbstractTwoDDataSource
{
	private static final Category s_log = Category.getInstance( "emo.streams" );


	/**
	 * Resource keys for the headers. Their order fixes the column index used by getDataAt.
	 */
	private String[] columnNameIDs = {"NAME",
									  "RULE_SET",
									  "CHANGE_TYPE",
									  "RULE_NAME",
									  "RULE_TYPE",
									  "SAME_RULE_CONDITION"};

	private String[] columnNames = null ;

	private ObjectsUIDataSource uiDS = null;

	private Vector vData  = null;

	/**
	 *  Constructor for the ObjectsDataSource object
	 *
	 * @param  locale  Locale used for the column names
	 */
	public ObjectsDataSource( Locale locale )
	{
		// first setLocale
		setLocale( locale );

		// Must run after setLocale, because the header lookup uses getLocale().
		initDataSource();

		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource : Constructor -> OUT" );
		}
	}

	/**
	 *  Replaces the rows of this data source
	 *
	 * @param  data  Vector of ObjectsData rows
	 */
	public void populateData( Vector data )
	{
		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource : pupulateData -> IN" );
		}

		// The caller's Vector is kept by reference, not copied. Later changes to it show up here,
		// and clearDataSource empties it too. A null argument makes getRowCount throw
		// NullPointerException.
		vData = data;
		
		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource : populateData -> OUT" );
		}
	}

	/**
	 * Looks up the header strings in the StreamsMsg bundle, resolving the class once into
	 * streamsMsgClass. A missing bundle or key throws MissingResourceException.
	 */
	private void initDataSource()
	{
		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource : initDataSource -> IN" );
		}

		// Initialize the columnNames array (based on locale)
		columnNames = new String [ getColumnCount()];

		// get ResourceBundle
		ResourceBundle rb = ResourceBundle.getBundle ( (streamsMsgClass == null ?
					streamsMsgClass =  loadClass( "oracle.sysman.db.rsc.streams.StreamsMsg" ) : streamsMsgClass).getName(), getLocale() );
		
		for( int i = 0; i < columnNameIDs.length; i++ ) {
			columnNames[i] = rb.getString( columnNameIDs[i] );
		}

		if( vData == null ) {
			vData = new Vector();
		}

		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource : initDataSource -> OUT" );
		}
	}

	/**
	 *  Gets the columnCount attribute of the ObjectsDataSource object
	 *
	 * @return    The columnCount value
	 */
	public int getColumnCount()
	{
		return columnNameIDs.length;
	}

	/**
	 *  Gets the columnType attribute of the ObjectsDataSource object
	 *
	 * @param  columnIndex  index of the column
	 * @return              The columnType value
	 */
	public int getColumnType( int columnIndex )
	{
		// Only column 3 reports type 100. All other indexes, valid or not, report 0.
		if( columnIndex == 3 )
			return 100;
		else
			return 0;
	}

	/**
	 *  Gets the columnNames attribute of the ObjectsDataSource object
	 *
	 * @return    The columnNames value
	 */
	public String []getColumnNames()
	{
		return columnNames;
	}

	/**
	 *  Gets the rowCount attribute of the ObjectsDataSource object
	 *
	 * @return    The rowCount value
	 */
	public int getRowCount()
	{
		return vData.size();
	}

	/**
	 *  Gets the dataAt attribute of the ObjectsDataSource object
	 *
	 * @param  rowIndex  index number of the row
	 * @param  colIndex  index number of the column
	 * @return           The dataAt value
	 */
	public Object getDataAt( int rowIndex, int colIndex )
	{
		// Out-of-range indexes give "" and are logged only at debug level. Elements must be
		// ObjectsData, or the cast throws ClassCastException.
		String cellValue = "";

		// check colIndex and rowIndex bounds
		if( isValidColIndex( colIndex )  && isValidRowIndex( rowIndex ) ) {
			ObjectsData data = ( ObjectsData )vData.get( rowIndex );

			switch( colIndex ) {
				case 0:
					cellValue = BeanUtils.prepForDisplay( data.getObjName() );
					break;
				case 1:
					cellValue = BeanUtils.prepForDisplay( data.getRulesetType() );
					break;
				case 2:
					cellValue = BeanUtils.prepForDisplay( data.getChangeType() );
					break;
				case 3:
					cellValue = BeanUtils.prepForDisplay( data.getRuleName() );
					break;
				case 4:
					cellValue = BeanUtils.prepForDisplay( data.getRuleType() );
					break;
				case 5:
					cellValue = BeanUtils.prepForDisplay( data.getSameRuleCondition() );
					break;
			}


		}
		else {
			if( s_log.isDebugEnabled() ) {
				s_log.debug( "Row index : " + rowIndex );
				s_log.debug( "Col index : " + colIndex );
			}
		}
		return cellValue;
	}

	/**
	 *  Gets the uIDataSource attribute of the ObjectsDataSource object
	 *
	 * @return    The uIDataSource value
	 */
	public ObjectsUIDataSource getUIDataSource()
	{
		// Created on first request and reused after that. It wraps this instance, so it always
		// sees the current rows.
		if( uiDS == null ) {
			uiDS = new ObjectsUIDataSource( this );
		}

		return uiDS;
	}


	/**
	 *  Checks a row index against the current rows
	 *
	 * @param  index  rowIndex
	 * @return        boolean
	 */
	private boolean isValidRowIndex( int index )
	{
		if( index > -1  && index < vData.size() )
			return true;
		else
			return false;
	}

	/**
	 *  Checks a column index against the column count
	 *
	 * @param  index  columnIndex
	 * @return        boolean
	 */
	private boolean isValidColIndex( int index )
	{
		if( index > -1  && index < getColumnCount() )
			return true;
		else
			return false;
	}

	public void clearDataSource()
	{
		// Because populateData keeps the caller's Vector, this also empties that Vector.
		if( vData !=null && vData.size() > 0 ) {
			vData.removeAllElements();
		}
	}

    private static Class streamsMsgClass;
    
    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError.
     */
    static Class loadClass( String className )
    {
                try {
                        return Class.forName( className );
                }
                catch( java.lang.ClassNotFoundException ex ) {
                        throw new java.lang.NoClassDefFoundError( ex.getMessage() );
                }
    }



}
