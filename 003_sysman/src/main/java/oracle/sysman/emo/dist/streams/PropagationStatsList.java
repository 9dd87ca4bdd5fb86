package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.emo.util.UIXDataSourceRow;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Table model for the propagation statistics of one queue. It has six columns, shown ten rows per
 * page, and keeps one PropagationStats bean for each row that addARow adds.
 */
public class PropagationStatsList extends UIXDataSource
{
   private static final Category s_log = Category.getInstance ("emo.streams");

  private String selectedQueueName = null;
  private String selectedSchemaName = null;

  private String destination = null;
  private String propagationEnabled = null;
  private int totalNumberOfMessages = 0;
  private int totalBytesPropagated = 0;
  private int totalTimeForMessages = 0;
  private Vector propagationStatsBeanList = new Vector();
  private EMConnection emConn = null;

  private PageInfo pageInfo = null;
  private java.lang.Boolean bufferLinkRendered = new java.lang.Boolean("true");
  private String queueType = null;

  private   final static int NUM_COLS = 6;

  public final static int PROP_TARGET_INDEX = 0;
  public final static int PROP_ENABLED_INDEX = 1;
  public final static int PROPAGATION_START_TIME_INDEX = 2;
  public final static int NEXT_SCHEDULED_TIME_INDEX = 3;
  public final static int SESSION_ID_INDEX = 4;
  public final static int CLUSTER_DATABASE_INSTANCE_INDEX = 5;

    /**
     * Array of column types: 0 = string, 1 = long.
     */
    final static private int[] m_colTypes =
    { 0,   // PROP_TARGET_INDEX
      1,   // PROP_ENABLED_INDEX
      0,   // PROPAGATION_START_TIME_INDEX
      0,   // NEXT_SCHEDULED_TIME_INDEX
      1,   //SESSION_ID_INDEX
      1    //CLUSTER_DATABASE_INSTANCE
    };

    /**
     * Cached class of the AQ message resource bundle, loaded on first use.
     */
    static Class aqMsgClass;

  public PropagationStatsList ()
  {

  } // PropagationStatsList ()

  /**
   * Constructs the list for the given queueName
   */
  public PropagationStatsList(EMConnection emConnection, String qName, String schemaName, Integer queueMsgType, String queueType)
  {
    super (NUM_COLS);
    setBlockSize (10);

    if (s_log.isDebugEnabled())
      s_log.debug ("********** PropagationStatsList:PropagationStatsList() ***************");

    setEMConnection(emConnection);

    setSelectedQueueName(qName);
    setSelectedSchemaName(schemaName);
    setBufferQueueStatsLinkRendered(queueMsgType);
    setQueueType(queueType);

    // Set the default column sort status for all columns
    //
    for (int i = 0; i < NUM_COLS; i++)
    {
      // Every column starts with status 1 and a comparator that matches its m_colTypes entry. The
      // target column is then set to 2 after the loop, which makes it the default sort.
      setColumnSortingStatus (i, 1);
      // Set the comparators for all columns
        if (m_colTypes[i] == 1)
          this.setComparator(i, new UIXDataSourceComparatorLong (i));
        else
          this.setComparator(i, new UIXDataSourceComparatorString (i));
    }

    // Set default sorted column
    //
    setColumnSortingStatus (PROP_TARGET_INDEX, 2);

  } // PropagationStatsList ()


  /**
   * Populates the propagation statistics
   */
  public void populate()
  throws SQLException
  {

    // The rows are cleared before the fill so that a repeated populate does not append to the old
    // rows.
    super.reset();

    SQLCommandUtil sqlCommandUtil = SQLCommandUtil.getInstance();

    // get the information for the list
    //
    sqlCommandUtil.populatePropagationStats(getEMConnection(), this);

  }



