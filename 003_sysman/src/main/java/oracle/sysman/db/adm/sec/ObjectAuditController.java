/*
 * Drives the console pages for listing, adding and removing audited database objects. onEvent
 * dispatches each named event: create events reset the cached AuditObjectItem and route to the
 * create page, option-list events fold the posted form into the bean and redisplay, and deletion
 * passes through a confirmation page (onDelete) before onDoDelete hands the selected items to the
 * bean's command handler and redirects to the audit home page. The bean is built lazily by
 * getAuditObjectBean from request parameters and kept under page-info cache keys, so resetBean
 * must run before a fresh create or delete or the old bean is reused. Message bundle classes are
 * loaded once into static fields on first use.
 */
package oracle.sysman.db.adm.sec;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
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
import oracle.sysman.db.util.DBLoginUtil;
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
import oracle.sysman.emo.adm.security.audit.AuditObjectItem;

public class ObjectAuditController extends SecurityObjectController implements AuditConstants
{

  /**
   * Maps the cached page name to a help topic id; any other page, or no cached name, gives null.
   */
  protected String getHelpTopic(PageInfo pageInfo)
  {
    String helpTopic = null;
    String pageName = (String) getCachedObject(pageInfo, "pageName");
    if (pageName != null)
    {
      if (pageName.equals("/database/security/audit/auditedObjectsPage"))
      {
        helpTopic = "oemdba_consens_audit_audited_objects_page";
      }
      else if (pageName.equals("/database/security/audit/createAuditObjPage"))
      {
        helpTopic = "oemdba_consens_add_audited_object_page";
      }      
    }
      return(helpTopic);
  }


