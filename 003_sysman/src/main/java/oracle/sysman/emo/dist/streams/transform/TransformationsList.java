package oracle.sysman.emo.dist.streams.transform;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.rsc.streams.TransformationMsg;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * JavaBean class for holding a list of Transformations.
 * This is used for table creation.
 *
 */
public class TransformationsList extends UIXDataSource
{
	private static final Category s_log = Category.getInstance("emo.streams");

	private String selectedSchemaName = null;
	private String selectedTransformName = null;

	private EMConnection emConn = null;

	private static final String baseURL = "/console/database/dist/streams/transformation";

	private String target = null;
	private String type = null;

	// The indicator for excessive results
	private boolean excessRows = false;
	private boolean searchConducted = false;
	private Locale locale = null;

    String schemaSearchName = null;
    String transformationSearchName = null;

	// number of fields in a row
	private static final int NUM_COLS			 = 7;

    public static final int TRANSFORMATION		 = 0;
	public static final int SCHEMA				 = 1;
	public static final int FROM_TYPE			 = 2;
	public static final int TO_TYPE				 = 3;
	public static final int ATTRIBUTE_NAME		 = 4;
	public static final int TRANSFORMATION_EXPRESSION = 5;
	public static final int ATTRIBUTE_NUM		 = 6;

	public static final int MAX_ROW_COUNT = 2000;

	// the field type of each column: 0 for string, 1 for integer.
	// The constructor picks the comparator depending on the type.
	private static int [] m_colTypes =
	{
		0,
		0,
		0,
		0,
		0,
		0,
		1,
	};

	public TransformationsList(EMConnection emConnection,String target,String type)
	{
		super(NUM_COLS);

		// The table shows 25 rows per block.
		setBlockSize(25);
		if(s_log.isDebugEnabled())
			s_log.debug("********** TransformationsList:TransformationsList() ***************" );

		setEMConnection(emConnection);
		setTarget(target);
		setType(type);

		// set up the comparators
		for(int i=0; i<NUM_COLS; i++)
		{
			// set the column sorting status
			setColumnSortingStatus(i,1);

			// put in the default comparator - long or string
			if( m_colTypes[i] == 1 )
			{
				//Integer: Do a Long(Integer) compare!
				setComparator(i, new UIXDataSourceComparatorLong(i));
			}
			else
			{
				//String: Do a String compare
				setComparator(i, new UIXDataSourceComparatorString(i));
			}
		}//end for
		// Set after the loop so column 0 (transformation name) keeps a different sorting status
		// from the other columns.
		setColumnSortingStatus(0,2);

	}//end of Constructor

	public void  setSelectedSchemaName(String selectedSchemaName)
	{
		this.selectedSchemaName = selectedSchemaName;
	}

	public String getSelectedSchemaName()
	{
		return selectedSchemaName;
	}

	public void  setSelectedTransformationName(String selectedTransformName)
	{
		this.selectedTransformName = selectedTransformName;
	}

	public String getSelectedTransformationName()
	{
		return selectedTransformName;
	}

	public void setEMConnection(EMConnection conn)
	{
		emConn = conn;
	}

	public EMConnection getEMConnection()
	{
		return emConn;
	}

	public void setSchemaSearchName(String schemaSearchName) {
		this.schemaSearchName = schemaSearchName;
	}

	public String getSchemaSearchName() {
		return schemaSearchName;
	}

	public void setTransformationSearchName(String transformationSearchName) {
		this.transformationSearchName = transformationSearchName;
	}

	public String getTransformationSearchName() {
		return transformationSearchName;
	}

	/**
     * Populate method that does the necessary sql call to oracle database and
     * retrieves the Transformations list.
     */
	public void populate() throws SQLException
	{
		// Clear the list of old data
		reset();

		setExcessRows(false);

		TransformationSQLCommandUtil util = TransformationSQLCommandUtil.getInstance();
		util.populateTransformationsList(getEMConnection(), this);

		// This is set only when the fetch returns without an exception. It switches the
		// empty-table text from "no search done" to "none found".
		searchConducted = true;

	}

