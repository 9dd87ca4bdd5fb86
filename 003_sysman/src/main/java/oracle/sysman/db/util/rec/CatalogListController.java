package oracle.sysman.db.util.rec;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.util.DBBaseController;
import oracle.sysman.db.util.DBJobParams;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rec.CatalogListTable;
import oracle.sysman.emo.util.rec.RmanConstants;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Controller for Recovery Catalog page of DB Ctl
 */
public class CatalogListController extends DBBaseController implements RmanConstants
{
	// Cache key of the page bean:
	private static final String CATALOG_LIST_BEAN = "defaultBean";

	// Logger:
	private static final Category m_logger = Category.getInstance("em.jobs");

	/**
	 * Returns the classname for DBBaseController
	 * @return Controller class
	 */
	protected String getClassName()
	{
		// The class is resolved once and cached in a static field; the result is this controller's
		// own class name.
		return (catalogListControllerClass == null ? (catalogListControllerClass = classForName("oracle.sysman.db.util.rec.CatalogListController")) : catalogListControllerClass).getName();
	}

	/**
	 * Fetches the bean (model) for DBBaseController
	 * @return CatalogListBean 
	 */
	protected Object getBean(PageInfo pageInfo)
	{
		// The bean is built and initialized from the repository only on a cache miss. Later
		// requests reuse it until resetDefaultBean removes the cached entry.
		Object bean = getCachedObject(pageInfo, CATALOG_LIST_BEAN);
		if (bean == null)
		{
			CatalogListBean obj = new CatalogListBean(pageInfo);

			// Initialize the bean:
			initializeBean(obj, pageInfo);

			bean = obj;

			// Page names must be set up before any DBJobParams.pageNames index is read.
			DBJobParams.initPageNames();

			// Cache it:
			setCachedObject(pageInfo, CATALOG_LIST_BEAN, bean);
		}

		return bean;
	}
	
	/**
	 * Initialize the bean
	 * @param bean 
	 * @param pageInfo 
	 */
	protected void initializeBean(CatalogListBean bean, PageInfo pageInfo)
	{	
		// Get the necessary connections:
		EMConnection repConn = getRepositoryConnection(pageInfo);
		
		// Initialize the bean:
		bean.initialize(repConn);
	}

	/**
	 * Sets the required Attributes in the Request object
	 * @param pageInfo 
	 */
	protected void setRequestAttributes(PageInfo pageInfo)
	{		
		HttpServletRequest sc = pageInfo.getServletRequest();
		// Bundles are looked up per request, so they follow the locale of the current request
		// rather than the cached bean's.
		sc.setAttribute("catalogBundle", new BundleDataObject(NLSUtil.getBundle((catalogMsgClass == null ? (catalogMsgClass = classForName("oracle.sysman.db.rsc.rec.CatalogMsg")) : catalogMsgClass).getName(), sc)));
		sc.setAttribute("commonBundle", new BundleDataObject(NLSUtil.getBundle((commonMsgClass == null ? (commonMsgClass = classForName("oracle.sysman.db.rsc.rec.CommonMsg")) : commonMsgClass).getName(), sc)));

		Object bean = getCachedObject(pageInfo, CATALOG_LIST_BEAN);
		if(bean != null)
			sc.setAttribute(CATALOG_LIST_BEAN, bean);
		
		// This key is spelled "messsageType" here and in resetMsgBean. Both spellings must stay
		// identical or the message type is never found or cleared.
		String messageType = (String)getCachedObject(pageInfo, "messsageType");
		if(messageType != null)
			sc.setAttribute("messsageType", messageType);		
		Hashtable msgBox = (Hashtable)getCachedObject(pageInfo, "msgBox");
		if(msgBox != null)
			sc.setAttribute("msgBox", msgBox);
		// for msg urls
		Hashtable msgUrls = (Hashtable)getCachedObject(pageInfo, "msgUrls");
		if(msgUrls != null)
			sc.setAttribute("msgUrls", msgUrls);
	}

	/**
	 * Get default page for DBBaseController
	 * @return returns the page 
	 */
	protected String getDefaultPage()
	{
		// Depends on DBJobParams.initPageNames having run, which getBean and onEvent both do.
		return DBJobParams.pageNames[201];
	}
	
	protected String getDefaultPage(PageInfo pageInfo)
	{
		HttpServletRequest sc = pageInfo.getServletRequest();
		// The help topic is set as a side effect, so every caller of this overload also gets the
		// list page help.
		Help.setHelpTopic(sc,"oembkup_cs_recovery_catalog_page");

		return getDefaultPage();
	}

