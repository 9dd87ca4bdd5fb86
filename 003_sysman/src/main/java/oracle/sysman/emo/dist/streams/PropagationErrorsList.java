/*
 * Supplies the rows of a six-column table of queue propagation errors, along with paging and
 * sorting settings and the labels shown around the table. The constructor fixes the column
 * comparators and the default sort. populate() hands this object to SQLCommandUtil, which runs the
 * query. Rows can be written from outside through putDataAt and addARow. selectValue answers the
 * view's keys by reading the base class's current row, m_rowIndex. The locale is stored only when
 * getHeader runs, so getHeader must be called before getTableAlternateText or
 * getLocalisedTimeStamp can use it.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.Date;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Data source for the table of queue propagation errors.
 *
 */
public class PropagationErrorsList extends UIXDataSource
{
	/**
	 * Shared by all instances and written to only when debug logging is enabled.
	 */
	private static final Category s_log = Category.getInstance("emo.streams");

	private EMConnection emConnection = null;
	/**
	 * Cleared at the start of each populate(); only setExcessRows changes it afterwards.
	 */
	private boolean excessRows = false;
	/**
	 * Becomes true only after populate() returns without an exception, and it decides which
	 * empty-table message getTableAlternateText returns.
	 */
	private boolean searchConducted = false;
	/**
	 * Stays null until getHeader(Locale) runs.
	 */
	private Locale locale = null;
	private String destinationSearchName = null;
	private String queueSearchName = null;
	private String target = null;
	private String type = null;
	private static final String baseURL = "/console/database/dist/streams/overviewDetails";

	public final static int MAX_ROW_COUNT = 2000;

	private static final int NUM_COLS = 6;	// Number of Columns in the propagation errors table

	/**
	 * Column positions in the data grid; selectValue uses the literal indexes 0 to 5, which must
	 * stay in step with these constants.
	 */
	public static final int QUEUE_NAME = 0;
	public static final int SCHEMA = 1;
	public static final int DESTINATION = 2;
	public static final int FAILURES = 3;
	public static final int LAST_ERROR_TIME = 4;
	public static final int LAST_ERROR_MESSAGE = 5;

	/**
	 * Indexed by column: 1 gives a Long comparator, anything else a String comparator. Only
	 * FAILURES sorts numerically, so LAST_ERROR_TIME sorts as text.
	 */
	private static int[] m_colTypes = { // also use it to indicate the data type 0=string, 1=number

		0,				// 0 QUEUE_NAME
		0,				// 1 SCHEMA
		0, 				// 2 DESTINATION
		1,				// 3 FAILURES
		0,				// 4 LAST_ERROR_TIME
		0				// 5 LAST_ERROR_MESSAGE
	};

	/**
	 * Constructor
	 *
	 */
	public PropagationErrorsList(EMConnection emConnection, String target, String type)
	{
		// super(NUM_COLS) sizes the grid to six columns, and the block size makes a page 25 rows.
		super(NUM_COLS);
		setBlockSize(25);
		if(s_log.isDebugEnabled())
		{
			s_log.debug("********** PropagationErrorsList:PropagationErrorsList() ***************");
		}
		setEmConnection(emConnection);
		setTarget(target);
		setType(type);
		for (int i=0; i<NUM_COLS;i++)
		{
			setColumnSortingStatus(i,1);
			if (m_colTypes[i]==1)
				setComparator(i, new UIXDataSourceComparatorLong(i));
			else setComparator(i, new UIXDataSourceComparatorString(i));
		}
		// Must follow the loop, which sets status 1 on every column, including this one.
		setColumnSortingStatus(QUEUE_NAME,2);  // First column sorted by default
	}

	/**
	* Returns the source database emConnection
	*/
	public EMConnection getEmConnection()
	{
		return emConnection;
	}


	/**
	 * Sets the source database emConnection
	 */
	public void setEmConnection(EMConnection emConnection)
	{
		this.emConnection = emConnection;
	}

