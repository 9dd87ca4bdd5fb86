package oracle.sysman.db.adm.xdb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.share.util.MultipartFormHandler;
import oracle.cabo.share.util.MultipartFormItem;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.SelectSchemaObject;
import oracle.sysman.emo.xdb.XDBRequestParams;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
  *  This class serves as the base class for all the controller servlet in 
  *  the XDB administration module.  
  *  All the XDB controllers for various page families should extend the 
  *  functionality from this too. To facilitate this, an abstract method 
  *  is provided <code>addPageBreadCrumbs()</code> which should be  
  *  overridden by all these.
  *  This class serves the general purpose of handling multipart requests
  *  by dumping the contents into a temp file and repackaging them them back.
  */
public abstract class XDBRootController extends DBController
{
  /** 
   *  logging category instance.
   */
  protected static final Category m_logger = Category.getInstance("em.xdb");
  /** 
   *  List of all possible parameters used by XDB servlet. 
   *  Note that these parameters will be passed back to the servlet 
   *  everytime required.
   */
  
  public static final String SEARCH_PG_PARAMS = "target,type,objectType,otype";
  public static final String DB_PARAMS = "target,type";
  public static final String STORE_PARAMS_LIST = "target,type,objectType,otype,oname,sname,cancelURL,event,source,pageName"; 

  /**
    * Values for an xdb status check.
    */
  private static final int XDB_CHECK_DONE       = 0;
  private static final int XDB_INSTALLED        = 1;
  private static final int XDB_NOT_INSTALLED    = 16;

  private int m_iXDBCheckValue = -1;

