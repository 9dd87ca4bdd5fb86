package oracle.sysman.emo.xdb.config;

import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.xdb.XDBRequestParams;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * DS being used by the welcome file list page.
 * This class overrides various methods of SimpleTableUIDataSource class 
 */
public class XDBConfigWelcomeFileDataSourceUI extends SimpleTableUIDataSource implements Cloneable
{
  private static final String TRASHICON_IMAGE = "images/deleteicon_enabled.gif";
  // logger for xdb errors
  protected static final Category m_logger = Category.getInstance("em.xdb");

  /**
   * Constructor of this class.
   * sets the base class two d data source to constructor arg 
   */
  public XDBConfigWelcomeFileDataSourceUI(XDBConfigWelcomeFileDataSource ds)
  {
    super(ds);
    // Display starts at the first row.
    indexOfFirstVisibleRow = 0;
  }

  /**
   * The wrapped data source must be an XDBConfigWelcomeFileDataSource. This cast and the others
   * below fail otherwise.
   */
  public void setObjects(ArrayList data)
  {
        ((XDBConfigWelcomeFileDataSource)twoDDataSource).setObjects(data);
  }

  public void resetDataSource()
  {
        ((XDBConfigWelcomeFileDataSource)twoDDataSource).resetData();
  }
  /**
   * This method is used to make a clone of the this current object. You will
   * need to override this method and cast the return Object to the derived class
   * when you call it. This Method will call the base class clone() method to 
   * perform a generic key word clone and then clone the extra derived class 
   * specific data.
   * check for base class clone() for more info
   * @see java.lang.Object#clone()
   */
  public Object clone()
  {
    XDBConfigWelcomeFileDataSourceUI cloneObj = null;
        
    try
    {
      /* This will invoke the base class clone() method. It uses the java reflection API 
       * to construct a object with keyword copy and return it. It does not invoke the 
       * constructor.
       */
      cloneObj = (XDBConfigWelcomeFileDataSourceUI)super.clone();
      // super.clone() copies fields shallowly, so the clone still points at this data source. A
      // new one with copied rows replaces it, so edits on the clone leave the original untouched.
      // The request params object and the permission value are carried over as they are.
      XDBConfigWelcomeFileDataSource origDS = (XDBConfigWelcomeFileDataSource)this.twoDDataSource;
      XDBConfigWelcomeFileDataSource newDS = new XDBConfigWelcomeFileDataSource(origDS.getRequestParams(),
										origDS.getPermissions());
      origDS.copyData(newDS);
      cloneObj.setTwoDDataSource(newDS);

    } 
    catch (CloneNotSupportedException excp) 
    {
      // This depends on the language implementation of the Java Reflection API
      // should never happen
      cloneObj = null;
      StringBuffer strErrBuffer = new StringBuffer();
            
      strErrBuffer.append("CloneNotSupportedException exception occured in Clone() method, message is:");
      strErrBuffer.append(excp.getMessage());

      //log the error message
      logException(strErrBuffer.toString(), excp, Priority.ERROR);
    }    
        
    // Null when cloning fails, after the error has been logged.
    return cloneObj;
  }

  /**
   * this method returns the String representing the XDB Configuration Welcome file list data as XML.
   * @return String representing the XDB Configuration Welcome file list data as XML
   */
  public String getDataAsXML()
  {
        return ((XDBConfigWelcomeFileDataSource)twoDDataSource).getDataAsXML();
  }



    public String getImageAt(int rowIndex, int columnIndex)
    {
      // Every cell gets the same icon, whatever the indexes.
      String imagePath = TRASHICON_IMAGE;
      XDBRequestParams params = ((XDBConfigWelcomeFileDataSource)twoDDataSource).getRequestParams();
      String contextPath =  params.getContextPath();
      if ((contextPath != null) && (contextPath.length() > 0))
      {
        // A non-empty context path is prefixed; for example, "/em" gives
        // "/em/images/deleteicon_enabled.gif".
        imagePath = contextPath + "/" + imagePath;
      }
      return imagePath;
    }

    public String getUrlAt(int rowIndex, int columnIndex)
    {
    	String url = null;	
      // Only the last visible column gets a link. All other cells return null.
      if(columnIndex == getColumnCount()-1)
      {
        XDBRequestParams params = ((XDBConfigWelcomeFileDataSource)twoDDataSource).getRequestParams();
        String path = params.getContextPath() + "/console" 
                      + "/database/xdb/XDBConfig" ;
        Hashtable props = new Hashtable();
        props.put("event", "delRow");
        // delIndx carries the row to remove, as a decimal string.
        props.put("delIndx", (new Integer(rowIndex)).toString() );

        props.put("pageName", "/database/xdb/config/welcomeFileList");
	props.put("target", params.getTarget());
	props.put("type", params.getTargetType());
        if(params.getCancelURL() != null) // for goto global xmldb page 
    	props.put("cancelURL", params.getCancelURL());
	// for UI state manager in the controller to know which table is being invoked, without looking up the req parameters
         props.put("source", "welcomeFileUI");

        url = URLUtil.getURL(path, props);
      }
      return url;
   }
    /**
     * Return the column alignment for a given column.
     * All are left aligned except for the last column
     */
    public int getColumnAlignment(int columnIndex)
    {
      if(columnIndex == (getColumnCount() - 1) )
      {
         return 203;
      }
      return super.getColumnAlignment(columnIndex);
    }

   /**
   * Return the onclick script which opens the welcome file LOV for the first column
   *
   * @param rowIndex Index of the row
   * @param colIndex Index of the column
   * @return the onclick script, or null for other columns
   */
  public String getOnClickAt(int rowIndex, int colIndex)
  {
    if( 0 == colIndex)
    {
      StringBuffer buff = new StringBuffer();
      buff.append("preserveCase();startLov(");

      // For row 3 this builds preserveCase();startLov('welcomeFileUI:0:3', 'ListXDBWelcomeFile').
      buff.append("'"+("welcomeFileUI")+":"
                                        + 0                                                         + ":"
                                        + rowIndex                                                  +"', '"    
                                        + ("ListXDBWelcomeFile")                    +"')");

     return buff.toString();
   }

  return null;
 }
  /** This method takes the full string that will be logged, and the exception as input and logs it
   * with the given priority; debug messages are only logged when debug is enabled
   * 
   * @param msg Debug message
   * @param priority Priority of log.
   * @param th underlying thowable object
   */
  protected void logException(String msg, Throwable th, Priority priority)
  {
    // DEBUG messages go through the debug-enabled check. All other priorities are logged
    // unconditionally.
    if(priority.equals(Priority.DEBUG))
    {
      logDebugMessage(msg, th);
    }
    else
    {
      m_logger.log(priority, msg ,th);
    }
  }
    
  /** This method takes the full string that will be logged, and the exception as input and takes care that the priority 
   * of the log is at debug level before logging
   * 
   * @param msg Debug message
   * @param th underlying thowable object
   */
  protected void logDebugMessage(String msg, Throwable th)
  {
    if(m_logger.isDebugEnabled())
    {
      m_logger.log(Priority.DEBUG, msg, th);
    }
  }
}
// END - OF - XDBConfigWelcomeFileDataSourceUI
