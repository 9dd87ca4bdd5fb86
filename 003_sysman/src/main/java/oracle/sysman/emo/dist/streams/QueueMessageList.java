/*
 * Holds one page-able, ten-column list of queue messages for a UI data source, together with the
 * filter settings for the search that fills it (message state, enqueue and dequeue time windows,
 * priority test, consumer and sort order). The constructor records the connection, target and
 * queue table, then asks SQLCommandUtil for the stored sort order. populate() clears the rows and
 * has SQLCommandUtil fill them from the connection. selectValue answers rendering tags for the
 * current row, formats timestamps in the list's locale, and builds a nested table of per-consumer
 * states with detail links on demand. Getters turn the filter fields into minute counts and an
 * ORDER BY fragment.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.beans.layout.CellFormatBean;
import oracle.cabo.ui.beans.layout.RowLayoutBean;
import oracle.cabo.ui.beans.layout.SpacerBean;
import oracle.cabo.ui.beans.layout.TableLayoutBean;
import oracle.cabo.ui.beans.message.MessageStyledTextBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Column count, page size and per-column sorting status live in UIXDataSource; this class adds the
 * filter state and the tag lookup.
 */
public class QueueMessageList extends UIXDataSource 
{
  // The maximum number of messages to be returned
  public static final int MAX_ROW_COUNT = 2000;
  // Message Index
  public static final int ID_INDEX              = 0;
  /**
   * Column positions for getDataAt, from 0 to 9, one per column of NUM_COLS. The
   * STATE_CONSUMER_INDEX cell holds a Vector of String arrays that is loaded only when the
   * CONS_DIFF_STATES tag is first asked for.
   */
  public static final int QUEUE_INDEX           = 1;
  public static final int PRIORITY_INDEX        = 2;
  public static final int STATE_CONSUMER_INDEX  = 3;
  public static final int ENQ_TIME_INDEX        = 4;
  public static final int ENQ_USER_INDEX        = 5;
  public static final int ENQ_TRANSACTION_INDEX = 6;
  public static final int DELAY_INDEX           = 7;
  public static final int EXPIRATION_INDEX       = 8;
  public static final int EXCEPTION_QUEUE_INDEX  = 9;

  // Message states
  public static final String MSG_STATE_ALL                 = "ALL";
  /**
   * selectValue compares consumer state text against these values, ignoring case and surrounding
   * blanks. MSG_STATE_ALL is the starting value of messageState.
   */
  public static final String MSG_STATE_READY               = "READY";
  public static final String MSG_STATE_PROCESSED           = "PROCESSED";
  public static final String MSG_STATE_UNDELIVERABLE       = "UNDELIVERABLE";
  public static final String MSG_STATE_WAIT                = "WAIT";
  public static final String MSG_STATE_EXPIRED             = "EXPIRED";
  public static final String MSG_STATE_SPILLED             = "SPILLED";
  public static final String MSG_STATE_IN_MEMORY           = "IN MEMORY";
  public static final String MSG_STATE_DEFERRED            = "DEFERRED";
  public static final String MSG_STATE_DEFERRED_SPILLED    = "DEFERRED_SPILLED";
  public static final String MSG_STATE_BUFFERED_EXPIRED    = "BUFFERED_EXPIRED";

  // Time
  public static final int TIME_ALL                = 0;
  /**
   * These options become minute windows in getEnqueueTimeInMinutes and getDequeueTimeInMinutes:
   * TIME_ALL gives 0 and TIME_BEFORE_LAST_7_DAYS gives -1.
   */
  public static final int TIME_LAST_15_MINS       = 1;
  public static final int TIME_LAST_30_MINS       = 2;
  public static final int TIME_LAST_HOUR          = 3;
  public static final int TIME_LAST_24_HOUR       = 4;
  public static final int TIME_LAST_7_DAYS        = 5;
  public static final int TIME_BEFORE_LAST_7_DAYS = 6;

