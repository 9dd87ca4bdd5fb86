package oracle.sysman.emo.dist.streams.apply;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

/**
 * Table data for objects and their rules, backed by a vector of ObjectsData. Header text comes
 * from the streams message bundle.
 */
public class ObjectsDataSource extends AbstractTwoDDataSource
{
  // Category instance for logging
  private static final Category s_log = Category.getInstance("emo.streams.apply");

  // resource ids of the column headers
  private String[] columnNameIDs = { "NAME", "RULE_SET", "CHANGE_TYPE", "RULE_NAME", "RULE_TYPE", "SAME_RULE_CONDITION" };

  // Column headers, used in the table
  private String[] columnNames = null;

  // UI storage object
  private ObjectsUIDataSource uiDS = null;

  // data Vector
  private Vector vData = null;

  /**
   * Cached after the first load so later instances reuse the class instead of looking it up again.
   */
  static Class streamsMsgClass;

  /**
   * The locale must be set before initDataSource, which uses it to choose the bundle's language.
   */
  public ObjectsDataSource(Locale locale)
  {
    // 1  -- set the locale passed
    setLocale(locale);

    // 2  -- set the column headers, types, etc.
    initDataSource();

    if( s_log.isDebugEnabled() ) s_log.debug( "ObjectsDataSource : Constructor -> OUT" );
  }

  /**
   * Populates data
   */
  public void populateData(Vector data)
  {
    // The caller's vector is kept itself, not copied, so later changes to it show in the table and
    // clearDataSource empties it. Passing null makes getRowCount throw NullPointerException.
    if( s_log.isDebugEnabled() ) s_log.debug( "ObjectsDataSource : pupulateData -> IN" );

    // 0 -- keep vdat as a vector
    vData = data;

    if( s_log.isDebugEnabled() ) s_log.debug( "ObjectsDataSource : populateData -> OUT" );
  }

  /**
   * set the column headers, types, etc.
   */
  private void initDataSource()
  {
    if( s_log.isDebugEnabled() ) s_log.debug( "ObjectsDataSource : initDataSource -> IN" );

    // 1  -- initialize the colNames string array
    columnNames = new String[ getColumnCount() ];

    // 2 -- set the column headers
    // 2.1 -- load the resource bundle
    ResourceBundle rb = ResourceBundle.getBundle
        ((streamsMsgClass == null ? (streamsMsgClass = loadClass("oracle.sysman.db.rsc.streams.StreamsMsg")) :
         streamsMsgClass).getName(), getLocale());
    // 2.2 -- iterate throught the ids and get the resources
    for(int i = 0; i < columnNameIDs.length; i++)
    {
      // One header per id, in the same order as the switch in getDataAt. A missing key makes
      // getString throw MissingResourceException.
      columnNames[i] = rb.getString( columnNameIDs[i] );
    }

    // Lets getRowCount and isValidRowIndex work before populateData is called; with no data the
    // table has zero rows.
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
    // Column 3 holds the rule name. Every other column is type 0.
    if( columnIndex == 3 )
    {
      // ruleName is a URL
      return 100;
    }
    else
    {
      return 0;
    }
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
    return vData.size();
  }

  /**
   * implementation of the abstract method.
   */
  public Object getDataAt(int rowIndex, int colIndex)
  {
    // 1 -- validate the rowIndex and colIndex
    String cellValue = "";
    // Bad indices yield an empty string instead of an exception and are logged only when debug is
    // on.
    if( isValidColIndex( colIndex ) && isValidRowIndex( rowIndex ) )
    {
      // get the object
      ObjectsData data = (ObjectsData)vData.get( rowIndex );

      // get appropirate value for the column
      switch( colIndex )
      {
        case 0 : cellValue = BeanUtils.prepForDisplay (data.getObjName()); break;
        case 1 : cellValue = BeanUtils.prepForDisplay (data.getRulesetType()); break;
        case 2 : cellValue = BeanUtils.prepForDisplay (data.getChangeType()); break;
        case 3 : cellValue = BeanUtils.prepForDisplay (data.getRuleName()); break;
        case 4 : cellValue = BeanUtils.prepForDisplay (data.getRuleType()); break;
        case 5 : cellValue = BeanUtils.prepForDisplay (data.getSameRuleCondition()); break;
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
  public ObjectsUIDataSource getUIDataSource()
  {
    // check for the nullness of uiDS
    if( uiDS == null )
    {
      // Created once and reused, so every caller shares the same UI state, such as the first
      // visible row.
      uiDS = new ObjectsUIDataSource( this );
    }
    return uiDS;
  }

  /**
   * Check the row index validity
   */
  private boolean isValidRowIndex( int index )
  {
    // Accepts 0 through size - 1. With 4 rows, for example, index 4 is rejected.
    return( ( index > -1 ) && ( index < vData.size() ) );
  }

  /**
   * Check the column index validity
   */
  private boolean isValidColIndex( int index )
  {
    return( ( index > -1 ) && ( index < getColumnCount() ) );
  }

  /**
   * reset method
   */
  public void clearDataSource()
  {
    // Empties the vector in place. A null or already empty vector is left as it is.
    if( vData != null && vData.size() > 0 )
    {
      vData.removeAllElements();
    }
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // Rethrown as an unchecked error so the lookup can sit inside the getBundle expression
      // without a throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  } // end of loadClass()
}