	/**
	 * Resets the default bean for DBBaseController
	 * @param pageInfo 
	 */
	protected void resetDefaultBean(PageInfo pageInfo)
	{
	    HttpServletRequest sc = pageInfo.getServletRequest();

		// Default bean:
		removeCachedObject(pageInfo, CATALOG_LIST_BEAN);
	}
	
    /**
	 * Removes the cached message data (message type, box and urls)
	 * @param pageInfo 
	 */	
	protected void resetMsgBean(PageInfo pageInfo)
	{
		HttpServletRequest sc = pageInfo.getServletRequest();
		removeCachedObject(pageInfo, "messsageType");
		removeCachedObject(pageInfo, "msgBox");
		removeCachedObject(pageInfo, "msgUrls");
	}	

	/**
	 * Implements the behaviour for onEvent for DBBaseController
	 * @return returns the page to display
	 */
	protected String onEvent(String event, PageInfo pageInfo)
			throws ServletException, IOException
	{
		DBJobParams.initPageNames();
		// Unrecognized events, including the default one, fall through to onStart. That reloads
		// the list and drops any cached messages.
		if (event.equals("add"))
		{
			return onAddCatalog(pageInfo);
		}
		else if (event.equals("edit"))
		{
			return onEditCatalog(pageInfo);
		}
		else if (event.equals("remove"))
		{
			return onRemoveCatalog(pageInfo);
		}
		else if (event.equals("upgrade"))
		{
			return onUpgradeCatalog(pageInfo);
		}
		else if(event.equals("viewError"))
		{
			return onViewError(pageInfo);	
		}
		else if(event.equals("redisplay"))
		{
			return onRedisplay(pageInfo);
		}					
		else
		{
			// all other events, including default event:
			// INITIALIZE AND LOAD DATA
			return onStart(pageInfo);
		}
	}

	/**
	 * Defines the default event(Start page)
	 */
	protected String onStart(PageInfo pageInfo)
		throws ServletException, IOException
	{
		// Both caches are cleared first so that getBean rebuilds the list from the repository and
		// no stale message from an earlier action is shown.
		resetDefaultBean(pageInfo);
		resetMsgBean(pageInfo);
		HttpServletRequest sc = pageInfo.getServletRequest();
		CatalogListBean obj = (CatalogListBean)getBean(pageInfo);
		DBJobParams.initPageNames();
		return getDefaultPage(pageInfo);
	}

	/**
	 * Event for Add button
	 * @param pageInfo 
	 * @return String
	 */
	protected String onAddCatalog(PageInfo pageInfo)
	{
		// The submitted form is processed before the forward to the item controller is set.
		onSubmitForm(pageInfo);
		String url = getCatalogItemControllerURI(pageInfo);
		url = url + "?event=add";
		PageForward newPage = new PageForward(url,true);
		setPageForward(pageInfo, newPage);
		HttpServletRequest sc = pageInfo.getServletRequest();		
		Help.setHelpTopic(sc,"oembkup_cs_add_recovery_catalog_database_page");
		return (DBJobParams.pageNames[210]);
	}

	protected String onEditCatalog(PageInfo pageInfo)
	{
		onSubmitForm(pageInfo);
		// When no row is selected, no forward is set and only the page name is returned.
		setupSelectedCatalog(pageInfo, "edit");
		HttpServletRequest sc = pageInfo.getServletRequest();		
		Help.setHelpTopic(sc,"oembkup_cs_add_recovery_catalog_database_page");
		return (DBJobParams.pageNames[210]);
	}

	/**
	 * Event for Remove button
	 * @param pageInfo 
	 * @return String
	 */
	protected String onRemoveCatalog(PageInfo pageInfo)
	{
		onSubmitForm(pageInfo);
		setupSelectedCatalog(pageInfo, "remove");
		HttpServletRequest sc = pageInfo.getServletRequest();		
		Help.setHelpTopic(sc,"oembkup_cs_remove_recovery_catalog_page");
		return (DBJobParams.pageNames[220]);
	}

	/**
	 * Event for Upgrade button
	 * @param pageInfo 
	 * @return String
	 */
	protected String onUpgradeCatalog(PageInfo pageInfo)
	{
		onSubmitForm(pageInfo);
		setupSelectedCatalog(pageInfo, "upgrade");
		HttpServletRequest sc = pageInfo.getServletRequest();		
		Help.setHelpTopic(sc,"oembkup_cs_upgrade_recovery_catalog_page");
		return (DBJobParams.pageNames[230]);
	}	
	