  // Priority options
  public static final int PRIORITY_IS           = 0;
  /**
   * Kept in priorityOption and exposed to the page as a decimal string by getPriorityOptionString.
   */
  public static final int PRIORITY_IS_NOT       = 1;
  public static final int PRIORITY_GREATER_THAN = 2;
  public static final int PRIORITY_LESS_THAN    = 3;

  // Sort Order
  public static final int ENQ_TIME      = 0;
  /**
   * getOrderByClause turns these codes into SQL. Any code not listed falls back to enqueue-time
   * order, the same as ENQ_TIME.
   */
  public static final int PRIORITY      = 1;
  public static final int COMMIT_TIME   = 2;
  public static final int PRIO_ENQ_TIME = 3;
  public static final int PRIO_COMMIT_TIME = 4;
  public static final int ENQ_PRIO_TIME = 5;
  

  private static final Category s_log = 
    Category.getInstance("emo.streams");
  /**
   * Passed to the superclass as the column count and used by the constructor to reset the sorting
   * status of each column.
   */
  private static final int NUM_COLS = 10;

  private static int[] m_colTypes = {0, 
                                     0, 
                                     1,
                                     0,  
                                     0,
                                     0};

  private String type = null;	
  private String target = null;
  private String qTableName = null;
  private String schema = null;
  private String qName = null;
  private String consName = null;
  private String consAddress = null;
  


  /**
   * Starts as ALL, so no state filter is set until a caller changes it.
   */
  private String messageState = MSG_STATE_ALL;
  private int dequeueTimeOption = TIME_ALL;
  private int enqueueTimeOption = TIME_ALL;
  private int priorityOption    = PRIORITY_IS;
  private String priority = null;
  private Locale locale = null;
  private boolean forQueueTable = false;
  /**
   * populate() clears this flag before each load, so a flag left over from an earlier search does
   * not carry into a new one.
   */
  private boolean excessRows = false;
  /**
   * Becomes true only once populateQueueMessageList returns without throwing. getMessageAlterText
   * uses it to choose between the "no search done" and "no messages found" texts.
   */
  private boolean searchDone = false;
  private boolean q80Compatible = true;
  private EMConnection conn = null;
  /**
   * 0 is ENQ_TIME, which stays in force if populateSortOrder cannot read a stored value.
   */
  private int sortOrder = 0;
  

  /**
   * The connection must be set before populateSortOrder runs, because that call reads it through
   * getConn. Pages hold 25 rows.
   */
  public QueueMessageList (EMConnection conn, String type, String target, String schema, String qTableName, Locale locale, boolean forQueueTable, boolean q80Compatible)
  {
    // Creates the base data source with all ten message columns.
    super(NUM_COLS);

    // Set the connection
    setConn(conn); 
	    
    // Set the target
    setTarget(target);

    // Set the type of the target
    setType(type);

    // Set the block size/page size
    setBlockSize(25);

    // Set the queue table name
    setQTableName(qTableName);

    // Set the schema
    setSchema(schema);

    // Set the locale
    setLocale(locale);

    // Set the Q80Compatability
    setQ80Compatible(q80Compatible);

    // Set a flag to indicate whether the message list is 
    // for a queue table or a queue   
    this.forQueueTable = forQueueTable;
   
    // Initialise the sorting status of all the columns
    for (int i=0; i< NUM_COLS; i++)
      setColumnSortingStatus (i, 0);

    // Initialise the  Sort Order
    populateSortOrder();
  } 

  /**
   * Populates sort order.
   */
  private void populateSortOrder()
  {
    SQLCommandUtil util = SQLCommandUtil.getInstance();
	    
    // A SQLException here is only logged at debug level, so building the list never fails because
    // of the sort-order lookup.
    try
    {
      util.populateSortOrder(getConn(),this);
    }
    catch (SQLException e)
    {
      // The sort order keeps its current value
      if (s_log.isDebugEnabled())
        s_log.debug("SQLException thrown while population sort order " + e.toString());
    }
  }

