package oracle.sysman.emo.xdb;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.schema.SchemaObject;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Base for XDB schema object pages built on SchemaObject. It holds the page info, the servlet
 * request, the edit mode, the request parameters, the upload flag and a lazily loaded validation
 * message bundle.
 */
public abstract class XDBBaseSchemaObject extends SchemaObject
{

    private static final Category m_logger = Category.getInstance("em.xdb");

	//Used to represent that the current edit page is intended to perform no operation
	static public final int UNKNOWN_MODE = -1;
    
	//Used to represent that the current page is intended to do creation of objects
	static public final int CREATE_MODE  =  0;

	//Used to represent that the current page is intended to modify given set of objects
	static public final int EDIT_MODE    =  1;

    //Used to represent that the current page is intended to view objects
    static public final int VIEW_MODE    =  2;

	//Used to represent that the current page is intended to delete given set of objects
	static public final int DELETE_MODE  =  3;

	private PageInfo currentPageInfo 	= null;

	private HttpServletRequest currentHttpReq 	= null;


	//Represents current edit mode
	private int    m_iMode                      = -1;

	//Represents the request parameters
	private XDBRequestParams    m_objReqParams  = null;
	
	//Represents the set of error messages for validations
	private ResourceBundle      m_objErrMsgBundle = null;

    //Represents that the current HTTP request has files in the request object..
	private boolean             m_bUseFileUpload = false;        

	//Cached class of the error message bundle
	static Class xdbErrMsgClass;
   
	/**
	 * Default constructor
	 */
	public XDBBaseSchemaObject ()
	{
	}


	/**
	 * Constructor taking the page information
	 */
	 public XDBBaseSchemaObject (PageInfo objPageRequest)
	 {
		 this();
		 this.currentPageInfo = objPageRequest;
		 // objPageRequest must be non-null. The servlet request is always taken from it.
		 this.currentHttpReq = objPageRequest.getServletRequest();
	 }


	/**
	 * REturns the Page information.
	 */
	public PageInfo getCurrentPageInfo()
	{
		return this.currentPageInfo;
	}


	/**
	 * Sets the page information
	 */
	public void setCurrentPageInfo(PageInfo objPageInfo)
	{
		this.currentPageInfo = objPageInfo;
		// Keeps the stored request in step with the page info. A null objPageInfo throws.
		this.setCurrentServletReq(currentPageInfo.getServletRequest());
	}


  /**
	 * Get the Current Servlet Request Object
	 */
  public HttpServletRequest getCurrentServletReq ()
  {
    return currentHttpReq;
  }


  /**
	 * Updates the Current Servlet Request Object
	 */
  public void setCurrentServletReq (HttpServletRequest currentReq)
  {
    this.currentHttpReq = currentReq;
  }


  /**
	 * It is used to return the logger for the particular package
	 */
  public Category getLogger()
  {
	  return this.m_logger;
  }


	/**
	 * Returns the current edit mode...
	 */
	public int getMode()
	{
		return m_iMode;
	}


	/**
	 * Sets the edit mode
	 * @param		iMode		iMode is one of UNKNOWN_MODE, CREATE_MODE, EDIT_MODE, VIEW_MODE, DELETE_MODE
	 */
	public void setMode(int iMode)
	{
		m_iMode = iMode;
	}
	
	/**
	 * It sets the request parameter object which specifies the details
	 * about the current servlet request state and its corresponding state
	 */
	public void setRequestParams(XDBRequestParams objParams)
	{
		m_objReqParams = objParams;
		// The locale also comes from the parameters, and getValidationMsg later uses it. objParams
		// must be non-null.
		setLocale(objParams.getLocale());
	}
	

	/**
	 * It is used to retrieve the request parameters
	 */
	public XDBRequestParams getRequestParams()
	{
		return m_objReqParams;
	}


	/**
	 * It returns true if screen is running as fileupload 
	 * 
	 * This is used to determine whether the upload screen should take
	 * file upload object or upload file from particular directory
	 * on the server.
	 * 
	 */
	public boolean isFileUpload()
	{
		return m_bUseFileUpload;
	}
    
	/**
	 * It sets up the value on whether the screen needs to use form upload or server upload...
	 */
	public void setFileUpload(boolean bFlag)
	{
		m_bUseFileUpload = bFlag;
	}
	
    
	/**
	 * It is used to log message for a given message with 
	 * relevant information and given priority...
	 */
	protected void logMessage(String strMsg, Priority logPriority)
	{
	    
		if (logPriority.equals(logPriority.DEBUG))
		{
			logDebugMessage(strMsg);
		}
		else
		{
			m_logger.log(logPriority, strMsg);
		}

	}
    

	/**
	 * It is used to log the exception associated with the given message and priority
	 */
	protected void logException(String strMsg, Throwable objThrowable, Priority logPriority)
	{
	    
		if (logPriority.equals(logPriority.DEBUG))
		{
			logDebugMessage(strMsg,objThrowable);
		}
		else
		{
			m_logger.log(logPriority, strMsg, objThrowable);
		}
	}


	/**
	 * It is used to print debug message for a given message using DEBUG mode
	 */
	protected void logDebugMessage(String strMsg)
	{
		if ((m_logger.isDebugEnabled()))
		{
			m_logger.log(Priority.DEBUG, strMsg);
		}
	}


	/**
	 * It is used to print debug message along with corresponding
	 * exception details
	 */
	protected void logDebugMessage(String strMsg, Throwable objThrowable)
	{
		if ((m_logger.isDebugEnabled()))
		{
			m_logger.log(Priority.DEBUG, strMsg, objThrowable);
		}
	}


    /**
     * Used to retrieve validation message for a given message identifier
     */
    protected String getValidationMsg(String messageID)
    {
        String message = "";
        // The bundle is loaded once per instance, so a later change of locale does not reload it.
        if(m_objErrMsgBundle == null)
        {
            Locale objLocale = getLocale();
			if(objLocale == null)
			{
				// With no locale set, the JVM default locale is used.
				objLocale = Locale.getDefault();
			}
            // The class is looked up once and cached in a static field shared by all instances.
            // Only its name is passed to getBundle.
            m_objErrMsgBundle = ResourceBundle.getBundle( (xdbErrMsgClass != null ? xdbErrMsgClass : (xdbErrMsgClass=loadClass("oracle.sysman.db.rsc.xdb.XDBErrMsg"))).getName(), objLocale);
        }
        // An unknown messageID makes ResourceBundle throw MissingResourceException.
        message = m_objErrMsgBundle.getString(messageID);
        return message;
    }
    
    static java.lang.Class loadClass(String s)
    {
        try
        {
            return java.lang.Class.forName(s);
        }
        catch(java.lang.ClassNotFoundException _ex)
        {
            // The checked exception becomes an Error, so callers need no throws clause.
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }


}
