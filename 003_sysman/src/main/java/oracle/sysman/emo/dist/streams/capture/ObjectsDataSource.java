/*
 * Holds capture rule rows as a two-dimensional table for display. The constructor sets the locale
 * and loads localized column headers from a resource bundle. populateData turns raw six-element
 * row vectors into ObjectsData objects kept in vData, and getDataAt serves one cell at a time from
 * them. The companion UI data source is not created here: getUIDataSource returns null until
 * setUIDataSource attaches one. populateData and clearDataSource both empty the same vData, so
 * rows from an earlier call never mix with new ones.
 */
package oracle.sysman.emo.dist.streams.capture;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

public class ObjectsDataSource extends AbstractTwoDDataSource
{
	private static final Category s_log = Category.getInstance( "emo.streams.capture" );

	/**
	 * Resource keys for the six headers; their order fixes the column order used by
	 * getColumnCount, getDataAt and the header array.
	 */
	private String[] columnNameIDs = {"NAME",
									  "RULE_SET",
									  "CHANGE_TYPE",
									  "RULE_NAME",
									  "RULE_TYPE",
									  "SAME_RULE_COND"};

	private String[] columnNames = null ;

	private ObjectsUIDataSource uiDS = null;

	private Vector vData = null;

	/** Creates a new instance of ObjectsDataSource */
	public ObjectsDataSource( Locale locale )
	{
		// first setLocale
		setLocale( locale );

		// Must follow setLocale, since initDataSource reads getLocale to pick the bundle for the
		// headers.
		initDataSource();

		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource : Constructor -> OUT" );
		}
	}

	public void populateData( Vector vResult )
	{
		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource : populateData -> IN" );
			s_log.debug( "ObjectsDataSource : populateData -> vResult.size() : " + vResult.size() );
		}

		if( vData.size() > 0 ) {
			vData.removeAllElements();
		}

		for( int i = 0; i < vResult.size(); i++ ) {
			Vector vRows = ( Vector )vResult.elementAt( i );

			if( s_log.isDebugEnabled() ) {
				s_log.debug( "ObjectsDataSource : populateData -> vRows.size() : " + vRows.size() );
				s_log.debug( "ObjectsDataSource : populateData -> vRows.elementAt(0) : " + ( String )vRows.elementAt( 0 ) );
			}

			// Only rows with all six columns are used
			if( vRows.size() == 6 ) {
				// Rows of any other length are skipped without notice, so getRowCount can be
				// smaller than vResult.size().
				ObjectsData data = new ObjectsData();

				data.setObjName( ( String )vRows.elementAt( 0 ) );
				data.setRuleSet( ( String )vRows.elementAt( 1 ) );
				// Row element 2 goes to the rule name and element 3 to the change type, and
				// getDataAt swaps them back. Element 2 therefore appears under column 3
				// (RULE_NAME) and element 3 under column 2 (CHANGE_TYPE).
				data.setRuleName(( String )vRows.elementAt( 2 ) );
				data.setChangeType( ( String )vRows.elementAt( 3 ) );
				data.setRuleType( ( String )vRows.elementAt( 4 ) );
				data.setSameRuleCondition( ( String )vRows.elementAt( 5 ) );

				vData.addElement( data );
			}
		}

		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource : populateData -> OUT" );
		}
	}

	private void initDataSource()
	{
		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource : initDataSource -> IN" );
		}

		// Initialize the columnNames array (based on locale)
		columnNames = new String [ getColumnCount()];

		// get ResourceBundle
		ResourceBundle rb = ResourceBundle.getBundle ( (captureMsgClass == null ?
					captureMsgClass =  loadClass( "oracle.sysman.db.rsc.streams.CaptureMsg" ) : captureMsgClass).getName(), getLocale() );

		for( int i = 0; i < columnNameIDs.length; i++ ) {
			// getString throws MissingResourceException when a key is absent from the bundle,
			// which aborts construction.
			columnNames[i] = rb.getString( columnNameIDs[i] );
		}

		if( vData == null ) {
			vData = new Vector();
		}

		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource : initDataSource -> OUT" );
		}
	}

	public int getColumnCount()
	{
		return columnNameIDs.length;
	}

	public int getColumnType( int columnIndex )
	{
		// Only column 3, the rule name column, gets type 100; every other index, including
		// out-of-range ones, gets 0.
		if( columnIndex == 3 )
			return 100;
		else
			return 0;
	}

	public String []getColumnNames()
	{
		return columnNames;
	}

	public int getRowCount()
	{
		return vData.size();
	}

	public Object getDataAt( int rowIndex, int colIndex )
	{
		// An out-of-range row or column index falls through to this empty string instead of
		// throwing.
		String cellValue = "";

		// check colIndex and rowIndex bounds
		if( isValidColIndex( colIndex )  && isValidRowIndex( rowIndex ) ) {
			ObjectsData data = ( ObjectsData )vData.get( rowIndex );

			switch( colIndex ) {
				case 0:
					cellValue = BeanUtils.prepForDisplay( data.getObjName() );
					break;
				case 1:
					cellValue = BeanUtils.prepForDisplay( data.getRuleSet() );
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

		if( s_log.isDebugEnabled() ) {
			s_log.debug( "ObjectsDataSource.getDataAt() : Row index : " + rowIndex + " Col index : " + colIndex + " value :" + cellValue );
		}

		return cellValue;
	}

	public ObjectsUIDataSource getUIDataSource()
	{
		return uiDS;
	}

	public void setUIDataSource( ObjectsUIDataSource ds )
	{
		uiDS = ds;
	}

	private boolean isValidRowIndex( int index )
	{
		if( index > -1  && index < vData.size() )
			return true;
		else
			return false;
	}

	private boolean isValidColIndex( int index )
	{
		if( index > -1  && index < getColumnCount() )
			return true;
		else
			return false;
	}

	public void clearDataSource()
	{
		if( vData !=null && vData.size() > 0 ) {
			vData.removeAllElements();
		}
	}

    /**
     * Filled on the first construction by the conditional in initDataSource and reused by every
     * later instance.
     */
    private static Class captureMsgClass;
    
    static Class loadClass( String className )
    {
                try {
                        return Class.forName( className );
                }
                catch( java.lang.ClassNotFoundException ex ) {
                        // Turns the checked ClassNotFoundException into an Error, which lets the
                        // call sit inside an expression without a try block.
                        throw new java.lang.NoClassDefFoundError( ex.getMessage() );
                }
    }



}