  /**
   * Populate the data into the model
   */
  public void populate() throws SQLException
  {
    // Reset the list completely first
    reset();
    
    // Initialise some parameters
    setExcessRows(false);  

    // Populate the messages in the list
    SQLCommandUtil util = SQLCommandUtil.getInstance();
    // reset() runs before this, so rows from an earlier search are never mixed with the new ones.
    // If this call throws, searchDone keeps its earlier value.
    util.populateQueueMessageList(getConn(), this);

    // We did a search
    searchDone = true;
  } 

  /**
   *  Method invoked by the DataSelector when it needs to set the value
   *  associated with a tag.
   *
   *  @param context The rendering context.
   *  @param select Tag used to choose values.
   *  @return Value to be used at the tag.
   */
  public Object selectValue(
    RenderingContext context,
    Object select
    )
  {
    Object retObj = null;
    // Tags are tested in order with equals, and the first match wins. An unknown tag returns null,
    // and a null select throws NullPointerException. Row-bound tags read the inherited m_rowIndex.
    if (select.equals("ID"))
    {
      retObj = getDataAt(m_rowIndex, ID_INDEX);
    }
    else if (select.equals("QNAME"))
    {
      retObj = getDataAt(m_rowIndex, QUEUE_INDEX);
    }
    else if (select.equals("PRIORITY"))
    {
      retObj = getDataAt(m_rowIndex, PRIORITY_INDEX);
    }
    else if (select.equals("ENQUEUE_TIME"))
    {
      if (getDataAt(m_rowIndex, ENQ_TIME_INDEX) != null)
      {
        // The enqueue time is shown in long date and long time style for the list's locale. A null
        // cell leaves the value null.
        DateFormat f = DateFormat.getDateTimeInstance(DateFormat.LONG, 
                                                      DateFormat.LONG, getLocale());
        retObj = f.format((Timestamp)getDataAt(m_rowIndex, ENQ_TIME_INDEX));
      }
    }
    else if (select.equals("ENQ_USER_ID"))
    {
      retObj = getDataAt(m_rowIndex, ENQ_USER_INDEX);
    }
    else if (select.equals("ENQ_TRANS_ID"))
    {
      retObj = getDataAt(m_rowIndex, ENQ_TRANSACTION_INDEX);
    }
    else if (select.equals("DELAY"))
    {
      // The delay cell is also cast to Timestamp and formatted like the enqueue time.
      if (getDataAt(m_rowIndex, DELAY_INDEX) != null)
      {
        DateFormat f = DateFormat.getDateTimeInstance(DateFormat.LONG, 
                                                      DateFormat.LONG, getLocale());
        retObj = f.format((Timestamp)getDataAt(m_rowIndex, DELAY_INDEX));
      }
    }
    else if (select.equals("EXPIRATION"))
    {
      retObj = getDataAt(m_rowIndex, EXPIRATION_INDEX);
    }
    else if (select.equals("EXCEPTION_QUEUE_NAME"))
    {
      String exceptionQ = (String)getDataAt(m_rowIndex, EXCEPTION_QUEUE_INDEX);
      // A null exception queue, or one that is only "." after trimming, is shown as the localized
      // DEFAULT text from the AQMsg bundle.
      if (exceptionQ == null || exceptionQ.trim().equals("."))
      {
        ResourceBundle  rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.streams.AQMsg.class.getName(), getLocale());
        retObj = rb.getString("DEFAULT"); 
      }
      else
          retObj = exceptionQ;
    }
    else if (select.equals("QNAME"))
    {
      // retrieve qName
      retObj = getQName();
    }
    else if (select.equals("messageState"))
    {
      // retrieve the message state
      retObj = getMessageState();
    }
    else if (select.equals("priorityOptionString"))
    {
      // retrieve the priority option
      retObj = getPriorityOptionString();
    }
    else if (select.equals("priority"))
    {
      // retrive the priority
      retObj = getPriority();
    }
    else if (select.equals("enqueueTimeOptionString"))
    {
      // retrieve the enequeue time option
      retObj = getEnqueueTimeOptionString();
    }      
    else if (select.equals("dequeueTimeOptionString"))
    {
      // retrieve the dequeue time option
      retObj = getDequeueTimeOptionString();
    }      
    else if (select.equals("messageAlterText"))
    {
      retObj = getMessageAlterText();
    }
    else if (select.equals("consName"))
    {
      retObj = getConsName();
    }
    else if (select.equals("qName"))
    {
      retObj = getQName();
    }
    else if (select.equals("fullConsName"))
    {
      retObj = getFullConsName();
    }
    else if (select.equals("consAddress"))
    {
      retObj = getConsAddress();
    }
    else if (select.equals("versionEqualOrHigher102"))
    {
      // The version checks are boxed as Boolean so the page can bind them. Each is false when
      // there is no connection.
      retObj = new Boolean(isVersionEqualOrHigher102());
    }
    else if (select.equals("versionEqualOrHigher101"))
    {
      retObj = new Boolean(isVersionEqualOrHigher101());
    }
    else if (select.equals("isNonQ80Compatible"))
    {
      // Inverts the compatibility flag, so the page can test directly for the non-compatible case.
      retObj = new Boolean((!isQ80Compatible()));
    }
    else if (select.equals("blockTab"))
    {
      retObj = super.getBlockSizeInteger();
    }
    else if (select.equals("numRows"))
    {
      // Boxed as Integer from the base class's row count and start index, for paging controls.
      retObj = new Integer(getRowCount());
    }
    else if (select.equals("startIndex"))
    {
      retObj = new Integer(getStartIndex());
    }
    else if (select.equals("selected"))
    {
      retObj =  super.getSelected(m_rowIndex);
    }
    else if(select.equals("rowData"))
    {
      retObj = getRowData();
    }
    else if (select.equals("CONS_DIFF_STATES"))
    {
     // If not previously populated, populate consumer details
      Vector statesVec = (Vector)getDataAt(m_rowIndex, STATE_CONSUMER_INDEX);
      // Consumer states are fetched on first use for the whole page starting at getStartIndex(),
      // not just this row, so later rows on the page find their vectors already filled.
      if (statesVec == null)
      { 
        SQLCommandUtil util = SQLCommandUtil.getInstance();
        try
        {
          // Note that the row is 1-based, we have to send in 0-based
          // to the function that retrieves consumer states
          util.populateQueueMessageConsumerDetails(conn, this, getStartIndex() - 1);
        }
        catch(SQLException sqle)
        {
          if (s_log.isDebugEnabled())
            s_log.debug("Exception caught "+ sqle.toString());
        }
        statesVec = (Vector)getDataAt(m_rowIndex, STATE_CONSUMER_INDEX);
        if (statesVec == null)
          statesVec = new Vector();
      }
      // Create the table
      TableLayoutBean tableLayout = new TableLayoutBean();
      // The table takes the full width, 100, and is left aligned. Each consumer state gets a row
      // with three cells: state label, spacer and count link.
      tableLayout.setWidth(100);
      tableLayout.setHAlign("left");

      // Populate the rows
      for (int i = 0; i < statesVec.size(); i++)
      {
        // Element 0 is the state text and element 1 is the text shown as the link.
        String[] data = (String[])statesVec.get(i);

        // Create a row
        RowLayoutBean row = new RowLayoutBean();
        row.setHAlign("left");
        row.setVAlign("top");

        // Create the column and populate it with the state
        CellFormatBean state = new CellFormatBean();
        state.setHAlign("right");
        state.setVAlign("top");
        // A known state is replaced by its localized AQMsg label, and WAIT maps to the
        // MESSAGE_STATE_WAITING key. Any other state text is shown as it is.
        ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.streams.AQMsg.class.getName(), locale);
        if (data[0].trim().equalsIgnoreCase(MSG_STATE_READY))
        {
          state.addIndexedChild(new MessageStyledTextBean(rb.getString("MESSAGE_STATE_READY"), "OraInstructionText"));
        }
        else if (data[0].trim().equalsIgnoreCase(MSG_STATE_PROCESSED))
        { 
          state.addIndexedChild(new MessageStyledTextBean(rb.getString("MESSAGE_STATE_PROCESSED"), "OraInstructionText"));
        }
        else if (data[0].trim().equalsIgnoreCase(MSG_STATE_UNDELIVERABLE))
        {
          state.addIndexedChild(new MessageStyledTextBean(rb.getString("MESSAGE_STATE_UNDELIVERABLE"), "OraInstructionText"));
        }
        else if (data[0].trim().equalsIgnoreCase(MSG_STATE_WAIT))
        {
          state.addIndexedChild(new MessageStyledTextBean(rb.getString("MESSAGE_STATE_WAITING"), "OraInstructionText"));
        }
        else if (data[0].trim().equalsIgnoreCase(MSG_STATE_EXPIRED))
        {
          state.addIndexedChild(new MessageStyledTextBean(rb.getString("MESSAGE_STATE_EXPIRED"), "OraInstructionText"));
        }
        else if (data[0].trim().equalsIgnoreCase(MSG_STATE_SPILLED))
        {
          state.addIndexedChild(new MessageStyledTextBean(rb.getString("MESSAGE_STATE_SPILLED"), "OraInstructionText"));
        }
        else if (data[0].trim().equalsIgnoreCase(MSG_STATE_IN_MEMORY))
        {
          state.addIndexedChild(new MessageStyledTextBean(rb.getString("MESSAGE_STATE_IN_MEMORY"), "OraInstructionText"));
        }
        else if (data[0].trim().equalsIgnoreCase(MSG_STATE_DEFERRED))
        {
          state.addIndexedChild(new MessageStyledTextBean(rb.getString("MESSAGE_STATE_DEFERRED"), "OraInstructionText"));
        }
        else if (data[0].trim().equalsIgnoreCase(MSG_STATE_DEFERRED_SPILLED))
        {
          state.addIndexedChild(new MessageStyledTextBean(rb.getString("MESSAGE_STATE_DEFERRED_SPILLED"), "OraInstructionText"));
        }
        else if (data[0].trim().equalsIgnoreCase(MSG_STATE_BUFFERED_EXPIRED))
        {
          state.addIndexedChild(new MessageStyledTextBean(rb.getString("MESSAGE_STATE_BUFFERED_EXPIRED"), "OraInstructionText"));
        }
        else 
          state.addIndexedChild(new MessageStyledTextBean(data[0], "OraInstructionText"));

        // Create an empty column which serves as a space
        CellFormatBean space = new CellFormatBean();
        space.setHAlign("left");
        space.setVAlign("top");
        // A 5-pixel-wide, zero-height spacer separates the state label from the count link.
        space.addIndexedChild(new SpacerBean(5, 0));

        // Create the column and add the number of consumers as a LinkBean
        CellFormatBean count = new CellFormatBean();
        count.setHAlign("left");
        count.setVAlign("top");
        // Create a link to show state details
        String url = null;
        Hashtable hash = new Hashtable();
        String baseURL = null;
        
        // The detail page depends on whether this list was built for a whole queue table or for a
        // single queue.
        if (forQueueTable)
          baseURL =  "/console/database/dist/streams/queueTable";
        else
          baseURL =  "/console/database/dist/streams/queue";  

        url = baseURL;

        if (forQueueTable)
        {
          // For a queue table, the object name is the table. For a queue, the name is the queue
          // and the table name is passed as an extra parameter.
          hash.put("oname", getQTableName());
          hash.put("objectType", "QTABLE");
        }
        else
        { 
          hash.put("oname", getQName());
          hash.put("objectType", "QUEUE");
          hash.put("QTABLENAME", getQTableName());
        }

        hash.put("otype", "schema");
        hash.put("sname", getSchema());
        hash.put("event", "showStateDetails");
        // The link carries the raw state text from data[0], not the localized label, along with
        // target, compatibility flag and this row's index.
        hash.put("state", data[0]);

        hash.put("type", type);	
        hash.put("target", target);
        hash.put("IS_80_COMPATIBLE", Boolean.toString(isQ80Compatible()));
        hash.put("messageIndex", String.valueOf(m_rowIndex));

        // Build the URL with the parameters
        url = URLUtil.getURL(url,hash);	  

        // The count text in data[1] becomes the clickable label that leads to the state details.
        count.addIndexedChild(new LinkBean(data[1], url));

        // Add all the columns to the row
        row.addIndexedChild(state);
        row.addIndexedChild(space);
        row.addIndexedChild(count);

        // Add the row to the table
        tableLayout.addRowLayout(row);
      }

