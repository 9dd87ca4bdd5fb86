package oracle.sysman.emo.adm.instance.scheduler;

import java.util.HashMap;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.ColumnInfo;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * <p><b>Type:</b> Concrete class</p>
 * <p><b>Description:</b> 
 *        This TwoDUIDataSource class holds different Scheduler objects (Programs, Windows, Window Groups) data.
 * </p>
 *
 */
public class SchedulerObjectsTwoDUIDataSource extends SimpleTableUIDataSource
{
  private String            m_objectType     = null;
  private GenDataObjectList m_winGrpMemberList = null;
  private int               m_winGrpMemberVal     = 1;
  private static  String    TRUE_ICON       = "/em/images/true.gif";
  private static  String    TRUE            = "TRUE";

  /**
   * Constructor.
   *
   * @param  dataSource scheduler data source
   * @param  objectType scheduler object type used in the view URLs
   */
  public SchedulerObjectsTwoDUIDataSource(TwoDDataSource dataSource,
                                          String objectType)
  {
    super(dataSource);
    setIndexOfFirstVisibleRow(0);
    m_objectType = objectType;
  }

  /**
   * Returns the data type of the cells in the specified column.
   *
   * @param columnIndex the column index
   * @return the data type of the cells in the specified column
   */
  public int getColumnType(int columnIndex)
  {
    // Column 0 reports the fixed type 100. Every other column takes its type from the data source.
    if(columnIndex == 0)
    {
      return 100;
    }
    return twoDDataSource.getColumnType(columnIndex);
  }

  /**
   * Get the URL to the next page for a particular cell of this table.
   *
   * @param rowIndex  index of row
   * @param colIndex  index in this row
   *
   * @return URL string
   */
  public String getUrlAt(int rowIndex, int colIndex)
  {
    // The link depends on the data source type. An empty string, not null, means the cell has no
    // link.
    if(twoDDataSource instanceof Windows)
    {
      Windows windows = (Windows) twoDDataSource;
      if(colIndex == 0)
      {
        String url     = "/em/console/database/instance/schr/" + 
                         m_objectType;
        HashMap urlMap = new HashMap();
        urlMap.put("event", "view");
        urlMap.put("oname", (String)getDataAt(rowIndex,0)); // pass the windows name
        urlMap.put("cancelURL", windows.getCancelURL());
        return (URLUtil.getURL(url, urlMap));
      }
      else if(colIndex == 1)
      {
        // A resource plan link is made only for a non-empty plan name.
        String resourcePlan = (String)getDataAt(rowIndex,colIndex);
        if (resourcePlan != null && !resourcePlan.equals(""))
        {
          String url = "/em/console/database/instance/rsrcpln";
          HashMap urlMap = new HashMap();
          urlMap.put("event", "view");
          urlMap.put("otype", "RESOURCE_PLAN");
          urlMap.put("oname", resourcePlan); // pass the resource plan name
          urlMap.put("cancelURL", windows.getCancelURL());
          return (URLUtil.getURL(url, urlMap));
        }
      }
    }
    else if(twoDDataSource instanceof Programs)
    {
      if(colIndex == 0)
      {
        Programs programs = (Programs)twoDDataSource;
        // Program links need the owner-qualified name. For example, owner "HR" (column 1) and
        // program "P1" (column 0) give "HR.P1".
        String Object_Name = (String)getDataAt(rowIndex,1) + "." + (String)getDataAt(rowIndex,0); //<Program owner.Program name>
        String url = "/em/console/database/instance/schr/" +
                     m_objectType;
        HashMap urlMap = new HashMap();
        urlMap.put("event", "view");
        urlMap.put("oname", Object_Name);
        urlMap.put("cancelURL", programs.getCancelURL());
        return (URLUtil.getURL(url, urlMap));
      }
    }

    else if(twoDDataSource instanceof WindowGroups)
    {
      if(colIndex == 0)
      {
        WindowGroups windowGrps = (WindowGroups)twoDDataSource;
        String url     = "/em/console/database/instance/schr/" +
                         m_objectType;
        HashMap urlMap = new HashMap();
        urlMap.put("event", "view");
        urlMap.put("oname", (String)getDataAt(rowIndex,0)); // pass the window group name
        urlMap.put("cancelURL", windowGrps.getCancelURL());
        return (URLUtil.getURL(url, urlMap));
      }
    }

    else if(twoDDataSource instanceof WindowGroupMembers)
    {
      WindowGroupMembers members = (WindowGroupMembers)twoDDataSource;
      if(colIndex == 0)
      {
        String url     = "/em/console/database/instance/schr/" + 
                         m_objectType;
        HashMap urlMap = new HashMap();
        urlMap.put("event", "view");
        urlMap.put("oname", (String)getDataAt(rowIndex,0)); // pass the windows name
        urlMap.put("cancelURL", members.getCancelURL());
        return (URLUtil.getURL(url, urlMap));
      }
      else if(colIndex == 1)
      {
        String resourcePlan = (String)getDataAt(rowIndex,colIndex);
        if (resourcePlan != null && !resourcePlan.equals(""))
        {
          String url = "/em/console/database/instance/rsrcpln";
          HashMap urlMap = new HashMap();
          urlMap.put("event", "view");
          urlMap.put("otype", "RESOURCE_PLAN");
          urlMap.put("oname", resourcePlan); // pass the resource plan name
          urlMap.put("cancelURL", members.getCancelURL());
          return (URLUtil.getURL(url, urlMap));
        }
      }
    }
    return "";
  }

