/*
 * Runs the web pages for a database's recovery catalog settings: register, unregister,
 * resynchronize, save settings and add a catalog. onEvent sends each button event to a handler,
 * and handlers share one CatalogBean cached under "defaultBean" for the session. Register,
 * unregister and resync take two requests. The first stores an operation code (0, 1 or 2) and
 * shows the confirmation page. The "okFunction" event then reads that code, checks the catalog
 * choice and host credentials, and sends the work to a progress page. When the work ends, the
 * progress page calls back with "refreshAfterProcessingPage" to show the bean's result message.
 */
package oracle.sysman.db.util.rec;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.db.util.DBJobObjectLinkFactory;
import oracle.sysman.db.util.DBJobParams;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.emSDK.page.prog.ProgressPageUtils;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rec.RmanConstants;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class CatalogController extends DBJobController implements
		RmanConstants
{

	/**
	 * Logger on the shared "em.jobs" category.
	 */
	private static final Category m_logger = Category.getInstance("em.jobs");

	
	/**
	 * Returns the session's CatalogBean, building it only on the first request. Later requests get
	 * the same instance from the cache, so form values and the stored operation code survive
	 * between requests.
	 */
	protected Object getBean(PageInfo pageInfo)
	{		
		// Let's see if we already created the bean in a previous request
		Object bean = getCachedObject(pageInfo, "defaultBean");

		if (bean == null)
		{
			// Bean creation
			CatalogBean catalogBean = new CatalogBean(pageInfo);
			
			// The bean is told whether the console runs in embedded DB console mode before the
			// base class initializes it.
			catalogBean.setEmbeddedDBConsoleMode(EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()));
			
			// Bean initialization
			super.initializeBean(catalogBean, pageInfo);
			
			bean = catalogBean;
			
			// Caching the bean here is what lets getCachedObject find it on the next call.
			setBean(pageInfo, bean);
		}

		return bean;
	}

	/**
	 * Gets the host credentials bean from the page bean, which builds the page bean if needed; the
	 * value may be null, and callers check for that.
	 */
	private Object getDBHostCredsBean(PageInfo pageInfo)
	{		
		HttpServletRequest request = pageInfo.getServletRequest();
    	
    	// getting the page bean
    	
    	CatalogBean bean = (CatalogBean)getBean(pageInfo);
    	
    	DBHostCredsBean credsBean = bean.getDBHostCredsBean(pageInfo);
    	
		return credsBean;
	}
	
	/**
	 * Publishes what the catalog JSPs read: two message bundles, the page bean, the credentials
	 * bean and the event links.
	 */
	protected void setRequestAttributes(PageInfo pageInfo)
	{
		// Setting the common objects

		super.setRequestAttributes(pageInfo);

		HttpServletRequest request = pageInfo.getServletRequest();

		// The message classes are loaded once and kept in static fields; only their names are
		// used, to find the bundle for the request.
		request.setAttribute("catalogBundle", new BundleDataObject(NLSUtil
        		.getBundle((catalogMsgClass == null ? (catalogMsgClass = classForName("oracle.sysman.db.rsc.rec.CatalogMsg")): catalogMsgClass).getName(), request)));
        request.setAttribute("commonBundle", new BundleDataObject(NLSUtil
        		.getBundle((commonMsgClass == null ? (commonMsgClass = classForName("oracle.sysman.db.rsc.rec.CommonMsg")): commonMsgClass).getName(), request)));
		
		// Setting default bean
		request.setAttribute("defaultBean", getCachedObject(pageInfo,
				"defaultBean"));

		// Setting credential bean
		request.setAttribute("credsBean", getDBHostCredsBean(pageInfo));
		
		// Each link goes to this controller with an event and the current target and type
		// parameters, for example "/em/console/database/rec/catalog?event=resync" plus those
		// parameters.
		request.setAttribute("resyncLink", getControllerURI(pageInfo, "resync"));
		request.setAttribute("registerLink", getControllerURI(pageInfo, "register"));
		request.setAttribute("unregisterLink", getControllerURI(pageInfo, "unregister"));
		// The catalog list link gets only the event, with no target or type parameters.
		request.setAttribute("recoveryCatalogsLink", getCatalogListControllerURI(pageInfo, "start"));
	}

	/**
	 * Method executed on the first controller request. Shows a message page
	 * when the control file is a standby one, otherwise the settings page.
	 */
	protected String handleStart(PageInfo pageInfo)
		throws ServletException, IOException
	{
		// Handle generic start logic
		super.handleStart(pageInfo);		

		HttpServletRequest request = pageInfo.getServletRequest();

		// The bean is fetched before the page names are used, so that a new bean is built and
		// cached on a first visit.
		CatalogBean catalogBean = (CatalogBean)getBean(pageInfo);

		// make sure the page names are initialized
		DBJobParams.initPageNames();
		
		// The case-insensitive "Standby" match sends the user to a message page instead of the
		// settings page.
		if (catalogBean.getControlfileType() != null && "Standby".equalsIgnoreCase(catalogBean.getControlfileType()))
		{
			ResourceBundle msgBundle = catalogBean.getMsgBundle(pageInfo);
			ResourceBundle commonBundle = catalogBean.getCommonMsgBundle();
			
			Hashtable info = new Hashtable();
			Object [] objNames = new Object [1];
			// The primary's name fills the first placeholder of the standby message pattern.
			objNames[0] = catalogBean.getPrimaryEMName();
			String primaryError=MessageFormat.format(msgBundle.getString("RC_SETTINGS_ERROR_FOR_PHY_STBY"),objNames);
			info.put("mainText", primaryError);
			
			request.setAttribute("msgBox", info);
			request.setAttribute("messageType", "info");
			// The message page's OK button posts back to this controller.
			request.setAttribute("controllerPath", getControllerURI(pageInfo));
			request.setAttribute("OK", commonBundle.getString("OK"));
			
			return "/database/rec/catalog/catalogMessage.jsp";
		}
	
		Help.setHelpTopic(request, "oembkup_cs_configure_recovery_catalog_settings_page");
		return DBJobParams.pageNames[33];
		
	}
	
	/**
	 * Dispatches a submitted event. Events that end without a return, and unknown events, fall
	 * through to the settings page.
	 */
	protected String onEvent(String event, PageInfo pageInfo)
		throws ServletException, IOException
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		if(event.equals("register"))
		{
			return onRegisterDatabase(pageInfo);
		}
		else if(event.equals("refreshAfterProcessingPage"))
		{
			return onRefreshAfterProcessingPage(pageInfo);
		}
		else if(event.equals("continueApply"))
		{
			// "continueApply" runs the register without the okFunction page check, and marks that
			// the user stays on this page.
			CatalogBean bean = (CatalogBean)getBean(pageInfo);
			bean.setBack2MPage(false);
			doRegisterDatabase(pageInfo,false);
		}
		else if(event.equals("unregister"))
		{
			return onUnregisterDatabase(pageInfo);
		}
		else if(event.equals("resync"))
		{
			return onResyncDatabase(pageInfo);
		}
		else if(event.equals("okFunction"))
		{
			// Reads the operation code stored by the earlier register, unregister or resync
			// request. A code other than 0, 1 or 2 runs nothing.
			CatalogBean catalogBean = (CatalogBean)getBean(pageInfo);
			// 0 = register, 1 = unregister, 2 = resync
			if (catalogBean.getCatalogOperation() == 0)
			{
				// Each branch switches the bean to using a recovery catalog before running the
				// operation.
				catalogBean.setUseRC(true);
				doRegisterDatabase(pageInfo,true);
			}
			else if (catalogBean.getCatalogOperation() == 1)
			{
				catalogBean.setUseRC(true);
				doUnregisterDatabase(pageInfo);
			}
			else if (catalogBean.getCatalogOperation() == 2)
			{
				catalogBean.setUseRC(true);
				doResyncDatabase(pageInfo);
			}
		}
		else if (event.equals("ok"))
		{
			return onSaveSettings(pageInfo);
		}
		else if (event.equals("add"))
		{
			return onAddCatalog(pageInfo);
		}
		
		// Whatever page name a do method returns, these branches end here; any progress-page
		// forward that the do method set stays on pageInfo.
		return DBJobParams.pageNames[33];
	}
	
	/**
	 * Redirects to the cancel URL instead of showing a page.
	 */
	protected String onCancel(PageInfo pageInfo)
	{		
		onSubmitForm(pageInfo);
		
		String url = getCancelURL(pageInfo);
	
		// The true flag passed with the cancel URL is also used by every other forward in this
		// controller.
		PageForward newPage = new PageForward(url, true);
		setPageForward(pageInfo, newPage);
	
		return null;
	}
	
	/**
	 * First step of registering: stores code 0 for okFunction and shows the confirmation page with
	 * its help topic.
	 */
	protected String onRegisterDatabase(PageInfo pageInfo)
	{
		onSubmitForm(pageInfo);
		CatalogBean bean = ((CatalogBean) getBean(pageInfo));
		bean.setCatalogOperation(0);
	
		HttpServletRequest request = pageInfo.getServletRequest();
	
		Help.setHelpTopic(request, "oembkup_cs_register_database_page");
		return DBJobParams.pageNames[34];		
	}
	
	/**
	 * Registers the target in the selected catalog. fromOKFunction is true when the confirmation
	 * page was submitted; only then is the full page checked.
	 */
	protected String doRegisterDatabase(PageInfo pageInfo,boolean fromOKFunction)
		throws ServletException, IOException
	{
		onSubmitForm(pageInfo);

		if (fromOKFunction && !validatePage(pageInfo))
			return DBJobParams.pageNames[34];
		
		HttpServletRequest request = pageInfo.getServletRequest();
	
		CatalogBean bean = (CatalogBean)getBean(pageInfo);

		// get the common repository connections
		EMConnection conn = getRepositoryConnection(pageInfo);
		
		// The selected catalog is applied to the bean before the schema and registration checks
		// read it.
		bean.updateSelectedRecoveryCatalog();

		// verify the schema and version
		if (bean.verifyRcvcatSchema(conn))
		{
			// check if the target is already registered
			if (! bean.verifyTargetInRC(conn))
			{
				// If register Operation or apply and ok is hitted
				// otherwise we will show the cred page upon register
				if (fromOKFunction || validateDBHostCreds(pageInfo))
				{
					// When not from okFunction, the user is kept on this page instead of going
					// back to the page before it.
					if (! fromOKFunction)
						bean.setBack2MPage(false);
					
					// get the process bean
					EMConnection privConn = getPrivateRepConnection(pageInfo);
					bean.setRepConnection(privConn);
	        
					ResourceBundle bundle = bean.getCommonMsgBundle();

					// add tab name and selected links here
					ProcessBean processPageBean = null;
					processPageBean = new ProcessBean();
					processPageBean.setProcessingObject(bean);
					// The step name "registerDatabase" is stored with its progress message; the
					// progress page runs it on the processing object, which is the bean.
					processPageBean.addStep("registerDatabase", bundle
							.getString("PP_MESSAGE_REGISTER"));
					processPageBean.setPageHeader(bundle
							.getString("PP_HEADER_REGISTER"));
					processPageBean.setPrimaryMessage(bundle
							.getString("PP_TITLE_REGISTER"));
					processPageBean.setSecondaryMessage("");

					// When the progress page finishes, it returns to the
					// "refreshAfterProcessingPage" event, with target and type copied from this
					// request.
					String refreshUrl = getControllerURI(pageInfo)
							+ "?event=refreshAfterProcessingPage&ignoreRelogin=true";
					String refreshUrlWithParam = ParamUtil.appendParams(
							refreshUrl, "target,type", pageInfo
									.getServletRequest());
					processPageBean.setReturnURL(refreshUrlWithParam);
					processPageBean.setSelectedGlobalTabOrButton("targets");
					processPageBean.setSelectedGlobalHeader("allTargets");
					// The process settings are stored in the request so that the progress page
					// forward can find them.
					processPageBean.storeData(request);

					PageForward pageForward = ProgressPageUtils
							.getPageForwardForProgressPage(request,
									processPageBean);
					setPageForward(pageInfo, pageForward);
				}
				else
				{
					// Without valid credentials the settings page is shown again. Any errors
					// validateDBHostCreds put in the request stay there.
					bean.setBack2MPage(false);
					return DBJobParams.pageNames[33];
				}
			}
			else
			{
				// save rc creds
				if (!bean.saveRcvcatCred(conn))
				{
					if (! fromOKFunction)
						bean.setBack2MPage(false);
					ResourceBundle msgBundle = bean.getCommonMsgBundle();
					bean.setErrTitle(msgBundle.getString("ERROR"));
					
					setRequestErrors(request,bean.getErrTitle(), bean.getErrMsg());
				}	
				
			}
		}
		else
		{
			// The schema or version check failed. The error table holds the schema message as main
			// text, with the bean's detail message under the localized "ERROR" key.
			ResourceBundle bundle = bean.getCommonMsgBundle();
			String msgError = bundle.getString("ERROR");
			bean.setErrTitle(msgError);
			
			ResourceBundle msgBundle = bean.getMsgBundle(pageInfo);
			String commonError = msgBundle.getString("SCHEMA_AND_VERSION_ERROR");
			
			setRequestErrors(request,bean.getErrTitle(), commonError,msgError,bean.getErrMsg());
		}

		// This page name is also returned after the progress-page forward is set.
		return DBJobParams.pageNames[33];
	}

	/**
	 * Runs when the progress page comes back. It shows the bean's title and message as info when
	 * the run succeeded, or as errors when it did not.
	 */
	protected String onRefreshAfterProcessingPage(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		CatalogBean bean = (CatalogBean) getBean(pageInfo);
	
		if (bean.getSuccessDisplay())
		{
			setRequestInfo(request, bean
			
			.getErrTitle(), bean.getErrMsg());
		}
		else
		{
			setRequestErrors(request, bean.getErrTitle(), bean
					.getErrMsg());
		}
	
		return DBJobParams.pageNames[33];
	}

	/**
	 * First step of unregistering: stores code 1 and shows the confirmation page.
	 */
	protected String onUnregisterDatabase(PageInfo pageInfo)
	{
		onSubmitForm(pageInfo);
		CatalogBean bean = (CatalogBean)getBean(pageInfo);
		bean.setCatalogOperation(1);
	
		HttpServletRequest request = pageInfo.getServletRequest();
	
		Help.setHelpTopic(request, "oembkup_cs_unregister_database_page");
		
		return DBJobParams.pageNames[34];
	}
	
	/**
	 * Checks the catalog choice and credentials, then hands "unregisterDatabase" to the progress
	 * page. It returns null so the forward is used. On a failed check the confirmation page is
	 * shown again.
	 */
	protected String doUnregisterDatabase(PageInfo pageInfo)
		throws ServletException, IOException
	{
		onSubmitForm(pageInfo);

		if (!validatePage(pageInfo))
			return DBJobParams.pageNames[34];
		
		HttpServletRequest request = pageInfo.getServletRequest();
	
		CatalogBean bean = (CatalogBean)getBean(pageInfo);

		// The selected catalog must be applied before the progress page runs the step on this
		// bean.
		bean.updateSelectedRecoveryCatalog();

		
		// get the private repository connections
		// since processbean will execute in private mode
		EMConnection privConn = getPrivateRepConnection(pageInfo);
		bean.setRepConnection(privConn);
		
		ResourceBundle bundle = bean.getCommonMsgBundle();

		// add tab name and selected links here
		ProcessBean processPageBean = null;
		processPageBean = new ProcessBean();
		processPageBean.setProcessingObject(bean);
		processPageBean.addStep("unregisterDatabase", bundle
				.getString("PP_MESSAGE_UNREGISTER"));
		processPageBean.setPageHeader(bundle
				.getString("PP_HEADER_UNREGISTER"));
		processPageBean.setPrimaryMessage(bundle
				.getString("PP_TITLE_UNREGISTER"));
		processPageBean.setSecondaryMessage("");

		String refreshUrl = getControllerURI(pageInfo)
				+ "?event=refreshAfterProcessingPage&ignoreRelogin=true";
		String refreshUrlWithParam = ParamUtil.appendParams(refreshUrl,
				"target,type", pageInfo.getServletRequest());
		processPageBean.setReturnURL(refreshUrlWithParam);
		processPageBean.setSelectedGlobalTabOrButton("targets");
		processPageBean.setSelectedGlobalHeader("allTargets");
		processPageBean.storeData(request);

		PageForward pageForward = ProgressPageUtils
				.getPageForwardForProgressPage(request, processPageBean);
		setPageForward(pageInfo, pageForward);
		
		return null;
	}	

	/**
	 * First step of resynchronizing: stores code 2 and shows the confirmation page.
	 */
	protected String onResyncDatabase(PageInfo pageInfo)
	throws ServletException, IOException
	{
		onSubmitForm(pageInfo);
		
		CatalogBean bean = (CatalogBean)getBean(pageInfo);
		bean.setCatalogOperation(2);
		
		HttpServletRequest request = pageInfo.getServletRequest();
	
		Help.setHelpTopic(request, "oembkup_cs_resynchronize_catalog_page");
		return DBJobParams.pageNames[34];
	}
	
	/**
	 * Same order as unregister: check the page, apply the selected catalog, attach a private
	 * connection, then forward to the progress page with the "resyncDatabase" step.
	 */
	protected String doResyncDatabase(PageInfo pageInfo)
		throws ServletException, IOException
	{
		onSubmitForm(pageInfo);

		if (!validatePage(pageInfo))
			return DBJobParams.pageNames[34];
		
		HttpServletRequest request = pageInfo.getServletRequest();
	
		CatalogBean bean = (CatalogBean)getBean(pageInfo);

		bean.updateSelectedRecoveryCatalog();

		
		// get the private repository connections
		// since processbean will execute in private mode
		EMConnection privConn = getPrivateRepConnection(pageInfo);
		bean.setRepConnection(privConn);
		
		// add tab name and selected links here
		ProcessBean processPageBean = null;
		processPageBean = new ProcessBean();
		processPageBean.setProcessingObject(bean);
		// Progress texts come from the common bundle under the RESYNCH keys.
		ResourceBundle bundle = bean.getCommonMsgBundle();
		
		processPageBean.addStep("resyncDatabase", bundle.getString("PP_MESSAGE_RESYNCH"));
		processPageBean.setPageHeader(bundle.getString("PP_HEADER_RESYNCH"));
		processPageBean.setPrimaryMessage(bundle.getString("PP_TITLE_RESYNCH"));
		processPageBean.setSecondaryMessage("");

		String refreshUrl = getControllerURI(pageInfo)
				+ "?event=refreshAfterProcessingPage&ignoreRelogin=true";
		String refreshUrlWithParam = ParamUtil.appendParams(refreshUrl,"target,type", pageInfo.getServletRequest());
		processPageBean.setReturnURL(refreshUrlWithParam);
		processPageBean.setSelectedGlobalTabOrButton("targets");
		processPageBean.setSelectedGlobalHeader("allTargets");
		processPageBean.storeData(request);

		PageForward pageForward = ProgressPageUtils
				.getPageForwardForProgressPage(request, processPageBean);
		setPageForward(pageInfo, pageForward);

		return null;
	}	
	
	/**
	 * Sends the user to the catalog item controller with event=add. The cancel URL points back to
	 * this controller's start event, so cancelling there returns here.
	 */
	protected String onAddCatalog(PageInfo pageInfo)
	{
		onSubmitForm(pageInfo);
		HashMap hm = new HashMap();
		hm.put("event", "add");
		hm.put("cancelURL", getControllerURI(pageInfo, "start"));
		
		String url = getCatalogItemControllerURI(pageInfo, hm);
	
		PageForward newPage = new PageForward(url, true);
		setPageForward(pageInfo, newPage);
		HttpServletRequest request = pageInfo.getServletRequest();
	
		Help.setHelpTopic(request, "oembkup_cs_catalog_information_page");
		return DBJobParams.pageNames[210];
	}
	
	/**
	 * Saves the settings page. On success the user goes back to the page before it. Any message, a
	 * switch to a new catalog, or a register that clears back2MPage keeps the user on the settings
	 * page.
	 */
	protected String onSaveSettings(PageInfo pageInfo)
		throws ServletException, IOException
	{
		onSubmitForm(pageInfo);

		if (!validateRecoveryCatalogInfo(pageInfo))
		{
			return DBJobParams.pageNames[33];
		}
		
		CatalogBean bean = (CatalogBean)getBean(pageInfo);

		// Set before the branches, because doRegisterDatabase may clear it, which decides the page
		// at the end.
		bean.setBack2MPage(true);
		
		HttpServletRequest request = pageInfo.getServletRequest();
		
		ResourceBundle bundle = bean.getCommonMsgBundle();
		
		if (bean.getUseRC())
		{
			// If the recovery catalog is being changed and a new recovery catalog is actually used 
			// then we need to make sure that the target is registered in the new recovery catalog.
			if (bean.isRcChange())
			{
				ResourceBundle msgBundle = bean.getMsgBundle(pageInfo);
		
				Hashtable eg = new Hashtable();
				eg.put("mainText", msgBundle.getString("WARNING_MAIN_TEXT"));
				eg.put("titleText", msgBundle.getString("WARNING_HEADER"));
				
				request.setAttribute("msgBox", eg);
				request.setAttribute("messageType", "warning");
				request.setAttribute("controllerPath", getControllerURI(pageInfo));
				request.setAttribute("YES", bundle.getString("YES"));
				request.setAttribute("NO", bundle.getString("NO"));				
				request.setAttribute("Catalog.Title", new Short((short) 4));
		
				return "/database/instance/recovery/recoveryWarning.jsp";
			}
			else
			{
				// Using the same catalog: register the target, or save credentials if it is
				// already registered.
				doRegisterDatabase(pageInfo,false);
			}
				
		}
		else
		{
				
			// Without a recovery catalog, the control file record keep time is updated on the
			// target connection only when the bean asks for it. The catalog credentials are saved
			// either way.
			if  (bean.getUpdateRmanRecords())
			{
				if (!bean.updateCFRecordKeepTime(bean.getTargetConnection()))
				{
					setRequestErrors(request,bean.getErrTitle(), bean.getErrMsg());
				}
			}
		
			EMConnection repConn = getRepositoryConnection(pageInfo);
			if (!bean.saveRcvcatCred(repConn))
			{
				bean.setErrTitle(bundle.getString("ERROR"));
				
				setRequestErrors(request,bean.getErrTitle(), bean.getErrMsg());
			}
		}
		
		boolean b2MPage = bean.getBack2MPage();

		if (b2MPage)
		{
			// Any info, warning or error table in the request keeps the user on the settings page
			// so the message is seen. Otherwise the user is sent back with a cancel forward.
			if (request.getAttribute("info") != null
					|| request.getAttribute("warnings") != null
					|| request.getAttribute("errors") != null)
			{
				return DBJobParams.pageNames[33];
			}
			else
				return onCancel(pageInfo);
		}
		else
		{
			return DBJobParams.pageNames[33];
		}
	}
	
	
	/**
	 * Builds the breadcrumb trail: the target links, then the recovery catalog link, then the
	 * catalog info link only when the current page file is pageNames[31].
	 */
	public Link[] getNavigatorPath(PageInfo pageInfo)
	{
		Vector v = new Vector();
		
		DBJobObjectLinkFactory.addTargetLinks(pageInfo, v);
		
		CatalogBean bean = (CatalogBean)getBean(pageInfo);
		ResourceBundle msgBundle = bean.getMsgBundle(pageInfo);

		Link rcLink = new Link();
		rcLink.setName("recoveryCatalog");
		rcLink.setDestination(getControllerURI(pageInfo));
		rcLink.setText(msgBundle.getString("RECOVERY_CATALOG"));
		v.addElement(rcLink);
		
		String pageFile = pageInfo.getFileName();
		
		if (pageFile != null && pageFile.equals(DBJobParams.pageNames[31]))
		{
			rcLink = new Link();
			rcLink.setName("catalogInfo");
			rcLink.setDestination(getControllerURI(pageInfo));
			rcLink.setText(msgBundle.getString("CATALOG_INFO"));
			v.addElement(rcLink);
		}
		
		// The Vector is copied into an array whose length is exactly the number of links added.
		Link[] links = new Link[v.size()];	
		v.copyInto(links);
		
		return links;
	}
	
	/**
	 * Puts an error table with only a title and main text in the request.
	 */
	private void setRequestErrors(HttpServletRequest request, String errTitle, String errMsg)
	{
		setRequestErrors(request,errTitle,errMsg,null,null);
	}

	/**
	 * The extra entry is added only when both its key and its value are non-null. The title and
	 * message are put in a Hashtable, which throws NullPointerException on a null value, so both
	 * must be non-null.
	 */
	private void setRequestErrors(HttpServletRequest request, String errTitle, String errMsg, String errField, String errDetail)
	{
        Hashtable eg = new Hashtable();
        eg.put("titleText", errTitle);
        eg.put("mainText", errMsg);
        if (errField != null && errDetail != null)
        	eg.put(errField,errDetail);
        
        request.setAttribute("errors", eg);
	}
	
	/**
	 * The info table uses the same keys as the error table, under the "info" attribute that
	 * onSaveSettings checks.
	 */
	private void setRequestInfo(HttpServletRequest request, String infoTitle, String infoMsg)
	{
        Hashtable eg = new Hashtable();
        eg.put("titleText", infoTitle);
        eg.put("mainText", infoMsg);
        
        request.setAttribute("info", eg);	
	}
	
	/**
	 * Warnings are stored under "warnings", one of the three attributes that onSaveSettings
	 * checks.
	 */
	private void setRequestWarnings(HttpServletRequest request, String warnTitle, String warnMsg)
	{
        Hashtable eg = new Hashtable();
        eg.put("titleText", warnTitle);
        eg.put("mainText", warnMsg);
        
        request.setAttribute("warnings", eg);	
	}
	
	/**
	 * Builds this controller's base path from the context path, for example "/em" gives
	 * "/em/console/database/rec/catalog".
	 */
	protected String getControllerURI(PageInfo pageInfo)
	{
		String ctxPath = pageInfo.getServletRequest().getContextPath();
		StringBuffer url = new StringBuffer(ctxPath);
		url.append("/console/database/rec/catalog");
		return url.toString();
	}

	/**
	 * Adds the event and then the target and type request parameters to the base path.
	 */
	private String getControllerURI(PageInfo pageInfo, String event)
	{
		String baseUrl = getControllerURI(pageInfo);
		StringBuffer buff = new StringBuffer(baseUrl);
		buff.append("?");
		buff.append("event=");
		buff.append(event);
	
		HttpServletRequest request = pageInfo.getServletRequest();
	
		String url = ParamUtil.appendParams(buff.toString(), "target,type",
				request);
	
		return url;
	}
	
	// Builds the catalog list controller URL for the given event
	private String getCatalogListControllerURI(PageInfo pageInfo, String event)
	{
		String ctxPath = pageInfo.getServletRequest().getContextPath();
		StringBuffer url = new StringBuffer(ctxPath);
		
		url.append("/console/database/rec/catalogList");
		url.append("?");
		url.append("event=");
		url.append(event);
		return url.toString();
	}
	
	/**
	 * Builds the catalog item URL with only an event parameter.
	 */
	protected String getCatalogItemControllerURI(PageInfo pageInfo, String event)
	{
		String ctxPath = pageInfo.getServletRequest().getContextPath();
		StringBuffer url = new StringBuffer(ctxPath);
		
		url.append("/console/database/rec/catalogItem");
		url.append("?");
		url.append("event=");
		url.append(event);
		return url.toString();
	}	
	
	/**
	 * Appends each entry of the map as a parameter of the catalog item URL.
	 */
	protected String getCatalogItemControllerURI(PageInfo pageInfo, HashMap parms)
	{
		String ctxPath = pageInfo.getServletRequest().getContextPath();
		StringBuffer url = new StringBuffer(ctxPath);
		
		url.append("/console/database/rec/catalogItem");
		return ParamUtil.appendParams(url.toString(), parms);		
	}		
	
	/**
	 * The catalog check runs first. Credentials are checked, and saved, only when a catalog check
	 * passes, so at most one error table is set.
	 */
	private boolean validatePage(PageInfo pageInfo)
	{
		boolean valid = true;
		
		valid = validateRecoveryCatalogInfo (pageInfo);
		if (valid)
			valid = validateDBHostCreds(pageInfo);

        return valid;
	}	
	
	/**
	 * Passes when there is no credentials bean. Otherwise it validates the credentials, checks the
	 * DBA role unless the role is "sysdba" (case-sensitive), and saves the credentials only if
	 * every check passes.
	 */
	private boolean validateDBHostCreds(PageInfo pageInfo)
	{
		CatalogBean bean = ((CatalogBean) getBean(pageInfo));
		ResourceBundle bundle = bean.getCommonMsgBundle();
		HttpServletRequest request = pageInfo.getServletRequest();
		Hashtable e = new Hashtable();
		boolean valid = true;
		String errMessage = null;
		
		DBHostCredsBean credsBean = (DBHostCredsBean) getDBHostCredsBean(pageInfo);
		if (credsBean != null)
		{
			errMessage = credsBean.validateCreds(pageInfo);
			// unless connecting as sysdba, check that the user has the DBA role
	    	if (errMessage == null 
	    			&& !bean.getTargetConnection().getConnectingRole().equals("sysdba"))
	    	{ 
	    		errMessage = credsBean.verifyIsDBA();
	    	}
			if ((errMessage != null))
			{
				valid = false;
				// The credential message is stored under the localized "ERROR" key, next to the
				// title and main text added below.
				e.put(bundle.getString("ERROR"), errMessage);
			}
			else
			{
				credsBean.saveCreds(pageInfo);
			}
		}
		
		
		if (!valid)
		{
			e.put("titleText", bundle.getString(
					"ERROR_VALIDATION_TITLE"));
			e.put("mainText",bundle.getString(
        			"ERROR_VALIDATION_TEXT"));
		    request.setAttribute("errors", e);
		}
		
		
        return valid;	
	}
	

	/**
	 * Fails only when a recovery catalog is in use and no catalog GUID is chosen, meaning it is
	 * null or empty. Not using a catalog always passes.
	 */
	private boolean validateRecoveryCatalogInfo(PageInfo pageInfo)
	{
		boolean valid = true;
		
		CatalogBean bean = (CatalogBean)getBean(pageInfo);

		if (bean.getUseRC() && (bean.getRcGUID() == null || bean.getRcGUID().length() <= 0))
		{
			ResourceBundle bundle = bean.getCommonMsgBundle();
			HttpServletRequest request = pageInfo.getServletRequest();
			Hashtable e = new Hashtable();
			
			e.put("titleText", bundle.getString(
					"ERROR_VALIDATION_TITLE"));
			
			ResourceBundle msgBundle = bean.getMsgBundle(pageInfo);
			
			e.put("mainText", msgBundle.getString("OPERATION_NOCAT_ERROR"));
			
		    request.setAttribute("errors", e);

		    return false;
		}
		


        return valid;
	}	
	
    /**
     * Copies request parameters into the credentials bean first. Only when that copy reports no
     * errors does the base class handle the rest of the form. Otherwise the errors are returned
     * with a title and text added, and are not put in the request here.
     */
    protected Hashtable onSubmitForm(PageInfo pageInfo)
    {
		HttpServletRequest request = pageInfo.getServletRequest();
		Hashtable e = new Hashtable();

		DBHostCredsBean credsBean = (DBHostCredsBean) getDBHostCredsBean(pageInfo);
		if (credsBean != null)
		{
			BeanUtils.setPropertiesFromRequest(credsBean, request, e);
		}
		
		
		if (e.isEmpty())
		{
			return super.onSubmitForm(pageInfo);
		}
		else
		{
			CatalogBean bean = (CatalogBean) getBean(pageInfo);
			ResourceBundle bundle = bean.getCommonMsgBundle();
			
			e.put("titleText", bundle.getString(
					"ERROR_VALIDATION_TITLE"));
			e.put("mainText",bundle.getString(
        			"ERROR_VALIDATION_TEXT"));
			
			return e;
		}				
    }

	/**
	 * Set the first time setRequestAttributes runs and reused after that.
	 */
	static Class catalogMsgClass;
	static Class commonMsgClass;
	
	/**
	 * Loads a class by name. A missing class becomes a NoClassDefFoundError, so callers need not
	 * handle a checked exception.
	 */
	static Class classForName(String x0)
	{
	  try
	  { return Class.forName(x0); }
	 catch( ClassNotFoundException x1 )
	  { throw new NoClassDefFoundError( x1 .getMessage()); }
	} 	
}