      // Return the table that was created
      retObj = tableLayout;
    }

    return retObj;
  } 
  
  public String getQTableName()
  {
    return qTableName;
  }	

  public void setQTableName(String qTableName)
  {
    this.qTableName = qTableName;
  }

  public String getSchema()
  {
    return schema;
  }	

  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  public String getQName()
  {
    return qName;
  }

  public void setQName(String qName)
  {
    this.qName = qName;
  }

  public String getMessageState()
  {
    return messageState;
  }

  public void setMessageState(String messageState)
  {
    this.messageState = messageState;
  }	
  
  public int getDequeueTimeOption() 
  {
    return dequeueTimeOption;
  }

  public String getDequeueTimeOptionString() 
  {
    return String.valueOf(dequeueTimeOption);
  }

  /**
   * Maps the dequeue option to a window in minutes: for example, TIME_LAST_24_HOUR gives 24*60 =
   * 1440 and TIME_LAST_7_DAYS gives 10080. TIME_BEFORE_LAST_7_DAYS gives -1, and TIME_ALL or any
   * unknown code gives 0.
   */
  public int getDequeueTimeInMinutes() 
  {
    if (getDequeueTimeOption() == TIME_LAST_15_MINS)
      return 15;
    else if (getDequeueTimeOption() == TIME_LAST_30_MINS)
      return 30;
    else if (getDequeueTimeOption() == TIME_LAST_HOUR)
      return 60;
    else if (getDequeueTimeOption() == TIME_LAST_24_HOUR)
      return 24*60;
    else if (getDequeueTimeOption() == TIME_LAST_7_DAYS)
      return 7*24*60;  
    else if (getDequeueTimeOption() == TIME_BEFORE_LAST_7_DAYS)
     return -1;      
    else
      return 0;
  }	
  
  public void setDequeueTimeOption(int dequeueTimeOption)
    {
      this.dequeueTimeOption = dequeueTimeOption;
    }

  public int getEnqueueTimeOption() 
  {
    return enqueueTimeOption;
  }

   public String getEnqueueTimeOptionString() 
   {
     return String.valueOf(enqueueTimeOption);
   }

   /**
    * Same mapping as getDequeueTimeInMinutes but for the enqueue option: TIME_LAST_HOUR gives 60,
    * TIME_BEFORE_LAST_7_DAYS gives -1, and TIME_ALL or any unknown code gives 0.
    */
   public int getEnqueueTimeInMinutes() 
   {
     if (getEnqueueTimeOption() == TIME_LAST_15_MINS)
       return 15;
     else if (getEnqueueTimeOption() == TIME_LAST_30_MINS)
       return 30;
     else if (getEnqueueTimeOption() == TIME_LAST_HOUR)
       return 60;
     else if (getEnqueueTimeOption() == TIME_LAST_24_HOUR)
       return 24*60;
     else if (getEnqueueTimeOption() == TIME_LAST_7_DAYS)
       return 7*24*60; 
    else if (getEnqueueTimeOption() == TIME_BEFORE_LAST_7_DAYS)
      return -1;    
     else
       return 0;
  }	  

  public void setEnqueueTimeOption(int enqueueTimeOption)
  {
    this.enqueueTimeOption = enqueueTimeOption;
  }

  public String getPriority()	
  {
    return priority;
  }

  public void setPriority(String priority)	
  {
    this.priority = priority;
  }

  public Locale getLocale()
  {
    return locale;
  }

  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }	

  /**
   * This method stores a value at the given row and column.
   */
  void putDataAt(int row, int column, Object data)
  {
    // putDataAt and addARow are package-private, so only code in this package can write cells or
    // grow the list.
    setDataAt(row, column, data);
  }

  /**
   * This method adds a new row 
   */
  void addARow()
  {
    addRows(1);
  }
  
  public int getPriorityOption()	 
  {
    return priorityOption;
  }

  public String getPriorityOptionString() 
  {
    return String.valueOf(priorityOption);
  }	  

  public void setPriorityOption(int priorityOption)	 
  {
    this.priorityOption = priorityOption;
  }	 
  
  /**
   * The selected row's priority cell must hold a non-null Integer, otherwise the cast or toString
   * throws. The details object is loaded through the conn argument, not the list's own connection
   * field.
   */
  public QueueMessageDetails getMessageStateDetails(EMConnection conn, int selectedIndex, String state) throws SQLException
  {
    // First retrieve some parameters from the list
    String messageID = (String)getDataAt(selectedIndex, ID_INDEX);   	  
    String qName = (String)getDataAt(selectedIndex, QUEUE_INDEX);
    String priority = ((Integer)getDataAt(selectedIndex, PRIORITY_INDEX)).toString();
    Timestamp enqTime = (Timestamp)getDataAt(selectedIndex, ENQ_TIME_INDEX);

    // Create a list
    QueueMessageDetails details = new QueueMessageDetails(this, getLocale(), messageID, 
                                                          state, qName, priority, enqTime);

    // Populate the list and return it
    details.populate(conn);
    return details;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getTarget()
  {
    return target;
  }

  public void setTarget(String target)
  {
    this.target = target;
  }	  

  public boolean isForQueueTable()
  {
    return forQueueTable;
  }

  public void setForQueueTable(boolean forQueueTable)
  {
    this.forQueueTable = forQueueTable;
  }

  public boolean isExcessRows()
  {
    return excessRows;
  }

  public void setExcessRows(boolean excessRows)
  {
    this.excessRows = excessRows;
  }	

  public boolean isSearchDone()
  {
    return searchDone;
  }

  public void setSearchDone(boolean searchDone)
  {
    this.searchDone = searchDone;
  }	

  /**
   * Return appropriate message instructions
   */
  public String getMessageAlterText()
  {
    // Before any search, returns the StreamsMsg NO_SEARCH_DONE text. After a search, returns AQMsg
    // NO_MESSAGES_FOUND, so it is only meaningful when the list is empty.
    if (!searchDone)
    {
      ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.streams.StreamsMsg.class.getName(), locale);
 	      
      return rb.getString("NO_SEARCH_DONE");
    }
    else
    {
      ResourceBundle  rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.streams.AQMsg.class.getName(), locale);
      return rb.getString("NO_MESSAGES_FOUND");
    }
  }

  public String getConsName()
  {
    return consName;
  }

  public void setConsName(String consName)
  {
    this.consName = consName;
  }

  public String getConsAddress()
  {
    return consAddress;
  }

  public void setConsAddress(String consAddress)
  {
    this.consAddress = consAddress;
  }

  /**
   * Joins name and address with a colon. Name "A" with address null gives "A:", and name null with
   * address "X" gives ":X". When both are null or blank the result is null.
   */
  public String getFullConsName()
  {
    String fullName = null;
    if ((consName == null || consName.trim().equals("")) && (consAddress == null || consAddress.trim().equals("")))
      return null;
    if (consName != null)
      fullName = consName + ":";
    else
      fullName = ":";
    if (consAddress != null)
      fullName += consAddress;
    return fullName;
  }

  /**
   * Reverses getFullConsName: "A:X" sets name A and address X, "A" sets name A and clears the
   * address, and ":X" clears the name and sets address X. With "A:X:Y" only the first two tokens
   * are used. A lone ":" clears the name but leaves the address unchanged.
   */
  public void setFullConsName(String fullConsName)
  {
    if (fullConsName == null || fullConsName.trim().equals(""))
    {
      setConsName(null);
      setConsAddress(null);
    }
    else
    {
      if (fullConsName.trim().startsWith(":"))
      {
        setConsName(null);
        StringTokenizer tokenizer = new StringTokenizer(fullConsName, ":");
        if (tokenizer.hasMoreElements())
        {
          String consAddress = tokenizer.nextToken();

          setConsAddress(consAddress);
        }
      }
      else
      {
        StringTokenizer tokenizer = new StringTokenizer(fullConsName, ":");
        // Reached only when the trimmed input is non-empty and does not start with a colon, so a
        // first token always exists.
        String consName = tokenizer.nextToken();
        setConsName(consName);
        if (tokenizer.hasMoreElements())
          setConsAddress(tokenizer.nextToken());
        else
          setConsAddress(null);
      }
    } 
  }
  
  public EMConnection getConn()
  {
    return conn;
  }

  public void setConn(EMConnection conn)
  {
    this.conn = conn;
  }

  /**
   * Page size and block size are the same value; this only forwards to getBlockSize.
   */
  public int getPageSize()
  {
    return getBlockSize();
  }

  public boolean isVersionEqualOrHigher102()
  {
    // Extract version
    EMConnection conn = getConn();
    // Returns false when there is no connection, so a missing connection never raises an error
    // here.
    if (conn != null && conn.isVersionEqualOrHigher("10.2"))
      return true;
    return false;
  }

  public boolean isVersionEqualOrHigher101()
  {
    // Extract version
    EMConnection conn = getConn();
    if (conn != null && conn.isVersionEqualOrHigher("10.1"))
      return true;
    return false;
  }

  public void setSortOrder(int sortOrder)
  {
    this.sortOrder = sortOrder;
  }	
  
  public int getSortOrder()
  {
    return sortOrder;
  }

  /**
   * Each clause starts with a space so it can be appended straight after a WHERE clause. For
   * example, PRIO_ENQ_TIME (3) gives " ORDER BY MSG_PRIORITY, ENQ_TIMESTAMP ", and ENQ_TIME or an
   * unknown code orders by ENQ_TIMESTAMP only.
   */
  public String getOrderByClause()
  {
    String orderByClause;
    int sortOrder = getSortOrder();

    if (sortOrder == ENQ_PRIO_TIME)
      orderByClause = " ORDER BY ENQ_TIMESTAMP, MSG_PRIORITY ";
    else if (sortOrder == PRIORITY)
      orderByClause = " ORDER BY MSG_PRIORITY ";
    else if (sortOrder == PRIO_ENQ_TIME)
      orderByClause = " ORDER BY MSG_PRIORITY, ENQ_TIMESTAMP ";
    else if (sortOrder == PRIO_COMMIT_TIME)
      orderByClause = " ORDER BY MSG_PRIORITY, ENQ_CSCN";
    else if (sortOrder == COMMIT_TIME)
      orderByClause = " ORDER BY ENQ_CSCN";  
    else
      orderByClause = " ORDER BY ENQ_TIMESTAMP ";
    return orderByClause;
  }

  public boolean isCommitTimeInSortOrder()
  {
    int sortOrder = getSortOrder();
    // True for exactly the two codes whose ORDER BY clause uses ENQ_CSCN: COMMIT_TIME and
    // PRIO_COMMIT_TIME.
    if ( sortOrder == PRIO_COMMIT_TIME || sortOrder == COMMIT_TIME)
      return true;
    return false;
  }
  
  public boolean isQ80Compatible()
  {
    return q80Compatible;
  }

  public void setQ80Compatible(boolean q80Compatible)
  {
    this.q80Compatible = q80Compatible;
  }
}