  /**
   * Returns the value for the given select key of the current row.
   */
  public Object selectValue (RenderingContext context,
                             Object select)
  {
    Object  retObj = null;


     if (select.equals("PROPAGATION_TARGET"))
     {
        retObj = getDataAt (m_rowIndex, this.PROP_TARGET_INDEX);

       // if it is a local database then it returns AQ$_LOCAL
       // for the message to be dispalyed
       // local database need to be nlsed
       String target = (String) getDataAt (m_rowIndex, this.PROP_TARGET_INDEX);
       // AQ$_LOCAL marks the local database. It is replaced by the localized LOCAL_DATABASE text,
       // which needs pageInfo to be set so the client locale can be read.
       if (target!=null && target.equalsIgnoreCase ("AQ$_LOCAL"))
       { 
         //get the resource bundle
         ResourceBundle rb = ResourceBundle.getBundle( (aqMsgClass==null ? (aqMsgClass = loadClass("oracle.sysman.db.rsc.streams.AQMsg")) : aqMsgClass).getName(),
                                                           NLSUtil.getClientLocale(getPageInfo().getServletRequest()));
         retObj = rb.getString("LOCAL_DATABASE");
       }
     }
     else if (select.equals("PROPAGATION_ENABLED"))
     {
         String propEnabled = (String) getDataAt (m_rowIndex, this.PROP_ENABLED_INDEX);
         // The image path is returned only for a value of "N", in any case. Any other value,
         // including null or blank, yields null.
         if (propEnabled != null && !propEnabled.trim().equals("") && propEnabled.equalsIgnoreCase("N") )
         {
           retObj =  "/em/images/true.gif";
         }
     }
     else if (select.equals("PROPAGATION_START_TIME"))
     {
        retObj =  getDataAt (m_rowIndex, this.PROPAGATION_START_TIME_INDEX);
     }
     else if (select.equals("NEXT_SCHEDULED_TIME"))
     {
        retObj =  getDataAt (m_rowIndex, this.NEXT_SCHEDULED_TIME_INDEX);
     }
     else if (select.equals("SESSION_ID"))
     {
        retObj =  getDataAt (m_rowIndex, this.SESSION_ID_INDEX);
     }
    else if (select.equals("CLUSTER_DATABASE_INSTANCE"))
    {
      retObj =  getDataAt (m_rowIndex, this.CLUSTER_DATABASE_INSTANCE_INDEX);
    }
   else if (select.equals("MessageQueueStatsURL"))
    {
      retObj = getQueueMessageStatsPageURL();
    }
    else if (select.equals("BufferedQueueStatsURL"))
    {
      retObj = getBufferQueueStatsPageURL();
    }
    else if (select.equals("PropStatsRendered"))
    {
      retObj = isPropStatsRendered();
    }
    else if (select.equals("IsBufferQRendered"))
    {
      retObj = isBufferQueue();
    }
    else if (select.equals("IsPropStatsTabRendered"))
    {
      retObj = isPropStatsTabRendered();
    }
    else if (select.equals("SelectedRow"))
    {
      // The result is 0 when no row is selected, and also when the selected row falls outside the
      // visible page. In the second case the selection is also moved to row 0.
      int selectedIndex = 0;
      int absoluteIndex = -1;

      // Find the absolute index of the selected row, then convert it
      // to an index relative to the currently visible page.

      for (int i=0; i<m_rows.size(); i++)
      {
        UIXDataSourceRow row = (UIXDataSourceRow) m_rows.get (i);
        if (row.getSelected().equals(Boolean.TRUE))
        {
          absoluteIndex = i;
          break;
        }
      }
      if (absoluteIndex != -1)
      {
        // This turns an absolute row into a 1-based position on the current page. With a start
        // index of 10, row 12 gives 3. Row 19 gives 10, which is within a block size of 10, so
        // the selection is kept.
        int index = absoluteIndex - getStartIndex() + 1;
        if ((absoluteIndex - getStartIndex()) >=0 && index <= getBlockSize())
          selectedIndex = index;
        else
          setSelected(0);

      }

      retObj = new Integer (selectedIndex);

    }
     else if (select.equals("blockTab"))
      retObj = super.getBlockSizeInteger();
    else if (select.equals("numRows"))
      retObj = new java.lang.Integer (getRowCount());
    else if (select.equals("startIndex"))
      retObj = new java.lang.Integer (getStartIndex());
    else if (select.equals("selected"))
       retObj = super.getSelected(m_rowIndex);
    else if (select.equals("rowData"))
      retObj = getRowData();

     if (s_log.isDebugEnabled())
     {
       s_log.debug("PropagationStatsList:selectValue(): select: "+ select.toString());
       s_log.debug("PropagationStatsList:selectValue(): Object Returned "+ retObj);
     }

     return (retObj);

  }

  /**
   * Accessor methods
   *
   */

 /**
  * Set the queue name
  */
 public void setSelectedQueueName(String selectedQueueName )
 {
    this.selectedQueueName = selectedQueueName;
 }

 /**
  * Get the queue name
  */
 public String getSelectedQueueName()
 {
    return selectedQueueName ;
 }
 /**
  * Set the Schema name corresponding to the queue name
  */
 public void setSelectedSchemaName(String selectedSchemaName)
 {
    this.selectedSchemaName = selectedSchemaName;
 }

 /**
  * Get the Schema name
  */
 public String getSelectedSchemaName()
 {
    return selectedSchemaName;
 }

