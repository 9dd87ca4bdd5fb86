package oracle.sysman.emo.util.rec;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emSDK.util.mtrx.MetricUtil;

/**
 * Table for the catalog listing page.
 */
public class CatalogListTable extends SimpleTableUIDataSource
{
  private CatalogListObject m_catalogListObject;
  private  ResourceBundle m_resourceBundle;
  private  ResourceBundle m_sdkBundle;

  /**
   * This holds six localized headers, in the order NAME_COLUMN_INDEX to CAT_VER_COLUMN_INDEX. Its
   * length is the column count the framework sees.
   */
  private  String[] s_columnNames;

  // column index literal constants in a table and have the same order as
  // s_columnNames
  //
  public static final int NAME_COLUMN_INDEX          = 0;    // target name
  public static final int TYPE_COLUMN_INDEX          = 1;    // target type
  public static final int AVAILABILITY_COLUMN_INDEX  = 2;    // target availability status
  public static final int HOST_COLUMN_INDEX          = 3;    // target host
  public static final int CAT_USER_COLUMN_INDEX      = 4;    // Recovery catalog user
  public static final int CAT_VER_COLUMN_INDEX       = 5;    // Recovery catalog version
  // the extra columns which are not expected to show on screen
  public static final int CAT_GUID_COLUMN_INDEX      = 6;
  /**
   * Columns 6 to 10 lie beyond getColumnCount, so they are never rendered. getDataAt still answers
   * them, giving callers the guids, password, connect string and internal type of a row.
   */
  public static final int CAT_PASSWORD_COLUMN_INDEX  = 7;
  public static final int CAT_CONNSTR_COLUMN_INDEX   = 8;
  public static final int TARGET_GUID_COLUMN_INDEX   = 9;
  public static final int TARGET_TYPE_COLUMN_INDEX   = 10;

  private int selectedIndex = -1;
  // the vector of catalogs
  // NOTE: each member String array has the attributes of a catalog
  // and MUST follow the same order in constants defined in CatalogListObject
  private Vector m_catalogList            = new Vector();

  /**
   * There is one entry per visible column, and getColumnSortingStatus indexes it directly. A
   * seventh visible column needs a seventh entry here and in s_columnTypes.
   */
  private int[] m_sortingStatus = { 1, 1, 1, 1, 1, 1 };

  /**
   * Indexed by visible column. Only availability is a custom component; its content comes from
   * getItemCount, getItemType, getImageAt and the three-argument getDataAt.
   */
  public final static int[] s_columnTypes =
  {
    0,
    0,
    103,    // custom component
    0,
    0,
    0
  };

  //
  // Constructor
  //
  CatalogListTable(CatalogListObject catalogListObject,
                   ResourceBundle catalogBundle, ResourceBundle sdkBundle)
  {
    // The rows are the object's own vector as returned by getRecoveryCatalogs, so later loads by
    // that object show up in this table.
    m_catalogListObject = catalogListObject;
    m_resourceBundle = catalogBundle;
    m_sdkBundle = sdkBundle;
    // localized column names
    int i = 0;
    // The filling order below must match the column index constants, because getDataAt maps by
    // those constants and not by header text.
    s_columnNames = new String[6];
    s_columnNames[i++] = m_resourceBundle.getString("TABLE_COL_NAME");
    s_columnNames[i++] = m_resourceBundle.getString("TABLE_COL_TYPE");
    s_columnNames[i++] = m_sdkBundle.getString("AVAILABILITY");
    s_columnNames[i++] = m_resourceBundle.getString("TABLE_COL_HOST");

    s_columnNames[i++] = m_resourceBundle.getString("TABLE_COL_REC_USER");
    s_columnNames[i++] = m_resourceBundle.getString("TABLE_COL_REC_VER");

    // Get the catalog list
    m_catalogList = m_catalogListObject.getRecoveryCatalogs();

    // set the data source
    setTwoDDataSource(this);

    // set the visible rows, for pagination.
    setIndexOfFirstVisibleRow(0);

  }

  public int getColumnCount()
  {
    return s_columnNames.length;
  }

  //
  // Get the table column type.
  //
  public int getColumnType(int index)
  {
    return s_columnTypes[index];
  }

  //
  // Get column names
  //
  public String[] getColumnNames()
  {
    return s_columnNames;
  }

  /**
   * Get the column sorting status.
   * Used to determine the order of table sorting.
   */
  public int getColumnSortingStatus(int columnIndex)
  {
    return m_sortingStatus[columnIndex];
  }
  
