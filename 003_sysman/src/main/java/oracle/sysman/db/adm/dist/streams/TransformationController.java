/*
 * Drives the Streams transformation pages: a transformations list, a create page, a
 * transformation-expression page and an attribute-expression page. A request first passes through
 * handleEvent. For edit and delete, handleEvent copies the chosen transformation's schema, name,
 * source type and attribute number into request attributes, then hands off to the superclass,
 * while onEvent maps each event string to the next page path. Page data lives in two cached
 * objects: the TransformationsList and the Transformation admin bean, which the inherited getBean
 * returns and which is re-cached under TRANSFORMATION_ADMIN_BEAN. getBean(pageInfo, pageName)
 * gives the list for the list page and the transformation's current attributes for the three
 * create or edit pages, and setRequestAttributes exposes beans, URLs, radio states and headers to
 * the pages. Deletion takes two requests: onDelete builds a confirmation page whose URL comes back
 * as doDelete, and onDoDelete reports success and redisplays the list.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.http.Em2goUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.Validation;
import oracle.sysman.emo.dist.streams.transform.ObjectExpression;
import oracle.sysman.emo.dist.streams.transform.SourceObjectAttrList;
import oracle.sysman.emo.dist.streams.transform.Transformation;
import oracle.sysman.emo.dist.streams.transform.TransformationAttributes;
import oracle.sysman.emo.dist.streams.transform.TransformationsList;

import org.apache.log4j.Category;

/**
 * Overrides StreamsController's page hooks for the transformation pages. Each page is identified
 * by one of the path constants below, compared with equals against pageInfo.getFileName() or the
 * "pageName" request parameter, so these strings must match the page paths exactly.
 */
public class TransformationController extends StreamsController 
{
	/* 
	 * Debug logger
	 */
	private static final Category s_log   = Category.getInstance("eml.streams");

	/*
	 * Transformations list page details
	 */
	private static final String TRANSFORMATIONS_LIST_PAGE = "/database/dist/streams/queue/transform/transformationsList";
	/**
	 * Serves both as the cache key for the list (getCachedKey returns it unchanged) and as the
	 * request attribute name under which setRequestAttributes publishes the list.
	 */
	private static final String TRANSFORMATIONS_LIST_BEAN = "transformationsListBean";

	/*
	 * Transformation redisplay page details
	 */
	private static final String TRANSFORMATIONS_REDISPLAY_PAGE = "/console/database/dist/streams/transformation";
	/**
	 * Names of request parameters handed to ParamUtil.appendParams together with the request when
	 * building the redisplay, cancel and delete URLs, so these values go along to the next
	 * request.
	 */
	private static final String REDISPLAY_PAGE_PARAMS = "target,type,otype,objectType";



	/*
	 * Constants for denoting the page name
	*/ 
	private static final String CREATE_TRANSFORMATION_PAGE = "/database/dist/streams/queue/transform/createTransformation";
	private static final String CREATE_TRANSFORMATION_EXPRESSION_PAGE = "/database/dist/streams/queue/transform/createTransformationExpression";
	/**
	 * Event sent by the create page to move on to the expression page; onEvent binds and validates
	 * the form first and stays on the create page if that produced errors.
	 */
	private static final String CREATE_TRANSFORMATION_EXPRESSION = "createTransformationExpression";
	/**
	 * Event from the expression page's back button; onEvent returns to the list page when editing
	 * and to the create page when creating.
	 */
	private static final String GO_BACK ="goBack";
	/**
	 * Request attribute under which setRequestAttributes publishes the Transformation's
	 * source-attribute table bean for the expression pages.
	 */
	private static final String SOURCE_OBJECT_ATTRIBUTE_LIST_BEAN = "sourceObjectAttrListBean";
	/**
	 * Cache key under which getTransformationAdminBean stores the Transformation on every call
	 * that finds one.
	 */
	private static final String TRANSFORMATION_ADMIN_BEAN = "TRANSFORMATION_ADMIN_BEAN";
	/**
	 * Page where the expression for one selected source attribute is entered; it shares the
	 * attributes bean with the create and expression pages.
	 */
	private static final String CREATE_ATTRIBUTE_EXPRESSION_PAGE = "/database/dist/streams/queue/transform/createAttributeExpression";

	/*
	 * Constants for holding the navigation URLs
	 * AdministrationURL : the Database Instance Administration Page URL.
	 *                     used for navigation purposes in the TransformationsList.jsp.
	 * QueueTablesURL : the Manage Queue Tables URL 
	 *                     used for navigation purposes in the TransformationsList.jsp.
	 */
	private static final String ADMINISTRATION_URL = "AdministrationURL";
	private static final String QUEUE_TABLES_URL = "QueueTablesURL";

	/*
	 * Resource bundle classes, loaded on first use
	*/
	static Class dbObjectMsgClass;
	/**
	 * Both start null. The inline ternaries throughout this class call loadClass on first use and
	 * store the result here, so later lookups reuse the same Class object; only its getName() is
	 * used, to name a resource bundle.
	 */
	static Class transformationMsgClass;

	/**
	 * Method that identifies the Navigator Links to displayed corresponding to this transformation
	 *
	 * @param pageInfo
	 * @return Link[]
	 */
	public Link[] getNavigatorPath (PageInfo pageInfo) 
	{
		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController : getNavigatorPath : IN");
		// The breadcrumb is built in a fixed order: target links, the messaging tab, the
		// transformations list, and then, on every page except the list itself, one last entry for
		// the current page.
		String           	pageName = pageInfo.getFileName();
		Vector         		links = new Vector(); 
		Link[]			path; 

		// First page
		DBObjectLinkFactory.addTargetLinks(pageInfo,  links,  4);

		// Second page
		addMessageTabLink(pageInfo, links);

		//Third page - its the TransforamtionsList page .
		addTransformationsLink(pageInfo, links);

		//For all the other pages , we need to have the Create or Edit Transformation URL
		if(!pageName.equals(TRANSFORMATIONS_LIST_PAGE))
		{
			// The last crumb points at the current page path and uses getHeader for its text, so
			// on the expression and attribute pages it carries the same suffix as the page header.
			DBObjectLinkFactory.addLink(pageInfo.getServletRequest(), links, pageInfo.getPath(), "www", null, null, getHeader(pageInfo));	
		}

		// Create path array
		path  = new Link[links.size()];
		// copyInto fills the array in insertion order, and the array was sized from the Vector, so
		// it holds exactly the links added above.
		links.copyInto(path);

		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController : getNavigatorPath : OUT");

		return path;
	}
	/**
	 * getHelpTopic
	 *
	 * @param pageInfo
	 * @return String
	 */
	public String getHelpTopic(PageInfo pageInfo) 
	{
		String	pageName   	= pageInfo.getFileName();
		String  topic 	   	= null;

		// Each known page has a fixed topic except the two expression pages, whose topic depends
		// on whether the cached Transformation is being created or edited; any other page falls
		// back to the superclass topic.
		if(pageName.equals(TRANSFORMATIONS_LIST_PAGE))
			topic = "strms_cs_transformations";     
		else if(pageName.equals(CREATE_TRANSFORMATION_PAGE))
			topic = "strms_cs_create_transformation";
		else if(pageName.equals(CREATE_TRANSFORMATION_EXPRESSION_PAGE))
		{
			// Create versus edit mode is read from the Transformation held for this flow, the same
			// object whose isEditing drives the GO_BACK and edit-mode branches elsewhere.
			Transformation trans = getTransformationAdminBean(pageInfo);
			if(trans.isCreating())
				topic = "strms_cs_create_transformation_expression";  
			else 
				topic = "strms_cs_edit_transformation_name";    

		}
		else if(pageName.equals(CREATE_ATTRIBUTE_EXPRESSION_PAGE))
		{
			Transformation trans = getTransformationAdminBean(pageInfo);
			if(trans.isCreating())
				topic = "strms_cs_create_transformation_attribute_expression";  
			else 
				topic = "strms_cs_edit_transformation_name_attribute_expression";    
		}
		else
			topic = super.getHelpTopic(pageInfo); 

		return topic;
	}