  /**
   * Set emConnection
   */
  public void setEMConnection(EMConnection conn)
  {
    emConn = conn;
  }

  /**
   * get emConnection
   */
  public EMConnection getEMConnection()
  {
    return emConn;
  }


 /**
  * On 10.2 or later this is always TRUE, whatever message type was passed in. Only older databases
  * use the value from setBufferQueueStatsLinkRendered.
  */
 public Boolean isBufferQueue()
 {
  if ( isDBVersionEqualOrHigher102(getEMConnection()) ) {
        return Boolean.TRUE;
  }

   return bufferLinkRendered;
 }

 /**
  * The queueMsgType must not be null, or intValue throws. Any value other than 1 hides the
  * buffered-queue link.
  */
 public void setBufferQueueStatsLinkRendered(Integer queueMsgType)
 {
   // 1 denotes a buffered queue
   if (queueMsgType.intValue() == 1)
    bufferLinkRendered = Boolean.TRUE;
   else
    bufferLinkRendered = Boolean.FALSE;
 }

 /**
  * Given a qname and sname, get the
  * page to show the Buffer Queue Stats page.
  * basically gets a url to go the queue page again with the
  * seettings of the event being the new event for departure.
  */
 public String getBufferQueueStatsPageURL()
 {
  // This needs setPageInfo to have been called. The request's target and type are carried over
  // only when present, so an absent parameter is left out of the URL and not sent as null.
  PageInfo pageInfo = getPageInfo();
  HttpServletRequest request = pageInfo.getServletRequest();
  HashMap props = new HashMap();

  String sname = getSelectedSchemaName();
  props.put ("sname", sname);

  String oname = getSelectedQueueName();
  props.put ("oname", oname);

  props.put ("event", "showBuffQStats");

  String target = request.getParameter ("target");
  if (target != null)
    props.put ("target", target);
 String type = request.getParameter ("type");
 if (type != null)
    props.put ("type", type);

 String otype = "schema";
  props.put ("otype", otype);

  String isBufferQueue =  isBufferQueue().toString();
  props.put ("isBufferQueue", isBufferQueue);

  String qType = getQueueType();
  props.put ("QTYPE", qType);

  String url = URLUtil.getURL(request.getContextPath() +
                  "/console/database/dist/streams/queue", props);

  if (s_log.isDebugEnabled())
    s_log.debug("PropagationStatsList:getBufferQueueStatsPageURL() "+ url );

  return url;

 }  // getBufferQueueStatsPageURL()


 /**
  * Given a qname and sname, get the
  * page to show the Queue Message Stats page.
  * basically gets a url to go the queue page again with the
  * seettings of the event being the new event for departure.
  */
 public String getQueueMessageStatsPageURL()
 {
  // This builds the same URL as getBufferQueueStatsPageURL and differs only in the event value.
  PageInfo pageInfo = getPageInfo();
  HttpServletRequest request = pageInfo.getServletRequest();
  HashMap props = new HashMap();

  String sname = getSelectedSchemaName();
  props.put ("sname", sname);

  String oname = getSelectedQueueName();
  props.put ("oname", oname);

  props.put ("event", "showQueueMsgStats");

  String target = request.getParameter ("target");
  if (target != null)
    props.put ("target", target);
  String type = request.getParameter ("type");
  if (type != null)
    props.put ("type", type);

  String otype = "schema";
  props.put ("otype", otype);

  String isBufferQueue =  isBufferQueue().toString();
  props.put ("isBufferQueue", isBufferQueue);
   String qType = getQueueType();
  props.put ("QTYPE", qType);

  String url = URLUtil.getURL(request.getContextPath() +
                "/console/database/dist/streams/queue", props);

  if (s_log.isDebugEnabled())
    s_log.debug("PropagationStatsList:getQueueMessageStatsPageURL() "+ url );

  return url;

 }  // getQueueMessageStatsPageURL()


/**************  Methods to support Propagation ********************************/
   public void setPageInfo (PageInfo pageInfo)
    {
      this.pageInfo = pageInfo;
    }

    /**
     * Get the PageInfo
     */
    public PageInfo getPageInfo()
    {
      return pageInfo;
    }
/** Methods for setting and getting properties of the bean   *****/
  public void setDestination (String destination)
  {
    this.destination = destination;
  }

  public String getDestination()
  {
    return destination;
  }

  public void setPropagationEnabled(String propagationEnabled)
  {
    this.propagationEnabled = propagationEnabled;
  }

  public String getPropagationEnabled()
  {
    return propagationEnabled;
  }


