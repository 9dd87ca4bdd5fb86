/*
 * Drives the pages for adding an audited statement and for confirming and running the deletion of
 * selected audited statements. onEvent routes each event: delete resets cached state and shows a
 * confirmation built from the cached selection, show and hide re-render that page from cached
 * URLs, doDelete issues a MULTI_DELETE command and redirects to the audit home page with result
 * parameters, and createAuditStmt opens the create page. All handlers share one AuditStatementItem
 * bean that is kept between requests as a cached object. getAuditStatementBean creates that bean
 * lazily according to the request's event parameter, and resetBean drops it. onSubmitForm copies
 * form input into that bean and validates it, while setRequestAttributes, getNavigatorPath and
 * setupMsgInfo prepare the bean, breadcrumb links and message tables for rendering.
 */
package oracle.sysman.db.adm.sec;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.security.audit.AuditCommandHandler;
import oracle.sysman.emo.adm.security.audit.AuditConstants;
import oracle.sysman.emo.adm.security.audit.AuditStatementItem;

import org.apache.log4j.Category;

/**
 * Pages are told apart by page-name paths, the create page and the delete confirmation page; each
 * handler returns the path of the page to render next, or null when it has set a page forward
 * instead.
 */
public class StatementAuditController extends SecurityObjectController implements AuditConstants
{
  private static Category logger = Category.getInstance("em.db.adm.sec.user");
  /**
   * Class objects are resolved through loadClass on first use and then reused; their names serve
   * as resource bundle base names and as the factory key for creating the bean.
   */
  static Class dbObjectMsgClass, 
               auditMsgClass, 
               auditStatementItemClass;
//--------------------------------------------------------
// Returns the help topic which describes the current page, or null if
// the page has no specific help topic.
//--------------------------------------------------------  
  protected String getHelpTopic(PageInfo pageInfo)
  {
    // Stays null for every page except the create page, including when no page name is cached.
    String helpTopic = null;
    
    // the help topic will depend on which page we are
    String pageName = (String)getCachedObject(pageInfo, "pageName");
    
    if (pageName != null) 
    {
      if (pageName.equals("/database/security/audit/createAuditStmtPage"))
      {
        helpTopic = "oemdba_consens_audit_add_audited_statement_page";
      }
    } // end if (pageName ...)
    return helpTopic;
  } // end of getHelpTopic
  //--------------------------------------------------------
  // This function is called when the controller recognizes an event.
  //--------------------------------------------------------
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();  
    // Ensures an HTTP session exists for this request, creating one if needed.
    request.getSession(true);
    String             pageName = request.getParameter("pageName");
    String newPage = null;
    
    // the delete was confirmed - remove the selected statements
    if (event.equals("doDelete"))
    {
      // Runs the confirmed delete; onDoDelete sets a page forward and returns null.
      return onDoDelete(pageInfo);
    }
    
    // delete requested - show the delete confirmation page
    if (event.equals("delete"))
    {
      // Clearing first removes the cached bean and the old backURL and deleteURL, so
      // getAuditStatementBean builds a fresh bean (in delete mode when the event parameter is
      // delete) and onDelete caches the URLs of this request.
      resetBean(pageInfo);
      return onDelete(pageInfo);
    }
    
    // in case of create audit statement this shows the create page
    if (event.equals("createAuditStmt"))
    {
      return onCreateAuditStmt(pageInfo);
    }
        