	/**
	 * getCachedKey
	 *
	 * @param pageInfo
	 * @param key
	 * @return String
	 */
	public String getCachedKey(PageInfo pageInfo, String key) 
	{    
		HttpServletRequest request      = pageInfo.getServletRequest();
		String            cacheKey = null; 

		// The list is cached under its plain name no matter which page asks for it, so every page
		// of this controller sees the same list; any other key is derived by the superclass.
		if (key.equals(TRANSFORMATIONS_LIST_BEAN)) 
		{
			cacheKey = key;
		}
		else
			cacheKey = super.getCachedKey(pageInfo, key);
		return cacheKey;
	}

	/**
	 * Handles the transformations events
	 * 
	 * @param aPageInfo
	 * @exception ServletException
	 * @exception IOException
	 * @return PageForward
	 */
	protected PageForward handleEvent(PageInfo aPageInfo) throws ServletException, IOException 
	{

		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController : handleEvent -> IN");

		HttpServletRequest request =  aPageInfo.getServletRequest();
		String event =  Em2goUtil.getParameterFromRequest(request, "event");
		// Only edit and delete need the identity of a single transformation; every other event
		// goes straight to the superclass unchanged.
		if(event != null && (event.equals("edit") || event.equals("delete")))
		{
			// These events are normally called after selecting one row from the table.
			// Otherwise the values are taken from the URL parameters.
			int selectedIndex = getSelectedIndex(aPageInfo);
			String sName = null;
			String objName = null;
			String fromType = null;
			Integer attributeNumberObj = new Integer(0);
			if(selectedIndex != -1)
			{
			  // Columns are read by position: 0 is the transformation name, 1 the schema, 2 the
			  // source type and 6 the attribute number, stored in the list as an Integer.
			  TransformationsList transformList  = getTransformationsList(aPageInfo);
			  sName      = (String)transformList.getDataAt(selectedIndex, 1);
			  objName    = (String)transformList.getDataAt(selectedIndex, 0); 
			  fromType  = (String)transformList.getDataAt(selectedIndex, 2);
			  attributeNumberObj =  (Integer)transformList.getDataAt(selectedIndex,6);
			  // Save the selected schema and the Object name in the request . Used by the StreamsController as well 
			  // as the UIX-FormBeanController to extract the object name.
			  request.setAttribute("SCHEMA_NAME", sName);
			  request.setAttribute("TRANSFORMATION_NAME", objName); 
			  request.setAttribute("TRANSFORMATION_FROM", fromType);
			  request.setAttribute("ATTRIBUTE_NUMBER", attributeNumberObj);           
			}
			else
			{
				if(s_log.isDebugEnabled())
				{
				  s_log.debug("Selected Index is null .Will get from the URL");
				}
				// On this path the values are copied as the raw String parameters, so
				// ATTRIBUTE_NUMBER is a String here; getBeanForInstantiation reads the parameter
				// itself first and falls back to this attribute only when the parameter is absent
				// or blank.
				request.setAttribute("SCHEMA_NAME", request.getParameter("SCHEMA_NAME"));
				request.setAttribute("TRANSFORMATION_NAME", request.getParameter("TRANSFORMATION_NAME"));
				request.setAttribute("TRANSFORMATION_FROM", request.getParameter("TRANSFORMATION_FROM"));
				request.setAttribute("ATTRIBUTE_NUMBER", request.getParameter("ATTRIBUTE_NUMBER"));
			}
			// These lower-case attributes get the table values; on the URL path both stay null
			// because sName and objName were never assigned.
			request.setAttribute("sname", sName);
			request.setAttribute("oname", objName);
		}
		// The attributes above are set before this call so that they are in place when the
		// superclass handles the event.
		return super.handleEvent(aPageInfo);
	}

	 /**
	 * Handles the transformations events
	 * 
	 * @param event
	 * @param pageInfo
	 * @exception ServletException
	 * @exception IOException
	 * @return forward page name
	 */
	protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException 
	{
		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController : onEvent -> IN");

		HttpServletRequest request 	   = pageInfo.getServletRequest(); 
		// A null or blank event marks a fresh entry into the flow, which always starts on the list
		// page.
		if(event == null || event.trim().equals("") ) 
		{
			// This is an indication of the new request 
			if(s_log.isDebugEnabled())
				s_log.debug("TransformationController : onEvent, event: " + event + "PageInfo: "+pageInfo);

			return TRANSFORMATIONS_LIST_PAGE;			
		}

		if(event.equals("search"))  		
		{
			// onSubmitForm picks its bean from the "pageName" parameter, so the submitting page's
			// fields are bound into that bean before onSearch repopulates the cached list.
			onSubmitForm(pageInfo,null);	    	
			onSearch(pageInfo);
			return TRANSFORMATIONS_LIST_PAGE;

		}
		else if(event.equals("create")) // Comes from TransforamtionList page
		{	
			return CREATE_TRANSFORMATION_PAGE;
		}
		else if(event.equals("redisplay"))  											    	    
		{			
			return onRedisplay(pageInfo);									
		}
		else if(event.equals("edit")) // Comes from TransforamtionList page
		{		
			return  CREATE_TRANSFORMATION_EXPRESSION_PAGE;  
		}
		else if(event.equals(CREATE_TRANSFORMATION_EXPRESSION)) //Comes from the CreateTransformationPage
		{

			// Binds the create page into the shared attributes bean and validates the
			// Transformation; any entry in the table sends the user back to the create page with
			// the table published as "errors".
			Hashtable errors = onSubmitForm(pageInfo, null);   
			if (!errors.isEmpty()) 
			{
				// Set the error message
				request.setAttribute("errors", errors);
				return CREATE_TRANSFORMATION_PAGE;
			} 
			populateTransformationExpressionPage(pageInfo);
			return CREATE_TRANSFORMATION_EXPRESSION_PAGE;
		}
		else if (event.equals(GO_BACK)) //Comes from the Create Transformation Expression Page on the go back button
		{

			// Return to the list page when editing, otherwise to the create page
			Hashtable errors = onSubmitForm(pageInfo);
			// The destination depends only on the mode of the cached Transformation: editing
			// started from the list, so back leads there, while creating goes back one step to the
			// create page.
			Transformation transformation = (Transformation) getTransformationAdminBean(pageInfo);
			if(transformation.isEditing())
				return TRANSFORMATIONS_LIST_PAGE;
			else
				return CREATE_TRANSFORMATION_PAGE;
		}
		else if(event.equals("setExpression"))  
		{
			// onSetExpression binds the form, records the chosen attribute row and checks that
			// individual attributes are selected; a non-empty result keeps the user on the
			// expression page.
			Hashtable validationErrors =  onSetExpression(pageInfo);
			if(!validationErrors.isEmpty())
			{
				request.setAttribute("errors", validationErrors);
				return CREATE_TRANSFORMATION_EXPRESSION_PAGE;
			}

			return CREATE_ATTRIBUTE_EXPRESSION_PAGE;
		}	
		else if(event.equals("setAttributeExpression"))  
		{
			// Binds the attribute page's fields and then asks the Transformation to store the
			// entered expression before returning to the expression page.
			Hashtable errors = onSubmitForm(pageInfo, null);   
		    //capture the previous data in the bean .
			captureExpressionDataIntoBean(pageInfo);
			return CREATE_TRANSFORMATION_EXPRESSION_PAGE;
		}
		else if(event.equals("cancelAttributeExpression"))
		{
			// Returns without binding anything, so whatever was typed on the attribute page is not
			// stored.
			return CREATE_TRANSFORMATION_EXPRESSION_PAGE;
		}
	    else if(event.equals("onEntireObject"))
		{
			// The radio switches only rebind the form and redraw the expression page;
			// setRequestAttributes then enables or disables the two sections from the newly bound
			// choice.
			Hashtable errors = onSubmitForm(pageInfo);     
			return CREATE_TRANSFORMATION_EXPRESSION_PAGE;
		}
		else if(event.equals("onIndividualAttributes")) 
		{
			Hashtable errors = onSubmitForm(pageInfo);   
			return CREATE_TRANSFORMATION_EXPRESSION_PAGE;
		}	
		// Any event not matched above is handled by the superclass.
		return super.onEvent(event,pageInfo);
	}