  public int getColumnAlignment(int columnIndex)
  {
    if(columnIndex==AVAILABILITY_COLUMN_INDEX)
      return 203;
    else
      return super.getColumnAlignment(columnIndex);
  }

  /**
   * Get the number of the rows in the table
   * @return the number of rows in the table
   */
  public int getRowCount()
  {
    return  m_catalogList.size();
  }

  /**
   * Return the index of the selected row.
   * Return -1 to let framewrok controll the index of selected row.
   */
  public int getSelectedIndex()
  {
    // Return the selected index if table is created with, that is it is
    // value set by user. If user does not set it, if returns -1 to let
    // framework to decide.
    if(selectedIndex != -1)
      return selectedIndex;
    // With zero or one row this returns 0, so a sole row is preselected. With more rows, -1 leaves
    // the choice to the framework.
    if(getRowCount() > 1)
      return -1;
    else
      return 0;
  }

  /**
   * Does nothing; the table is read only.
   * @param rowIndex - index of the row
   * @param columnIndex - index of the column
   * @param obj - the cell object
   */
  public void setDataAt(int rowIndex, int columnIndex, Object obj)
  {
    //do nothing
  }

  /**
   * Returns true if the cell at rowIndex and columnIndex is not editable.
   * @param rowIndex - index of the row
   * @param columnIndex - index of the column
   * @return true if the cell at rowIndex and columnIndex is read obly
   */
  public boolean isReadOnly( int rowIndex, int columnIndex )
  {
    //All columns are read only.
    return true;
  }

