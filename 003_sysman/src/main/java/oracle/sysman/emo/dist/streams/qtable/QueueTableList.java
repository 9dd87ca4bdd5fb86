/*
 * Holds the rows of a queue table search as a sortable six-column data source, and answers the
 * page's named value lookups for the current row. The constructor gives every column a comparator:
 * numeric for the queue count and string for the rest. populate clears the rows, hands the list to
 * QueueTableSQLCommandUtil to fill, and marks the search as done. selectValue maps each key to a
 * cell of m_rowIndex, a built edit URL, a search name or the empty-list message, and passes any
 * other key to the parent.
 */
package oracle.sysman.emo.dist.streams.qtable;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class QueueTableList extends UIXDataSource
{
    public static final int MAX_ROW_COUNT = 2000;

    /**
     * Column positions in each row. selectValue and the comparators index cells by these, so they
     * must stay in step with m_colTypes and with the order the rows are filled in.
     */
    public static final int QTABLE_NAME_INDEX = 0;
    public static final int SCHEMA_INDEX = 1;
    public static final int QUEUE_NUM_INDEX = 2;
    public static final int TYPE_INDEX = 3;
    public static final int COMPATIBILITY_INDEX = 4;
    public static final int DESCRIPTION_INDEX = 5;
    
    private static final int NUM_COLS = 6;

    /**
     * Per-column kind, read only by the constructor: 1 picks a long comparator and anything else a
     * string one, so only QUEUE_NUM_INDEX sorts by number.
     */
    private static int[] m_colTypes = new int[] {0 ,0 ,1 ,0 ,0 ,0 };
    
    private static final Category s_log = Category.getInstance("emo.streams");
    
    private String queueTableSearchName = null;
    private String schemaSearchName = null;
    private String dbType=null;
    private String dbTarget=null;
    private Locale locale = null;
    /**
     * Stays false until a populate call returns without error, and getTableAlterText uses it to
     * pick between its two messages.
     */
    private boolean searchDone = false;
    private boolean excessRows = false;

    public QueueTableList( String dbType, String dbTarget, Locale locale )
    {
        super( NUM_COLS );
        setBlockSize( 25 );
        this.dbType = dbType;
        this.dbTarget = dbTarget;
        this.locale = locale;
        
        for ( int i = 0; i < NUM_COLS; i++ )
        {
            setColumnSortingStatus( i, 1 );

            if ( m_colTypes[i] == 1 )
            {
                setComparator( i, new UIXDataSourceComparatorLong( i ) );
            }
            else
            {
                setComparator( i, new UIXDataSourceComparatorString( i ) );
            }

        }
        // Column 0 gets status 2 in place of the 1 the loop gave it. This line has to come after
        // the loop, which would otherwise overwrite it.
        setColumnSortingStatus( 0, 2 );
    }

    public void populate( EMConnection emConnection ) throws SQLException
    {
        // Rows and the excess flag are cleared first, so a new search never shows rows from the
        // previous one.
        reset();
        setExcessRows(false);
        QueueTableSQLCommandUtil util = QueueTableSQLCommandUtil.getInstance();
        util.populateQueueTableList( emConnection, this );
        // Reached only when the fill did not throw; after a SQLException the flag keeps its
        // earlier value.
        searchDone = true;
    }

    public Object selectValue( RenderingContext context, Object select )
    {
        Object retObj = null;

        if ( select.equals( "QTABLENAME" ) )
        {
            // Cell reads use the inherited m_rowIndex, so the result depends on which row the
            // parent has made current when the key is asked for.
            retObj = getDataAt( m_rowIndex, QTABLE_NAME_INDEX  );
        }
        else if ( select.equals( "SCHEMA" ) )
        {
            retObj = getDataAt( m_rowIndex, SCHEMA_INDEX );
        }
        else if ( select.equals( "TYPE" ) )
        {
            retObj = getDataAt( m_rowIndex, TYPE_INDEX );
                  
        }
        else if ( select.equals( "NUM_QUEUES" ) )
        {
            retObj = getDataAt( m_rowIndex, QUEUE_NUM_INDEX);                    
        }
        else if ( select.equals( "COMPATIBLE" ) )
        {
            retObj = getDataAt( m_rowIndex, COMPATIBILITY_INDEX);                                      
        }
        else if ( select.equals( "USER_COMMENT" ) )
        {
            retObj = getDataAt( m_rowIndex, DESCRIPTION_INDEX);                                      
        }
        else if ( select.equals( "editURL" ) )
        {
            String url = null;
            // Hashtable rejects null values, so dbType, dbTarget and the row's name and schema
            // cells must all be non-null here, or a NullPointerException is thrown.
            Hashtable hash = new Hashtable();
            String baseURL = "/console/database/dist/streams/queueTable";
            hash.put( "oname", ( String )getDataAt( m_rowIndex, QTABLE_NAME_INDEX ) ); 
            hash.put( "sname", ( String )getDataAt( m_rowIndex, SCHEMA_INDEX ) );
            hash.put( "event", "edit" );
            hash.put( "type", this.dbType );
            hash.put( "target", this.dbTarget );
            hash.put( "otype", "schema" );
            hash.put( "objectType", "QTABLE" );
            
            url = URLUtil.getURL( baseURL, hash );
            retObj = url;
        }
		else if(select.equals("queueTableSearchName")) 
		{
			retObj = getQueueTableSearchName();
		}
		else if(select.equals("schemaSearchName")) 
		{
			retObj = getSchemaSearchName();
		}
 		else if ( select.equals( "tableAlterText" ) )
        {
			retObj = getTableAlterText();
        }
 		else if ( select.equals( "numRows" ) )
        {
			retObj = new Integer(getRowCount());
        }
        else
        {
            retObj = super.selectValue( context, select );
        }
        
        return retObj;
    }
	 
    public void putDataAt( int row, int col, Object data )
    {
        setDataAt( row, col, data );
    }

    public void addARow()
    {
        addRows( 1 );
    }

    
	 public String getQueueTableSearchName() {
		return queueTableSearchName;
	}

	/**
	 * Set method - To set Queue table Search name
	 * <p>
	 * @param queueTableSearchName the queue table search name
	 */
	public void setQueueTableSearchName( String queueTableSearchName ) 
	{
		this.queueTableSearchName = queueTableSearchName;
	}
	
	/**
	 * Get method - To get the schema search name
	 * <p>
	 * @return the schema search name
	 */
	public String getSchemaSearchName() {
		return schemaSearchName;
	}

	/**
	 * Set method - To set the schema search name
	 * <p>
	 * @param schemaSearchName the schema search name
	 */
	public void setSchemaSearchName( String schemaSearchName ) 
	{
		this.schemaSearchName = schemaSearchName;
	}
	
    // Message shown for an empty list: no search yet, or no queue tables found
    public String getTableAlterText()
    {
    	if( ! searchDone)
    	{
            // The bundle class is looked up once and kept in a static field that later calls
            // reuse, and the bundle is read in the list's locale.
            ResourceBundle rb = ResourceBundle.getBundle(
                    ( streamsMsgClass == null 
                            ? ( streamsMsgClass = classForName("oracle.sysman.db.rsc.streams.StreamsMsg") ) 
                            : streamsMsgClass ).getName(), 
							locale );
    		return rb.getString("NO_SEARCH_DONE");
    	}
    	else
    	{	
            ResourceBundle rb = ResourceBundle.getBundle(
                    ( queueTableMsgClass == null 
                            ? ( queueTableMsgClass = classForName("oracle.sysman.db.rsc.streams.QueueTableMsg") ) 
                            : queueTableMsgClass ).getName(), 
							locale );
				
    		return rb.getString("NO_QTABLES_FOUND");
    	}		
       
    }
    
	/**
	 * Indicates whether the search returned excess rows
	 * @return the excessRows
	 */
	public boolean isExcessRows()
	{
		return this.excessRows;
	}

	/**
	 * @param excessRows whether the search returned excess rows
	 */
	public void setExcessRows( boolean excessRows )
	{
		this.excessRows = excessRows;
	}

    static Class streamsMsgClass;

    static Class queueTableMsgClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so callers of getTableAlterText
     * need no checked-exception handling.
     */
    static Class classForName(String className)
        {
            try
                {
                    return Class.forName( className );
                }
            catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError( e.getMessage() );
                }
        }
}