    /**
	 * Event method for viewing an error
	 * @param pageInfo 
	 * @return String
	 */	
	public String onViewError(PageInfo pageInfo)
	{
	    HttpServletRequest sc = pageInfo.getServletRequest();
	    Hashtable msgUrls = (Hashtable)getCachedObject(pageInfo, "msgUrls");
	    if(msgUrls != null)
	    {
	        sc.setAttribute("errorMsg", msgUrls.get("errorMsg"));
	    }
	    // The OK button leads to the redisplay event, which rebuilds the bean but keeps the cached
	    // messages.
	    String okURL = getControllerURI(pageInfo, "redisplay");
	    sc.setAttribute("okURL", okURL);
	    Help.setHelpTopic(sc,"oembkup_cs_backup_settings_device_page");
	    
		return (DBJobParams.pageNames[200]);
	}  	

    /**
	 * Event method for calling from "viewError" event method 
	 * to redisplay the previous page.
	 * @param pageInfo 
	 * @return String
	 */
	public String onRedisplay(PageInfo pageInfo)
	{
		// Only the bean is reset; message data stays cached so the list page can still show it.
		resetDefaultBean(pageInfo);
        return getDefaultPage(pageInfo);
	}


	/**
	 * Forwards to the catalog item page for the selected Recovery Catalog
	 * @param pageInfo
	 * @param catalogOperation
	 */
	private void setupSelectedCatalog(PageInfo pageInfo, String catalogOperation)
	{
		CatalogListBean obj = (CatalogListBean)getBean(pageInfo);
		CatalogListTable catalogTable = obj.getCatalogListTable();
		HttpServletRequest sc = pageInfo.getServletRequest();		
		// The selected parameter is a row index into the table data. A non-numeric value throws
		// NumberFormatException here.
		String rowIndexStr = sc.getParameter("catalogListTable:selected");
		if (rowIndexStr != null)
		{
		    int rowIndex = Integer.parseInt(rowIndexStr);
		    // column 6 holds the catalog GUID
		    String catalogGUID = (String)catalogTable.getDataAt(rowIndex, 6);
		  	String url = getCatalogItemControllerURI(pageInfo);
		  	url = url + "?event=" + catalogOperation + "&catalogGuid=" + catalogGUID;
		  	PageForward newPage = new PageForward(url, true);
			setPageForward(pageInfo, newPage);
		}
	}

	/**
	 * Helper method for handling sort
	 * @param pageInfo 
	 * @return String
	 * @exception ServletException, IOException 
	 */
	protected String handleSort(PageInfo pageInfo) 
		throws ServletException, IOException
	{		
		onSubmitForm(pageInfo);
		HttpServletRequest sc = pageInfo.getServletRequest();		
		String defaultPage = getDefaultPage(pageInfo);
		try
		{
			// Get necessary parameters:
			String source = sc.getParameter("source");
			// A missing source or column value leaves the sort order unchanged and just redisplays
			// the page.
			if ((source == null) || (source.equals("")))
			{
				return defaultPage;
			}			
			Object sourceObject = getSourceObject(pageInfo, source);
			if (sourceObject != null)
			{
				if (sourceObject instanceof TwoDDataSource)
				{
					TwoDDataSource twoDDataSource = (TwoDDataSource)sourceObject;
					String value = sc.getParameter("value");
					if ((value == null) || (value.equals("")))
					{
						return defaultPage;
					}
					int columnIndex = Integer.parseInt(value);
					String state = sc.getParameter("state");
					// The state names the current order, so a click toggles it. "ascending" sorts
					// descending, while any other value or no state sorts ascending.
					boolean ascending = ((state == null) || (!state.equals("ascending")) ? true : false);
					twoDDataSource.sort(columnIndex, ascending);
					// Need to set this to put scroller at top row:
					if (twoDDataSource instanceof TableUIDataSource)
					{
						((TableUIDataSource)twoDDataSource).setIndexOfFirstVisibleRow(0);
					}
					return defaultPage;
				}
			}
			return defaultPage;
		}
		catch (Exception e)
		{
			// Any failure, including a bad column number, is reported as a ServletException
			// carrying the exception text.
			e.printStackTrace();
			// Show what went wrong:
			throw new ServletException(e.toString());
		}
	}

	/**
	 * Handler for onGoto(); does nothing
	 * @param pageInfo 
	 * @exception ServletException, IOException 
	 */
  	protected void onGoto(PageInfo pageInfo) 
		throws ServletException, IOException
  	{	
  	}