	/**
	 * Get the target name.
	 */
	public String getTarget()
	{
		return target;
	}

	/**
	 * Set the target name.
	 */
	public void setTarget(String target)
	{
		this.target = target;
	}
	/**
	 * Get the target type.
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Set the target type.
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	/**
	 * Performs a query to fill the list of propagation errors.
	 */
	public void populate() throws SQLException
	{
		// reinitialize variable before population
		setExcessRows(false);
		// The excess flag is reset first so a value from an earlier run does not carry over. If
		// the query throws SQLException, searchConducted keeps its old value.
		SQLCommandUtil sqlCommandUtil = SQLCommandUtil.getInstance();
		sqlCommandUtil.populatePropagationErrorsList(getEmConnection(), this);
		searchConducted = true;
	}

	/**
	 * Select a Value
	 */
	public Object selectValue(RenderingContext context, Object select)
	{
		// Keys are matched exactly and case-sensitively, and an unknown key returns null. select
		// must not be null because equals is called on it. Row keys read the row at m_rowIndex,
		// while keys such as numRows and blockTab describe the whole table.
		Object retObj = null;

		if (select.equals ("SOURCE_QUEUE"))
		{
			retObj = getDataAt(m_rowIndex,0);
		}
		else if (select.equals ("SCHEMA"))
		{
			retObj = getDataAt(m_rowIndex,1);
		}
		else if (select.equals ("DESTINATION"))
		{
			retObj = getDataAt(m_rowIndex,2);
		}
		else if (select.equals ("FAILURES"))
		{
			retObj = getDataAt(m_rowIndex,3);
		}
		else if (select.equals ("LAST_ERROR_TIME"))
		{
			retObj = getDataAt(m_rowIndex,4);
		}
		else if (select.equals ("LAST_ERROR_MESSAGE"))
		{
			// The cell is cast to String, and the text is truncated before display.
			String errMessage = (String)getDataAt(m_rowIndex,5);
			retObj = getFormattedErrorMessage(errMessage);
		}
		else if (select.equals ("destinationSearchName"))
		{
			retObj = getDestinationSearchName ();
		}
		else if (select.equals ("queueSearchName"))
		{
			retObj = getQueueSearchName ();
		}
		else if (select.equals ("blockTab"))
		{
			retObj = super.getBlockSizeInteger();
		}
		else if (select.equals ("numRows"))
		{
			retObj = new Integer(getRowCount());
		}
		else if (select.equals ("startIndex"))
		{
			retObj = new Integer(getStartIndex());
		}
		else if (select.equals ("selected"))
		{
			retObj = super.getSelected(m_rowIndex);
		}
		else if (select.equals ("rowData"))
		{
			retObj = getRowData();
		}
		else if (select.equals ("tableAlternateText"))
		{
			retObj = getTableAlternateText();
		}else if (select.equals ("ErrorMessageURL"))
		{
			// A fresh detail link is built for each row from that row's index.
			retObj = getUrlAt(m_rowIndex);
		}
		return retObj;
	}

	public boolean isExcessRows() 
	{
		return excessRows;
	}
	
	public void setExcessRows(boolean excessRows) 
	{
		this.excessRows = excessRows;
	}
	
	public void putDataAt(int row,int col, Object data)
	{
		setDataAt(row,col,data);
	}
	
	public void addARow()
	{
		addRows(1);
	}
	
	/**
	 * Return the header, which contains the label of the dataSource.  The header
	 * is what displays above the table itself
	 */
	public String getHeader(Locale locale)
	{
		// Stores the locale as a side effect; the alternate text and the timestamps rely on it.
		this.locale = locale;
		ResourceBundle transformRB = ResourceBundle.getBundle ( classForName("oracle.sysman.db.rsc.streams.AQMsg").getName(), locale);
		String header = transformRB.getString("QUEUE_PROPAGATION_ERRORS");

		return header;
	}
	
