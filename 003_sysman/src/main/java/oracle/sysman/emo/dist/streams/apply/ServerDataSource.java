package oracle.sysman.emo.dist.streams.apply;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

/**
 * Table data for apply servers, backed by a vector of ServerData. Headers come from the apply
 * message bundle.
 */
public class ServerDataSource extends AbstractTwoDDataSource
{
  // Category instance for logging
  private static final Category s_log = Category.getInstance("emo.streams.apply");

  // resource ids of the column headers
  private String[] columnNameIDs = { "SERVERID", "XIDUSN", "XIDSLT", "XIDSQN", "TOT_TXN_ASSG", "TOT_TXN_APPL" };

  // Column headers, used in the table
  private String[] columnNames = null;

  // UI storage object
  private ServerUIDataSource uiDS = null;

  // data Vector
  private Vector vData = null;

  /**
   * Cached after the first load so later instances skip the lookup.
   */
  static Class applyMsgClass;

  /**
   * setLocale runs before initDataSource because the bundle lookup reads the locale.
   */
  public ServerDataSource(Locale locale)
  {
    // 1  -- set the locale passed
    setLocale(locale);

    // 2  -- set the column headers, types, etc.
    initDataSource();

    if( s_log.isDebugEnabled() ) s_log.debug( "ServerDataSource : Constructor -> OUT" );
  }

  /**
   * Populates data
   */
  public void populateData(Vector data)
  {
    // 0 -- keep vdat as a vector
    vData = data;
  }

  /**
   * set the column headers, types, etc.
   */
  private void initDataSource()
  {
    if( s_log.isDebugEnabled() ) s_log.debug( "ServerDataSource : initDataSource -> IN" );

    // 1  -- initialize the colNames string array
    columnNames = new String[ getColumnCount() ];

    // 2 -- set the column headers
    // 2.1 -- load the resource bundle
    ResourceBundle rb = ResourceBundle.getBundle((applyMsgClass == null ?
                                                  (applyMsgClass = loadClass("oracle.sysman.db.rsc.streams.ApplyMsg"))
                                                  : applyMsgClass).getName(), getLocale());
    // 2.2 -- iterate throught the ids and get the resources
    for(int i = 0; i < columnNameIDs.length; i++)
    {
      // Header order must match the switch in getDataAt. A missing key throws
      // MissingResourceException.
      columnNames[i] = rb.getString( columnNameIDs[i] );
    }

    // Lets a source with no data report zero rows instead of failing.
    if(vData == null)
    {
      vData = new Vector();
    }

    if( s_log.isDebugEnabled() ) s_log.debug( "ObjectsDataSource : initDataSource -> OUT" );
  }

  /**
   * implementation of the abstract method
   */
  public int getColumnCount()
  {
    return columnNameIDs.length;
  }

  public int getColumnType(int columnIndex)
  {
    // Every column uses type 0.
    return 0;
  }

  public String[] getColumnNames()
  {
    return columnNames;
  }

  /**
   * implementation of the abstract method
   */
  public int getRowCount()
  {
    // populateData stores the caller's vector as it is, so passing it null makes this throw
    // NullPointerException.
    return vData.size();
  }

  /**
   * implementation of the abstract method.
   */
  public Object getDataAt(int rowIndex, int colIndex)
  {
    // 1 -- validate the rowIndex and colIndex
    String cellValue = "";
    // Out-of-range indices yield an empty string and are logged only at debug level.
    if( isValidColIndex( colIndex ) && isValidRowIndex( rowIndex ) )
    {
      // get the object
      ServerData data = (ServerData)vData.get( rowIndex );

      // get appropirate value for the column
      switch( colIndex )
      {
        case 0 : cellValue = BeanUtils.prepForDisplay (data.getServerID()); break;
        case 1 : cellValue = BeanUtils.prepForDisplay (data.getXidusn()); break;
        case 2 : cellValue = BeanUtils.prepForDisplay (data.getXidslt()); break;
        case 3 : cellValue = BeanUtils.prepForDisplay (data.getXidsqn()); break;
        case 4 : cellValue = BeanUtils.prepForDisplay (data.getTxnAssg()); break;
        case 5 : cellValue = BeanUtils.prepForDisplay (data.getTxnApplied()); break;
      }
    }
    else
    {
      if( s_log.isDebugEnabled() )
      {
        s_log.debug( "Row index : " + rowIndex);
        s_log.debug( "Col index : " + colIndex);
      }
    }

    return cellValue;
  }

  /**
   * For non existent, create a new and return
   */
  public ServerUIDataSource getUIDataSource()
  {
    // check for the nullness of uiDS
    if( uiDS == null )
    {
      // Built once and shared by all callers.
      uiDS = new ServerUIDataSource( this );
    }
    return uiDS;
  }

  /**
   * Check the row index validity
   */
  private boolean isValidRowIndex( int index )
  {
    // Valid rows are 0 through size - 1.
    return( ( index > -1 ) && ( index < vData.size() ) );
  }

  /**
   * Check the column index validity
   */
  private boolean isValidColIndex( int index )
  {
    return( ( index > -1 ) && ( index < getColumnCount() ) );
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // Turned into an unchecked error so the lookup fits inside the getBundle expression.
      throw new NoClassDefFoundError(e.getMessage());
    }
  } // end of loadClass()
}