  /**
   * Return the object which shall be displayed in the cell.
   * @param rowIndex - index of the row
   * @param columnIndex - index of the column
   * @return object which shall be displayed in the cell at
   * specified row and column
   */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    if(getRowCount() > 0)
    {
      // rowIndex must be below getRowCount. The row-count test only guards against an empty table.
      String[] catalog = (String[])m_catalogList.elementAt(rowIndex);

      switch(columnIndex)
      {
      case NAME_COLUMN_INDEX:
        return catalog[CatalogListObject.CAT_NAME_INDEX]; // name column

      case CAT_USER_COLUMN_INDEX:
        return catalog[CatalogListObject.CAT_USER_INDEX];

      case CAT_PASSWORD_COLUMN_INDEX:
        return catalog[CatalogListObject.CAT_PASSWORD_INDEX];

      case CAT_CONNSTR_COLUMN_INDEX:
        return catalog[CatalogListObject.CAT_CONNSTR_INDEX];

      case TYPE_COLUMN_INDEX:
        return catalog[CatalogListObject.CAT_TARGET_TYPE_DISPLAY_INDEX]; // target_type

      case AVAILABILITY_COLUMN_INDEX:
        // This returns null because the cell is a custom component. Its icon and text come from
        // getImageAt and the three-argument getDataAt.
        return null;

      case CAT_VER_COLUMN_INDEX:
        return catalog[CatalogListObject.CAT_VERSION_INDEX];

      case HOST_COLUMN_INDEX:
        return catalog[CatalogListObject.CAT_HOST_INDEX];

      case CAT_GUID_COLUMN_INDEX:
        return catalog[CatalogListObject.CAT_GUID_INDEX];

      case TARGET_GUID_COLUMN_INDEX:
        return catalog[CatalogListObject.CAT_TARGET_GUID_INDEX];

      case TARGET_TYPE_COLUMN_INDEX:
        return catalog[CatalogListObject.CAT_TARGET_TYPE_INDEX];
      }
      return null;
    }
    else
    {
      return null;
    }
  }

  //
  // Get the availability link
  //
  public String getUrlAt(int rowIndex, int columnIndex, int linkIndex)
  {
    if(getRowCount() > 0)
    {
      String[] catalog = (String[])m_catalogList.elementAt(rowIndex);

      switch(columnIndex)
      {
        // get right url destination
        case AVAILABILITY_COLUMN_INDEX:
          // For catalogs without a target, these hold the host:port:SID name and "oracle_database"
          // built from the connect string, so the link uses those values.
          String targetName = catalog[CatalogListObject.CAT_NAME_INDEX ];
          String targetType = catalog[CatalogListObject.CAT_TARGET_TYPE_INDEX];
          String url=getAvailabilityDest(m_catalogListObject.getPageInfo(), targetName, targetType, "Databases");
          return url;
      }
    }
    return null;
  }

  /**
   * No sorting; the rows keep their loaded order.
   */
  public void sort(int colIndex, boolean acending)
  {
    //All columns depicted by plain string. No sorting.
  }

  /**
   * Get the maximum string length of the column
   * @param the column index
   * @return the maximum string length
   */
  public int getMaximumLength(int columnIndex)
  {
    // Name, user and version allow 31 characters; every other column allows 5.
    switch (columnIndex)
    {
    case NAME_COLUMN_INDEX:
      return 31;
    case CAT_USER_COLUMN_INDEX:
      return 31;
    case CAT_VER_COLUMN_INDEX:
      return 31;
    default:
      return 5;
    }
  }


  private String getAvailabilityText(PageInfo pageInfo, int availStatus)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    return MetricUtil.getAvailabilityLabel(request, availStatus);
  }

  private String getAvailabilityDest(PageInfo pageInfo, String target, String type, String ctxType)
  {
    // This builds the console path ending in /monitoring/availOverview. Target, type, context and
    // the byDay page type are passed as URL parameters.
    String url = new StringBuffer()
      .append(EMServletUtil.getConsoleServletPath(pageInfo.getServletContext()))
      .append(  "/"  )
      .append(    "monitoring"  )
      .append(    "/"  )
      .append(    "availOverview"  )
      .toString();

    Hashtable props = new Hashtable();
    props.put("target", target);
    props.put("type", type);
    props.put("ctxType", ctxType);
    props.put("pageType", "byDay");

    return URLUtil.getUixURL(
      pageInfo.getServletRequest(),
      pageInfo.getServletResponse(),
      pageInfo.getServletContext(),
      url,
      props,
      null);
  }

  private String getAvailabilityImage(PageInfo pageInfo, int availStatus)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    return MetricUtil.getAvailClickableShortIconDest(request, availStatus);
  }


  //
  //  The following methods implement TableUIDataSource
  //  method with custom componets.
  //  To implement the availablility column as a custom components.
  //
  public int getItemCount(int columnIndex)
  {
    // The availability cell has two sub-items: item 0 is the status icon (type 102) and item 1 is
    // the text.
    if (columnIndex == AVAILABILITY_COLUMN_INDEX )
    {
      return 2;
    }
    return 0;
  }

  /**
   * Return the layout of the sub-items of a custom component.
   */
  public int getItemLayout(int columnIndex)
  {
    if(columnIndex == AVAILABILITY_COLUMN_INDEX)
    {
      return 500;
    }
    return 0;
  }

  /**
   * Return the space between the sub-items in a custom component.
   */
  public int getItemSpacing(int columnIndex)
  {
    if(columnIndex == AVAILABILITY_COLUMN_INDEX)
    {
      return 1;
    }
    return 0;
  }

  /**
   * Get the type of content of a custom component
   */
  public int getItemType(int columnIndex, int itemIndex)
  {
    if(columnIndex == AVAILABILITY_COLUMN_INDEX)
    {
      if(itemIndex == 0)
      {
        return 102;    // image
      }
    }
    return 0;
  }

  /**
   * Return Object at the specified cell and sub-item in the cell.
   * Used by custom components.
   */
  public Object getDataAt(int rowIndex, int columnIndex, int custCompIndex)
  {
    if(getRowCount() > 0 && columnIndex == AVAILABILITY_COLUMN_INDEX)
    {
      if(custCompIndex == 1)
      {
        // get the status
        int availStatus = 0;
        String[] catalog = (String[])m_catalogList.elementAt(rowIndex);
        // The value was written with Integer.toString, so it parses for every row built by
        // CatalogListObject. Status 1 yields no text, only the icon. Every other value, including
        // 0 for a missing status, yields the NOT_AVAILABLE label.
        availStatus = Integer.parseInt(catalog[CatalogListObject.CAT_AVAILABILITY_INDEX]);
        if( availStatus == 1)  // available
        {
          // do nothing
        }
        else  // other status
        {
          return m_resourceBundle.getString("NOT_AVAILABLE");
        }
      }
    }
    return null;
  }

  /**
   * Return the URL of a sub-item in the specified cell in a
   * custom component.
   */
  public String getImageAt(int rowIndex, int columnIndex, int custCompIndex)
  {
    if(getRowCount() > 0)
    {
      if(columnIndex == AVAILABILITY_COLUMN_INDEX && custCompIndex == 0)
      {
        // get the status and target
        int availStatus = 0;
        String[] catalog = (String[])m_catalogList.elementAt(rowIndex);
        // This mirrors the text item: the icon is returned only for status 1. Each row therefore
        // shows either the icon or the text, never both.
        availStatus = Integer.parseInt(catalog[CatalogListObject.CAT_AVAILABILITY_INDEX]);
        if( availStatus == 1)  // available
        {
          return getAvailabilityImage(m_catalogListObject.getPageInfo(), availStatus);
        }
      }
    }
    return null;
  }

}