	/**
	 * Event for Cancel button
	 * @param pageInfo 
	 * @return String
	 */
	protected String onCancel(PageInfo pageInfo)
	{
		HttpServletRequest sc = pageInfo.getServletRequest();		
		// Without an acceptable cancelURL, the forward goes to an empty URL.
		String cancelURL = "";
		String requestedURL = sc.getParameter("cancelURL");
		if(requestedURL != null && isLocalURL(requestedURL, sc))
			cancelURL = requestedURL;
		setPageForward(pageInfo, new PageForward(cancelURL, true));
		return null;
	}

	/**
	 * Checks that a URL is relative or points to the server of this request
	 * @param url 
	 * @param sc 
	 * @return boolean
	 */
	private static boolean isLocalURL(String url, HttpServletRequest sc)
	{
		// A relative URL such as "/em/console" is accepted. An absolute one is accepted only for
		// http or https with a host equal to the request's server name, ignoring case; the port is
		// not compared. "//host/x" has an authority but no scheme and is rejected, as is any
		// unparsable URL.
		try
		{
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			if (scheme == null && uri.getRawAuthority() == null)
				return true;
			return scheme != null && uri.getHost() != null
				&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
				&& uri.getHost().equalsIgnoreCase(sc.getServerName());
		}
		catch (URISyntaxException e)
		{
			return false;
		}
	}

	/*
	 * getNavigatorPath builds the navigation path to this page.
	 */
	public Link[] getNavigatorPath(PageInfo pageInfo)
	{
		Vector links = new Vector();
		// In embedded console mode the path is the target links plus a "recoveryCatalog" link back
		// to this list. Otherwise the tab links are used.
		if( EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) {
			// Add the target links to the path
			DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 1);
			
			// for the top level link
			Link rcLink = new Link();
			rcLink.setName("recoveryCatalog");
			rcLink.setDestination(getControllerURI(pageInfo));
			// This may build and cache the bean if it is not already cached.
			CatalogListBean obj = (CatalogListBean)getBean(pageInfo);
			ResourceBundle catalogBundle = obj.getMsgBundle(pageInfo);
			String pathText = catalogBundle.getString("CATALOG_LIST");	
			rcLink.setText(pathText);
			links.addElement(rcLink);
		}
		else {
			// Otherwise use the tab links.
			DBMonitoringLinkFactory.addTabsInfo(pageInfo, links);     
		}
		Link[] path = new Link[links.size()];
		links.copyInto(path);
		return path;
	}
   
    /**
     * Helper to find out the controller URI
     * @param pageInfo 
     * @return String
     */
	protected String getControllerURI(PageInfo pageInfo)
	{
		// This path must match CatalogListBean.getDestination.
		String contextPath = (pageInfo.getServletRequest()).getContextPath();		
		String destination = "/console/database/rec/catalogList";	
			
		return contextPath + destination;
	}
	
    /**
     * Helper method extends getControllerURI
     * @param pageInfo
     * @param eventName
     * @return String
     */
	private String getControllerURI(PageInfo pageInfo, String eventName)
	{
		// Example: "/em/console/database/rec/catalogList?event=redisplay".
		return getControllerURI(pageInfo) + "?event=" + eventName;
	}
	
	/**
     * Helper method to get uri for CatalogItem
     * @param pageInfo 
     * @return String
     */
	protected String getCatalogItemControllerURI(PageInfo pageInfo)
	{
		String contextPath = (pageInfo.getServletRequest()).getContextPath();		
		
		String destination = "/console/database/rec/catalogItem";	
		return contextPath + destination;
	}
	
	/**
	 * For processing validation errors
	 */	
	protected Hashtable onSubmitForm(PageInfo pageInfo)
	{
         HttpServletRequest httpRequest = pageInfo.getServletRequest();

         Hashtable errors = new Hashtable();

         if( errors.isEmpty() )
         {
            return super.onSubmitForm(pageInfo);
         }
         else
         {
            CatalogListBean obj = (CatalogListBean)getBean(pageInfo);
            ResourceBundle commonBundle = obj.getCommonMsgBundle();
            errors.put("titleText", commonBundle.getString("ERROR_VALIDATION_TITLE"));
            errors.put("mainText", commonBundle.getString("ERROR_VALIDATION_TEXT"));

            return errors;
         }
	}

	// --- Miscellaneous: ---

	static Class catalogListControllerClass;
	/**
	 * The message bundle classes are resolved by name once and shared by all controller instances.
	 */
	static Class catalogMsgClass;
	static Class commonMsgClass;
	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError, so a missing class fails the
	 * request with an error rather than a checked exception.
	 */
	static Class classForName(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

}
