/*
 * Runs one configuration search against the repository and keeps the result as an in-memory table
 * of trimmed string rows that a two-dimensional table view reads, sorts and renders. The second
 * constructor copies settings from a SearchConfigObject and loads the column keys and type codes
 * for the search type from SearchConfigDescriptors. It then asks SearchConfigSqlGenerator for the
 * SQL, and fetchRows executes it, caps the row count and applies per-type cell formatting.
 * Failures are reported by putting "titleText" and "mainText" entries into the caller's errors
 * table. Sort state (current column, direction and a per-column status array) lives in fields that
 * sort updates while reordering the row list in place. getRuleNames separately builds the
 * localized list of distinct rule names, headed by the bundle's ANY entry.
 */
package oracle.sysman.db.rprt.search;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.rprt.BaseComparator;
import oracle.sysman.db.rprt.DateComparator;
import oracle.sysman.db.rprt.NumericComparator;
import oracle.sysman.db.rprt.StringComparator;
import oracle.sysman.db.rprt.rules.RulesDataSource;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class SearchConfigDataSource extends AbstractTwoDDataSource
                             implements SearchConfigConstants
{

    //Max number of rows allowed per run of the search
    public static int s_maxRowNumAllowed = 2000;

    private static Category s_log = Category.getInstance( "oracle.sysman.db.rprt.search.SearchConfigDataSource" );

    private int m_columnCount;
    private String[] m_columnNames = null;
    /**
     * Per-column type codes as defined in SearchConfigDescriptors: 0 string, 1 numeric, 2 date,
     * 100 hyperlink; setColumnComparators picks a comparator from them through getColumnType.
     */
    private int[]    m_columnTypes = null;
    /**
     * Per-column sort markers: 1 none, 2 ascending, 3 descending; after sort or
     * initializeColumnSortStatus at most one column holds 2 or 3.
     */
    private int[]    m_sortingStatus = null;
    private int      m_sortedColumnIndex;
    private boolean  m_sortedColumnAscending;
    /**
     * One comparator per column, each bound to its column index when created; sort changes its
     * direction before using it.
     */
    private BaseComparator[] m_columnComparator = null;  
    /**
     * Each element is one result row as a String[]; it stays null only when the empty-table
     * constructor got a null argument.
     */
    private List     m_rows;
    private String   m_consolePath;
    /**
     * Zero-based column positions taken from the search object; _setMetaData forces these columns
     * to type 100.
     */
    private int      m_hostColumnIndex;
    private int      m_dbColumnIndex;
    private int      m_tbspColumnIndex;

    private HttpServletRequest m_requestObject = null;
    private ResourceBundle     m_rb = null;
    /**
     * Used to localize rule names and messages and to format the delta search's detection time in
     * _setRows.
     */
    private Locale             m_locale = Locale.getDefault();
    private String             m_searchType = "";

    /**
     * Set only when the query yields more rows than s_maxRowNumAllowed, a static that is not final
     * and is shared by every instance.
     */
    private boolean            m_isMaxRowsExceeded = false;

    /**
     * Filled lazily by getRuleNames, so the message class is resolved by name only once.
     */
    static Class searchConfigMsgClass;


    /**
     * Builds a table with columns but no rows, every column unsorted; with a null type or bundle
     * nothing is set up and m_rows stays null, which getRowCount treats as zero rows. No request
     * is stored here, so getImageAt needs setRequestObject first.
     */
    public SearchConfigDataSource( String searchType, ResourceBundle rb )
    {
        if( searchType != null && rb != null )
        {
            _initializeEmptyTable( searchType, rb );
        }
    }


    /**
     * Runs the whole search during construction and reports failures by putting a title under
     * "titleText" and a detail under "mainText" into errors. The bundle texts replace the English
     * defaults only when the search object supplies a bundle.
     */
    public SearchConfigDataSource( SearchConfigObject searchConfigObject, Hashtable errors )
    {
        //Initialization
        initDataSource( searchConfigObject );
        // Must run before fetchRows, because the sort status and comparators built there are sized
        // from m_columnNames.
        _initializeEmptyTable( searchConfigObject.getSearchType(), 
                               searchConfigObject.getBeanResourceBundle() );

        SearchConfigSqlGenerator sqlGen = new SearchConfigSqlGenerator( searchConfigObject );
        String errorTitleText = "Internal Error";
        String errorMainTextRep = "Invalid repository connection.";
        String errorMainTextQuy = "Invalid query.";
        String errorMainTextObj = "Invalid search object or query generator.";

        //Get the sql
        if( sqlGen != null && searchConfigObject != null )
        {
            // The generator may record its own errors; when it returns no SQL, the generic
            // invalid-query message is added only if it recorded none, so its more specific
            // message is kept.
            String searchSql = sqlGen.getSql( errors );
            ResourceBundle rb = searchConfigObject.getBeanResourceBundle();
            if( rb != null )
            {
                errorTitleText = rb.getString( "INTERNAL_ERROR" );
                errorMainTextRep = rb.getString( "INVALID_REP" );
                errorMainTextQuy = rb.getString( "INVALID_QUY" );
                errorMainTextObj = rb.getString( "INVALID_OBJ" );
            }
            if( searchSql != null && searchSql.length() != 0 )
            {
                //Get the repository connection
                OracleConnection repConn = SearchConfigUtil.getViewConnection(
                                                             searchConfigObject.getPageInfo() );
                // Without a connection no fetch is attempted and the table keeps its columns with
                // no rows.
                if( repConn != null )
                {
                    //Fetch all the necessary rows
                    fetchRows( repConn, searchSql, sqlGen, errors );
                }
                else 
                {
                    errors.put( "titleText", errorTitleText );
                    errors.put( "mainText", errorMainTextRep );
                }
            }
            else if ( errors == null || errors.isEmpty() )
            {
                errors.put( "titleText", errorTitleText );
                errors.put( "mainText", errorMainTextQuy );
            }
        }
        else
        {
            errors.put( "titleText", errorTitleText );
            errors.put( "mainText", errorMainTextObj );
        }
    }


    /**
     * Copies settings from the search object and resets the column count, the default sort (column
     * 0, ascending) and the row list; m_searchType and m_rb must be set here before fetchRows
     * reads them.
     */
    private void initDataSource( SearchConfigObject searchConfigObject )
    {
        m_consolePath = searchConfigObject.getConsolePath();
        m_hostColumnIndex  = searchConfigObject.getHostColumnIndex();
        m_dbColumnIndex  = searchConfigObject.getDbColumnIndex();
        m_tbspColumnIndex = searchConfigObject.getTbspNameColumnIndex();
        m_requestObject = searchConfigObject.getRequestObject();
        m_rb = searchConfigObject.getBeanResourceBundle();
        m_locale = searchConfigObject.getBeanLocale();
        m_searchType = searchConfigObject.getSearchType();

        m_columnCount = 0;
        m_sortedColumnIndex = 0;
        m_sortedColumnAscending = true;
        m_rows = new ArrayList();
    }


    public String getConsolePath()
    {
        return m_consolePath;
    }


    public int getHostColumnIndex()
    {
        return m_hostColumnIndex;
    }


    public int getDbColumnIndex()
    {
        return m_dbColumnIndex;
    }


    public int getTbspColumnIndex()
    {
        return m_tbspColumnIndex;
    }


    /**
     * Executes the SQL and fills m_rows. On SQLException the rows read so far stay, the localized
     * title and the driver's message go into errors, and the error is logged. Statement and result
     * set are closed on every path.
     */
    private void fetchRows( OracleConnection    repConn,
                               String              sql,
                               SearchConfigSqlGenerator sqlGen,
                               Hashtable              errors )
    {
        PreparedStatement statement = null;
        ResultSet         result    = null;

        if ( (repConn != null) && (sql != null) )
        {
            try
            {
                statement = repConn.prepareStatement( sql );
                result = statement.executeQuery();

                // Column 0 is marked ascending without any sorting, so the rows keep the query's
                // order; a later sort(0, false) therefore just reverses that order.
                initializeColumnSortStatus(0, true);
                setColumnComparators();
                _setRows( result );
                if( m_searchType != null && m_searchType.equals( "rules" ) )
                {
                    // For rules searches the row list is replaced by the list RulesDataSource
                    // builds from column indices 1, 3 and 2.
                    m_rows = RulesDataSource.reMapRows( 1, 3, 2, m_rows );
                }
            }
            catch ( SQLException e )
            {
                String errorTitleText = "Search Error: SQLException";
                String errorMsg = e.getMessage();
                if( m_rb != null )
                {
                    errorTitleText = m_rb.getString( "SEARCH_ERROR_SQL" );
                }
                errors.put( "titleText", errorTitleText );
                errors.put( "mainText", errorMsg );
                if( s_log.isEnabledFor( Priority.ERROR ) )
                {
                    s_log.error( "fetchRows(): SQLException: " + e.getMessage() );
                }
            }
            finally
            {
                JDBCUtil.close( statement, result );
            }
        }
    }


    /**
     * Derives the column count and type codes from the result set instead of the descriptor
     * arrays: NUMERIC maps to 1, DATE and TIMESTAMP to 2 and anything else to 0. JDBC column
     * indices start at 1, hence i+1. Afterwards it rebuilds the sort status and comparators to
     * match.
     */
    private void _setMetaData(ResultSet result) throws SQLException
    {
        ResultSetMetaData metadata  = result.getMetaData();
        m_columnCount = metadata.getColumnCount();
        m_columnTypes = new int[m_columnCount];

        for ( int i = 0 ; i < m_columnCount ; i++ )
        {
            int columnType = metadata.getColumnType(i+1);

            // 2 = NUMERIC, 91 = DATE, 93 = TIMESTAMP
            if( columnType == 2 )
            {
                m_columnTypes[i] = 1;
            }
            else if( columnType == 93 ||
                     columnType == 91 )
            {
                m_columnTypes[i] = 2;
            }
            else
            {
                m_columnTypes[i] = 0;
            }

            //Host, DB name and Tablespace name columns must always be of type hyperlink
            if( i == m_dbColumnIndex || i == m_hostColumnIndex ||
                i == m_tbspColumnIndex )
            {
                m_columnTypes[i] = 100;
            }
        }
        initializeColumnSortStatus(0, true);
        setColumnComparators();
    }


    /**
     * Reads each row by column position into m_columnCount cells, so the query must return at
     * least that many columns in descriptor order, or getString throws SQLException and fetchRows
     * reports it.
     */
    private void _setRows( ResultSet result ) throws SQLException
    {
        int     counter = 0;

        while ( result.next() )
        {
            // The counter is compared before it is incremented. With a limit of 2000, rows 1 to
            // 2000 are stored while counter goes from 0 to 1999. Only a 2001st row meets 2000,
            // sets the flag and stops the loop, so exactly 2000 rows leave the flag false.
            if( counter++ == s_maxRowNumAllowed )
            {            
                m_isMaxRowsExceeded = true;
                break;
            }

            String[] data = new String[m_columnCount];

            for ( int i = 0 ; i < m_columnCount ; i++ )
            {
                data[i] = result.getString( i+1 );
                if( data[i] != null )
                {
                    data[i] = data[i].trim();
                    // Both SQL NULL and the literal text "null" become an empty cell, and because
                    // this test comes first such cells skip the per-type handling below.
                    if( data[i].equals( "null" ) )
                    {
                        data[i] = "";
                    }
                    else if( m_searchType != null &&
                             m_searchType.equals( "rules" ) &&
                             i == 5 )
                    {
                        // In rules searches column 5 holds the rule message and column 1 the rule
                        // name; each is replaced by its text for m_locale.
                        data[i] = RulesDataSource.getLocalizableRuleMsg( 
                                      m_locale, data[i] );
                    }
                    else if( m_searchType != null &&
                             m_searchType.equals( "rules" ) &&
                             i == 1 )
                    {
                        data[i] = RulesDataSource.getLocalizableRuleName( 
                                      m_locale, data[i] );
                    }
                    // Modify the delta parameter's time_detected column
                    else if( "initParamsDelta".equals( m_searchType ) && i == 5 )
                    {
                    	// Format the date according to locale
                    	data[i] = 
                    	    NLSUtil.getFormattedDate( 
                    	    								m_locale, 
                    	    								result.getTimestamp(i+1) );
                    }
                }
                else
                {
                    data[i] = "";
                }
            }
            m_rows.add( data );
        }
    }


    /**
     * Returns the localized ANY entry followed by every distinct rule name, in the query's order
     * by raw name, each localized for the request's locale. SQL NULL and literal "null" names are
     * skipped. Returns null, after logging at ERROR, when pageInfo or the connection is missing or
     * the query fails.
     */
    static String[] getRuleNames( PageInfo pageInfo )
    {
        if( pageInfo != null )
        {
            OracleConnection    repConn   = SearchConfigUtil.getViewConnection( pageInfo );
            PreparedStatement   stmt      = null;
            ResultSet           result    = null;
            Vector              vect      = new Vector();
            HttpServletRequest  request   = pageInfo.getServletRequest();

            // The message class is resolved once and cached in searchConfigMsgClass; only its name
            // is used, as the bundle base name for this request.
            ResourceBundle rb = NLSUtil.getBundle( ( searchConfigMsgClass == null ? 
                            (searchConfigMsgClass = classForName(
                                    "oracle.sysman.db.rsc.rprt.search.SearchConfigMsg")) : 
                            searchConfigMsgClass ).getName(), request );

            Locale         locale = request.getLocale();

            if( repConn != null )
            {
                try
                {
                    stmt = repConn.prepareStatement( "SELECT DISTINCT name FROM mgmt_dbconfig_rule_ids ORDER BY 1" );
                    result = stmt.executeQuery();

                    // Added before any rows, so it is always element 0 of a successful result.
                    vect.addElement( rb.getString( "ANY" ) );
                    while( result.next() )
                    {
                        String name = result.getString( 1 );
                        if( name != null && !name.equals( "null" ) )
                        {
                            name = RulesDataSource.getLocalizableRuleName( 
                                       locale, name );
                            vect.addElement( name );
                        }
                    }
                    String[] names = new String[vect.size()];
                    vect.copyInto( names );
                    return names;
                }
                catch( SQLException e )
                {
                    if( s_log.isEnabledFor( Priority.ERROR ) )
                    {
                        s_log.error( "getRuleNames(): SQLException: " + e.getMessage() );
                    }
                }
                finally
                {
                    JDBCUtil.close( stmt, result );
                }
            }
            else
            {
                if( s_log.isEnabledFor( Priority.ERROR ) )
                {
                    s_log.error( "getRuleNames(): Invalid repository connection." );
                }
            }

        }
        else
        {
            if( s_log.isEnabledFor( Priority.ERROR ) )
            {
                s_log.error( "getRuleNames(): Invalid PageInfo." );
            }
        }
        return null;
    }


    public int getColumnCount()
    {
        return m_columnCount;
    }


    public boolean isMaxRowsExceeded()
    {
        return m_isMaxRowsExceeded;
    }


    public int getRowCount()
    {
        return ( m_rows == null ) ? 0 : m_rows.size();
    }


    /**
     * For rules searches column 0 is always reported as 101, overriding the stored type;
     * getImageAt supplies the images for that column. Other indices read m_columnTypes directly,
     * so the index must be below the column count.
     */
    public int getColumnType( int columnIndex )
    {
        if( m_searchType != null && m_searchType.equals( "rules" ) &&
            columnIndex == 0 )
        {
            return 101;
        }

        return m_columnTypes[columnIndex];
    }


    /**
     * Translates each column key through the bundle and falls back to the key itself when the
     * lookup throws, so one missing resource does not break the header row. Without a bundle or
     * columns it returns the raw keys, or null.
     */
    public String[] getColumnNames()
    {
        if( m_rb != null &&
            m_columnNames != null && m_columnNames.length != 0 )
        {
            String[] displayNames = new String[m_columnNames.length];
            for( int i=0 ; i < m_columnNames.length ; i++ )
            {
                try
                {
                    displayNames[i] = m_rb.getString( m_columnNames[i] );
                }
                catch ( Throwable t )
                {
                    if( s_log.isEnabledFor( Priority.DEBUG ) )
                    {
                        s_log.debug( "_initializeEmptyTable(): " + t.getMessage() );
                    }
                    displayNames[i] = m_columnNames[i];
                }
            }
            return displayNames;
        }
        return m_columnNames;
    }


    /**
     * Returns null for an empty table, a row index past the end or a column beyond the row's
     * length; a cell holding a Link is returned as its trimmed text.
     */
    public Object getDataAt( int rowIndex, int columnIndex )
    {
        if( m_rows.size() == 0 )
        {
            return null;
        }
        else if( m_rows.size() > rowIndex )
        {
            Object obj[] = (Object[])m_rows.get(rowIndex);
            if( obj != null && obj.length > columnIndex )
            {
                Object data = obj[columnIndex];
                if( data != null && data instanceof Link )
                {
                    return ((Link)data).getText().trim();
                }
                return data;
            }
            else
            {
                return null;
            }
        }
        return null;
    }


    /**
     * Only the rules severity column has images: "0" and "1" both give the warning image and "2"
     * the critical one, each prefixed by the request's context path. Any other value or column
     * gives null, and m_requestObject must be set for a non-empty severity cell.
     */
    public String getImageAt( int rowIndex, int columnIndex )
    {
        if( m_searchType != null && m_searchType.equals( "rules" ) &&
            columnIndex == 0 )
        {
            String value = (String)getDataAt( rowIndex, columnIndex );
            if( value != null && value.length() > 0 )
            {
                value = value.trim();
                if( value.equals( "0" ) )        //warning-flagged
                {
                    return m_requestObject.getContextPath() + "/images/warning.gif";
                }
                else if( value.equals( "1" ) )       //warning-violation
                {
                    return m_requestObject.getContextPath() + "/images/warning.gif";
                }
                else if( value.equals( "2" ) )  //critical-violation
                {
                    return m_requestObject.getContextPath() + "/images/critical.gif";
                }
            }
        }
        return null;
    }


    // returns the column sorting status (1 = none, 2 = ascending, 3 = descending)
    // defaults to none
    public int getColumnSortingStatus( int columnIndex )
    {
        // An index beyond the status array, or an array not yet built, also reports 1.
        if( m_sortingStatus != null && m_sortingStatus.length > columnIndex )
        {
            return m_sortingStatus[columnIndex];
        }
        return 1;
    }


    /**
     * Reorders m_rows in place. Asking again for the current column and direction does nothing.
     * The opposite direction on the current column only reverses the list, which relies on the
     * rows already being in that column's order. Any other column is sorted with its own
     * comparator, so setColumnComparators must have run, as fetchRows does.
     */
    public void sort( int columnIndex, boolean ascending )
    {
        if( columnIndex == m_sortedColumnIndex )
        {
            if( m_sortedColumnAscending == ascending )
            {
                return;
            }
            Collections.reverse( m_rows );
        }
        else
        {
            //----------------------------------------------------------------
            // The comparator will sort on the column determined at creation
            // time. Therefore we need to change the value to trigger the
            // comparator.
            //----------------------------------------------------------------
            m_columnComparator[columnIndex].setAscending( ascending );
            // Collections.sort is stable, so rows with equal keys keep their previous relative
            // order.
            Collections.sort( m_rows, m_columnComparator[columnIndex] );
        }
        m_sortedColumnIndex = columnIndex;
        m_sortedColumnAscending = ascending;

        //Reset sort status for all columns
        for( int i=0 ; i < m_sortingStatus.length ; i++ )
        {
            m_sortingStatus[i] = 1;
        }
        // Example: sort(3, false) leaves every status at 1 except index 3, which becomes 3.
        m_sortingStatus[columnIndex] = ( ascending ? 2 :
                                                     3 );
    }


    // Initializes the column sorting status, and sets the default sorted column
    // to the given one. The m_columnNames must be already loaded
    public void initializeColumnSortStatus(int columnIndex, boolean ascending) 
    {
        // columnIndex must be below the number of columns, or the marker assignment at the end
        // throws ArrayIndexOutOfBoundsException.
        m_sortingStatus = new int[m_columnNames.length] ;
        for( int i=0 ; i < m_sortingStatus.length ; i++ )
        {
            m_sortingStatus[i] = 1;
        }

        // The default sorted column and its order
        m_sortedColumnIndex = columnIndex;
        m_sortedColumnAscending = ascending;

        // After the sorted index is set, add it to the sort status array
        m_sortingStatus[m_sortedColumnIndex] = (ascending ? 2 :
                                                            3);
    }


    // Setup the comparators ( m_columnNames must be already loaded )
    protected void setColumnComparators()
    {
        // The choice goes through getColumnType, so hyperlink columns (100) and the rules severity
        // column (101) get string comparators; only codes 1 and 2 get numeric and date ones.
        m_columnComparator = new BaseComparator[m_columnNames.length];

        // Loop through the columns and set the corresponding comparator type
        for( int columnIndex = 0; columnIndex < m_columnNames.length; columnIndex++ )
        {           
            if( getColumnType(columnIndex) == 1 )
            {
                m_columnComparator[columnIndex] = new NumericComparator(columnIndex);
            }
            else if( getColumnType(columnIndex) == 2 )
            {
                m_columnComparator[columnIndex] = new DateComparator(columnIndex);
            }
            else
            {
                m_columnComparator[columnIndex] = new StringComparator(columnIndex);
            }
        }
    }


    /**
     * Takes the descriptor arrays themselves rather than copies, and starts with no rows and every
     * column unsorted. searchType must be one of the five types SearchConfigDescriptors knows,
     * since the count is read from the returned array. An m_rb that is already set is kept.
     */
    private void _initializeEmptyTable( String searchType, ResourceBundle rb )
    {
        if( searchType != null && rb != null )
        {
            m_columnNames = SearchConfigDescriptors.getSearchTableColumnNames( searchType );
            m_columnTypes = SearchConfigDescriptors.getSearchTableColumnTypes( searchType );
            m_columnCount = m_columnNames.length;
            m_rows = new ArrayList();

            m_sortingStatus = new int[m_columnCount];
            for( int i=0 ; i < m_columnCount ; i++ )
            {
                m_sortingStatus[i] = 1;
            }

            if( m_rb == null )
            {
                m_rb = rb;
            }
        }
    }


    /**
     * A null request is ignored and the previous one stays.
     */
    public void setRequestObject( HttpServletRequest request )
    {
        if( request != null )
        {
            m_requestObject = request;
        }
    }


    public HttpServletRequest getRequestObject()
    {
        return m_requestObject;
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
     * lazy lookup in getRuleNames can sit inside an expression without a try block.
     */
    static Class classForName(String className) 
    {
        try 
        {
                return Class.forName(className);
        } 
        catch (  ClassNotFoundException e) 
        {
             throw  new  NoClassDefFoundError(e.getMessage());
        }
    }

}
