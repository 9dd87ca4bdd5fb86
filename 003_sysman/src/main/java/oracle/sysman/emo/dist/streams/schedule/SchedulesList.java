package oracle.sysman.emo.dist.streams.schedule;

import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.rsc.streams.QueueScheduleMsg;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 This class represents the Propagation schedules of a given Queue.
 */

public class    SchedulesList
extends UIXDataSource
{
  // Index of columns used in the Data Vectors created
  // by this page implementation

  public static final int DESTINATION_INDEX                 = 0;
  /**
   * The column indices must stay below NUM_COLS.
   */
  public static final int STATUS_INDEX                      = 1;

  /*
    Logger
  */
  private static final Category s_log = 
      Category.getInstance("emo.streams");

  /*
   Attributes
   */

  private static final int            NUM_COLS        = 2;
  private static int[] m_colTypes      = 
  {0, 1};

  private String  qName         = null;
  private String  schema        = null;
  private Locale  locale        = null;

  /**
   Constructs an instance of this class.

   @param qName The name of the Queue

   @param schema The schema to which this queue belongs

   @param locale The Locale of the invoking user
   */

  public SchedulesList(
                 String     qName,
                 String     schema,
                 Locale     locale)
  {
    // NUM_COLS must equal the number of index constants above.
    super(NUM_COLS);

    setLocale(locale);
    // Rows are shown 25 per block.
    setBlockSize(25);
    setQName(qName);
    setSchema(schema);

    // Setup Comparators
    // For Boolean column use Long as the data type

    setComparator(STATUS_INDEX,   new UIXDataSourceComparatorLong(STATUS_INDEX));
    setComparator(DESTINATION_INDEX,   new UIXDataSourceComparatorString(DESTINATION_INDEX));

    // Setup Sorting status for each column
    setColumnSortingStatus(DESTINATION_INDEX, 2);
    setColumnSortingStatus(STATUS_INDEX, 1);
  }

  /**
   @param connection Database Connection which will be used to populate
                     this model to get the Schedules from the database
   @exception SQLException This exception is thrown by this method
  */

  public void populate(EMConnection connection)
  throws SQLException
  {
    // Clears old rows, because populateSchedulesList numbers new rows from 0.
    reset();
    ScheduleSQLCommandUtil util = ScheduleSQLCommandUtil.getInstance();

    util.populateSchedulesList(connection, this);
  }

  /**
    Get the name of the Queue

    @return qName name of the Queue
  */

  public String getQName()
  {
     return qName;
  }

  /**
    Set the name of the Queue

    @param qName name of the Queue
  */

  public void setQName(String qName)
  {
     this.qName = qName;
  }

  /**
    Get the schema of the Queue

    @return the schema of the Queue
  */

  public String getSchema()
  {
     return schema;
  }

  /**
    Set the schema of the Queue

    @param schema The schema of the Queue
  */

  public void setSchema(String schema)
  {
     this.schema = schema;
  }

  /**
    Get value to display

    @param context Rendering Context
    @param select Xpath
    @return Object or null if no data is available
  */

  public Object selectValue(RenderingContext context, Object select)
  {
    Object retObj = null;

    // Any unknown select key returns null.
    if (select.equals("DESTINATION"))
    {
      // Goes through the overridden getDataAt, so AQ$_LOCAL comes back as the localized label.
      retObj = (String) getDataAt(m_rowIndex, DESTINATION_INDEX);
    }
    else if (select.equals("ENABLED"))
    {
      // Returns the Long 1 for enabled or 0 for disabled.
      retObj = (Object) getDataAt(m_rowIndex,  STATUS_INDEX);
    }
    else if (select.equals("STATUS_IMAGE_URL"))
    {
      long enabled = 0;

      // The cell must hold a Long, or this line throws. Disabled rows get no image.
      enabled = ((Long)getDataAt(m_rowIndex, STATUS_INDEX)).longValue();
      if (enabled == 1)
      {
        retObj = "/em/images/true.gif";
      }
    }
    else if ( select.equals("blockTab"))
    {
      retObj = super.getBlockSizeInteger();
    }
    else if ( select.equals("numRows"))
    {
      retObj = new Integer(getRowCount());        
    } 
    else if ( select.equals("startIndex"))
    {
      retObj = new Integer(getStartIndex());
    }
    else if ( select.equals("selected"))
    {
      retObj = super.getSelected(m_rowIndex);
    }
    else if ( select.equals("rowData"))
    {
      retObj = getRowData();
    }
    return retObj;

  } // End of selectValue(RenderingContext context, Object select)

  /**
   This method puts value into the DataSource. It is used by
   ScheduleSQLCommandUtil.populateSchedulesList to put data into
   the Model after they are fetched using the connection.
   */

  public void putDataAt(
                int            rowNumber,
             int            columnNumber,
             Object         data)
  {
    setDataAt(rowNumber,  columnNumber,  data);
  }

  /**
  This adds an empty row to the DataSource. It is used by
  ScheduleSQLCommandUtil.populateSchedulesList to add empty rows
  before data can be added.
   */

  public void addARow()
  {
    addRows(1);
  }

  public Object getDataAt(
                int     rowIndex,
             int     columnIndex)
  {
    // Only the destination column is translated, and the match ignores case.
    // ScheduleCommandHandler and ScheduleSQLCommandUtil compare against this same label and map it
    // back.
    if (columnIndex == DESTINATION_INDEX)
    {
      String destination = 
       (String) super.getDataAt(rowIndex, columnIndex);

      if ( (destination != null) && 
           (destination.equalsIgnoreCase("AQ$_LOCAL")) )
      {
		ResourceBundle msgRB =
                         ResourceBundle.getBundle(QueueScheduleMsg.class.getName(), getLocale());
        return msgRB.getString("LOCAL_DATABASE");
      }
      else return destination;
    }
    return super.getDataAt(rowIndex, columnIndex);
  }

  public String getHeader()
  {
	ResourceBundle scheduleRb =
                         ResourceBundle.getBundle(QueueScheduleMsg.class.getName(), getLocale());
	String header = getQName()
                    + ": " +
                   scheduleRb.getString("PROPAGATIONSCHEDULES");
	return header;
  }

  /**
   Get the Locale

   @return The Locale for the user session
   */

  public Locale getLocale()
  {
    return locale;
  }

  /**
   Set the Locale to which this object belongs

   @param locale The Locale for the user session
   */

  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }

}
