package oracle.sysman.emo.xdb.config;

import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.xdb.XDBRequestParams;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * This Class contains the data source UI model for the mapping tables. It
 * extends SimpleTableUIDataSource and provides UI specific implementation
 * for the mapping tables.
 */
public class XDBConfigMappingDataSourceUI extends SimpleTableUIDataSource
  implements Cloneable
{
  /**
   * This image will be used for row deletion.
   */
  private static final String TRASHICON_IMAGE =
    "images/deleteicon_enabled.gif";

  /**
   * Logging logger
   */
  protected static final Category m_logger = 
    Category.getInstance("em.xdb");
  
  // -------------------- Constructors ---------------------------------------------
  /**
  * Constructor - Creates a DataSourceUI object for the given TwoDDataSource object.
  * @param ds - mapping data source.
  */
  public XDBConfigMappingDataSourceUI(XDBConfigMappingDataSource ds)
  {
    super(ds);
 
    // The table starts showing from the first row.
    setIndexOfFirstVisibleRow(0);
  }

  public int getMaximumLength(int columnIndex)
  {
  XDBConfigMappingDataSource ds =
   (XDBConfigMappingDataSource) twoDDataSource;
    // Only the mime mapping table (type 0) overrides lengths. Its value column allows 22
    // characters and its other columns use the data source's limit. All other mapping types keep
    // the inherited behaviour.
    if (0 == ds.getMappingType())
    {
      if (twoDDataSource == null)
      return 15;

      if (columnIndex == 1)
        return 22;
    
      return twoDDataSource.getMaximumLength(columnIndex);
    }
    else
    {
      return super.getMaximumLength(columnIndex);
    }
  }  
  
  public String getImageAt(int rowIndex, int columnIndex)
  {
    // Every cell gets the same delete icon. A context path such as "/em" gives
    // "/em/images/deleteicon_enabled.gif", and a null or empty one leaves the path relative.
    String imagePath = TRASHICON_IMAGE;

    XDBConfigMappingDataSource mappingDS =
      (XDBConfigMappingDataSource) twoDDataSource;
    XDBRequestParams params = mappingDS.getRequestParams();
   String contextPath = params.getContextPath();

    // Add the context-path to the image path.
    if (contextPath != null && contextPath.length() > 0)
    {
      imagePath = contextPath + "/" + imagePath;
    }

    return imagePath;
  }


  public int getColumnAlignment(int columnIndex)
  {
    if (columnIndex == getColumnCount() - 1)
    {
      return 203;
    }

    return super.getColumnAlignment(columnIndex);
  }
  
  // -------------- Methods required by common UI components ----------------------------
  /**
  * Clears the objects present in the array list and recreates the arraylist. 
  */ 
  public void resetDataSource()
  {
    ((XDBConfigMappingDataSource) twoDDataSource).resetData();
 } 
 
  public void setObjects(ArrayList data)
  {
    ((XDBConfigMappingDataSource) twoDDataSource).setObjects(data);
  }
  
  /**
   * super.clone() leaves the clone sharing twoDDataSource with the original. So a new data source
   * with the same request params and permissions is built and filled through copyData, and rows
   * added or removed on the clone do not touch the original's list. Returns null after logging if
   * cloning fails.
   */
  public Object clone()
  {
    XDBConfigMappingDataSourceUI cloneObj;

    try
    {
      cloneObj = (XDBConfigMappingDataSourceUI) super.clone();

      XDBConfigMappingDataSource origDS = 
        (XDBConfigMappingDataSource) twoDDataSource;

      XDBConfigMappingDataSource newDS =
        new XDBConfigMappingDataSource(origDS.getMappingType(), 
                                       origDS.getRequestParams(),
                                       origDS.getPermissions());
                                   
      origDS.copyData(newDS);
      cloneObj.setTwoDDataSource(newDS);
    }
    catch (CloneNotSupportedException excp)
    {
      cloneObj = null;
      String msg = 
        "CloneNotSupportedException exception occured in clone() method, " +
        "message is:" + excp.getMessage();      
      logException(msg,excp,Priority.ERROR);
    }
    return cloneObj;
  }
  
  public String getDataAsXML()
  {
    return ((XDBConfigMappingDataSource) twoDDataSource).getDataAsXML();
  }

  public String getUrlAt(int rowIndex, int columnIndex)
  {
    String url = null;

    // Only the last column links to the delete event. Every other column gets null.
    if (columnIndex == getColumnCount() - 1)
    {
      XDBConfigMappingDataSource ds =
        (XDBConfigMappingDataSource) twoDDataSource;
      String path;
      XDBRequestParams params = ds.getRequestParams();

      path =
        params.getContextPath() +
        "/console" +
        "/database/xdb/XDBConfig";

      Hashtable props = new Hashtable();
	
      props.put("event", 
                "delRow");

      // delIndx carries the row to remove. pageName and source name the page and the table for
      // this mapping type; type 2, for example, gives otherMappings and encMapDataSourceUI.
      props.put("delIndx", 
                (new Integer(rowIndex)).toString());

      if ((3 == ds.getMappingType()) ||
          (2 == ds.getMappingType()) ||
          (1 == ds.getMappingType()))
      {
        props.put("pageName", 
                  "/database/xdb/config/otherMappings");
      }
      else if (0 == ds.getMappingType())
      {
        props.put("pageName", 
                  "/database/xdb/config/mimeMappings");
      }

      props.put("target", params.getTarget());
      props.put("type", params.getTargetType());
      // cancelURL is passed on only when it is set.
      if (params.getCancelURL() != null)
      {
      props.put("cancelURL", params.getCancelURL());
      }

      if (3 == ds.getMappingType())
      {
        props.put("source", 
                  "charSetDataSourceUI");
      }
      else if (2 == ds.getMappingType())
      {
        props.put("source", 
                  "encMapDataSourceUI");
      }
      else if (1 == ds.getMappingType())
      {
        props.put("source", 
                  "langMapDataSourceUI");
      }
      else if (0 == ds.getMappingType())
      {
        props.put("source", 
                  "mimeMapDataSourceUI");
      }
      
      url = URLUtil.getURL(path, props);
    }
    return url;
  }
  
  // ------------------ Logging Section ------------------------------------------------
  /**
  * Logs the exception for problem determinations
  * @param msg - Message 
  * @param th - Exception Object
  * @param priority - Logging Message Priority
  */
  protected void logException(String msg,Throwable th,Priority priority)
  {
    // For Debugging purpose, we need to check if DEBUG Mode is enabled to 
    // display the debug information....
    if (priority.equals(Priority.DEBUG))
    {
      // DEBUG messages are written only when the logger has debug enabled. Other priorities go
      // straight to the logger.
      logDebugMessage(msg,th);
    }
    else
    {
      m_logger.log(priority,msg ,th);
    }
  }
  
  /**
  * Logs the debug statement for debugging and problem determination
  * @param msg - Message 
  * @param th - Exception Object
  */
  protected void logDebugMessage(String msg,Throwable th)
  {
    if (m_logger.isDebugEnabled())
    {
      m_logger.log(Priority.DEBUG,msg,th);
    }
  }  

}