  /**
   * Returns the scrollbar block size, the number of window group members.
   */
  public int getWinGrpMemberBlockSize()
  {
      // Valid only after getWinGrpMemberList has run; until then the list is null.
      return m_winGrpMemberList.getMax();
  }
    
  /**
   * Returns the current window group member scrollbar value
   */
  public int getWinGrpMemberValue()
  {
    return m_winGrpMemberVal;
  }

  /**
   * Returns the scrollbar minimal value.
   */
  public int getWinGrpMemberMinValue()
  {
      return 1;
  }

  /**
   * Returns the scrollbar maximal value, the number of window group members.
   */
  public int getWinGrpMemberMaxValue()
  {      
      return m_winGrpMemberList.getMax();
  }

  /**
   * Rebuilds the list from every row on each call and replaces the previous one. Cells are keyed
   * by column index as a string ("0", "1", …). Null cells become "".
   */
  public DataObjectList getWinGrpMemberList()
  {     
    int     column       = twoDDataSource.getColumnCount();
    int     row          = twoDDataSource.getRowCount();
    
    m_winGrpMemberList = new GenDataObjectList();

    for(int i = 0; i < row; i++)
    {
      DictionaryData oneRow = new DictionaryData();
      for(int j = 0; j < column; j++)
      {
        Integer intobj    = new Integer(j);
        Object  tobj      = twoDDataSource.getDataAt(i, j);
        if (tobj == null)
        {
          tobj = "";
        }
        oneRow.put(intobj.toString(), tobj);
      }
      
      m_winGrpMemberList.addItem(oneRow);
    }

    return m_winGrpMemberList;
  }

  /**
   * Seven formats, one per member column in source order; only the sixth is numeric. Widths add up
   * to 15+15+10+15+15+15+15 = 100%.
   */
  public DataObjectList getWinGrpMemberColFormats()
  {
    GenDataObjectList list = new GenDataObjectList(false);
    
    DictionaryData column  = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "15%");
    list.addItem(column);

    column  = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "15%");
    list.addItem(column);

    column  = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "10%");
    list.addItem(column);

    column  = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "15%");
    list.addItem(column);

    column  = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "15%");
    list.addItem(column);

    column  = new DictionaryData();
    column.put("columnDataFormat", "numberFormat");
    column.put("width", "15%");
    list.addItem(column);

    column  = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "15%");
    list.addItem(column);

    return list;
  }
  
  /**
   * Sets column info on the list built by getWinGrpMemberList, so that must run first. Expects at
   * least getColumnCount names.
   */
  public DataObjectList getWinGrpMemberColHeader()
  {
    int      column        = twoDDataSource.getColumnCount();
    String[] colNames      = twoDDataSource.getColumnNames();
    ColumnInfo[] columnInfoArray = new ColumnInfo[column];
    
    for(int i = 0; i < column; i++)
    {
      columnInfoArray[i] = new ColumnInfo(colNames[i], null, true);
    }
    m_winGrpMemberList.setColumnInfo(columnInfoArray);
    return m_winGrpMemberList.getColumnData();     
  }

    /**
  * Returns the image name for a specified cell.
  *
  * @param rowIndex The row index.
  * @param columnIndex The column index.
  *
  * @return The image name for the specified cell, or null.
  */
  public String getImageAt(int rowIndex, int columnIndex)
  {
    // Only a cell holding exactly "TRUE" gets the icon. Everything else, including a missing data
    // source, yields null.
    String location = null;
    TwoDDataSource ds = twoDDataSource;
    if (ds == null) {
      return location;
    }
    String value = (String)ds.getDataAt(rowIndex, columnIndex);
    if (TRUE.equals(value)) {
      location = TRUE_ICON;
    } 
    return location;
  }
}