    // if show/hide on the confirmation deletion page 
    // set a flag to indicate if we should show/hide "generated SQL"
    if ((event.equals("show") || event.equals("hide")) &&
        pageName.equals("/database/security/audit/deleteConfirmation"))
    {
      // Show and hide re-render the confirmation page, so its message table is rebuilt; the URLs
      // come from the cache that onDelete filled rather than from this request's parameters.
      Hashtable hashtable = new Hashtable();
      // make sure all info messages will get displayed in the user's 
      // locale language.
      ResourceBundle rb = 
        NLSUtil.getBundle(
          (dbObjectMsgClass==null?
          (dbObjectMsgClass=
            loadClass("oracle.sysman.db.rsc.DBObjectMsg")):
          dbObjectMsgClass).getName(), 
          request);
        
      hashtable.put("titleText", rb.getString("CONFIRMATION"));
      hashtable.put("msgText", getDeleteMsg(pageInfo));
      request.setAttribute("msgTable", hashtable);
      request.setAttribute("deleteURL", getCachedObject(pageInfo, "deleteURL"));
      request.setAttribute("backURL", getCachedObject(pageInfo, "backURL"));
      // Only the SQL visibility flag changes: true for show, false for hide.
      getAuditStatementBean(pageInfo).setShowDeleteSQL(event.equals("show"));
    }
    // newPage is never assigned, so show, hide and unrecognised events stay on the page named by
    // the request's pageName parameter.
    return newPage == null ? pageName : newPage;
  } // end of onEvent(String event, PageInfo pageInfo)

  protected String onCreateAuditStmt(PageInfo pageInfo)
  {
    // Because the cached bean is removed first, getAuditStatementBean builds a new one, using the
    // factory create path when the event parameter is createAuditStmt.
    resetBean( pageInfo );
    AuditStatementItem bean = getAuditStatementBean(pageInfo);
    bean.setShowUserProxyControll( true );
        
    HttpServletRequest request = pageInfo.getServletRequest();
    String cancelUrl = request.getParameter("cancelURL");
    request.setAttribute("cancelURL", cancelUrl);
    // The cancel URL is cached as well as set on the request, so it is kept beyond this request.
    setCachedObject(pageInfo, "cancelURL", cancelUrl);
    
    return "/database/security/audit/createAuditStmtPage";
  }

  //--------------------------------------------------------
  // Builds the confirmation message for deleting the selected statements.
  private String getDeleteMsg( PageInfo pageInfo )
  {
    HttpServletRequest request = pageInfo.getServletRequest();
        
    ResourceBundle.getBundle(
          (dbObjectMsgClass==null?
          (dbObjectMsgClass=
            loadClass("oracle.sysman.db.rsc.DBObjectMsg")):
          dbObjectMsgClass).getName(), 
          request.getLocale());
    ResourceBundle auditRb = 
      ResourceBundle.getBundle(
        (auditMsgClass==null?
        (auditMsgClass=
          loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):
        auditMsgClass).getName(), 
        request.getLocale());
        	
    // The selection vector is cached under the key selectedItemsKey with an empty first key; null
    // means nothing was selected.
    Vector deletedItems = (Vector) getCachedObject(pageInfo, "", "selectedItemsKey");
    if (deletedItems != null) {
      // provide a confirmation message, formatting using the number of
      // items selected for deletion.
      MessageFormat msgFmt = new MessageFormat(
          auditRb.getString("SURE_NO_AUDIT_STATEMENTS"));
      // The count is passed as a String, so three selected items give argument 0 the value "3"
      // without locale number formatting.
      Object[] args = { String.valueOf(deletedItems.size()) };
      return msgFmt.format(args);
    }
    // An empty string, not null, is returned when nothing is selected.
    return "";
  }
  //--------------------------------------------------------
  // Returns a context holding the statements selected for deletion,
  // or null if nothing is selected.
  protected AdminObjectContext getContextForOperation(PageInfo pageInfo)
  {
    pageInfo.getServletRequest();
    
    // Same cached selection that getDeleteMsg counts, so the message and the operation always
    // refer to the same items.
    Vector deletedItems = (Vector) getCachedObject(pageInfo, "", "selectedItemsKey");
    if (deletedItems != null) {
      // create an AdminObject context with the selected objects, which
      // the delete operation works on.
      AdminObjectContext context = new AdminObjectContext();
      // The object type tag and the vector of selected statements are the two attributes handed to
      // the command handler.
      context.setContextAttribute("deleteObjectType", "statementType");
      context.setContextAttribute("deleteObjects", deletedItems);
      return context;
    }
    // With nothing selected, callers pass this null context on to the command handler.
    return null;
  }
  
  //--------------------------------------------------------
  protected String onDoDelete(PageInfo pageInfo)
      throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();  

    AuditStatementItem bean = getAuditStatementBean(pageInfo);
    DBObjectCommandHandler commHandler = bean.getCommandHandler();
                
    NLSUtil.getBundle(
        (dbObjectMsgClass==null?
        (dbObjectMsgClass=
          loadClass("oracle.sysman.db.rsc.DBObjectMsg")):
        dbObjectMsgClass).getName(), 
        request);
    ResourceBundle auditRb = 
      NLSUtil.getBundle(
        (auditMsgClass==null?
        (auditMsgClass=
          loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):
        auditMsgClass).getName(), 
        request);

    // Built from the same cached selection that onDelete used to produce the confirmation and the
    // preview SQL.
    AdminObjectContext context = getContextForOperation(pageInfo);
    HashMap props = new HashMap();
    // These properties become URL parameters of the redirect: event=redisplay for the audit home
    // page, and subTabIndex copied from this request.
    props.put("event", "redisplay");
    props.put("subTabIndex", request.getParameter("subTabIndex"));
           
    // For all commands, handle the success or failure
    boolean opSuccess = true;
    try
    {
      // The command runs only when the bean has a command handler; any exception is caught and its
      // message is passed on as operation_failed.
      if ( commHandler != null )
        commHandler.commandIssued("MULTI_DELETE",
                                  getEMConnection(pageInfo),
                                  context);
    }
    catch (Exception e)
    {
      opSuccess = false;
      // Passed as a redirect URL parameter, which setupMsgInfo can read because it falls back to
      // request parameters.
      props.put("operation_failed", e.getMessage());
    }
                
    if (opSuccess)
    {
      props.put("operation_successful", auditRb.getString(
                                              "SUCCESS_REMOVE_AUDITED_STMTS"));
    }

    // this is the finish action for deleting one or more stmt audits
    String baseURL;
    baseURL = URLUtil.getURL((request.getContextPath() + "/console/database/security/auditHome"), props);
    // Copies the target and type parameters of the current request onto the URL, so the home page
    // receives the same values.
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    // forward to the audit home page
    setPageForward(pageInfo, new PageForward(baseURL, true));

    // Returns null because navigation is done by the page forward set above.
    return null;
  } // end onDoDelete
  //--------------------------------------------------------
  //Method getDeleteURL - to get URL for deleting checked elements on Audit page
  public String getDeleteURL(PageInfo pageInfo){
    HttpServletRequest request = pageInfo.getServletRequest();
     
    HashMap props = new HashMap();
    // The URL carries event=doDelete, the event that onEvent handles by running onDoDelete, plus
    // the current target and type.
    props.put("event", "doDelete");

    String baseURL;
    baseURL = URLUtil.getURL((request.getContextPath() + "/console/database/security/audit"), props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);

    return baseURL;
  } // end getDeleteURL()

  //--------------------------------------------------------
  protected String getCreateCancelUrl(PageInfo pageInfo){
    
    HttpServletRequest request = pageInfo.getServletRequest();
    
    ResourceBundle.getBundle(
          (auditMsgClass==null?
          (auditMsgClass=
            loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):
          auditMsgClass).getName(), 
          request.getLocale());
    
    HashMap props = new HashMap();
    String baseURL;
    // Unlike the post-delete redirect, no event or subTabIndex is added; only target and type are
    // copied.
    baseURL = URLUtil.getURL((request.getContextPath() + "/console/database/security/auditHome"), props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    
    return baseURL;
  }
  //--------------------------------------------------------
  // Returns the Audit statement bean which pertains to this controller.
  // The event is used to decide if a blank version needs to be created,
  // or if a previously existing version should be returned.
  protected AuditStatementItem getAuditStatementBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // A cached bean is returned as is, whatever the event; the event matters only when nothing is
    // cached, as after resetBean.
    AuditStatementItem bean = (AuditStatementItem)getCachedObject(pageInfo, 
      "auditStatementItem");
    String event = request.getParameter("event");
    if (event == null) 
    {
      event = "";
    }

    try
    {
      if (bean == null)
      {
        // createAuditStmt gets a bean from AdminObjectFactory in create form, delete gets a plain
        // bean switched to delete mode, and any other event gets a plain bean.
        if (event.equals("createAuditStmt")) 
        {
          bean = (AuditStatementItem)
                 AdminObjectFactory.getObjectForCreate(
                  (auditStatementItemClass==null?
                  (auditStatementItemClass=
                    loadClass("oracle.sysman.emo.adm.security.audit.AuditStatementItem")):
                  auditStatementItemClass).getName());
        }
        else if (event.equals("delete"))
        {
          bean = new AuditStatementItem();
          bean.setDeleteMode();
        }
        else
        {
          bean = new AuditStatementItem();
        }
        
        // initializing the new bean
        bean.setEMConnection(getEMConnection(pageInfo));
        bean.setLocale(NLSUtil.getClientLocale(request));
        bean.initialize();
      }
    }
    catch (AdminObjectException aoe)
    {
      // failed creating bean - exception should come from the factory.
    }
    // The bean is stored under two keys on every call; if the factory threw AdminObjectException,
    // the value stored and returned is null.
    setCachedObject(pageInfo, "auditStatementItem", bean);
    setCachedObject(pageInfo, "mainEmoBean", bean);
    return bean;
  }
    //--------------------------------------------------------
  // Returns the bean which handles the page.
  protected Object getBean(PageInfo pageInfo)
  {
    // The page bean is always the audit statement bean, created or fetched with the same event
    // rules.
    return getAuditStatementBean(pageInfo);
  }
  //--------------------------------------------------------
  // This function is called just before the page is rendered.  Here we 
  // insert the audit statement bean into the request as an attribute.
  //--------------------------------------------------------
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // first call the superclass version.
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();  
    request.getSession(true);

    // Uses the file name from pageInfo, not the pageName request parameter that onEvent and
    // onSubmitForm read.
    String pageName = pageInfo.getFileName();
    
    // make sure we have a pageName variable we can compare.
    if (pageName == null) pageName = "";
        
    // used for messages
    ResourceBundle rb = 
        ResourceBundle.getBundle(
          (auditMsgClass==null?
          (auditMsgClass=
            loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):
          auditMsgClass).getName(), 
          request.getLocale());

        
    AuditStatementItem bean = getAuditStatementBean(pageInfo);

    // Only the create page sets a header, which getNavigatorPath also uses as the text of the last
    // breadcrumb link.
    if (pageName.equals("/database/security/audit/createAuditStmtPage"))
    {
      bean.setHeader(rb.getString("CREATE_STMT_AUDIT_HDR"));
      request.setAttribute("auditStmtBean", bean);
    }
    else if (pageName.equals("/database/security/audit/deleteConfirmation"))
    {
      // the audit statement bean is the main bean of the confirmation page
      request.setAttribute("mainEmoBean", getAuditStatementBean(pageInfo));
    }
  } // end setRequestAttributes

  //--------------------------------------------------------
  // This function is called to get the path of links to show on the 
  // header/navigation page.
  //--------------------------------------------------------
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector       links      = new Vector();

    // Target links come first; the Audit link and the header link are appended after them.
    DBObjectLinkFactory.addTargetLinks(pageInfo, links);

    Link tmplink = new Link();
    ResourceBundle rb = 
        ResourceBundle.getBundle(
          (dbObjectMsgClass==null?
          (dbObjectMsgClass=
            loadClass("oracle.sysman.db.rsc.DBObjectMsg")):
          dbObjectMsgClass).getName(), 
          request.getLocale());
    ResourceBundle.getBundle(
          (auditMsgClass==null?
          (auditMsgClass=
            loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):
          auditMsgClass).getName(), 
          request.getLocale());
    tmplink.setName(rb.getString("AUDIT"));
    tmplink.setText(rb.getString("AUDIT"));

    links.addElement(tmplink);

    String pageName = pageInfo.getFileName();
    if (pageName == null) {
      pageName = "";
    }
    
    // The audit link points to the audit home page
    Link lastLink = (Link)links.lastElement();
    if (lastLink!=null)
    {
      String url;
      url = request.getContextPath() + "/console/database/security/auditHome";      
      url = ParamUtil.appendParams(url, "target,type", (pageInfo.getServletRequest()));
      // subTabIndex 2 and event=redisplay are added after the copied target and type parameters.
      url = appendURLParam(url, "subTabIndex", "2");
      url = appendURLParam(url, "event", "redisplay");
      lastLink.setDestination(url);
    }

    tmplink = new Link();
    // The final link has text but no destination; its text is the bean header, which
    // setRequestAttributes sets for the create page.
    tmplink.setText(getAuditStatementBean(pageInfo).getHeader());
    links.addElement(tmplink);

    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }
  
  //--------------------------------------------------------
  // This function is used to reset the state of all beans.
  // This should be called in the case that someone arrives at the store
  // location from some outside location, in order to avoid having stale
  // information from an older request slipping through and confusing.
  //--------------------------------------------------------
  protected void resetBean(PageInfo pageInfo)
  {
    // Clears the superclass's state first, then this controller's bean and the two URLs that
    // onDelete cached.
    super.resetBean(pageInfo);
    // reset the audit statement bean
    removeCachedObject(pageInfo, "auditStatementItem");
    // reset the backURL and deleteURL
    removeCachedObject(pageInfo, "backURL");
    removeCachedObject(pageInfo, "deleteURL");
  } // end of resetBean(PageInfo)
  //--------------------------------------------------------
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest(); 
    // The form's pageName parameter decides whether the create page's fields are processed; other
    // pages only get the error title handling.
    String pageName = request.getParameter("pageName");
    String source = request.getParameter("source");
    String event = request.getParameter("event");
    Hashtable errors = new Hashtable();

    // Null parameters become empty strings so the equals checks below cannot fail on null.
    if (pageName == null) pageName = "";
    if (source == null) source = "";
    if (event == null) event = "";

    if (pageName.equals("/database/security/audit/createAuditStmtPage")) {
      AuditStatementItem bean = getAuditStatementBean(pageInfo);
    
      // Keep the available and the selected statement options from the form
      // (";"-separated lists), so they are kept in the case of invalid input.
      String availOptions = request.getParameter("stmtAuditOptions:leading:items");
      if (availOptions != null) {
        // StringTokenizer skips empty tokens, so "A;B;;C" yields the three options A, B and C, and
        // an empty string yields an empty list.
        StringTokenizer tokenizer = new StringTokenizer(availOptions, ";");
        Vector options = new Vector();
        while (tokenizer.hasMoreTokens()) {
          options.addElement(tokenizer.nextToken());
        }
        // A missing parameter leaves the bean's current list unchanged.
        bean.setAvailStatementOptions(options);
      }
      String selectedOptions = request.getParameter("stmtAuditOptions:trailing:items");
      if (selectedOptions != null) {
        StringTokenizer tokenizer = new StringTokenizer(selectedOptions, ";");
        Vector options = new Vector();
        while (tokenizer.hasMoreTokens()) {
          options.addElement(tokenizer.nextToken());
        }
        bean.setSelectedStatementOptions(options);
      }
      // Form values are copied into the bean before validation, and both steps receive the same
      // errors table.
      BeanUtils.setPropertiesFromRequest(bean, request, errors);

      // validate the bean's values
      bean.validate(errors);
    }

    // if errors were encountered, produce the title/mainText for the
    // validation error hashtable.
    if (errors != null && !errors.isEmpty()) 
    {
      // make sure all info messages will be retrieved in the user's 
      // locale language.
      ResourceBundle rb =
        NLSUtil.getBundle(
          (dbObjectMsgClass==null?
          (dbObjectMsgClass=
            loadClass("oracle.sysman.db.rsc.DBObjectMsg")):
          dbObjectMsgClass).getName(), 
          request);
      // Title and main text are added only when other entries exist, so an empty table returned
      // means the submission passed.
      errors.put("titleText", rb.getString("VALIDATION_ERROR"));
      errors.put("mainText", rb.getString("CORRECT_ERROR"));
    }
    return errors;
  } // end onSubmitForm
  //--------------------------------------------------------
  // This function is called to setup the information table which provides
  // data about the success/failure of the last operation which has occurred
  // on the page (such as submitting values from a form).
  //--------------------------------------------------------
  protected void setupMsgInfo(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();  
    
    // make sure all info messages will get displayed in the user's 
    // locale language.
    ResourceBundle rb = 
        NLSUtil.getBundle(
          (dbObjectMsgClass==null?
          (dbObjectMsgClass=
            loadClass("oracle.sysman.db.rsc.DBObjectMsg")):
          dbObjectMsgClass).getName(), 
          request);
    ResourceBundle auditRb = 
        NLSUtil.getBundle(
          (auditMsgClass==null?
          (auditMsgClass=
            loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):
          auditMsgClass).getName(), 
          request);

    String successMsg = null;
	// Only the presence of createOK matters; its value is ignored.
	if (request.getParameter("createOK") != null)
	{
	  successMsg = auditRb.getString(
				     "SUCCESS_CREATE_AUDITED_STMTS");
	}

    // An attribute set during this request takes priority over a parameter, which carries a
    // message passed along a redirect URL.
    String infoMsg = (String)request.getAttribute("operation_information");
    if (infoMsg==null)
    {
      infoMsg = request.getParameter("operation_information");
    }
    String errorMsg = (String)request.getAttribute("operation_failed");
    if (errorMsg==null)
    {
      errorMsg = request.getParameter("operation_failed");
    }

    // favor success, then information, then error message precedence.
    if (successMsg != null) 
    {
      // Only one table is set: a success message hides any information or error message, and
      // information hides an error.
      Hashtable info = new Hashtable();
      info.put("titleText", rb.getString("UPDATE_MESSAGE"));
      info.put("mainText", successMsg);
      request.setAttribute("info", info);
    }
    else if (infoMsg != null) 
    {
      Hashtable info = new Hashtable();
      info.put("titleText", rb.getString("INFORMATION"));
      info.put("mainText", infoMsg);
      request.setAttribute("info", info);
    }
    else if (errorMsg != null) 
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", rb.getString("ERRORS"));
      errors.put("mainText", errorMsg);
      // Errors go under the errors attribute, while success and information go under info.
      request.setAttribute("errors", errors);
    }
  } // end setupMsgInfo(PageInfo)

    
  protected String onDelete(PageInfo pageInfo)
      throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();  

    String deleteMsg = getDeleteMsg(pageInfo);
    // getDeleteMsg returns an empty string rather than null when nothing is selected, so the
    // confirmation page is returned in both cases.
    if (deleteMsg != null) 
    {
      Hashtable hashtable = new Hashtable();
	  
      // make sure all info messages will get displayed in the user's 
      // locale language.
      ResourceBundle rb =
        NLSUtil.getBundle(
          (dbObjectMsgClass==null?
          (dbObjectMsgClass=
            loadClass("oracle.sysman.db.rsc.DBObjectMsg")):
          dbObjectMsgClass).getName(), 
          request);
      hashtable.put("titleText", rb.getString("CONFIRMATION"));
      hashtable.put("msgText", deleteMsg);
      request.setAttribute("msgTable", hashtable);

      // deleteURL and backURL come from request parameters here and are cached below, so later
      // show and hide requests can reuse them.
      String deleteURL = request.getParameter("deleteURL");
      request.setAttribute("deleteURL", deleteURL);
      String backURL = request.getParameter("backURL");
      request.setAttribute("backURL", backURL);

      // request and cache any information which we need to generate
      // the SQL to be executed.
      AuditStatementItem     bean = getAuditStatementBean(pageInfo);
      AuditCommandHandler commHandler = bean.getCommandHandler();
      try { // just in case errors occur
        // The delete SQL is computed from the same context that doDelete will run, and stored on
        // the bean for the confirmation page's show option.
        bean.setDeleteSQLs(commHandler.getDeleteSQLs(getContextForOperation(pageInfo)));
      }
      catch (Exception e)
      {
        // ignored - the confirmation page is shown without the SQL
      }

      setCachedObject(pageInfo, "backURL", request.getParameter("backURL"));
      setCachedObject(pageInfo, "deleteURL", request.getParameter("deleteURL"));
        
      return "/database/security/audit/deleteConfirmation";
    }
    return null;
  }
  
    /**
     * A convenience method which can be used to combine try/catch
     * with Class.forName
     */
    static Class loadClass( String className ) {
		try
		{
			// Wrapping the checked exception in NoClassDefFoundError, an unchecked Error, lets the
			// inline lazy-loading expressions call this without try blocks.
			return Class.forName( className );
		}
		catch (ClassNotFoundException e)
		{
		  /**
		   * Rethrow as a Linkage error which is more appropriate
		   */
			throw new NoClassDefFoundError( e.getMessage() );
		}
    }
} // end class StatementAuditController