  public void setTotalNumberOfMessages(int totalNumberOfMessages)
  {
    this.totalNumberOfMessages = totalNumberOfMessages;
  }

  public int getTotalNumberOfMessages()
  {
    return totalNumberOfMessages;
  }


  public void setTotalBytesPropagated(int totalBytesPropagated)
  {
    this.totalBytesPropagated = totalBytesPropagated;
  }

  public int getTotalBytesPropagated()
  {
    return totalBytesPropagated;
  }


  public void setTotalTimeForMessages(int totalTimeForMessages)
  {
    this.totalTimeForMessages = totalTimeForMessages;
  }

  public int getTotalTimeForMessages()
  {
    return totalTimeForMessages;
  }


  /**
   * Insert a data item in the specified row,column position
   *
   */

  public void putDataAt (int row, int col, Object data)
  {
    // The message string is built on every call, even when debug logging is off.
    s_log.debug("Adding data at "+row+" "+col+"   "+data);
    setDataAt(row, col, data);
  }

  public void addARow()
  {
    addRows (1); // add blank row
    // This must be called once per added row, so that bean index and row index stay aligned for
    // getPropStatsAt. It needs setPageInfo to have been called first, for the client locale.
    propagationStatsBeanList.addElement(new PropagationStats( NLSUtil.getClientLocale(getPageInfo().getServletRequest()), isDBVersionEqualOrHigher102(getEMConnection())));
  }

  public PropagationStats getPropStatsAt(int rowNum)
  {
   try
   {
      // An empty list or a row past the end gives null. A negative rowNum is not checked here.
      if (propagationStatsBeanList.size() <= 0 || rowNum >= propagationStatsBeanList.size())
         return null;
      // On 10.2 or later the beans are filled lazily. The first access runs the extra query, and
      // later calls return the same bean once it reports itself fully initialized.
      if ( isDBVersionEqualOrHigher102(getEMConnection()) ) {

          PropagationStats propStatsBean = (PropagationStats)propagationStatsBeanList.elementAt(rowNum);

          if ( (propStatsBean!=null) && !(propStatsBean.isIsFullyInitialized()) ) {
             SQLCommandUtil sqlCommandUtil = SQLCommandUtil.getInstance();
             propStatsBean = sqlCommandUtil.populateDifferentPropStatsFor102(getEMConnection(), this, propStatsBean);
             return propStatsBean;
          }

          return propStatsBean;

      }
      return (PropagationStats) propagationStatsBeanList.elementAt(rowNum);
   }
   catch (SQLException sqlEx)
   {
         if (s_log.isDebugEnabled())
         s_log.debug("SQLException in PropagationStatsList:getPropStatsAt(): Message=> "+ sqlEx.getLocalizedMessage());
         // A failed lazy query is only logged at debug level, and the caller gets null instead of
         // a partly filled bean.
         return null;
   }
  }

  public Boolean isPropStatsRendered()
  {
     if (propagationStatsBeanList.size() > 0)
      return new Boolean ("true");

    return new Boolean ("false");

  }


  public Boolean isPropStatsTabRendered()
  {
    Boolean retVal = null;

    String queueType = getQueueType();
    if (s_log.isDebugEnabled())
         s_log.debug("@@PropagationStatsList:isPropStatsTabRendered. getQueueType()  RETURNED => "+ queueType);

    // With no queue type the result is null, not FALSE. Only a trimmed value equal to
    // NORMAL_QUEUE_ID shows the tab.
    if (queueType != null)
    {
      if ( queueType.trim().equals("NORMAL_QUEUE_ID") )
        retVal = Boolean.TRUE;
      else
        retVal = Boolean.FALSE;
    }

    return retVal;
  }

  public void setSelected(int visibleRow)
  {
    super.setSelected(visibleRow);
  }


  public String getQueueType()
  {
    return queueType;
  }

  public void setQueueType(String queueType)
  {
    this.queueType = queueType;
  }


  /*Checks if the connected database version is 10.2 or higher*/
  private boolean isDBVersionEqualOrHigher102(EMConnection conn) {
    boolean is102OrHigher = false;

    // A null connection counts as a database older than 10.2.
    if (conn != null) {
       if (conn.isVersionEqualOrHigher("10.2")) 
          is102OrHigher = true;
    }

    return is102OrHigher;
  }

  /**
   * Load class using Class.forName().
   * Wrap any ClassNotFoundException in a NoClassDefFoundError.
   */
  static Class loadClass (String className)
  {
    try
    {
      // The checked ClassNotFoundException is rethrown as an Error, so this can be called inline
      // in the lazy aqMsgClass expression.
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