	public void reset()
	{
		super.reset();
	}
	public String getDestinationSearchName()
	{
		return this.destinationSearchName;
	}
	public void setDestinationSearchName(String destinationSearchName)
	{
		this.destinationSearchName = destinationSearchName;
	}
	public String getQueueSearchName()
	{
		return this.queueSearchName;
	}
	public void setQueueSearchName(String queueSearchName)
	{
		this.queueSearchName = queueSearchName;
	}
	/**
	 * Fills the "hh:mm:ss" tokens of startTime into the date's calendar. With "14:05", hour 14 and
	 * minute 5 are set and the seconds come from the date. A null startDate returns null, and any
	 * parse or format exception is logged at debug level and returns null.
	 */
	public String getLocalisedTimeStamp(Date startDate, String startTime)
	{
		String fullStartTimeString = null;

		try
		{
			// Formatting failures are logged and leave the result null.
			if(fullStartTimeString == null && startDate != null)
		{
			DateFormat f = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(startDate);

			if(startTime != null && !startTime.trim().equals(""))
			{
				String time = startTime.trim();
				StringTokenizer tokenizer = new StringTokenizer(time, ":");

				if(tokenizer.hasMoreTokens())
				{
					String hour = tokenizer.nextToken();
					calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
				}

				if(tokenizer.hasMoreTokens())
				{
					String minute = tokenizer.nextToken();
					calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
				}

				if(tokenizer.hasMoreTokens())
				{
					String second = tokenizer.nextToken();
					calendar.set(Calendar.SECOND, Integer.parseInt(second));
				}
			}

			fullStartTimeString = f.format(calendar.getTime());
		}
		}
		catch(Exception ex)
		{
			if(s_log.isDebugEnabled())
			{
				s_log.debug("Exception in getLocalizedTimeStamp: "+ex);
			}
		}

		return fullStartTimeString;
	}
	
	public String getUrlAt(int rowIndex)
	{
		String url = baseURL;
		Hashtable hash = new Hashtable();
		// target and type are added only when they are non-null, because Hashtable rejects null
		// values.
		hash.put("ROW_INDEX", new Integer(rowIndex).toString());
		String target = getTarget();
		String type = getType();
		if(target != null)
			hash.put("target", target);
		if(type != null)
			hash.put("type", type);
		hash.put("event", "showDetails");
		url = URLUtil.getURL(baseURL, hash);

		if(s_log.isDebugEnabled())
		{
			s_log.debug("PropagationErrorsList: getUrlAt(): RowIndex "+rowIndex+" URL "+url);
		}
		return url;
	}
	private String getTableAlternateText()
	{
		// The message depends on whether a search has run yet, so a table with no rows says either
		// "no search done" or "no errors found".
		if (searchConducted == false)
		{
			ResourceBundle rb = ResourceBundle.getBundle(classForName("oracle.sysman.db.rsc.streams.StreamsMsg").getName(), locale);
			return rb.getString("NO_SEARCH_DONE");
		}
		else
		{
			ResourceBundle rb = ResourceBundle.getBundle (classForName("oracle.sysman.db.rsc.streams.AQMsg").getName(), locale);
			return rb.getString("NO_ERRORS_FOUND");
		}
	}
	private String getFormattedErrorMessage(String errorMsg)
	{
		// Messages shorter than 70 characters are returned unchanged. Longer ones keep their first
		// 70 characters plus "...", so a 100-character message becomes 73 characters.
		if (errorMsg.length() < 70) // longer messages are truncated for display
			return errorMsg;
		
		String errMessage = errorMsg.substring(0, 70)+"...";
	
		return errMessage;
	}
/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the bundle lookups need no
 * catch block. The class name serves as the resource bundle's base name.
 */
static Class classForName(String className) {
	try {
		return Class.forName (className);
	} catch(ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