	/**
	 * This function is used when the Transformation table is constructed.
	 *
	 * @param select String that identifies the field in the row.
	 * @return value of the field.
	 */
	public Object selectValue (RenderingContext context, Object select)
	{
		Object retObj = null;
		// Keys match the column constants, plus page and search state. m_rowIndex is the row
		// currently being rendered. An unknown key yields null.
		if     (select.equals ("TRANSFORMATION"))
		{
			retObj = getDataAt(m_rowIndex, 0);
		}
		else if(select.equals ("SCHEMA"))
		{
			retObj = getDataAt(m_rowIndex, 1);
		}
		else if(select.equals ("FROM_TYPE"))
		{
			retObj = getDataAt(m_rowIndex, 2);
		}
		else if(select.equals ("TO_TYPE"))
		{
			retObj = getDataAt(m_rowIndex, 3);
		}
		else if(select.equals ("ATTRIBUTE_NAME"))
		{
			retObj = getDataAt(m_rowIndex, 4);
		}
		else if(select.equals ("TRANSFORMATION_EXPRESSION"))
		{
			retObj = getDataAt(m_rowIndex, 5);
		}
		else if(select.equals ("ATTRIBUTE_NUM"))
		{
			retObj = getDataAt(m_rowIndex, 6);
		}
		else if(select.equals ("Transformation_URL"))
		{
			retObj = getUrlAt(m_rowIndex);
		}
		else if(select.equals ("schemaSearchName"))
		{
			retObj = getSchemaSearchName();
		}
		else if(select.equals ("transformationSearchName"))
		{
			retObj = getTransformationSearchName();
		}
		else if(select.equals ("blockTab")) 
		{
			retObj = super.getBlockSizeInteger();				
		}
		else if(select.equals ("numRows")) 
		{
			retObj = new Integer(getRowCount());
		}
		else if(select.equals ("startIndex")) 
		{
			retObj = new Integer(getStartIndex());
		}
		else if(select.equals("selected"))
		{
			retObj = super.getSelected(m_rowIndex);
		}
		else if(select.equals("rowData")) 
		{
			retObj = getRowData();
		}
		else if(select.equals("tableAlternateText"))
		{
			retObj = getTableAlternateText();
		}

		return retObj;

	}//end of selectValue()


	/**
	 * Sets the value at a particular  row and column
	 *
	 * @param row Row Number
	 * @param col Column Number
	 * @param data Value
	 */

	public void putDataAt ( int row, int col, Object data)
	{
		setDataAt(row, col, data);
	}

	/**
	 * Add one row to the list.
	 */
	public void addARow()
	{
		addRows (1);
	} //end of addARow

	/**
	 * Returns the table header
	 *
	 * @return Table Header
	 */

	public String getHeader( Locale locale )
	{

		ResourceBundle transformRB;

		// locale is stored only here. getTableAlternateText passes it to ResourceBundle.getBundle,
		// which throws NullPointerException on a null locale, so the header must be fetched first.
		this.locale = locale;

		transformRB = ResourceBundle.getBundle(TransformationMsg.class.getName(),locale);

		String header = transformRB.getString("TRANSFORMATIONS");

		return header;
	}

	public void reset() 
	{
		super.reset();
	}

	/**
	 * Returns the URL of the edit page for the transformation in the given row
	 *
	 */
	public String getUrlAt ( int rowIndex )
	{
		String url = baseURL;

		Hashtable hash = new Hashtable();

		hash.put("SCHEMA_NAME",          getDataAt(rowIndex, 1));
		hash.put("TRANSFORMATION_NAME",  getDataAt(rowIndex, 0));
		// Column 6 must hold a non-null attribute number, because toString is called on it
		// directly.
		hash.put("ATTRIBUTE_NUMBER",     getDataAt(rowIndex, 6).toString());
		hash.put("TRANSFORMATION_FROM",  getDataAt(rowIndex, 2) );

		// Schema and name are sent a second time under sname/oname, alongside the object type and
		// the edit event.
		hash.put("sname",getDataAt(rowIndex,1));
		hash.put("oname",getDataAt(rowIndex,0));
		hash.put("objectType","TRANSFORMATION");
		hash.put("event","edit");


		String target = getTarget();
		String type = getType();

		if(target != null)
			hash.put("target",target);

		if(type != null)
			hash.put("type",type);	

		// The object type is always "schema".
		String otype = "schema";

		hash.put("otype",otype);

		url = URLUtil.getURL(url,hash);

		if(s_log.isDebugEnabled())
			s_log.debug("TransformationsList: getUrlAt(): RowIndex " + rowIndex + " URL " + url);

		return url;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public boolean isExcessRows()
	{
		return this.excessRows;
	}

	public void setExcessRows(boolean excessRows)
	{
		this.excessRows = excessRows;
	}

	/**
	 * Gets the AlternateText to be displayed when JavaBean contains no data
	 *
	 * @return AlternateText
	 */
	private String getTableAlternateText()
	{
		String message = null;

		if(!searchConducted)
		{
			ResourceBundle rb = ResourceBundle.getBundle(StreamsMsg.class.getName(),locale);
			message = rb.getString("NO_SEARCH_DONE");
		}
		else
		{
			ResourceBundle rb = ResourceBundle.getBundle(TransformationMsg.class.getName(),locale);
			message = rb.getString("NO_TRANSFORMATIONS_FOUND");
		}
		return message;
	}

}//end of class
