package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * UIX data source listing a queue's subscribers in three string columns: name, address and
 * protocol. Rows are filled through putDataAt and addARow by SQLCommandUtil.
 */
public class QueueSubsDataSource extends UIXDataSource
{
  public static final int MAX_ROW_COUNT = 1200;
  public static final int NAME_INDEX = 0;
  public static final int ADDRESS_INDEX = 1;
  public static final int PROTOCOL_INDEX = 2;

  private static final Category s_log = Category.getInstance("emo.streams");

  private static final int NUM_COLS = 3;
  /**
   * All three columns share type 0, which matches the string comparators set in the constructor.
   */
  private static int[] m_colTypes = { 0, 0, 0 };
  private String schema = null;
  private String queue = null;
  private String queueTable = null;
  private String subsSearchName = null;
  private String subsSearchAddress = null;
  private Locale locale = null;
  private boolean q80Compatible = true;
  private boolean excessRows = false;
  private EMConnection conn = null;

  /**
   * Construct the QueueSubsDataSource object
   * @param conn           The connection to query the subscribers with
   * @param schema         The schema of the queue
   * @param queueTable     The queue table of the queue
   * @param queue          The queue name
   * @param locale         The locale for messages
   * @param q80Compatible  Whether the queue is 8.0 compatible; ignored if null
   */
  public QueueSubsDataSource(EMConnection conn, String schema, String queueTable, String queue, Locale locale, Boolean q80Compatible)
      {
        super(NUM_COLS);

        this.setConn(conn);
        // A null q80Compatible keeps the field's default of true.
        if (q80Compatible != null)
        {
          this.setQ80Compatible(q80Compatible.booleanValue());
        }
        this.setSchema(schema);
        this.setQueue(queue);
        this.setQueueTable(queueTable);
        this.setLocale(locale);

        //  Set sorting status of each column and associate
        // Comparator with each column for sorting
        for (int count=0; count<NUM_COLS; ++count)
        {
          // Every column gets sorting status 1 and a string comparator. Column 0 is then
          // overridden to status 2, so it is the default sort column.
          setColumnSortingStatus(count, 1);
          setComparator(count, new UIXDataSourceComparatorString(count));
        }
        // default sorting is done on the first column
        setColumnSortingStatus(0, 2);
      }

    public void populate() throws SQLException
    {
             // reset the data source before populating it
             this.reset();
             // The data source is cleared and the excess flag dropped before refilling, so neither
             // rows nor the flag carry over from an earlier populate.
             this.setExcessRows(false);
             SQLCommandUtil util = SQLCommandUtil.getInstance();
             util.populateSubsLovForQueue(this.getConn(), this);

    }

  /**
   * Returns the value for the given select key at the current row
   * @param context    The rendering context
   * @param select     The key of the requested value
   * @return           The requested value
   */

  public Object selectValue(RenderingContext context, Object select)
  {

    Object retObj = null;
    // Only columns 0 and 1 are exposed by key here. The protocol column and any unknown key fall
    // through to the superclass.
    if( select.equals("CONS_NAME")) {
      retObj = this.getDataAt(m_rowIndex, 0);
    }
    else if( select.equals("CONS_ADDR")) {
      retObj = this.getDataAt(m_rowIndex, 1);
    }
    else if( select.equals("subsSearchName")) {
      retObj = getSubsSearchName();
    }
    else if( select.equals("subsSearchAddress")) {
      retObj = getSubsSearchAddress();
    }
    else if( select.equals("subsAlterText")) {
      retObj = getSubsAlterText();
    }
    else if( select.equals("numRows")) {
      // numRows reports the rows currently held, so it is 0 before populate or after an empty
      // result.
      retObj = new Integer(getRowCount());
    }
    else {
      retObj = super.selectValue(context, select);
    }
    return retObj;
  }

  public String getSubsAlterText() {
    // The bundle's class is resolved once and cached in aqMsgClass. The NO_CONS_FOUND text comes
    // from the bundle for getLocale(), and a missing key throws MissingResourceException.
    ResourceBundle rb = ResourceBundle.getBundle( (aqMsgClass == null ? (aqMsgClass = classForName("oracle.sysman.db.rsc.streams.AQMsg")) : aqMsgClass).getName(), getLocale()  );
    return rb.getString("NO_CONS_FOUND");
  }

  /**
   * used to set data in the subscribers list
   * @param row - the row to set the data into
   * @param col - the column in the row to set the data into
   * @param data   - the data to be added
   */
    public void putDataAt(int row, int col, Object data)
    {

      setDataAt(row, col, data);
    }

  /**
   * used to add a row to the subscribers list.
   */
    public void addARow()
    {
      addRows(1);
    }

  public String getSchema() {
    return schema;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }
  public String getQueue() {
    return queue;
  }
  public void setQueue(String queue) {
    this.queue = queue;
  }
  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  /**
* Getter for property queueTable.
* @return Value of property queueTable.
*/
  public String getQueueTable() {
    return queueTable;
  }

  /**
   * Setter for property queueTable.
   * @param queueTable New value of property queueTable.
   */
  public void setQueueTable(String queueTable) {
    this.queueTable = queueTable;
  }

  public String getSubsSearchName() {
    return subsSearchName;
  }

  public void setSubsSearchName(String subsSearchName) {
    this.subsSearchName = subsSearchName;
  }

  public String getSubsSearchAddress() {
    return subsSearchAddress;
  }

  public void setSubsSearchAddress(String subsSearchAddress) {
    this.subsSearchAddress = subsSearchAddress;
  }

  public boolean isExcessRows() {
    return excessRows;
  }

  public void setExcessRows(boolean excessRows) {
    this.excessRows = excessRows;
  }
  public boolean isQ80Compatible() {
    return q80Compatible;
  }

  public void setQ80Compatible(boolean q80Compatible) {
    this.q80Compatible = q80Compatible;
  }
  public EMConnection getConn() {
    return conn;
  }

  public void setConn(EMConnection conn) {
    this.conn = conn;
  }

  static Class aqMsgClass;
  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so callers do not have
   * to declare a checked exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cNFE) {
      throw new NoClassDefFoundError(cNFE.getMessage());
    }
  }
}