  /**
   * Events are tested in order and the first match returns its page. An unmatched event falls
   * through to the end, where newPage is still null, so the page named by the request's pageName
   * parameter is redisplayed.
   */
  protected String onEvent(String event, PageInfo pageInfo)
      throws ServletException, IOException
  {
    
    HttpServletRequest request = pageInfo.getServletRequest();

    // Creates the session if none exists; the returned session itself is not used here.
    request.getSession(true);
    String pageName = request.getParameter("pageName");
    String newPage = null;

    if (event.equals("doDelete"))
    {
    	return onDoDelete(pageInfo);
    }

    if (event.equals("createAuditObj"))
    {
      return onCreateAuditObject(pageInfo);
    }
    

    // Clearing the cached bean first makes getAuditObjectBean build a new one, in delete mode when
    // the request's event parameter is also delete.
    if (event.equals("delete"))
    {
      resetBean(pageInfo);
      return onDelete(pageInfo);
    }
    
    // The posted form is copied into the bean first, then the option lists are rebuilt and the
    // selection and object name are cleared, because choices made for the previous object no
    // longer apply.
    if (event.equals("updateOnObjAvailOptions"))
    {
      onSubmitForm(pageInfo);
      AuditObjectItem bean = getAuditObjectBean(pageInfo);
      bean.initAvailableObjectOptions();
      bean.clearSelectedObjectOptions();
      bean.setOnObjectName("");

      return "/database/security/audit/createAuditObjPage";
    }
    
    // Same steps as the available-options event, so a change of object type starts with fresh
    // option lists and no object name.
    if (event.equals("changeObjectType"))
    {
      onSubmitForm(pageInfo);
      AuditObjectItem bean = getAuditObjectBean(pageInfo);
      bean.initAvailableObjectOptions();
      bean.clearSelectedObjectOptions();
      bean.setOnObjectName("");

      return "/database/security/audit/createAuditObjPage";
    }
    
    // For a synonym only the referenced object type options are rebuilt; unlike the events above,
    // the object name is kept.
    if (event.equals("changeSynRefOType"))
    {
      onSubmitForm(pageInfo);
      AuditObjectItem bean = getAuditObjectBean(pageInfo);
      bean.initAvailableAuditSynonymOTypeOptions();
      bean.clearSelectedObjectOptions();

      return "/database/security/audit/createAuditObjPage";
    }

    // Showing or hiding the delete SQL is a new request, so the message table is rebuilt and the
    // delete and back URLs are restored from the cache where onDelete stored them; the flag on the
    // bean records which one was asked for.
    if ((event.equals("show") || event.equals("hide"))
        && (pageName.equals("/database/security/audit/deleteConfirmation")))
    {
      Hashtable hashtable = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle(
          (dbObjectMsgClass==null?
          (dbObjectMsgClass = 
              loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
      hashtable.put("titleText", rb.getString("CONFIRMATION"));
      hashtable.put("msgText", getDeleteMsg(pageInfo));
      request.setAttribute("msgTable", hashtable);
      request.setAttribute("deleteURL", getCachedObject(pageInfo, "deleteURL"));
      request.setAttribute("backURL", getCachedObject(pageInfo, "backURL"));
      AuditObjectItem  emoBean = getAuditObjectBean(pageInfo);
      emoBean.setShowDeleteSQL(event.equals("show"));
    }

    return (newPage == null ? pageName : newPage);
  }


  /**
   * Resets first so the bean is created through the factory (the request event is createAuditObj).
   * Synonym type options are loaded only when the new bean is set to create on a synonym, and the
   * request's cancelURL is passed on as an attribute for the page.
   */
  protected String onCreateAuditObject(PageInfo pageInfo)
  {
  	resetBean(pageInfo);

    AuditObjectItem bean = getAuditObjectBean(pageInfo);    
    bean.initAvailableObjectOptions();
    if(bean.getCreateOnSynonym())
        bean.initAvailableAuditSynonymOTypeOptions();
    bean.setShowUserProxyControll(false);
    HttpServletRequest request = pageInfo.getServletRequest();
    String cancelUrl = request.getParameter("cancelURL");
    request.setAttribute("cancelURL", cancelUrl);
    
    return "/database/security/audit/createAuditObjPage";
  }


  /**
   * Builds the confirmation text from the cached selected-items vector: with three items,
   * SURE_NO_AUDIT_OBJECTS is formatted with {0} set to "3". With nothing cached it returns an
   * empty string.
   */
  private String getDeleteMsg(PageInfo pageInfo)
  {
    // Find out how many audit objects are being deleted.
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle
        rb =
        ResourceBundle.getBundle((dbObjectMsgClass==null?
            (dbObjectMsgClass = 
               loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(),
                                                     request.getLocale());
    
    ResourceBundle
        auditRb =
        ResourceBundle.getBundle((auditMsgClass==null?
               (auditMsgClass = 
                loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):auditMsgClass).getName(),
                                                     request.getLocale());

    Vector deletedItems = (Vector) getCachedObject(pageInfo, "", "selectedItemsKey");
    if (deletedItems != null)
    {
      MessageFormat msgFmt = new MessageFormat(auditRb.getString("SURE_NO_AUDIT_OBJECTS"));
      Object[] args = { String.valueOf(deletedItems.size()) };
      return (msgFmt.format(args));
    }
    return ("");
  }
  
  /**
   * Packs the cached selected items into a context for the command handler; returns null when
   * nothing is cached. The deleteObjectType attribute is set to the literal string objectType.
   */
  protected AdminObjectContext getContextForOperation(PageInfo pageInfo)
  {	
	HttpServletRequest request = pageInfo.getServletRequest();
	Vector deletedItems = (Vector) getCachedObject(pageInfo, "", "selectedItemsKey");
	if(deletedItems != null)
	{
		AdminObjectContext context = new AdminObjectContext();
		context.setContextAttribute("deleteObjectType", "objectType");
		context.setContextAttribute("deleteObjects", deletedItems);
		return context;
	}
	else
		return null;
  }
  /**
   * Runs MULTI_DELETE on the selected items and then redirects to the audit home page, carrying
   * either the success text or the exception message in the query parameters along with
   * subTabIndex and the target and type parameters. It returns null because the page forward, not
   * a page name, decides where the browser goes.
   */
  protected String onDoDelete(PageInfo pageInfo)
  {
	AdminObjectContext context = getContextForOperation(pageInfo);
  	HttpServletRequest request = pageInfo.getServletRequest();
  	DBObjectCommandHandler commHandler = ((AuditObjectItem)getAuditObjectBean(pageInfo)).getCommandHandler();
    ResourceBundle
    rb =
    NLSUtil.getBundle((dbObjectMsgClass==null?
        (dbObjectMsgClass = 
           loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(),
    		request);

    ResourceBundle
    auditRb =
    NLSUtil.getBundle((auditMsgClass==null?
           (auditMsgClass = 
            loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):auditMsgClass).getName(),
    		request);

	HashMap props = new HashMap();
	props.put("event","redisplay");
	props.put("subTabIndex",request.getParameter("subTabIndex"));
    
    boolean opSuccess = true;
    String baseURL;
	try
	{
		if(commHandler != null)
		{
			commHandler.commandIssued("MULTI_DELETE", getEMConnection(pageInfo), context);
		}
	}
	catch(Exception e)
	{
		opSuccess = false;
		props.put("operation_failed",e.getMessage());
	}
	if(opSuccess)
	{
		props.put("operation_successful",auditRb.getString("SUCCESS_REMOVE_AUDITED_OBJS"));
	}
	baseURL = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/database/security/auditHome").toString(),props);
                                   
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    
    //redirect to the audit home page
    setPageForward(pageInfo, new PageForward(baseURL, true));
    return null;
  }
  

  /**
   * Returns the cached bean, or builds one by request event: the factory object for
   * createAuditObj, a delete-mode item for delete, a plain item otherwise. The owner, name, type
   * and options parameters are copied only when present, and connection, locale and login name are
   * set before initialize. The bean is cached under both keys on every call, so mainEmoBean always
   * points at the same instance.
   */
  protected AuditObjectItem getAuditObjectBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    AuditObjectItem bean = (AuditObjectItem) getCachedObject(pageInfo, "auditObjectItem");
    String event = request.getParameter("event");
    if (event == null)
      event = "";

    if (bean == null)
    {
      String owner = request.getParameter("auditOwner");
      String name = request.getParameter("auditName");
      String type = request.getParameter("auditType");
      String options = request.getParameter("auditOptions");
      try
      {

		if(event.equals("createAuditObj"))
		{
			
			bean =
            (AuditObjectItem)AdminObjectFactory.getObjectForCreate((auditObjectItemClass==null?
                  (auditObjectItemClass = 
                   loadClass("oracle.sysman.emo.adm.security.audit.AuditObjectItem")):auditObjectItemClass).getName());
		}
		else if(event.equals("delete"))
		{
        	bean = new AuditObjectItem();
			bean.setDeleteMode();
		}
		else
		{
			bean = new AuditObjectItem();
		}
        if (owner != null)
        {
          bean.setOwner(owner);
        }
        if (name != null)
        {
          bean.setName(name);
        }
        if (type != null)
          bean.setSelectedAuditObject(type);
        if (options != null)
          bean.setAuditedOptions(options);
		bean.setEMConnection(getEMConnection(pageInfo));
		bean.setLocale(NLSUtil.getClientLocale(request));
		bean.setLoginName(DBLoginUtil.getUsername(request));
		bean.initialize();
      }
      catch (AdminObjectException nsgex)
      {
      }
    }
    setCachedObject(pageInfo, "auditObjectItem", bean);
    setCachedObject(pageInfo, "mainEmoBean", bean);
    return (bean);
  }

  /**
   * Gives the base controller the same cached audit bean.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    return (getAuditObjectBean(pageInfo));
  }


  /**
   * After the superclass attributes, the create page gets the bean under auditObjBean with its
   * header set to the create header; the delete confirmation page gets it under mainEmoBean.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);
    String pageName = pageInfo.getFileName();

    ResourceBundle
           auditRb =
           ResourceBundle.getBundle((auditMsgClass==null?
                  (auditMsgClass = 
                   loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):auditMsgClass).getName(),
                                                        request.getLocale());

    if (pageName != null)
    {
      if (pageName.equals("/database/security/audit/createAuditObjPage"))
      {
        AuditObjectItem emoBean = getAuditObjectBean(pageInfo);
        emoBean.setHeader(emoBean.getCreateHeader());
        request.setAttribute("auditObjBean", emoBean);
      }
      else if (pageName.equals("/database/security/audit/deleteConfirmation"))
      {
        request.setAttribute("mainEmoBean", getAuditObjectBean(pageInfo));
      }
    }
  }

  /**
   * Puts a title and the exception text into a table under the errors request attribute.
   */
  private void setSQLErrorToRequest(PageInfo pageInfo, SQLException ex)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle
        rb =
        ResourceBundle.getBundle((dbObjectMsgClass==null?
            (dbObjectMsgClass = 
               loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(),
                                                        request.getLocale());
    Hashtable sqlerror = new Hashtable();
    sqlerror.put("titleText", rb.getString("SQL_ERROR"));
    sqlerror.put("mainText", ex.getMessage());
    request.setAttribute("errors", sqlerror);
  }


  /**
   * Builds the breadcrumb: the target links, then an Audit link to the audit home page on sub-tab
   * 1 with event=redisplay, then an unlinked last entry showing the bean's header.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector links = new Vector();
    DBObjectLinkFactory.addTargetLinks(pageInfo, links);
    
    Link tmplink = new Link();
    ResourceBundle rb =
          ResourceBundle.getBundle((dbObjectMsgClass==null?
               (dbObjectMsgClass = 
                loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(),
                                                  request.getLocale());

    ResourceBundle
        auditRb =
        ResourceBundle.getBundle((auditMsgClass==null?
               (auditMsgClass = 
                loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):auditMsgClass).getName(),
                                                     request.getLocale());
    tmplink.setName(rb.getString("AUDIT"));
    tmplink.setText(rb.getString("AUDIT"));
    links.addElement(tmplink);

    // The last element is the Audit link added just above, so the destination is set on that link.
    Link lastLink = (Link) (links.lastElement());

    if (lastLink != null)
    {
      String url =
            new StringBuffer().append(request.getContextPath()).append(
        "/console/database/security/auditHome").toString();
      
      url = ParamUtil.appendParams(url, "target,type", pageInfo.getServletRequest());
      url=appendURLParam(url,"subTabIndex","1");
      url=appendURLParam(url,"event","redisplay");
      lastLink.setDestination(url);
    }

    tmplink = new Link();
    tmplink.setText(getAuditObjectBean(pageInfo).getHeader());
    links.addElement(tmplink);
    
    

    // Copies the vector into the array the navigator expects, keeping insertion order.
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    
    return (path);
  }
  
  /**
   * Drops the bean and both cached URLs so the next getAuditObjectBean call starts over, then lets
   * the superclass clear its own state.
   */
  protected void resetBean(PageInfo pageInfo)
  {
  	removeCachedObject(pageInfo,"auditObjectItem");
  	removeCachedObject(pageInfo,"backURL");
  	removeCachedObject(pageInfo,"deleteURL");
  	super.resetBean(pageInfo);
  }

  /**
   * Only the create page is read from the request; other pages return an empty table. A missing
   * page name is treated as empty so the comparison cannot fail.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      String pageName = request.getParameter("pageName");
        
      Hashtable errors = new Hashtable();
   
      if (pageName == null)
      {
        pageName = "";
      }
      
      if (pageName.equals("/database/security/audit/createAuditObjPage"))
      {
          AuditObjectItem bean = getAuditObjectBean(pageInfo);
          // Options are passed as ';'-separated lists from the shuttle control.
          String availOptions = request.getParameter("objAuditOptions:leading:items");
          // The shuttle sends a list such as SELECT;UPDATE, which becomes the vector [SELECT,
          // UPDATE]; empty tokens are skipped, so A;;B gives two entries. If the parameter is
          // absent the bean's list is left as it was.
          if (availOptions != null)
          {
              StringTokenizer tokenizer = new StringTokenizer(availOptions, ";");
              Vector options = new Vector();
              while (tokenizer.hasMoreTokens())
              {
                  options.addElement(tokenizer.nextToken());
              }
              bean.setAvailableObjectOptions(options);
          }
          
          String selectedOptions = request.getParameter("objAuditOptions:trailing:items");
          if (selectedOptions != null)
          {
              StringTokenizer tokenizer = new StringTokenizer(selectedOptions, ";");
              Vector options = new Vector();
              while (tokenizer.hasMoreTokens())
              {
                  options.addElement(tokenizer.nextToken());
              }
              bean.setSelectedObjectOptions(options);
          }
          // Remaining form fields are copied after the shuttle lists, and validation runs last so
          // it sees every posted value.
          BeanUtils.setPropertiesFromRequest(bean, request, errors);
          
          bean.validate(errors);
      }

            
      // An empty table means success and is returned unchanged; a non-empty one gets title and
      // main text added.
      if(errors == null || errors.isEmpty())
      return errors;
      ResourceBundle
          rb =
          NLSUtil.getBundle((dbObjectMsgClass==null?
              (dbObjectMsgClass = 
                 loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(),
                                                          request);
      // include the title and main msgs in the error table
      errors.put("titleText", rb.getString("VALIDATION_ERROR"));
      errors.put("mainText", rb.getString("CORRECT_ERROR"));
      return(errors);  
  }
  
  /**
   * After the superclass applies the change, a create made in context redirects back to the page
   * it came from with a success message. The cancel URL is taken from the request only if
   * isLocalURL accepts it, otherwise from the page cache, otherwise from the session.
   */
  protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException
  {
      Hashtable errors = super.onApply(pageInfo);
      HttpServletRequest request = pageInfo.getServletRequest();
      AuditObjectItem bean = getAuditObjectBean(pageInfo);
      // In the case of create in context, should redirect back to the
      // original tab that the request came from.
      if(request.getAttribute("mode").equals("create") && bean.isCreateInContext())
      {
      	String cancelurl = "";
      	String requestedCancelUrl = request.getParameter("cancelURL");
      	if(requestedCancelUrl != null && isLocalURL(requestedCancelUrl, request))
      		cancelurl = requestedCancelUrl;
      	else
      	{
      		cancelurl = (String)getCachedObject(pageInfo,"cancelURL");
      		if (cancelurl == null)
			{
				cancelurl = (String)request.getSession(true).getAttribute("cancelURL");
				
			}
      	}
	    ResourceBundle
	        rb =
	        NLSUtil.getBundle((dbObjectMsgClass==null?
	                (dbObjectMsgClass = 
	                   loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(),
	                                                          request);

	    ResourceBundle
	        auditRb =
	        NLSUtil.getBundle((auditMsgClass==null?
                   (auditMsgClass = 
                    loadClass("oracle.sysman.db.rsc.sec.AuditMsg")):auditMsgClass).getName(),
	                                                          request);
		// The message gets the localized name of the object type, looked up in DBObjectMsg with
		// the selected audit object as key, and OWNER.NAME with the owner prepared for display.
		MessageFormat fmt = new MessageFormat(auditRb.getString("OBJECT_AUDITED_SUCCESS"));
	    Object args[] =
	    { rb.getString(bean.getSelectedAuditObject()),
        new StringBuffer().append(BeanUtils.prepForDisplay(bean.getOwner())).append(".").append(bean.getName()).toString()
      };
	    
		String url = appendURLParam(cancelurl,"operation_successful",fmt.format(args));
        setPageForward(pageInfo, new PageForward(ParamUtil.appendParams(url, "target,type", request), true)); 	
      }
      return(errors);
  }
  
  /**
   * Prepares the confirmation page: the message table, the delete and back URLs as request
   * attributes and in the cache (so show and hide can restore them), and the delete SQL on the
   * bean.
   */
  protected String onDelete(PageInfo pageInfo)  throws ServletException, IOException 
  {
  	HttpServletRequest request = pageInfo.getServletRequest();
  	
    String deleteMsg = getDeleteMsg(pageInfo);
    if(deleteMsg != null)
    {
	    Hashtable hashtable = new Hashtable();
	    ResourceBundle
	        rb =
	        NLSUtil.getBundle((dbObjectMsgClass==null?
                (dbObjectMsgClass = 
                   loadClass("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(),
                                                         request);
	    hashtable.put("titleText", rb.getString("CONFIRMATION"));
	    hashtable.put("msgText", deleteMsg);
	    request.setAttribute("msgTable", hashtable);
	    String deleteURL  = request.getParameter("deleteURL");
		request.setAttribute("deleteURL",deleteURL);
		String backURL = request.getParameter("backURL");
		request.setAttribute("backURL",backURL);
		AuditObjectItem bean = (AuditObjectItem)getAuditObjectBean(pageInfo);
		AuditCommandHandler commHandler = bean.getCommandHandler();
		// An exception while building the delete SQL is ignored and the confirmation page is still
		// shown.
		try
		{
		  bean.setDeleteSQLs(commHandler.getDeleteSQLs(getContextForOperation(pageInfo)));
		}
		catch(Exception e)
		{}
		setCachedObject(pageInfo,"backURL", request.getParameter("backURL"));
	    setCachedObject(pageInfo,"deleteURL",request.getParameter("deleteURL"));
	    return "/database/security/audit/deleteConfirmation";
	}
    return null; 
  }  
  
    
  /**
   * Accepts a path starting with one slash unless it starts with // or /\, both of which can name
   * another host. A value without a scheme is accepted only if it has no authority part; an
   * absolute URL only if it is http or https and its host equals the request's server name,
   * ignoring case. For example /console/x is accepted and //example.com/a is refused. The port is
   * not compared, and text that does not parse is refused.
   */
  private static boolean isLocalURL(String url, HttpServletRequest request)
  {
    if (url.startsWith("/"))
      return !url.startsWith("//") && !url.startsWith("/\\");
    try
    {
      URI uri = new URI(url);
      String scheme = uri.getScheme();
      if (scheme == null)
        return uri.getRawAuthority() == null;
      if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https"))
        return false;
      String host = uri.getHost();
      return host != null && host.equalsIgnoreCase(request.getServerName());
    }
    catch (URISyntaxException e)
    {
      return false;
    }
  }

    /**
     * Hold the loaded message and bean classes; each is filled the first time a method finds it
     * null and is then used only for its name.
     */
    static Class dbObjectMsgClass;
    static Class auditMsgClass;
    static Class auditObjectItemClass;
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so callers in expressions need not
     * handle a checked exception.
     */
    static Class loadClass(String className) {
       Class loadedClass;
       try {
             loadedClass = Class.forName(className);
             } catch (ClassNotFoundException e) {
                 throw new NoClassDefFoundError(e.getMessage());
             }
       return loadedClass;
    }
    
}