	/**
	 * validateFileNameState
	 *
	 * @param pageName
	 * @param pageInfo
	 * @return boolean
	 */
        protected boolean validateFileNameState(String pageName, PageInfo pageInfo) 
	{	
		// Every non-null page name counts as a valid state; only a missing name is rejected.
		if(pageName != null)
			return true;
		else 
			return false;
	}



	/**
	 * Used to determine if it's time to expire a session so you don't have to spend too many system
	 * resources maintaining obsolete cached objects. On timeout the user is forwarded to the
	 * database sitemap page with a timeout message.
	 * 
	 * @param aPageInfo
	 * @param aFileName
	 * @return true if the cachemgr timeout time has been exceeded otherwise false.
	 * 
	 * @see RootController#handleCacheMgrTimeout
	 */
	protected boolean handleCacheMgrTimeout(PageInfo aPageInfo, String aFileName) 
	{
		if (s_log.isDebugEnabled()) {
			s_log.debug("TransformationController:handleCacheMgrTimeout: IN");
		}
		HttpServletRequest request = aPageInfo.getServletRequest();
		HttpSession session = request.getSession();
		String fileName = request.getParameter("pageName");			
		String classname = getClass().getName();
		if (s_log.isDebugEnabled()) {
			s_log.debug(classname +": session last accessed time " + new Date(request.getSession().getLastAccessedTime()).toString());
			s_log.debug(classname +": current time in milliseconds is " + System.currentTimeMillis());
			s_log.debug(classname +": cachemgr timeout time " + RootController.CACHE_EXPIRATION_TIME);
			s_log.debug(classname +": current time in string format " + new Date().toString());
			s_log.debug(classname +": session id is " + session.getId());
		}
		// Compares the time since the session's previous access with
		// RootController.CACHE_EXPIRATION_TIME in milliseconds; for example, with a limit of
		// 600000 and a last access 700000 ms ago, 700000 > 600000, so the user is redirected.
		if ((System.currentTimeMillis() - session.getLastAccessedTime()) > RootController.CACHE_EXPIRATION_TIME) {
			if (s_log.isDebugEnabled()) s_log.debug("Objects in the cachemgr have expired after cachemgrtimeout.");
			PageForward pageFwd;
			String forwardUrl = "";			
			HashMap hmForwardUrl = new HashMap();	
			// The timeout message text comes from the DBObjectMsg bundle resolved for the request.
			ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request);
			hmForwardUrl.put("timeout_msg", rb.getString("OBJECT_TIMEOUT_MSG"));
			hmForwardUrl.put("event", "doLoad");
			hmForwardUrl.put("ctxType", "Databases");
			// The redirect goes to the database sitemap with timeout_msg, event=doLoad and
			// ctxType=Databases in the query string, and then target and type are appended from
			// the current request.
			forwardUrl = URLUtil.getURL(aPageInfo.getServletRequest().getContextPath() + "/console/database/instance/sitemap", hmForwardUrl);
			if (s_log.isDebugEnabled()) {
				s_log.debug("forwardURL is " + forwardUrl);
			}
			pageFwd = new PageForward(ParamUtil.appendParams(forwardUrl, "target,type", request), true);		
			setPageForward(aPageInfo, pageFwd);
			// Returning true tells the caller that the timeout was reached and that the forward
			// set just above is in place.
			return true;
		}
		return false;
	}

	/**
	 * getBean
	 *
	 * @param pageInfo
	 * @return Object
	 */
	protected Object getBean(PageInfo pageInfo) 
	{
		
		     // Delegates unchanged; the page-specific choice of bean is made in the two-argument
		     // overload below.
		     return super.getBean(pageInfo);
	}
	protected Object getBean(PageInfo pageInfo, String pageName) 
	{
		HttpServletRequest  request      = pageInfo.getServletRequest();
		Object				              bean = null;

		// A request without a page name is treated as coming from the list page, so it binds to
		// the list bean.
		if(pageName == null)
			pageName =  TRANSFORMATIONS_LIST_PAGE;
		if (pageName.equals(TRANSFORMATIONS_LIST_PAGE)) 
		{
			bean = getTransformationsList(pageInfo);
		}
		else if (pageName.equals(CREATE_TRANSFORMATION_PAGE)||
			 pageName.equals(CREATE_TRANSFORMATION_EXPRESSION_PAGE) ||
			 pageName.equals(CREATE_ATTRIBUTE_EXPRESSION_PAGE))
		{				
			// All three create or edit pages share one bean, the Transformation's current
			// attributes, so values entered on one page are still there on the next; when no
			// Transformation is found, or for any other page name, the result is null.
			Transformation tranformation = getTransformationAdminBean(pageInfo);
			if(tranformation != null)
				bean = tranformation.getCurrentAttributes (); 
		}
		
		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController:getBean(pageInfo, pageName) => Returned bean: "+bean);   

		return bean;
	}

 	/**
	 * getBeanForValidation
	 *
	 * @param pageInfo
	 * @return Object
	 */
	protected Object getBeanForValidation(PageInfo pageInfo, String pageName) 
	{
		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController:getBeanForValidation(pageInfo, pageName) => pageName: "+pageName);   

		HttpServletRequest  request      = pageInfo.getServletRequest();
		Object				bean = null;

		// Validation applies only to the create page, and there the target is the Transformation
		// itself; every other page gets null, which makes onSubmitForm skip validation.
		if(pageName != null && pageName.equals(CREATE_TRANSFORMATION_PAGE))
			bean = getTransformationAdminBean(pageInfo);
			                                   
		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController:getBeanForValidation(pageInfo, pageName) => Returned bean: "+bean);  
		return bean;


	}
	/**
	 * getSelectedIndex
	 *
	 * @param pageInfo
	 * @return int
	 */
	protected int getSelectedIndex(PageInfo pageInfo) 
	{
		HttpServletRequest  request      = pageInfo.getServletRequest();
		int                 index        = -1;
		String              selectedIndex = null;

		// Fetching the list here also creates and populates it when nothing is cached yet.
		TransformationsList transformList  = getTransformationsList(pageInfo);   

		/* Since selection index is RELATIVE to the current page,
		Update index to reflect the ABSOLUTE index of the data.
		 */
		//Ensure that in case there are no queues , even the table does not exist
		selectedIndex = (String)request.getParameter("transformationsListTable:selected");

		if (selectedIndex != null) {
			int relativeIndex = Integer.parseInt(selectedIndex);
			index = relativeIndex + transformList.getStartIndex() - 1;
		}
		return index;
	}


	/**
	 * Applies the same relative-to-absolute conversion to the attribute table of the cached
	 * Transformation; without a selection, or without a table, it returns -1, and any exception
	 * also returns -1 after publishing an "errors" table titled SQL_ERROR.
	 */
	protected int getSelectedAttributeIndex(PageInfo pageInfo)
	{
		int index = -1;
		HttpServletRequest request = pageInfo.getServletRequest();

		try
		{
			Transformation transform = getTransformationAdminBean(pageInfo);
			SourceObjectAttrList attrList = transform.getTableUIBean();

			String selectedIndex = request.getParameter("attributeListTable:selected");
			if(selectedIndex != null && attrList != null)
			{
				// Update it to reflect the ABSOLUTE index of the data.
				int relativeIndex = Integer.parseInt(selectedIndex);
				index = relativeIndex + attrList.getStartIndex() - 1;
			}
		}
		catch(Exception e)
		{
			if(s_log.isDebugEnabled())
			{   
				s_log.error(e);
				s_log.debug("EXCEPTION ! ! ! ! ! " + e.toString());
			} 
			ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request); 
			Hashtable errors = new Hashtable();
			errors.put("titleText", rb.getString("SQL_ERROR"));
			if (e.getMessage() != null) {
				errors.put("mainText",  e.getMessage());
			}
			request.setAttribute("errors", errors);
		}
		return index ;
	}

	/**
	 * setRequestAttributes
	 *
	 * @param pageInfo
	 */
	protected void setRequestAttributes(PageInfo pageInfo) 
	{
		// The inherited attributes are set first, and this method adds the page-specific ones on
		// top.
		super.setRequestAttributes(pageInfo);

		HttpServletRequest  request      = pageInfo.getServletRequest();
		String              pageName     = pageInfo.getFileName();	
		String              header       = null; 


		try
		{
			// For the list page it publishes the list in the client's locale, the two navigation
			// URLs and, when the list was capped, an information message.
			if (pageName.equals(TRANSFORMATIONS_LIST_PAGE)) 
			{
				TransformationsList transformList  	= (TransformationsList)getBean( pageInfo, TRANSFORMATIONS_LIST_PAGE);                       

				if (transformList != null) 
				{
					transformList.setLocale(NLSUtil.getClientLocale(request));
				}
				request.setAttribute(TRANSFORMATIONS_LIST_BEAN, transformList);

				/*
				 * Add the Administration and  ManageQueue Tables URL for using
				 * when the Oracle Streams page needs to be navigated to
				 */
				String adminURL = getAdministrationURL(pageInfo);
			    String  manageQueueTablesURL = getManageQueueTablesURL(pageInfo);
				request.setAttribute(ADMINISTRATION_URL,adminURL );			
				request.setAttribute(QUEUE_TABLES_URL, manageQueueTablesURL);

				/**
				 * 	Put up info message if data is limited.
				 * 	Check to see if Excess Rows exist.
				 */
				if(transformList.isExcessRows())
				{
					String event = Em2goUtil.getParameterFromRequest(request, "event");
					ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request);
					MessageFormat msgFmt;
					msgFmt = new MessageFormat( (event != null && event.equalsIgnoreCase("sort"))
								? rb.getString("LRS_SORTING_REFINE")
								: rb.getString("LRS_REFINE"));
					// The single format argument fills the placeholder in the chosen LRS message.
					Object[] args = {"2000"};
					Hashtable msgInfo = new Hashtable();
					msgInfo.put("titleText",rb.getString("INFORMATION"));
					msgInfo.put("mainText", msgFmt.format(args));
					request.setAttribute("info",msgInfo);
				}
			}
			else if (pageName.equals(CREATE_TRANSFORMATION_PAGE)		 ||
				 pageName.equals(CREATE_TRANSFORMATION_EXPRESSION_PAGE) ||
				 pageName.equals(CREATE_ATTRIBUTE_EXPRESSION_PAGE) )
			{
				// Each of the three create or edit pages gets a cancel URL back to the redisplayed
				// list, plus the shared attributes bean; asking for CREATE_TRANSFORMATION_PAGE
				// returns the same bean that the other two pages use.
				String baseUrl  = getCreateCancelURL(pageInfo);
		          request.setAttribute("cancelURL", baseUrl); 
				TransformationAttributes transformAttr = (TransformationAttributes)getBean(pageInfo,CREATE_TRANSFORMATION_PAGE);
	
				request.setAttribute("transformAttributes", transformAttr);
			}

			if (pageName.equals(CREATE_TRANSFORMATION_PAGE))
			{
				// Only the create page exposes the Transformation object itself to the page.
				request.setAttribute("transformAdminBean", getTransformationAdminBean(pageInfo));		 
			} 
			if (pageName.equals(CREATE_TRANSFORMATION_EXPRESSION_PAGE) ||
			    pageName.equals(CREATE_ATTRIBUTE_EXPRESSION_PAGE )) 
			{
				
				 ResourceBundle transformRB = ResourceBundle.getBundle(((transformationMsgClass == null ? (transformationMsgClass = loadClass("oracle.sysman.db.rsc.streams.TransformationMsg")) : transformationMsgClass)).getName(),
					   						    NLSUtil.getClientLocale(pageInfo.getServletRequest()));					
				//Get the Transforamtion from the cached bean .
				 Transformation transform = getTransformationAdminBean(pageInfo);
				 SourceObjectAttrList sourceAttrList = null;
				 if(transform != null) 
				 {					
					// The source-attribute table is published with the client locale set; if no
					// Transformation is found, the attribute is not set at all.
					sourceAttrList	= transform.getTableUIBean();
					if (sourceAttrList != null) 
					{
						sourceAttrList.setLocale(NLSUtil.getClientLocale(request));
					}
					request.setAttribute(SOURCE_OBJECT_ATTRIBUTE_LIST_BEAN, sourceAttrList);					
				}	
				//The attributes have to come from the bean .			
				TransformationAttributes transformAttr = (TransformationAttributes)getBean(pageInfo,CREATE_TRANSFORMATION_EXPRESSION_PAGE);
				// Bean should be populated with the values entered by the user until the present time 		
				String selectedTransformAttribute = transformAttr.getSelectTransformationAttribute();
				String selectedTransformExpression = transformAttr.getTransformationExpression();                                

				// check the radio button based on the selected transformation attribute
				if(selectedTransformAttribute != null 
					&& ! selectedTransformAttribute.trim().equals("") )
				{ // entered ETO or ITA            
					request.setAttribute("selectedTransformAttribute", selectedTransformAttribute);

					if(selectedTransformAttribute.equals("entireObject"))
					{
						request.setAttribute("headerText", transformRB.getString("TRANSFORMATION_ENTIRE_OBJECT"));
						request.setAttribute("disableIndividualAttributes", new Boolean("true") );
						request.setAttribute("disableEntireObject", new Boolean("false") );
					}
					else //individual attributes
					{
						String headerText =  transformRB.getString("TRANSFORMATION_INDIVIDUAL_ATTRIBUTE");
						if(sourceAttrList != null )
						{
							// The header gains ": " plus the name of the attribute selected in the
							// table; when no ObjectExpression matches that index, neither
							// headerText nor objectExpressionBean is set.
							int  selAttributeIndex = sourceAttrList.getSelectedAttributeIndex();

							ObjectExpression objExpression =  (ObjectExpression)transform.getObjExpressionForSelectedIndex(selAttributeIndex);

							if(objExpression != null)
							{
								headerText= headerText +": "+objExpression.getAttributeName();

								request.setAttribute("headerText", headerText);	
								request.setAttribute("objectExpressionBean", objExpression);

							}	
						}
						request.setAttribute("disableIndividualAttributes", new Boolean("false") );
						request.setAttribute("disableEntireObject", new Boolean("true") );
					}
				}
				else
				{
					// With no choice stored yet, the page defaults to entire object, with the
					// individual-attribute section disabled.
					request.setAttribute("selectedTransformAttribute", "entireObject");
					request.setAttribute("headerText", transformRB.getString("TRANSFORMATION_ENTIRE_OBJECT"));
					request.setAttribute("disableIndividualAttributes", new Boolean("true") );
					request.setAttribute("disableEntireObject", new Boolean("false") );
				}



				// check the radio button based on the selected transformation expression
				if(selectedTransformAttribute != null && !selectedTransformAttribute.trim().equals("") ) 
				{            
				    request.setAttribute("selectedTransformExpression", selectedTransformExpression);
				}
				else
				{
				    request.setAttribute("selectedTransformExpression", "userDefinedFunction");
				}

				// In edit mode, clear the value that does not belong to the selected expression option
				if(transform.isEditing())
				{
					if(selectedTransformExpression != null && selectedTransformExpression.trim().equals("userDefinedFunction"))
					{
						//clear the expression
						transformAttr.setSqlExpression("");
					}
					else 
					{
						transformAttr.setTransformationFunction("");
					}		
				}

				if(transform.isEditing())
				{
					// Both the edit and create flags are always set, one true and one false, so
					// the page never has to treat a missing flag as a case of its own.
					request.setAttribute("isEditMode", new Boolean(true));
					request.setAttribute("isCreateMode", new Boolean(false));

				}
				else
				{
					request.setAttribute("isEditMode", new Boolean(false));
					request.setAttribute("isCreateMode", new Boolean(true));
				}
			}      
		}
		catch(Exception e)
		{

			// Any exception in the page-specific part is turned into an "errors" table titled
			// ERRORS instead of being thrown, so the page still renders.
			if(s_log.isDebugEnabled())
			{   
				s_log.error(e);
				s_log.debug("EXCEPTION ! ! ! ! ! " + e.toString());
				e.printStackTrace();
			}

			ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request);
			Hashtable errors = new Hashtable();
			errors.put("titleText", rb.getString("ERRORS"));
			if (e.getMessage() != null)
			{
				errors.put("mainText", e.getMessage());
			}
			request.setAttribute("errors", errors);
		}



		// The header and title are set even after an error; the title is the window title text
		// directly followed by the header.
		header = getHeader(pageInfo);
		request.setAttribute("header",   header);		
		request.setAttribute("title", getWindowTitleText(pageInfo)+header);
	}

	/**
	 * Computes the Redisplay URL from Transformations Page
	 * @param pageInfo
	 * @return String
	 */
	protected String getTransformationsURLForNavigation(PageInfo pageInfo) 
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		HashMap props      = new HashMap();
		props.put("event", "redisplay");	

		// Unlike the cancel, redisplay and delete URLs below, this one is built without the
		// request's context path; it feeds the breadcrumb link.
		String url = URLUtil.getURL(TRANSFORMATIONS_REDISPLAY_PAGE, props);
		url        = ParamUtil.appendParams(url, REDISPLAY_PAGE_PARAMS, request);		
		return url;
	}


	/**
	 * Binds request parameters into the bean for the submitting page (from "pageName") and returns
	 * the errors; the result is null when no bean maps to that page, and otherwise a Hashtable
	 * that is empty when all went well.
	 */
	protected Hashtable onSubmitForm(PageInfo pageInfo,Vector checkboxnames ) 
	{


		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController.onSubmitForm(): IN");

		HttpServletRequest request  = pageInfo.getServletRequest();
		String             pageName = request.getParameter("pageName");
		Object             bean     = getBean(pageInfo, pageName);

		if(s_log.isDebugEnabled())
			s_log.debug("PageName: " + pageName + "  Bean: " + bean);

		if (bean == null) 
		{
			if(s_log.isDebugEnabled())
				s_log.debug("SOMETHING WRONG. Bean is null. RETURNING.... ");
			return null;
		}

		Hashtable errors = new Hashtable();
		// A non-null checkbox name list selects the BeanUtils overload that takes it; otherwise
		// the three-argument form is used.
		if(null != checkboxnames)
			BeanUtils.setPropertiesFromRequest(bean, request, errors,checkboxnames);
		else BeanUtils.setPropertiesFromRequest(bean, request, errors);

		// Binding errors are returned at once, so validation runs only on a cleanly bound bean.
		if(errors != null && !errors.isEmpty())
			return errors;


		
		// The validation target is the Transformation (create page only), not the attributes bean
		// that was just filled; a null target fails the instanceof test and skips validation.
		Transformation transform = (Transformation)getBeanForValidation(pageInfo, pageName);
		

		// Bean validation
		if (transform instanceof Validation) 
		{
			if(s_log.isDebugEnabled())
				s_log.debug("  VALIDATING THE CLIENT DATA.... ");
			((Validation) transform).validate(errors);
			if (errors != null && !errors.isEmpty()) 
			{
				// When validate added field entries, a generic titleText and mainText are added
				// next to them for the error box.
				ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request);
				errors.put("titleText", rb.getString("VALIDATION_ERROR"));
				errors.put("mainText", rb.getString("EXAMINE_AND_CORRECT"));
			}
		}
		
		if(s_log.isDebugEnabled())
			s_log.debug(" TransformationController.onSubmitForm(): OUT : errors => "+errors);
		return errors;

	}


	/**
	 * onSearch
	 *
	 * @param pageInfo
	 */
	protected void onSearch(PageInfo pageInfo) 
	{
		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController.onSearch; IN"); 
		HttpServletRequest     request  = pageInfo.getServletRequest();
		String pageName     = request.getParameter("pageName");

		// Repopulates the cached list; a failure is reported through an "errors" table titled
		// SQL_ERROR instead of being thrown.
		TransformationsList transformList  = (TransformationsList)getBean(pageInfo, TRANSFORMATIONS_LIST_PAGE);    

		if (transformList != null) 
		{
			try 
			{
				transformList.populate(); 
			} 
			catch (Exception e) 
			{
				if(s_log.isDebugEnabled())
					s_log.debug("Exception caught while populating UIXDatasource in search");

				ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request);
				Hashtable errors = new Hashtable();
				errors.put("titleText", rb.getString("SQL_ERROR"));
				errors.put("mainText",  e.getMessage());
				request.setAttribute("errors", errors);
			}
		}

		if(s_log.isDebugEnabled())
			s_log.debug(  "TransformationController.onSearch; OUT");   
	}


	/**
	 * onRedisplay
	 *
	 * @param pageInfo
	 * @exception ServletException
	 * @exception IOException
	 * @return String
	 */
	protected String onRedisplay(PageInfo   pageInfo) throws ServletException, IOException 
	{
		// Refreshes the list, runs the superclass redisplay processing and always lands on the
		// list page.
		onSearch(pageInfo);
		processOnRedisplay(pageInfo);
		return TRANSFORMATIONS_LIST_PAGE;
	}

	protected String getCreateCancelURL(PageInfo pageInfo) 
	{
		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController.getCreateCancelURL :IN");
		// set the cancel URL for the entire box
		HttpServletRequest request = pageInfo.getServletRequest();
		// The cancel URL carries event=redisplay and lastEvent=create, so cancelling reloads the
		// list through onRedisplay.
		HashMap props      = new HashMap();
		props.put("event", "redisplay");
		props.put("lastEvent", "create");

		String baseURL = URLUtil.getURL(request.getContextPath()+TRANSFORMATIONS_REDISPLAY_PAGE, props);
		baseURL    = ParamUtil.appendParams(baseURL, REDISPLAY_PAGE_PARAMS, request);
		// objectType=TRANSFORMATION is appended as literal text after the parameters copied from
		// the request.
		baseURL = baseURL+"&objectType="+"TRANSFORMATION";
		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController.getCreateCancelURL :OUT => "+baseURL);
		return baseURL;

	}

	protected String getTransformationRedisplayURL(PageInfo pageInfo) 
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		HashMap props      = new HashMap();
		props.put("event", "redisplay");	

		// Same as the cancel URL but without lastEvent; onDelete uses it as the confirmation
		// page's back link.
		String url = URLUtil.getURL(request.getContextPath()+TRANSFORMATIONS_REDISPLAY_PAGE, props);
		url        = ParamUtil.appendParams(url, REDISPLAY_PAGE_PARAMS, request);		
		return url;
	}

	/**
	 * Builds the admin object: a blank one for create, or otherwise an existing one looked up by
	 * oname with a new empty context.
	 */
	protected AdminObject getBeanForInstantiation(PageInfo pageInfo, String objectClassName, boolean isCreating, int initializationType) throws AdminObjectException
	{

		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController.getBeanForInstantiation :IN ");
		AdminObject          			bean                = null;
		HttpServletRequest  			request          	= pageInfo.getServletRequest();
		String objectSchema = getSname(pageInfo);
		String objectName = getOname( pageInfo);
		AdminObjectContext		   context =  new AdminObjectContext();
		if(isCreating)
		{
			bean = (AdminObject)AdminObjectFactory.getObjectForCreate(objectClassName);
		}
		else
		{
			bean = (AdminObject)AdminObjectFactory.getExistingObject(objectClassName,objectName,context,false);

		}
		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController.getBeanForInstantiation :object => "+bean);


		if (bean instanceof Transformation) 
		{
			// A Transformation also gets the connection, locale and display-prepared schema; when
			// editing it gets the attribute number and its name and schema, and at the end an
			// initializationType of 2 calls initializeAll, 1 calls initialize, and any other value
			// neither.
			Transformation    transform  = (Transformation)bean;
			transform.setEMConnection(getEMConnection(pageInfo));
			transform.setLocale(NLSUtil.getClientLocale(request));		
			transform.setSchemaName(BeanUtils.prepForDisplay(objectSchema));
			if(!isCreating)
			{
				int queueIndex = getSelectedIndex(pageInfo);   
				Integer attributeNumber = null;
				TransformationsList    transformList  = getTransformationsList(pageInfo);  
				/*
				The transformation name and the schema are passed around in the request
				for the UIX flows to work, so they are extracted from the request.
				*/
				if ((transformList != null) && (transform !=null))
				{
					if(s_log.isDebugEnabled())
					{
						s_log.debug("Transformation.getBeanForInstantiation : transformList => "+transformList+ " transform"+transform);
					}
					// The attribute number comes from the URL parameter or else from the request attribute
					String attribNum = request.getParameter("ATTRIBUTE_NUMBER"); 
					if(attribNum != null && !attribNum.trim().equals(""))
						attributeNumber = new Integer(attribNum);		
					
					if(attributeNumber == null)							  
						attributeNumber = (Integer)request.getAttribute("ATTRIBUTE_NUMBER");

					if(attributeNumber != null)
						transform.setSelectedAttributeNumber(attributeNumber);
					
					
					TransformationAttributes transformAttr = (TransformationAttributes) transform.getCurrentAttributes();
					if (transformAttr != null)
					{
						// Schema and name come from the request attributes that handleEvent
						// filled, either from the selected row or from URL parameters.
						transformAttr.setSchemaName((String)request.getAttribute("SCHEMA_NAME"));
						transformAttr.setTransformationName((String)request.getAttribute("TRANSFORMATION_NAME"));			
					}					
				} 
			}
			//initialize
			if(initializationType  == 2)
				transform.initializeAll();
			else if(initializationType  == 1)
				transform.initialize();
		}

		if(s_log.isDebugEnabled())
			s_log.debug("Transformation.getBeanForInstantiation :OUT: Object => "+bean);


		return bean;
	}



	/* Deletes the selected transformation
	 * 
	 * @param aPageInfo: Object of type PageInfo
	 * @return String: The next page to be navigated to
	 * @throws ServletException, IOException when JSP throws ServletException or it's Stream equivalent
	 */

	protected String onDelete(PageInfo aPageInfo) throws ServletException, IOException 
	{
		// Builds the confirmation page: msgTable carries the "are you sure" text, deleteURL leads
		// back here with doDelete, and backURL redisplays the list.
		String deleteMsg = (String)getTransformationDeleteMsg(aPageInfo);
		if(deleteMsg != null)
		{
			// Take the user to the confirmation page
			HttpServletRequest request = aPageInfo.getServletRequest();
			Hashtable hashtable = new Hashtable();
			ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request);
			hashtable.put("titleText", rb.getString("CONFIRMATION"));
			hashtable.put("msgText", deleteMsg);
			request.setAttribute("msgTable", hashtable);

			// Set the correct DELETE-URL for the user to be navigated to
			String deleteURL = getDeleteURL(aPageInfo);
			request.setAttribute("deleteURL", deleteURL);

			// Set the BACK URL to the transformation page
			String backURL = getTransformationRedisplayURL(aPageInfo);
			request.setAttribute("backURL", backURL);

			// Navigate to the confirmation URL
			return "/database/confirmation";
		}	
		return null;		
	}

	// Helper method to create the message string to be sent to the confirmation page
	private  String getTransformationDeleteMsg(PageInfo pageInfo) 
	{
		// Availabale Request Params
		HttpServletRequest request = pageInfo.getServletRequest();

		ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request);
		// The object type is used as a resource key after upper-casing, so a type of
		// "transformation" is looked up as TRANSFORMATION.
		String otype = getRealOType(pageInfo);
		String oname = getOname(pageInfo);
		String sname = getSname(pageInfo);
		MessageFormat msgFmt;

		sname  = BeanUtils.prepForDisplay(sname);
		oname  = BeanUtils.prepForDisplay(oname);
		// Append schema name
		if (sname != null && !sname.equals("") ) 
		{
			// Qualifies the name when a schema is present; for example, schema HR and name T1 give
			// "HR.T1", while a blank schema leaves just "T1".
			oname = sname + "." + oname;
		}

		// Localize Object Type
		if(otype!=null) otype = rb.getString(otype.toUpperCase());
		// SURE_DELETE is formatted with two arguments: the localized type and the qualified name.
		msgFmt = new MessageFormat(rb.getString("SURE_DELETE"));
		Object[] args = {otype, oname };
		String msg = msgFmt.format(args);

		return msg;
	}

	// Helper method to retrieve the correct DELETE-URL to navigate the user to, from the confirmation page
	protected  String getDeleteURL(PageInfo pageInfo) 
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		HashMap props = new HashMap();

		String sname = getSname(pageInfo);
		props.put("sname", sname);
		String oname = getOname(pageInfo);
		props.put("oname", oname);
		// Confirming on the confirmation page requests this URL, which brings the doDelete event,
		// sname and oname back to this controller.
		props.put("event","doDelete");

		String baseURL = URLUtil.getURL(request.getContextPath()+TRANSFORMATIONS_REDISPLAY_PAGE, props);
		baseURL = ParamUtil.appendParams(baseURL, REDISPLAY_PAGE_PARAMS, request);	
		return baseURL;
	}

	// To display the success message after deleting the object
	protected String onDoDelete(PageInfo pageInfo, String errKey) throws ServletException, IOException
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		// The superclass performs the delete; success is judged afterwards by the absence of an
		// "errors" request attribute, and only then is a success message built.
		super.onDoDelete(pageInfo, errKey);
		Hashtable errors = (Hashtable)request.getAttribute("errors");
		if(errors == null || errors.isEmpty())
		{
			ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request);

			String oname = getOname(pageInfo);
			String sname = getSname(pageInfo);
			String msg = null;
			MessageFormat msgFmt ;
			sname  = BeanUtils.prepForDisplay(sname);
			oname  = BeanUtils.prepForDisplay(oname);
			if(errKey != null)
				// Localize Object Type
				errKey = rb.getString(errKey.toUpperCase());			
			msgFmt = new MessageFormat(rb.getString("SUCCESS_DEL_OBJ_WITH_ARGS"));

			//Prepare the transformation name => schema.name
			String transformationName ;
			// Builds the same "schema.name" form as the delete confirmation, falling back to the
			// bare name when the schema is blank.
			if (sname != null && !sname.equals("") ) {
				transformationName  = sname + "." + oname;
			}
			else
				transformationName = oname;

			Object[] args = {errKey, transformationName };
			msg =  msgFmt.format(args);

			// Place the information in request scope
			request.setAttribute("operation_successful",msg);
		}

		//Go back to the list page
		return onRedisplay(pageInfo);
	}


	/**
	 * getUIXDataSource
	 *
	 * @param pageInfo
	 * @return Object
	 */
	protected Object getUIXDataSource(PageInfo pageInfo) 
	{
		HttpServletRequest        request    = pageInfo.getServletRequest();
		Object                    retObject  =  null;

		try
		{
			// The data source is chosen by the "pageName" parameter: the list for the list page,
			// the Transformation's attribute table for the expression page and null for any other
			// page; any exception yields null with an "errors" table titled SQL_ERROR.
			String pageName = (String)pageInfo.getServletRequest().getParameter("pageName");     

			if(pageName.equals(TRANSFORMATIONS_LIST_PAGE))
				return getTransformationsList(pageInfo); 
			else if (pageName.equals(CREATE_TRANSFORMATION_EXPRESSION_PAGE))
			{
				Transformation transform = getTransformationAdminBean(pageInfo);
				return transform.getTableUIBean();
			}	
			else
				retObject = null;          
		}
		catch(Exception e)
		{
			if(s_log.isDebugEnabled())
			{ 
				s_log.error(e);
				s_log.debug("EXCEPTION ! ! ! ! ! " + e.toString());
			}       
			ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request);
			Hashtable errors = new Hashtable();
			errors.put("titleText", rb.getString("SQL_ERROR"));
			if (e.getMessage() != null)
			{
				errors.put("mainText",  e.getMessage());
			}
			request.setAttribute("errors", errors);

		}

		return retObject; 
	}
	/*
	 * Computes and returns the back URL 
	 * @param aPageInfo
	 * @return String
	 */
	protected String getBackURL(PageInfo pageInfo) 
	{
		// Return URL for the show-SQL flow: context path, /console/, the page path,
		// event=finishShowSql and prevPage set to the current pageName parameter.
		String baseURL = pageInfo.getServletRequest().getContextPath()+"/console/"+pageInfo.getPath()+         	
		"?event=finishShowSql"+
		"&prevPage="+pageInfo.getServletRequest().getParameter("pageName");
		String sname   = pageInfo.getServletRequest().getParameter("sname");
		// When an sname parameter is present, the wider set including sname, oname, otype and
		// objectType is carried; otherwise only target, type, oname, otype and cancelURL.
		if(sname != null)
		{ 
			return ParamUtil.appendParams(baseURL, "target,type,sname,oname,otype,objectType,cancelURL", pageInfo.getServletRequest());
		}
		else
		{
			return ParamUtil.appendParams(baseURL, "target,type,oname,otype,cancelURL", pageInfo.getServletRequest());
		}
	}

	/**
	 * getTransformationsList
	 *
	 * @param pageInfo
	 * @return TransformationsList
	 */
	private TransformationsList getTransformationsList(PageInfo pageInfo) 
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		// Lazy creation: on a cache miss the list is built from the connection and the target and
		// type parameters, then populated and cached.
		TransformationsList transformationsList = (TransformationsList)getCachedObject(pageInfo, TRANSFORMATIONS_LIST_BEAN);

		if (transformationsList == null) 
		{
			String target = (String)request.getParameter("target");
			String type   = (String)request.getParameter("type");
			transformationsList = new TransformationsList(getEMConnection(pageInfo),target,type);
			try 
			{
				transformationsList.populate(); 
			} 
			catch (Exception e) 
			{
				ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request);
				Hashtable errors = new Hashtable();
				errors.put("titleText", rb.getString("SQL_ERROR"));
				errors.put("mainText",  e.getMessage());
				request.setAttribute("errors", errors);
			}   
			// The list is cached even if populate failed, so later requests reuse this object
			// instead of querying again; only onSearch repopulates it.
			setCachedObject(pageInfo, TRANSFORMATIONS_LIST_BEAN, transformationsList);

		}

		if(s_log.isDebugEnabled())
			s_log.debug("TransformationController:getTransformationsList():OUT: The transformationsList bean returned is "+transformationsList);

		return transformationsList;
	}

	/**
	 * Localized header string for the current page
	 *
	 * @param pageInfo
	 * @return String
	 */
	private String getHeader(PageInfo pageInfo) 
	{
		String pageName = pageInfo.getFileName();

		HttpServletRequest request = pageInfo.getServletRequest();
		String             header       = null;
		
		// Both bundles are resolved with the client's locale.
		ResourceBundle transformRB = ResourceBundle.getBundle(((transformationMsgClass == null ? (transformationMsgClass = loadClass("oracle.sysman.db.rsc.streams.TransformationMsg")) : transformationMsgClass)).getName(),
		        											  NLSUtil.getClientLocale(pageInfo.getServletRequest()));
        ResourceBundle rb = ResourceBundle.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(),
													 NLSUtil.getClientLocale(pageInfo.getServletRequest()));
        
        
         if(pageName != null )
         {
         	if(pageName.equals(TRANSFORMATIONS_LIST_PAGE))
         	{                           
         			// The list page takes its header from the list bean; every other page builds a
         			// generic header from the localized type and a name.
         			header  = getTransformationsList(pageInfo).getHeader(NLSUtil.getClientLocale(pageInfo.getServletRequest()));   
         	}
         	else
         	{
         		String otype = rb.getString("TRANSFORMATION");
         		Transformation transform = getTransformationAdminBean(pageInfo);
				// Take the name from the request, otherwise from the transformation bean
				String oname     = request.getParameter("oname");
				// The name comes from the oname parameter and, when that is blank, from the
				// Transformation bean.
				if((oname == null || oname.equals("")) && transform != null)
				{
					oname = transform.getName();
				}
				header = super.getHeader(pageInfo,otype,oname);
							
				if(pageName.equals(CREATE_TRANSFORMATION_EXPRESSION_PAGE))
				{
					// The expression page adds the TRANSFORMATION_EXPRESSION label only in create
					// mode, while the attribute page always adds ATTRIBUTE_EXPRESSION.
					if(transform != null && !transform.isEditing())
						header = header + ": " +transformRB.getString("TRANSFORMATION_EXPRESSION");
				}
			   else if(pageName.equals(CREATE_ATTRIBUTE_EXPRESSION_PAGE))
				{
					header = header + ": " +transformRB.getString("ATTRIBUTE_EXPRESSION");
				}	
         	}
         }

		
		return header;
	}

	private void addTransformationsLink(PageInfo pageInfo, Vector links)
        {
            HttpServletRequest request = pageInfo.getServletRequest();
        	// The breadcrumb to the list uses the redisplay URL, so following it reloads the list
        	// through onRedisplay; its text is the localized TRANSFORMATIONS string.
        	String transformURL = getTransformationsURLForNavigation(pageInfo);
			ResourceBundle subsRb = ResourceBundle.getBundle(((transformationMsgClass ==  null ? (transformationMsgClass  = loadClass("oracle.sysman.db.rsc.streams.TransformationMsg")) : transformationMsgClass)).getName(),
			 NLSUtil.getClientLocale(pageInfo.getServletRequest()));
			String  header = subsRb.getString("TRANSFORMATIONS");
		
			DBObjectLinkFactory.addLink(pageInfo.getServletRequest(), links, "Transformation URL", transformURL, null, null, header);
				
        }

        private Transformation  getTransformationAdminBean(PageInfo pageInfo) 
        {
			if(s_log.isDebugEnabled())
			   s_log.debug("TransformationController.getTransformationAdminBean:IN");
			Object				              bean = null;
			
			// The Transformation comes from the superclass getBean; a non-Transformation result,
			// or null, gives null.
			bean = super.getBean(pageInfo);
			if(s_log.isDebugEnabled())
			     s_log.debug("TransformationController.getTransformationAdminBean: BEAN:  "+bean); 
			if (bean instanceof Transformation) 
			{

			 	if(s_log.isDebugEnabled())
				  s_log.debug("TransformationController.getTransformationAdminBean:OUT The bean is "+bean);
				//then put this into the cache
				setCachedObject(pageInfo, TRANSFORMATION_ADMIN_BEAN,(Transformation)bean);
				return (Transformation)bean;
			}
			
			return null;
        }

	 private void captureExpressionDataIntoBean(PageInfo pageInfo)
	 {
	 	//capture the data from the page into the transformation bean
	 	Transformation transform = getTransformationAdminBean(pageInfo);
		// Asks the Transformation to store the expression data from its attributes; onEvent calls
		// this right after binding the attribute page.
		transform.setExpressionDataIntoBean();
	 }
	 
	 private void populateTransformationExpressionPage(PageInfo pageInfo)
	 {
	 	
	 	HttpServletRequest request      = pageInfo.getServletRequest();
		try 
		 {
			Transformation transform = (Transformation)getTransformationAdminBean(pageInfo);
			SourceObjectAttrList sourceAttrList = (SourceObjectAttrList)transform.getTableUIBean();
			TransformationAttributes transformAttr = (TransformationAttributes)transform.getCurrentAttributes(); 
		} 
		catch (Exception e) 
		{
			// A failure while reading the Transformation's table or attributes is reported as an
			// "errors" table titled SQL_ERROR instead of being thrown.
			if(s_log.isDebugEnabled())
			{   
				s_log.error(e);
				s_log.debug("EXCEPTION ! ! ! ! ! " + e.toString());
			} 
			ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request); 
			Hashtable errors = new Hashtable();
			errors.put("titleText", rb.getString("SQL_ERROR"));
			if (e.getMessage() != null) {
				errors.put("mainText",  e.getMessage());
			}
			request.setAttribute("errors", errors);
		}

	 }

	 private Hashtable onSetExpression(PageInfo pageInfo)
	 {
	 	Hashtable validationErrors = new Hashtable();
	 	HttpServletRequest request      = pageInfo.getServletRequest();

			 // Binds the expression page first, so the check below sees the attribute choice that
			 // was just submitted.
			 onSubmitForm(pageInfo, null);
			 try
			 {
				//Get the index of the attribute whose expression is being defined
				int selAttributeIndex = getSelectedAttributeIndex(pageInfo);
			 	Transformation transform = getTransformationAdminBean(pageInfo);
				// Stores the absolute index of the chosen attribute row in the table bean;
				// setRequestAttributes later reads it back to find the ObjectExpression for the
				// attribute page.
				transform.getTableUIBean().setSelectedAttributeIndex(selAttributeIndex);

				validationErrors =  validateUserInputs(pageInfo,transform,validationErrors);
			 }
			 catch(Exception e)
			 {
			 	if(s_log.isDebugEnabled())
				{   
					s_log.error(e);
					s_log.debug("EXCEPTION ! ! ! ! ! " + e.toString());
				} 
				ResourceBundle rb = NLSUtil.getBundle(((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass)).getName(), request); 
				Hashtable errors = new Hashtable();
				errors.put("titleText", rb.getString("SQL_ERROR"));
				if (e.getMessage() != null) {
					errors.put("mainText",  e.getMessage());
				}
				request.setAttribute("errors", errors);
			 }
		return validationErrors; 
	 }

	 private Hashtable validateUserInputs(PageInfo pageInfo,Transformation transform,Hashtable validationErrors)
	 {
	 	ResourceBundle rb = ResourceBundle.getBundle(((transformationMsgClass == null ? (transformationMsgClass = loadClass("oracle.sysman.db.rsc.streams.TransformationMsg")) : transformationMsgClass)).getName(),
		        									 NLSUtil.getClientLocale(pageInfo.getServletRequest()));
	 
	 	TransformationAttributes currAttributes  = (TransformationAttributes)transform.getCurrentAttributes();
		String attributeType = currAttributes.getSelectTransformationAttribute();
		// A null or blank attribute choice passes, and any other value than "individualAttributes"
		// adds ERR_INDIVIDUAL_ATTRIBUTES; for example, "entireObject" adds the error and onEvent
		// keeps the user on the expression page.
		if(!((attributeType == null) || attributeType.trim().equals("")))
		{
		  	if(!(attributeType.equals("individualAttributes"))) 
			{	        
				// An attribute expression can only be set when individual attributes are selected
				validationErrors.put("ERR_INDIVIDUAL_ATTRIBUTES",rb.getString("ERR_INDIVIDUAL_ATTRIBUTES"));				
			}						
		}
		return validationErrors;
	 }

	 static Class loadClass (String className)
	 {
	 	try
	    {
		 // Loads by name for the lazily cached bundle classes; a missing class is rethrown as
		 // NoClassDefFoundError, an Error, so the callers' catch (Exception) blocks do not
		 // intercept it.
		 return Class.forName (className);
	    }
	    catch (ClassNotFoundException e)
	    {
		  throw new NoClassDefFoundError (e.getMessage ());
	    }
	} 
	
}