  /**
    * Generates the breadcrumb links.
    * This method adds the breadcrumb links for the target 
    * and then calls the <code>addPageBadCrumbs()</code> method
    * which should be overridden by individual classes to add 
    * breadcrumb links for their pages. 
    */ 
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    Link[] arrBreadCrumbs = null;
    Vector vLinks = new Vector();
    HttpServletRequest request = pageInfo.getServletRequest();
    DBObjectLinkFactory.addTargetLinks(pageInfo, vLinks);
    // Target links are added first, so page breadcrumbs from subclasses always follow them.
    addPageBreadCrumbs(pageInfo, pageInfo.getFileName(), vLinks);
    // The array is sized only after subclasses have added their links.
    arrBreadCrumbs = new Link[vLinks.size()];
    vLinks.copyInto(arrBreadCrumbs);
    return arrBreadCrumbs;
  }
  
  /**
    * Checks whether XDB is installed on target.
    * @param pageInfo is the pageInfo used to get the connection.
    * We need to check if XDB options in the database is there or not.
    */
  public boolean isXDBInstalled(PageInfo pageInfo)
  {
    boolean retVal = false;

    EMConnection emConn = getEMConnection(pageInfo);  
    if (emConn.isOptionSupported((short)22))
      retVal = true;
   
    logDebugMessage("XDBRootController.isXDBInstalled() returns: " + retVal);
    return retVal;
  }
 
  /**
    * This method is used for event redirections.
   */
  protected PageForward handleEvent(PageInfo pageInfo)
                     throws IOException,ServletException
  {
    logDebugMessage("########### XDBRootController.handlEvent() called...");
    HttpServletRequest request = pageInfo.getServletRequest();
    if(MultipartFormHandler.isMultipartRequest(request))
    {
      logDebugMessage(" ####### XDBRootController.handleEvent(), request is multi-part......");
      MultipartFormHandler mpf = new MultipartFormHandler(request);
      // The encoding is set before any part is read so that field values are decoded as UTF-8.
      mpf.setCharacterEncoding("UTF-8");
      MultipartFormItem item = null;
      HashMap paramsMap = new HashMap();


      // getNextPart returns null once all parts have been read.
      while( (item = mpf.getNextPart()) != null)
      {
        String name = item.getName();
        logDebugMessage(" ####### XDBRootController.handleEvent(), item name is: " + name);
        
        // A part with a null filename is a plain field. A part with an empty filename, such as a
        // file input left blank, is neither a field nor a file and is dropped.
        if(isParameter(item))
        {
          paramsMap.put(name, item.getValue());
        }
        else if (isFile(item))
        {
          logDebugMessage(" ####### XDBRootController.handleEvent(), item name is type of file ");
          // Each uploaded part gets its own temp file. Its path is passed on in the forward URL,
          // so nothing here deletes it.
          File TargetSchemaFile = File.createTempFile("xdb", ".xsd"); 
          FileOutputStream targetSchemaStream = new FileOutputStream(TargetSchemaFile);
          logDebugMessage(" ###### XDBRootController.handleEvent(), temp file created with name:" + TargetSchemaFile.getCanonicalPath());
          try
          {
            logDebugMessage(" ###### XDBRootController.handleEvent(), writing to file......");
            item.writeFile(targetSchemaStream);
            logDebugMessage(" ###### XDBRootController.handleEvent(), writing over......");
          }
          finally
          {
            // Closing in finally releases the stream even if writeFile throws, but the partly
            // written temp file is left in place.
            targetSchemaStream.close();
          }
          // The field's value becomes the server-side temp path, and the client's filename goes
          // under name + "_FILENAME". For example, part "schemaFile" gives
          // schemaFile=/tmp/xdb123.xsd and schemaFile_FILENAME=po.xsd.
          paramsMap.put(name, TargetSchemaFile.getCanonicalPath());
          paramsMap.put(name + "_FILENAME", item.getFilename());
        }
      }
      // This is put after all parts are read, so it replaces any cancelURL field the form
      // submitted.
      paramsMap.put("cancelURL", getSearchRedisplayUrl(pageInfo));
      // This loop only logs the collected map and does not change it.
      Iterator keyIter = paramsMap.keySet().iterator();
      while(keyIter.hasNext())
      {
        Object key = keyIter.next();
        Object value = paramsMap.get(key);
        logDebugMessage(" ###### XDBRootController.handlEvent(), item name:" +key+ "with value:"+value + " added to hashMap");
      
      }
      // Subclasses can override getFwdControllerPath to send the repackaged request to a different
      // controller.
      String url = URLUtil.getURL(request.getContextPath() + "/console" + getFwdControllerPath(), paramsMap);
      
      url = ParamUtil.appendParams(url, SEARCH_PG_PARAMS, request);
      logDebugMessage(" ###### XDBRootController.handleEvent(), forwarding the request to url: " + url);
      return new PageForward(url, true);

    }
    logDebugMessage(" ######## XDBRootController.handleEvent(), request is not for Multipart.....");
    // Requests that are not multipart go through the normal event handling unchanged.
    return super.handleEvent(pageInfo);

  }
  
  protected void logMessage(String msg, Priority priority)
  {
    // DEBUG messages go through logDebugMessage, so they are written only when debug is enabled
    // for "em.xdb".
    if (priority.equals(Priority.DEBUG))
      logDebugMessage(msg);
    else
      m_logger.log(priority, msg);
  }
  
  protected void logException(String msg, Throwable th, Priority priority)
  {
    if (priority.equals(Priority.DEBUG))
      logDebugMessage(msg, th);
    else
      m_logger.log(priority, msg, th);
  }
  
  protected void logDebugMessage(String msg)
  {
    if (m_logger.isDebugEnabled())
      m_logger.log(Priority.DEBUG, msg);
  }

  protected void logDebugMessage(String msg, Throwable th)
  {
    if (m_logger.isDebugEnabled())
      m_logger.log(Priority.DEBUG, msg, th);
  }

  /**
    * This method should be overridden by all the individual classes 
    * to generate the breadcrumb links for the family of pages handled
    * by them.
    * @param pageInfo is the pageInfo used to get to the servlet and 
    *        others like request parameters etc.   
    * @param sPageName is the name of the current page.
    * @param vBreadCrumbs is the vector of breadcrumb links to which the 
    *        link for this page  is to be added to.
    */
  protected abstract void addPageBreadCrumbs(PageInfo pageInfo, String sPageName, Vector vBreadCrumbs);
  
  protected String getFwdControllerPath()
  {
    return "/database/xdb/XDBRoot";
  }

  protected XDBRequestParams getRequestParams(PageInfo pageInfo)
  {
    // With no cancel URL given, any cancelURL already in the request is kept.
    return getRequestParams(pageInfo, null);
  }
  /**
    * This method extracts the parameters listed in STORE_PARAMS_LIST from the
    * Request and adds the given cancel URL, if any.
    */
  protected XDBRequestParams getRequestParams(PageInfo pageInfo, String cancURL)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    XDBRequestParams params = null;
    String contextPath = req.getContextPath();
    Hashtable paramsTable = new Hashtable();
    Enumeration paramNames = req.getParameterNames();
    while (paramNames.hasMoreElements())
    {
      Object name = paramNames.nextElement();
      // Membership is a substring test on the comma-separated list, so a name is kept whenever it
      // occurs anywhere in that string, including inside a longer entry.
      if (XDBRootController.STORE_PARAMS_LIST.indexOf(name.toString()) != -1)
        paramsTable.put(name, req.getParameter(name.toString()));
    }
    // This is put after the request parameters are copied, so a given cancel URL replaces one sent
    // in the request.
    if (cancURL != null)
      paramsTable.put("cancelURL", cancURL);
    
    // The client locale is taken from the request, not from the server.
    params = new XDBRequestParams(paramsTable, NLSUtil.getClientLocale(req), contextPath);
    logDebugMessage("XDBRequestParams created is: " + params);
    return params;
  }
  protected boolean isFile(MultipartFormItem item) {
    return (item.getFilename() != null && item.getFilename().length() > 0);
  }
    
  protected boolean isParameter(MultipartFormItem item) {
    return (item.getFilename() == null);
  }
  /**
   * 
	 *  ===============   Select Schema related methods ==============
   *  -- below this----
	 * 
   *  This method is called by sub-classes to handle the Select Schema event 
	 */
  protected String onXDBResourceSelectSchemaEvent(PageInfo pageInfo)
   {
     String newPage = null;
     // The cached bean is dropped first, so each event builds a new bean with the current
     // connection and destination.
     resetSelectSchemaBean(pageInfo);
     HttpServletRequest req = pageInfo.getServletRequest();
     req.setAttribute("selectSchemaBean", getSelectSchemaBean(pageInfo));
     req.setAttribute("selectSchemaDestination", getSelectSchemaDestination());
     newPage = "/database/selectSchema";
     return newPage;
   }

	/**
	 *  This method is called by sub-classes to handle the Change Schema event
	 */
   protected String onXDBResourceChangeSchemaEvent(PageInfo pageInfo)
   {
     String newPage = null;
     // As with Select Schema, the cache is cleared so a new bean is created for this event.
     resetSelectSchemaBean(pageInfo);
     HttpServletRequest req = pageInfo.getServletRequest();
     req.setAttribute("selectSchemaBean", getSelectSchemaBean(pageInfo));
     req.setAttribute("selectSchemaDestination", getSelectSchemaDestination());
     newPage = "/database/selectSchema";
     return newPage;
   }

   /**
   * This function gets the cached SelectSchemaObject, creating it if needed 
   * @param pageInfo instance pageInfo to be used - to get to the controller
   * through request parameters. etc
   * @return SelectSchemaObject
   */
   protected SelectSchemaObject getSelectSchemaBean(PageInfo pageInfo)
   {
     SelectSchemaObject beanObj = null;
     beanObj = (SelectSchemaObject) getCachedObject(pageInfo, "selectSchemaBean");
     if(beanObj == null)
     {
       try
       {
         // If creation fails, the exception is only logged, and a null bean is cached and
         // returned.
         beanObj = (SelectSchemaObject) AdminObjectFactory.getObjectForCreate("oracle.sysman.emo.adm.SelectSchemaObject");
         beanObj.setEMConnection(getEMConnection(pageInfo));
         beanObj.setDestination(resolveURLPrefix(pageInfo, "/database/xdb/XDBResource"));
       }
       catch(AdminObjectException excp)
       {
         logException("Exception in creating admin object", excp, Priority.ERROR);
       }
     }
     setCachedObject(pageInfo, "selectSchemaBean", beanObj);
     return beanObj;
   }
	 /**
     * This method calculates the destination(to which page it redirects after the inv. activity)
     * @return String the destination url
     */
	 protected String getSelectSchemaDestination()
	 {
	   // This script runs in the popup and writes into the opener's searchPage.schemaName field.
	   // The opener page must therefore have a form named searchPage with that field.
	   return "javascript:lovSelect( window.opener.document.searchPage.schemaName )";
   }
	 
	 protected void resetSelectSchemaBean(PageInfo pageInfo)
   {
     removeCachedObject(pageInfo, "selectSchemaBean");
   } 

  /**
   * The page's object: the one cached under "objectBean", else the admin object of the request's
   * XDB object type (otype): a new one for the create event or a request naming no object, else
   * the existing one the request names (oname, schema sname), read from the database; a failed
   * read is shown on the page.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    Object cached = super.getBean(pageInfo);
    if (cached != null)
      return cached;
    HttpServletRequest req = pageInfo.getServletRequest();
    String otype = req.getParameter("otype");
    oracle.sysman.emo.adm.DBObjectDescriptor desc = getXDBDescriptor(otype);
    if (desc == null)
      return null;
    String className = desc.getClassName();
    String oname = req.getParameter("oname");
    oracle.sysman.emo.adm.DBObject object = null;
    try
    {
      if ("create".equalsIgnoreCase(req.getParameter("event")) || oname == null || oname.length() == 0)
        object = (oracle.sysman.emo.adm.DBObject) AdminObjectFactory.getObjectForCreate(className);
      else
      {
        oracle.sysman.emSDK.admObj.AdminObjectContext context = getContextForOperation(pageInfo);
        object = (oracle.sysman.emo.adm.DBObject) AdminObjectFactory.getExistingObject(className, oname, context, false);
      }
      object.setEMConnection(getEMConnection(pageInfo));
      object.setLocale(NLSUtil.getClientLocale(req));
      if (object instanceof oracle.sysman.emo.adm.schema.SchemaObject && req.getParameter("sname") != null)
        ((oracle.sysman.emo.adm.schema.SchemaObject) object).setSchemaName(req.getParameter("sname"));
      object.initializeAll();
    }
    catch (AdminObjectException excp)
    {
      logException("Exception in reading the object " + oname, excp, Priority.ERROR);
      Hashtable errors = new Hashtable();
      errors.put("titleText", NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), req).getString("ERRORS"));
      errors.put("mainText", String.valueOf(excp.getMessage()));
      req.setAttribute("errors", errors);
    }
    return object;
  }

  /** The registry's descriptor of an XDB object type (otype in any case), or null for another type. */
  private static oracle.sysman.emo.adm.DBObjectDescriptor getXDBDescriptor(String otype)
  {
    String type = (otype == null) ? null : otype.toUpperCase();
    if (!"XDBRESOURCE".equals(type) && !"XDBACL".equals(type) && !"XMLSCHEMA".equals(type))
      return null;
    return oracle.sysman.emo.adm.DBObjectDescriptors.getDescriptor(type);
  }

  /** The command handlers of the XDB object types, as the registry gives them; others as for any page. */
  protected oracle.sysman.emo.adm.DBObjectCommandHandler getCommandHandler(PageInfo pageInfo, String otype)
  {
    oracle.sysman.emo.adm.DBObjectDescriptor desc = getXDBDescriptor(otype);
    return (desc != null) ? desc.getCommandHandler() : super.getCommandHandler(pageInfo, otype);
  }
}
