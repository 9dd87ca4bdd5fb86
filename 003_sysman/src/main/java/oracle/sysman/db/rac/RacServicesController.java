package oracle.sysman.db.rac;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.rac.util.RacDatabaseUtil;
import oracle.sysman.db.rac.util.RacLinkingUtil;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rac.util.SrvctlServiceInfo;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.rac.services.RacServices;
import oracle.sysman.emo.rac.services.RacServicesProcessBean;
import oracle.sysman.emo.util.DBVerify;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Controller class for RAC Services pages
 **/

public class RacServicesController extends RacBaseController
{
  //variables used to store constants needed by pages
  private ResourceBundle m_racMsgBundle;

  public static final String RacServicesControllerPath = "/console/rac/racServices";

  protected static final String PAGE_TITLE_KEY = "RacServices.Title";
  /**
   * Page keys stored in the request under PAGE_TITLE_KEY. handleGoto and onSubmitForm compare them
   * with the numeric pageKey parameter, so the values must match what the pages post.
   */
  protected static final short MAIN_PAGE   = 0;  
  protected static final short LOGIN_PAGE   = 1;  
  protected static final short DETAIL_PAGE   = 2;  
  protected static final short RELOCATE_PAGE = 3;  
  protected static final short PROCESS_PAGE = 4;
  protected static final short ADD_PAGE = 5;
  protected static final short MODIFY_PAGE = 6;
  protected static final short REMOVE_PAGE = 7;

  // This is a reference to the 'db.rac' category in the Logger.  
  // Statements that are logged with a lower priority than this will be ignored.  
  private static Category s_log = Category.getInstance("db.rac");
  static Class racServicesMsgClass;
  static Class racCommonMsgClass;
  static Class racServicesClass;
  
  /**
   * Returns the URI string for the Details page resource.
   *
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI string for the Details page resource.
   */
  public String getDetailForwardURL(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();      
      RacServices racServices = getServicesBean(pageInfo);

      // Redirect target that redisplays the details page without reloading, e.g. "<request
      // URI>?event=noLoadDetails&target=<URL-encoded name>&type=<type>".
      return (new StringBuffer()).append(request.getRequestURI()).
              append("?event=noLoadDetails").append("&target=").append(URLUtil.encode(racServices.getTargetName())).
              append("&type=").append(racServices.getTargetType()).toString();
  }
  
  /**
   * Returns the URI string for the Main page resource.
   *
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI string for the Main page resource.
   */
  public String getMainForwardURL(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      RacServices racServices = getServicesBean(pageInfo);

      // Same form as the details URL, but with event=noLoadMain.
      return (new StringBuffer()).append(request.getRequestURI()).
              append("?event=noLoadMain").append("&target=").append(URLUtil.encode(racServices.getTargetName())).
              append("&type=").append(racServices.getTargetType()).toString();
  }
  
  /**
   * Returns the URI string for the Modify Service page resource.
   *
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI string for the Modify Service page resource.
   */
  public String getModifyServiceURL(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      RacServices racServices = getServicesBean(pageInfo);

      // Opens Modify from the details page. That event skips selection validation and uses the
      // bean's current service.
      return (new StringBuffer()).append(request.getRequestURI()).
              append("?event=loadModifyServiceFromDetails").append("&target=").append(URLUtil.encode(racServices.getTargetName())).
              append("&type=").append(racServices.getTargetType()).toString();
  }  

  /**
   * Returns the default Page of the flow (the Credentials page). 
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI for the default page of the flow.
   */
  public String getDefaultPage(PageInfo pageInfo)
  {
      setPageTitle(pageInfo, LOGIN_PAGE);

      ResourceBundle msgBundle = ResourceBundle.getBundle( (racServicesMsgClass==null?(racServicesMsgClass = classForName("oracle.sysman.db.rsc.rac.RacServicesMsg")):racServicesMsgClass).getName(),
                                                           pageInfo.getServletRequest().getLocale() );
      
      return super.loadCredsPage(pageInfo, "/console/rac/racServices", 
                                 msgBundle.getString("SPECIFY_CREDENTIALS_HEADER"), 
                                 msgBundle.getString("SPECIFY_CREDENTIALS_DESC"), 
                                 "cancel", "loadMain", false, null, true);
  }

  /**
   * Returns the default Page of the flow after resetting the message box. 
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI for the password page of the flow.
   */
  public String getDefaultWithErrors(PageInfo pageInfo)
  {
      RacServices racServices = getServicesBean(pageInfo);
      // Clears the bean's message box so a stale message is not repeated; messages already placed
      // on the request are unaffected.
      if (racServices != null)
        racServices.resetMsgBox();

      return getDefaultPage(pageInfo);
  }

  /**
   * Returns the URI for the main page. 
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI to the Manage RAC Service main page.
   */
  public String getMainPage(PageInfo pageInfo)
  {
      setPageTitle(pageInfo, MAIN_PAGE);
      
      return "/rac/services/servicesMain";
  }
  
  /**
   * Returns the URI for the details page. 
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI for the details page.
   */
  public String getDetailsPage(PageInfo pageInfo)
  {
      setPageTitle(pageInfo, DETAIL_PAGE);
      
      return "/rac/services/servicesDetail";      
  }
  
  /**
   * Returns the URI for the relocate page. 
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI for the relocate page.
   */
  public String getRelocatePage(PageInfo pageInfo)
  {
      setPageTitle(pageInfo, RELOCATE_PAGE);
      
      return "/rac/services/servicesRelocate";      
  }

  /**
   * Returns the URI for the Processing or "Please Wait" page.
   * This is the page that is displayed while operations are executed.
   * 
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI for the Processing page.
   */
  public String getProcessingPage(PageInfo pageInfo)
  {      
      setPageTitle(pageInfo, PROCESS_PAGE);
      
      return "/rac/services/processingPage";      
  }

  /**
   * Returns the URI for the Confirmation page. When the user is about to perform an operation on an instance, 
   * they're sent to this page first to confirm that they really want to do the operation.  If they do, this page 
   * then sends them to the processing page to process the operation.  This page is used by the standard 
   * onConfirmOp() ActionListener method of this controller class.
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI for the confirm operation page.
   */
  public String getConfirmPage(PageInfo pageInfo)
  {
      setPageTitle(pageInfo, DETAIL_PAGE);  // we'll set this to the Details page
      return "/rac/services/servicesConfirm";
  }

  /**
   * Returns the URI for the Add Service page. 
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI for the Add Service page.
   */
  public String getAddServicePage(PageInfo pageInfo)
  {
      setPageTitle(pageInfo, ADD_PAGE);
      return "/rac/services/servicesAddModify";
  }
  
  /**
   * Returns the URI for the Modify Service page. 
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI for the Modify Service page.
   */
  public String getModifyServicePage(PageInfo pageInfo)
  {
      setPageTitle(pageInfo, MODIFY_PAGE);
      return "/rac/services/servicesAddModify";
  }
  
  /**
   * Returns the URI for the Remove Service page. 
   * @param  pageInfo The PageInfo object containing information about the user's session.
   * @return A String containing the URI for the Remove Service .
   */
  public String getRemoveServicePage(PageInfo pageInfo)
  {
      setPageTitle(pageInfo, REMOVE_PAGE);
      return "/rac/services/servicesRemove";
  }      
  
  /**
   * Called by the controller framework dispatcher method (doPageFlow()) when a control event has been received. 
   * It dispatches the event to an action handler method based on the name (ID) of the control event.
   *
   * @param event the name of the control event.
   * @param pageInfo a PageInfo object containing information about this page request.
   * @return A String containing the URI that control should be forwarded to.
   */
  protected String onEvent(String event, PageInfo pageInfo)
          throws ServletException, IOException
  {
    // Initialize the next page to the default (credentials) page.
    String newPage = getDefaultPage(pageInfo);

    // Binds the submitted form to the bean before any handler runs. The default page computed just
    // above has also set the page key to LOGIN_PAGE for this request; page getters called by the
    // handlers below overwrite it.
    onSubmitForm(pageInfo);

    // before doing any event processing we must check for session timeout...
    if (checkSessionTimeout(pageInfo))
      return null;

    // cancel events
    if (event.equals("cancel"))
        newPage = onCancel(pageInfo);
    else if (event.equals("cancelDetails"))
        newPage = onCancelToDetails(pageInfo);
    else if (event.equals("cancelMain"))
        newPage = onCancelToMain(pageInfo);
    else if (event.equals("cancelAdd"))
        newPage = onCancelAdd(pageInfo);

    // This chain is separate from the cancel chain above. A cancel event matches nothing here and
    // keeps the page chosen there, and an unknown event keeps the credentials page.
    if (event.equals("loadMain"))
        newPage = doLoadMain(pageInfo);
    else if (event.equals("noLoadMain"))
        newPage = getMainNoLoad(pageInfo);
    else if (event.equals("handleDetails"))
        newPage = handleDetails(pageInfo);
    else if (event.equals("loadDetails"))
        newPage = doLoadDetails(pageInfo);
    else if (event.equals("noLoadDetails"))
        newPage = getDetailsNoLoad(pageInfo);

    // handle actions on the main page
    else if (event.equals("chooseAction"))
    {
       // Re-dispatches to the event named by the action picked on the main page. The form is bound
       // once more so the selected action reflects this submission, and that event's result is
       // returned directly.
       onSubmitForm(pageInfo);
       String selAction = getServicesBean(pageInfo).getSelectedAction();
       return onEvent(selAction,pageInfo);
    }
    else if (event.equals("refresh"))
        newPage = onProcessPageRefresh(pageInfo);
    else if (event.equals("endProcess"))
        newPage = onEndProcess(pageInfo);
    else if (event.equals("testConnection"))
        newPage = testConnection(pageInfo);

    else if (event.equals("doEnable"))
        newPage = handleEnable(pageInfo);
    else if (event.equals("doDisable"))
        newPage = handleDisable(pageInfo);
    else if (event.equals("doStart"))
        newPage = handleStart(pageInfo);
    else if (event.equals("doStop"))
        newPage = handleStop(pageInfo);

    else if (event.equals("beginRelocate"))
        newPage = beginRelocate(pageInfo);
    else if (event.equals("finishRelocate"))
        newPage = doRelocate(pageInfo);
    else if (event.equals("loadAddService"))
        newPage = loadAddServicePage(pageInfo);
    else if (event.equals("loadModifyService"))
        newPage = loadModifyServicePage(pageInfo);
    else if (event.equals("loadModifyServiceFromDetails"))
        newPage = reloadModifyServicePage(pageInfo, true, "cancelDetails");
    else if (event.equals("loadRemoveService"))
        newPage = loadRemoveServicePage(pageInfo);
    else if (event.equals("doAddService"))
        newPage = handleAddService(pageInfo);
    else if (event.equals("doModifyService"))
        newPage = handleModifyService(pageInfo);
    else if (event.equals("doRemoveService"))
        newPage = handleRemoveService(pageInfo);
    else if (event.equals("doEnableService"))
        newPage = handleEnableService(pageInfo);
    else if (event.equals("doDisableService"))
        newPage = handleDisableService(pageInfo);
    else if (event.equals("doStartService"))
        newPage = handleStartService(pageInfo);
    else if (event.equals("doStopService"))
        newPage = handleStopService(pageInfo);
    else if (event.equals("okConfirm")) // user clicked on OK from the Confirm page
        newPage = onConfirmOp(pageInfo);

    // A null result means a handler has already set a page forward instead of naming a page.
    return newPage;
  }

  /**
   * Called by the controller framework dispatcher method (doLoad) when the user is forwarded to the first page of 
   * the flow.
   *
   * @return a String containing the URI that control should be forwarded to.
   */
  protected String onDoLoad(PageInfo pageInfo)
  {
      // The flow always enters through a full load of the main page.
      return doLoadMain(pageInfo);
  }
  
  /**
   * This load method for the Main Page
   * @param pageInfo PageInfo object for this page request.
   * @return String which contains URI of main page.
   */
  protected String doLoadMain(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    setCredsBeanInRequest(pageInfo);

    // Without saved credentials, the login errors go into the request as the message box and the
    // credentials page is shown.
    if (!haveLoginCredentials(pageInfo))
    {
      Hashtable loginErrs = getLoginErrors(pageInfo);
      request.setAttribute("msgBox", loginErrs);
      request.setAttribute("messageType","error");
      
      return getDefaultWithErrors(pageInfo);
    }
    
    RacServices racServices = getServicesBean(pageInfo);
    if (racServices != null)
    {
      // Set the refreshTime here because it's needed when the page load process is started.
      racServices.setRefreshTime();
      // Loads the main page (true) with a full refresh (true); the processing page is shown while
      // it runs.
      return processPageLoad(pageInfo, racServices, true, true);      
    }
    else
    {
      return getDefaultPage(pageInfo);
    }         
  }
  
  /**
   * The "load method" for the Details page used for transitions within the flow; it shows the details page
   * without reloading its data.
   * @param pageInfo PageInfo object for this current page request
   * @return String which contains URI of details page
   */
  protected String getDetailsNoLoad(PageInfo pageInfo)
  {
   HttpServletRequest request = pageInfo.getServletRequest();
   RacServices racServices = getServicesBean(pageInfo);
   
   if (!haveLoginCredentials(pageInfo))
   {
      // there are no saved credentials so force user to login.
      return getDefaultPage(pageInfo);
   }
    
   // A message left on the bean by an earlier request, for example by onEndProcess, is shown once.
   // It is copied to this request only when both title and text are set, and then cleared.
   if ((racServices.getMsgTitle() != null) &&
            (racServices.getMsg() != null))
          setMessage(request,racServices.getMsgType(),
                  racServices.getMsgTitle(),
                  racServices.getMsg());
   
   racServices.resetMsgBox();
   racServices.resetNewServiceInfo();

   return getDetailsPage(pageInfo);   
  }
  
  /**
   * This "load method" for the Main page.  This load method can be called from transitions within the flow
   * (back to Main from the details page or any page in the flow for that matter) however, 
   * loading the data of this page is handled by the doLoadMain() method. 
   * @param pageInfo PageInfo object for this current page request
   * @return String which contains URI of main page
   */
  protected String getMainNoLoad(PageInfo pageInfo)
  {
   HttpServletRequest request = pageInfo.getServletRequest();
   RacServices racServices = getServicesBean(pageInfo);
   
   if (!haveLoginCredentials(pageInfo))
      return getDefaultPage(pageInfo);
   
   // Clears the pending operation type when returning to the main page.
   racServices.setOpType(0);

   // Same one-time message hand-over as on the details page.
   if ((racServices.getMsgTitle() != null) &&
            (racServices.getMsg() != null))
          setMessage(request,racServices.getMsgType(),
                  racServices.getMsgTitle(),
                  racServices.getMsg());
   
   racServices.resetMsgBox();
   racServices.resetNewServiceInfo();
   
   return getMainPage(pageInfo);
  }
  
  /**
   * Handles detail button on main page.
   * @param pageInfo  PageInfo object for this current page request. 
   * @return null
   */
  protected String handleDetails(PageInfo pageInfo)
  {
   HttpServletRequest request = pageInfo.getServletRequest();

   RacServices racServices = getServicesBean(pageInfo);
   // detailCallPage=main tells doLoadDetails that doLoadMain already set the refresh time, so only
   // a partial refresh is done.
   String detailFromMainForwardURL = (new StringBuffer()).append(request.getRequestURI()).
              append("?event=loadDetails").append("&target=").append(URLUtil.encode(racServices.getTargetName())).
              append("&type=").append(racServices.getTargetType()).append("&detailCallPage=main").toString();

   // A missing or non-numeric services selection throws NumberFormatException from here; this
   // method does not catch it.
   int selectedIndex = getSelectedServicesIndex(pageInfo);
   racServices.setSelectedServiceIndex(selectedIndex);
   setPageForward(pageInfo, new PageForward(detailFromMainForwardURL, true));

   return null;
  }
  
  /**
   * The "load method" for the Details page.  It is called from the main page and the re-load button
   * on the details page and starts loading the details data.
   * @param pageInfo PageInfo object for this current page request
   * @return String which contains URI of details page
   */
  protected String doLoadDetails(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacServices racServices = getServicesBean(pageInfo);
    request.getSession(true);

    // Optional; when present it becomes the bean's selected service name.
    String service = request.getParameter("service");
    boolean doFullRefresh = false;

    if (!haveLoginCredentials(pageInfo))
        return getDefaultPage(pageInfo);

    // A missing detailCallPage is treated as empty, which means a full refresh below.
    String callingPage = request.getParameter("detailCallPage");
    if (callingPage == null) 
        callingPage = "";

    if (racServices != null) 
    {
        // Makes sure a refresh time exists even when the flow did not pass through doLoadMain.
        if (racServices.getRefreshTime() == null)
        {
            racServices.setRefreshTime();
        }
        if (service != null)
            racServices.setSelServiceName(service);
      
        // Any caller other than the main page, such as the reload button or the processing page's
        // refreshDetailsDest, gets a new refresh time and a full refresh.
        if (!callingPage.equals("main"))
        {
          racServices.setRefreshTime();  // unless coming from main (which sets refreshTime when it loads).
          doFullRefresh = true;
        }
      
        return processPageLoad(pageInfo, racServices, false, doFullRefresh);
    }
    else
    {
        // Without a bean, the main page URI is returned and no load is started.
        return getMainPage(pageInfo);
    }
  }

  /**
   * A helper method called by doLoadMain() and doLoadDetails() to start an asynchronous data-fetch 
   * process which runs from the moment this method is called until the data is retrieved.
   * startPageLoadProcessing() will be called on the process bean and then the controller will forward control
   * to the processing or "Please Wait" page.  If an error should occur during the processing the onEndProcess()
   * method will forward control back to an appropriate page with an error message.
   *  
   * @param pageInfo PageInfo object for this current page request
   * @param racServices - the RacServices JavaBean object.
   * @param loadMainPage - true if the Main page is being loaded, false if the Details page is being loaded.
   * @param doFullRefresh - true for a full refresh, false for partial refresh.
   * @return the URI of the processing page
   */
  public String processPageLoad(PageInfo pageInfo, RacServices racServices,
                                boolean loadMainPage, boolean doFullRefresh)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
    
      // Since this get may occur on a different thread, set the pageinfo object in the RacServices
      // JavaBean so it can access login credentials
      //
      racServices.setPageInfo(pageInfo);

      // Page-load process: loadMainPage selects the main (true) or details (false) data, and
      // doFullRefresh selects the depth of the refresh.
      RacServicesProcessBean processBean = new RacServicesProcessBean(racServices, loadMainPage, doFullRefresh);

      // isOp separates a page load from an operation; onEndProcess branches on the process bean's
      // isOpProcess.
      racServices.setIsOp(false);  // page load call - set isOp to false  
      processBean.startPageLoadProcessing();
    
      if (s_log.isDebugEnabled())
          s_log.debug("RacServicesController:processPageLoad: started page load process....");

      // The bean is registered under its id only after it has started. onProcessPageRefresh and
      // onEndProcess find it again through the processId request parameter.
      Hashtable processTable = getProcessTable(pageInfo);
      processTable.put(processBean.getProcessId(), processBean);      
      
      // Exposes the id to the processing page so that later refresh requests can name this
      // process.
      request.setAttribute("processId", processBean.getProcessId());
      return getProcessingPage(pageInfo);
  }
  
  /**
   * Handles enable for selected instance(s)
   * @param pageInfo PageInfo object which encapsulates an http request from a user
   * @return String which contains URI of the next page.
   */
  protected String handleEnable(PageInfo pageInfo)
  {
      // Operation types used by these handlers: 2 start, 3 stop, 4 enable, 5 disable. The same
      // numbers with isServiceOp true apply to a whole service, and only stop and disable pass
      // through the confirmation page.
      return doOperation(pageInfo, 4, false);
  }
  
  /**
   * Handles disable for selected instances(s).
   * @param pageInfo PageInfo object which encapsulates an http request from a user
   * @return String which contains URI of the next page.
   */
  protected String handleDisable(PageInfo pageInfo)
  {
      return doOperation (pageInfo, 5, false);
  }
  
  /**
   * Handles start for selected instance(s).
   * @param pageInfo PageInfo object which encapsulates an http request from a user
   * @return String which contains URI of the next page.
   */
  protected String handleStart(PageInfo pageInfo)
  {
      return doOperation(pageInfo, 2, false);
  }
  
  /**
   * Handles stop for selected instance(s).
   * @param pageInfo PageInfo object which encapsulates an http request from a user
   * @return String which contains URI of the next page.
   */
  protected String handleStop(PageInfo pageInfo)
  {
      return doOperation(pageInfo, 3, false);
  }
  
  /**
   * This handles an Add Service button on the main page
   * @param pageInfo  PageInfo object which encapsulates an http request from a user
   * @return url for the add service page
   */
  protected String loadAddServicePage(PageInfo pageInfo)
  {
      RacServices racServices = getServicesBean(pageInfo);      
      
      // Starts the Add form from empty service data before the lists are filled.
      racServices.resetNewServiceInfo();

      // populate lists, then reuse the refresh logic that happens when user makes unsuccessful attempt to process
      return reloadAddServicePage(pageInfo, true);
  }
  
  /**
   * This handles the refresh of the add service page after a user makes an unsuccessful attempt at adding
   * the service or if there would be any reason to refresh the page
   * @param pageInfo  PageInfo object which encapsulates an http request from a user
   * @return url for the add service page
   */
  protected String reloadAddServicePage(PageInfo pageInfo, boolean bRepopulate)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacServices racServices = getServicesBean(pageInfo);
    
    // Cancel from the Add page returns to the main page through onCancelAdd.
    request.setAttribute("cancelEvent", "cancelAdd");
    // 7 is the Add operation type, as passed by handleAddService.
    racServices.setOpType(7);      
    // populate the page lists if needed
    if (bRepopulate)
        racServices.populateAddServicePage();

    if ((racServices.getMsgTitle() != null) &&
            (racServices.getMsg() != null))
      setMessage(request,racServices.getMsgType(),
                 racServices.getMsgTitle(),
                 racServices.getMsg());

      racServices.resetMsgBox();
      // Tells the shared add/modify page which event to post: doAddService here, doModifyService
      // in reloadModifyServicePage.
      request.setAttribute("addModifyEvent", "doAddService");
      return getAddServicePage(pageInfo);      
  }
  
  /**
   * This handles a modify button on the main page.
   * @param pageInfo  PageInfo object which encapsulates an http request from a user
   * @return url for the modify service page
   */
  protected String loadModifyServicePage(PageInfo pageInfo)
  {
      // check if there's a valid service selection
      if (!validateSelection(pageInfo, 8, true))
        return null;
      
      // Entered from the main page, so Cancel returns there through cancelAdd. The details page
      // enters with cancelDetails instead.
      return reloadModifyServicePage(pageInfo, true, "cancelAdd");            
  }
  
  /**
   * This handles the refresh of the modify service page after a user makes an unsuccessful attempt at modifying
   * the service or if there would be any reason to refresh the page
   * @param pageInfo  PageInfo object which encapsulates an http request from a user
   * @param bRepopulate boolean the value of this parameter will dictate whether or not to repopulate the entire form before 
   * showing the page
   * @return url for the modify service page
   */
  protected String reloadModifyServicePage(PageInfo pageInfo, boolean bRepopulate, String cancelEvent)
  {
    HttpServletRequest request = pageInfo.getServletRequest();  
    RacServices racServices = getServicesBean(pageInfo);
    
    // The cancel event is placed on the request. doOperation and handleGoto read it back from the
    // cancelEvent parameter and pass it in again, so Cancel keeps its original destination.
    request.setAttribute("cancelEvent", cancelEvent);
    // 8 is the Modify operation type, as passed by handleModifyService.
    racServices.setOpType(8);      
    // populate the page lists if needed
    if (bRepopulate)
        racServices.populateModifyServicePage();

    if ((racServices.getMsgTitle() != null) && (racServices.getMsg() != null))
      setMessage(request,racServices.getMsgType(), racServices.getMsgTitle(), racServices.getMsg());

    racServices.resetMsgBox();
    request.setAttribute("addModifyEvent", "doModifyService");
    return getModifyServicePage(pageInfo);      
  }
  
  /**
   * This handles an Remove Service button on the main page
   * @param pageInfo  PageInfo object which encapsulates an http request from a user
   * @return url for the remove service page
   */
  protected String loadRemoveServicePage(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      RacServices racServices = getServicesBean(pageInfo);
      // The op type is set before validation, so the bean reflects Remove even when the selection
      // check fails and control is forwarded to the main page.
      racServices.setOpType(9);
      
      // check if there's any service selected
      if (!validateSelection(pageInfo, 9, true))
        return null;         

      if ((racServices.getMsgTitle() != null) &&
            (racServices.getMsg() != null))
          setMessage(request,racServices.getMsgType(),
                     racServices.getMsgTitle(),
                     racServices.getMsg());
      racServices.resetMsgBox();

      return getRemoveServicePage(pageInfo);
  }
  
  /**
   * This handles the Add button on the Add Service page
   * @param pageInfo  PageInfo object which encapsulates an http request from a user
   * @return url for the next page
   */
  protected String handleAddService(PageInfo pageInfo)
  {
      RacServices racServices = getServicesBean(pageInfo);
      // Booleans are cleared and then the form is bound again. onEvent already bound the form
      // before this reset, so without the second binding the submitted boolean values would be
      // lost.
      racServices.resetBooleans();

      onSubmitForm(pageInfo);
      // Add has no table selection, so none is checked.
      return doOperation(pageInfo, 7, true, false);
  }
  
  /**
   * This handles the Modify button on the Modify Service page
   * @param pageInfo  PageInfo object which encapsulates an http request from a user
   * @return url for the next page
   */
  protected String handleModifyService(PageInfo pageInfo)
  {
      RacServices racServices = getServicesBean(pageInfo);
      // Same reset-then-rebind order as handleAddService.
      racServices.resetBooleans();
      
      onSubmitForm(pageInfo);
      return doOperation(pageInfo, 8, true, false);
  }
    
  /**
   * This handles the Yes(remove) button on the Remove Service page
   * @param pageInfo  PageInfo object which encapsulates an http request from a user
   * @return url for the next page
   */
  protected String handleRemoveService(PageInfo pageInfo)
  {
      RacServices racServices = getServicesBean(pageInfo);
      // Same reset-then-rebind order as handleAddService.
      racServices.resetBooleans();
      
      onSubmitForm(pageInfo);      
      // The selection was validated when the Remove page was loaded, so it is not checked again.
      return doOperation(pageInfo, 9, true, false);
  }
  
  /**
   * Handles an Enable Service action on the main page.
   * @param pageInfo PageInfo object which encapsulates an http request from a user
   * @return url for the next page
   */ 
  protected String handleEnableService(PageInfo pageInfo)
  {
      return doOperation(pageInfo, 4, true);
  }
  
  /**
   * Handles a Disable Service action on the main page.
   * @param pageInfo PageInfo object which encapsulates an http request from a user
   * @return url for the next page
   */
  protected String handleDisableService(PageInfo pageInfo)
  {
      return doOperation (pageInfo, 5, true);
  }
  
  /**
   * Handles a Start Service action on the main page.
   * @param pageInfo PageInfo object which encapsulates an http request from a user
   * @return url for the next page
   */
  protected String handleStartService(PageInfo pageInfo)
  {
      return doOperation(pageInfo, 2, true);
  }
  
  /**
   * Handles a Stop Service action on the main page.
   * @param pageInfo PageInfo object which encapsulates an http request from a user
   * @return url for the next page.
   */
  protected String handleStopService(PageInfo pageInfo)
  {
      return doOperation(pageInfo, 3, true);
  }

  private String doOperation(PageInfo pageInfo, int opType, boolean isServiceOp)
  {
    // Operations started from a table always validate the current selection first.
    return doOperation(pageInfo, opType, isServiceOp, true);
  }
    
  /**
   * Does an operation on a particular service on a particular instance.  This method first evaluates if
   * the requested operation is allowed, and if not it displays a warning message.  Then,
   * depending on the kind of operation, it either skips the Confirm page and goes straight to the
   * processing page, or it goes to the Confirm page.
   * @param pageInfo PageInfo object which encapsulates an HTTP request from a user
   * @param opType an integer which represents the type of operation that will be performed.
   * @param isServiceOp set to true if it's a service operation.
   * @param hasInstSelection set to true if the table selection must be validated first.
   * @return url for the next page
   */  
  private String doOperation(PageInfo pageInfo, int opType, boolean isServiceOp, boolean hasInstSelection )
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    RacServices racServices = getServicesBean(pageInfo);
    
    // If the selection in the table is not valid then show error message.
    if (hasInstSelection)
        if (!validateSelection(pageInfo, opType, isServiceOp))
            return null;
    
    // Set the type of operation desired so that it can be evaluated to see if it's allowed.    
    racServices.setOpType(opType);
       
    // if operation is not allowed...    
    if (!racServices.isOpAllowed(opType, isServiceOp))
    {
      // Set an error message in response to the user trying to do an operation that's not allowed        
      String notAllowedMsg = racServices.getNotAllowedMsg(opType, isServiceOp);
      // The refusal message is left on the bean; the page shown or forwarded to below displays it
      // once and clears it.
      String notAllowedTitle = racServices.getInfoTitle(opType);
      racServices.setMsg(notAllowedMsg);            
      racServices.setMsgTitle(notAllowedTitle);
      racServices.setMsgType("warning");
    
      // set the page forward back to the appropriate page
      if (opType == 7)             
      { // stay on the page, but reloading 
          // A refused Add or Modify re-shows the same form without refilling its lists. Other
          // refused operations forward back to the details page at instance level or to the main
          // page at service level.
          return reloadAddServicePage(pageInfo, false);
      }
      else if (opType == 8)
      {          
          // cancelEvent comes back from the Modify form, so Cancel still goes to the page the form
          // was opened from.
          String cancelEvent = request.getParameter("cancelEvent");
          return reloadModifyServicePage(pageInfo, false, cancelEvent);
      }
      else if (!isServiceOp)                
        setPageForward(pageInfo, new PageForward(getDetailForwardURL(pageInfo),true));                  
      else // (serviceOp == true)                
        setPageForward(pageInfo, new PageForward(getMainForwardURL(pageInfo),true));                  
        
      return null;
    }
    else
    {
        /* Start, enable, add, modify and remove go directly to the processing page,
         * other operations show the confirmation page.
         */
         if (opType == 2 || opType == 4 || opType == 7 || opType == 8 || opType == 9)
             return processOperation(pageInfo, racServices, opType, isServiceOp);
         else 
             return loadConfPage(pageInfo, opType, isServiceOp);
        
    }    
  }

  /**
   * This method is called when the user wants to do an operation on an instance, and it will load the Confirm
   * page and set the cancel event for the confirm page, depending on if it's an instance level or service level 
   * operation.
   * @param pageInfo PageInfo object which encapsulates an HTTP request
   * @param opType an integer which represents the type of operation that will be performed.
   * @param isServiceOp set to true if it's a service operation.
   * @return url for the confirmation page
   */
  public String loadConfPage(PageInfo pageInfo, int opType, boolean isServiceOp)
  {
    RacServices racServices = getServicesBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // Stored on the bean because the confirmation arrives in a later request, where onConfirmOp
    // reads them back.
    racServices.setOpType(opType);   
    racServices.setIsServiceOp(isServiceOp);
    // Cancel on the confirm page returns to the details page for instance operations and to the
    // main page for service operations.
    if (!isServiceOp)
        request.setAttribute("cancelEvent", "cancelDetails");
    else
        request.setAttribute("cancelEvent", "cancelMain");                        

    return getConfirmPage(pageInfo);          
  }

  /**
   * This handles action of 'yes' on the conf page.
   * @param pageInfo PageInfo object which encapsulates an HTTP request
   * @return url of processing page.
   */
  public String onConfirmOp(PageInfo pageInfo)
  {
      RacServices racServices = getServicesBean(pageInfo);
      // Uses the op type and scope that loadConfPage saved on the bean.
      return processOperation(pageInfo, racServices, racServices.getOpType(), racServices.isServiceOp());
  }

  public String processOperation(PageInfo pageInfo, RacServices racServices, int opType, boolean isServiceOp)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Operation process for opType, built with a different constructor from the page-load process
    // in processPageLoad.
    RacServicesProcessBean processBean = new RacServicesProcessBean(racServices, opType, isServiceOp);

    // Marks this as an operation so that onEndProcess shows success and error messages for it.
    racServices.setIsOp(true);  // do operation call - set isOp to true
    racServices.setOpType(opType);
    racServices.setIsServiceOp(isServiceOp);
    processBean.startOpProcessing(); 

    if (s_log.isDebugEnabled())
        s_log.debug("RacServicesController.processOperation: started operation process....");

    Hashtable processTable = getProcessTable(pageInfo);
    processTable.put(processBean.getProcessId(), processBean);      
      
    request.setAttribute("processId", processBean.getProcessId());
    
    return getProcessingPage(pageInfo);    
  }

  /**
   * Looks up the cached table of running process beans.  If it is not found a new one will be created and 
   * cached.
   * @param pageInfo a PageInfo object containing information about this page request.
   * @return Hashtable containing the process beans keyed by process id
   */
  protected Hashtable getProcessTable(PageInfo pageInfo)
  {
    Hashtable processTable = (Hashtable)getCachedObject(pageInfo, "processTable");

    // Created lazily on first use and cached, so all process beans of this flow share one table.
    if (processTable == null)
    {
      processTable = new Hashtable();
      setCachedObject(pageInfo, "processTable", processTable);
    }

    return processTable;
  }

  /**
   * Called when the Processing page refreshes itself.  Since many of the actions on this page can take a
   * long time, we process them on a separate thread and forward control to a Processing page while the
   * action is executing.  This method checks whether the action is complete, and if so returns control
   * to a redirect page.  If the action is not yet complete, this method returns control to the Processing
   * page, which will redisplay itself after its refresh interval expires.
   * @param pageInfo a PageInfo object containing information about this page request.
   * @return A String containing the URI that control should be forwarded to.
   */
  public String onProcessPageRefresh(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacServicesProcessBean processBean = null;

    String processId = request.getParameter("processId");
    Hashtable processTable = getProcessTable(pageInfo);

    // A missing processId or an unknown id is treated as finished, so the page stops refreshing.
    if (processId != null)
      processBean = (RacServicesProcessBean)processTable.get(processId);

    // Still running, so the processing page is shown again until its next refresh.
    if ((processBean != null) && !processBean.processingDone())
    {
        return getProcessingPage(pageInfo);
    }

    // The process is done, so redirect control to another page in order to
    // get the refresh of the Processing page to stop.
    //
    String pageName = request.getParameter("pageName");

    // Only a refresh coming from the processing page itself, with pageName equal to its URI, is
    // sent to the redirect page. Anything else is logged and falls back to the details page.
    if (getProcessingPage(pageInfo).equals(pageName))
    {
        return "/rac/services/redirect";
    }

    if (s_log.isEnabledFor(Priority.ERROR))         
      s_log.error("RacServicesController.onProcessPageRefresh: process is done but "+
              "redirect page name is not recognized.  No redirect done.");

    return getDetailsPage(pageInfo);
  }


  public String onEndProcess(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RacServices racServices = getServicesBean(pageInfo);
    
    boolean isServiceOp = false;

    String processId = request.getParameter("processId");
    Hashtable processTable;
    int opType = 0;
    RacServicesProcessBean processBean = null;

    processTable = getProcessTable(pageInfo);

    if (processId != null)
      processBean = (RacServicesProcessBean)processTable.get(processId);

    // An unknown or already consumed process id returns to the credentials page.
    if (processBean == null)
        return getDefaultWithErrors(pageInfo);

    if (processBean != null)
    {       
      // Removed before the results are read, so a repeated endProcess for the same id takes the
      // branch above.
      processTable.remove(processId);

      // Check to see if the process returned an error code and if so build
      // an error message that can be used to display the error on the page.
      //
      boolean hasErr = false;
    
      hasErr = processBean.hasError();
      
      int errType = processBean.getErrorType();
      String errMsg = processBean.getErrorMsg();
      
      if (s_log.isDebugEnabled())
          s_log.debug("RacServicesController.onEndProcess: hasErr = " + hasErr + ", errMsg= " + errMsg + ", errType = " + errType);

      // Only operation processes carry an op type and scope. For page loads, opType stays 0 and
      // isServiceOp stays false.
      if (processBean.isOpProcess())
      {      
         opType = processBean.getOpType();
         isServiceOp = processBean.isServiceOp();        
      }
      
      if (!hasErr)
      {
          if (processBean.isOpProcess())
          {
            String success_msg = racServices.getSuccessMsg(opType, isServiceOp);
            String success_title = racServices.getSuccessTitle(opType);

            racServices.setMsg(success_msg);          
            racServices.setMsgTitle(success_title);
            racServices.setMsgType("info");
                       
            // After a successful Add, the entered service data is cleared.
            if (opType == 7)
                racServices.resetNewServiceInfo();
            
            // Instance-level success updates the shown status in place and returns to the details
            // page without reloading. Service-level success starts a fresh main page load.
            if (!isServiceOp)
            {
                racServices.updateStatus(opType);
                setPageForward(pageInfo, new PageForward(getDetailForwardURL(pageInfo),true));         
                return null;
            }
            
            return doLoadMain(pageInfo);              

          }
          else
          {
              // A successful page load forwards to the noLoad URL of the page that was loaded,
              // which shows the fetched data without fetching it again.
              if (processBean.isMainPage())
                setPageForward(pageInfo, new PageForward(getMainForwardURL(pageInfo),true));         
              else
                setPageForward(pageInfo, new PageForward(getDetailForwardURL(pageInfo),true));         

              return null;
          }
      }
      else // the process returned an error
      {                 
         String errBoxMsg = "";         
         
         if (processBean.isOpProcess())  // an operation was called from this page
         {             
             // The third argument is true only for operations; both page-load cases pass false.
             errBoxMsg = racServices.getErrorMsgForType(errType, errMsg, true);
         }
         else if (processBean.isMainPage()) // main page was loaded
         {
             errBoxMsg = racServices.getErrorMsgForType(errType, errMsg, false);
         }
         else // detail page was loaded
         {
             errBoxMsg = racServices.getErrorMsgForType(errType, errMsg, false);
         }         
         
         String errBoxTitle = racServices.getErrorTitleForType(errType);
         
         racServices.setMsg(errBoxMsg);          
         racServices.setMsgTitle(errBoxTitle);
         racServices.setMsgType("error");
         
         if (processBean.isOpProcess())
         {                      
            if (!isServiceOp)
            {
              setPageForward(pageInfo, new PageForward(getDetailForwardURL(pageInfo),true));           
              return null;
            }
            else
            {
              setPageForward(pageInfo, new PageForward(getMainForwardURL(pageInfo),true));
              return null;
            }
         }         
         else  // a page load process
         {
             // The message goes into this request before getDefaultWithErrors clears the bean's
             // message box, so it still shows on the credentials page.
             setMessage(request,"error",errBoxTitle,errBoxMsg);
             
             // A failed main page load shows the credentials page with the error. A failed details
             // load forwards to the main page, which shows the message left on the bean.
             if (processBean.isMainPage())
                 return getDefaultWithErrors(pageInfo);
             
             // details page load failed
             setPageForward(pageInfo, new PageForward(getMainForwardURL(pageInfo),true));
             return null;
         }
      }      
    }
    else
    {      
      if (s_log.isEnabledFor(Priority.ERROR))         
          s_log.error("RacServicesController.onEndProcess: processBean is null.");

      return getDetailsPage(pageInfo);
    }
  }
  
  /**
   * This starts the relocate flow off by checking the instance selection and loading the relocate targets.
   * @param pageInfo PageInfo object which encapsulates an HTTP request
   * @return url for the relocate page, or null if control is forwarded to the details page
   */
  protected String beginRelocate(PageInfo pageInfo)
  {
   HttpServletRequest request = pageInfo.getServletRequest();
   request.getSession(true);

   RacServices racServices = getServicesBean(pageInfo);
   
   // 6 is the Relocate operation type, shared with doRelocate.
   int opType = 6;
   
   // check the instance selection
   if (!validateSelection(pageInfo, opType, false))
     return null;   
   
   // Fetched before populateRelocatePage; used only to check that the selected service is started
   // on the selected instance.
   SrvctlServiceInfo serviceInfo = racServices.getSelServiceInfo();

   // load the list of possible relocate targets
   racServices.populateRelocatePage();

   // Relocate is refused when no instance can receive the service or when the service is not
   // started on the selected instance. The warning is then shown on the details page.
   if (!racServices.relocateHasInsts() ||
       !serviceInfo.isInstStarted(racServices.getSelServiceName(), racServices.getSelInstName()))
   {
       String notAllowedMsg = racServices.getNotAllowedMsg(opType, false);
       String notAllowedTitle = racServices.getInfoTitle(opType);
       
       racServices.setMsg(notAllowedMsg);            
       racServices.setMsgTitle(notAllowedTitle);
       racServices.setMsgType("warning");
       
       setPageForward(pageInfo, new PageForward(getDetailForwardURL(pageInfo),true));                  
       return null;                       
   }
   
   return getRelocatePage(pageInfo);
  }
  
  /**
   * Finishes the relocation once the user has specified both the instance to relocate from and the instance to
   * relocate to.
   * 
   * @param pageInfo PageInfo object which encapsulates an HTTP request
   * @return url for the next page (processing or details page)
   */
  protected String doRelocate(PageInfo pageInfo)
  {
   HttpServletRequest request = pageInfo.getServletRequest();
   RacServices racServices = getServicesBean(pageInfo);
   
   request.getSession(true);
   
   // Relocate skips both the confirmation page and isOpAllowed, going straight to processing once
   // a selection is read.
   int opType = 6;   
   
   // this request comes from the relocate page, so the relocate target table is read below
   setPageTitle(pageInfo, RELOCATE_PAGE);
   
   // check the relocate target selection
   if (!validateSelection(pageInfo, opType, false))
     return null;          
       
   // start the processing as a relocate operation
   return processOperation(pageInfo, racServices, opType, false);
  }

  /**
   * Tests the connection on a given service. Forward control is returned to 
   * the main page since there is no processing page for test connection.
   *
   * @param pageInfo PageInfo object which encapsulates an HTTP request
   */
  protected String testConnection(PageInfo pageInfo)
  {
    RacServices racServices = getServicesBean(pageInfo);

    // 10 is the test connection type. The result is shown on the main page, and no processing page
    // is used.
    racServices.setOpType(10);

    // check the service selection
    
    if (!validateSelection(pageInfo, 10, true))
        return null;
    
    // if operation is not allowed...    
    if (!racServices.isOpAllowed(10, true))
    {
      // Set an error message in response to the user trying to do an operation that's not allowed        
      String notAllowedMsg = racServices.getNotAllowedMsg(10, true);    
      String notAllowedTitle = racServices.getInfoTitle(10);
      
      racServices.setMsg(notAllowedMsg);            
      racServices.setMsgTitle(notAllowedTitle);
      racServices.setMsgType("warning");
      setPageForward(pageInfo, new PageForward(getMainForwardURL(pageInfo),true));                  
     
      return null;
     }
              
    String serviceName = racServices.getServiceName();

    // The service name is qualified by appendDomainToService before the connect string is built
    // from it.
    serviceName = RacDatabaseUtil.appendDomainToService(ClusterUtil.getRepConnection(pageInfo), racServices.getTargetName(), racServices.getTargetType(), serviceName);

    // set the tnsnames to point to this service
    racServices.saveTns();

    // The descriptor is replaced only for this test: saveTns above keeps the current one and
    // revertTns below restores it.
    racServices.setTnsDescriptor(RacDatabaseUtil.getConnectionString(ClusterUtil.getRepConnection(pageInfo), racServices.getTargetName(), racServices.getTargetType(), false, serviceName));
    racServices.testConnection();
    
    // set back to original tnsnames
    racServices.revertTns();
    setPageForward(pageInfo, new PageForward(getMainForwardURL(pageInfo),true));

    return null;
  }

  /**
   * The default ActionListener for the Cancel control event.  It redirects control to 
   * the cancel URL, or to the database homepage if no cancel URL is set.
   *
   * @param pageInfo a PageInfo object containing information about this page request.
   * @return A String containing the URI that control should be forwarded to.
   */
  protected String onCancel(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);

    //check if controller set cancelURL on bean
    String cancelURL =  getServicesBean(pageInfo).getCancelURL();
    // Lookup order: the bean's cancelURL, then the session's cancelURL attribute, then the
    // database homepage for the target and type parameters.
    if (cancelURL == null || cancelURL.equals(""))
    {
      //otherwise fall back to the cancelURL in the session
      cancelURL = (String)session.getAttribute("cancelURL");
    }

    if (cancelURL != null)
    {  
        setPageForward(pageInfo, new PageForward(cancelURL, true));
    }
    else  // go back to database homepage if cancel URL is null
    {        
        String target = request.getParameter("target");
        String type = request.getParameter("type");

        cancelURL = RacLinkingUtil.getHomepageURL(request.getContextPath(),"doLoad",target,type,"4");
        setPageForward(pageInfo, new PageForward(cancelURL, true));
    }

    return null;
  }

  /**
   * Handles the cancel event when the cancel parameter is set to "details".  It returns control
   * to the details page.
   */
  protected String onCancelToDetails(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    setPageForward(pageInfo, new PageForward(getDetailForwardURL(pageInfo),true));

    return null;
  }
  
  /**
   * Handles the cancel event when the cancel parameter is set to "main".  It returns control
   * back to the main services page.
   */    
  protected String onCancelToMain(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      request.getSession(true);
            
      setPageForward(pageInfo, new PageForward(getMainForwardURL(pageInfo),true));

      return null;      
  }
  
  /**
   * Handles the cancel event with the cancel parameter set to "add".  It returns control
   * back to the main services page.
   */
  protected String onCancelAdd(PageInfo pageInfo)
  {
      return onCancelToMain(pageInfo);
  }

  /**
   * Called by our BaseController parent class to give us an opportunity to set any attributes
   * that are needed as input by the pages.
   *
   * @param pageInfo a PageInfo object containing information about this page request.
   * @see oracle.sysman.emSDK.svlt.PageController#setRequestAttributes(PageInfo)
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    RacServices racServices = getServicesBean(pageInfo);

    // The bean is published under racServicesBean here and again as credsBean below.
    request.setAttribute(getDefaultBeanName(pageInfo), getServicesBean(pageInfo));
    request.setAttribute("racServicesMsgBundle", 
                         new BundleDataObject(NLSUtil.getBundle((racServicesMsgClass==null?(racServicesMsgClass = classForName("oracle.sysman.db.rsc.rac.RacServicesMsg")):racServicesMsgClass).getName(), request)));               
    request.setAttribute("racCommonMsgBundle", 
                         new BundleDataObject(NLSUtil.getBundle((racCommonMsgClass==null?(racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")):racCommonMsgClass).getName(), request)));

    request.setAttribute("tipImage", "/em/images/tipicon_status.gif");
    String target = request.getParameter("target");

    if (racServices != null)
    {
        // Get the instNum parameter from the request and if it's not null 
        // then update the blocksize property.
        String instNum = request.getParameter("instNum");
        // instNum, when present, overrides the bean's blocksize. A non-numeric value or 0 is
        // ignored, and then no blockSize attribute is set for this request.
        if (instNum != null)
        {
            int blocksize = 0;
            try
            {
                blocksize = Integer.parseInt(instNum);
            }
            catch (NumberFormatException e) {}

            if (blocksize != 0)
            {
                if (s_log.isDebugEnabled())
                    s_log.debug("Setting blocksize = " + blocksize);
                    
                request.setAttribute("blockSize", Integer.valueOf(blocksize));
              racServices.setBlocksize(blocksize);
            }
        }
        else  // set blocksize on request from bean
        {
            if (s_log.isDebugEnabled())
                s_log.debug("Retrieving blocksize from bean, setting = " + racServices.getBlocksize());

            request.setAttribute("blockSize", Integer.valueOf(racServices.getBlocksize()));
        }

        request.setAttribute("credsBean", racServices);
        
      // Set the pageInfo on the JavaBean so that it can obtain login creds if necessary.
      //
      racServices.setPageInfo(pageInfo);
      racServices.initCreds(target,false);

      // The refreshDetailsDest and refreshMainDest attributes are used by the Processing page for JS refresh later...
      request.setAttribute("refreshDetailsDest", (new StringBuffer()).append(request.getRequestURI()).
              append("?event=loadDetails").append("&target=").append(URLUtil.encode(racServices.getTargetName())).
              append("&type=").append(racServices.getTargetType()).toString());
      request.setAttribute("refreshMainDest", (new StringBuffer()).append(request.getRequestURI()).
              append("?event=loadMain").append("&target=").append(URLUtil.encode(racServices.getTargetName())).
              append("&type=").append(racServices.getTargetType()).toString());
      request.setAttribute("resourceMgmtURL", (new StringBuffer()).append(request.getContextPath()).
              append("/console/database/instance/rsrcmap?target=").append(URLUtil.encode(racServices.getTargetName())).
              append("&type=").append(racServices.getTargetType()).toString());
      request.setAttribute("jobClassURL", (new StringBuffer()).append(request.getContextPath()).
              append("/console/database/instance/schr/classes?target=").append(URLUtil.encode(racServices.getTargetName())).
              append("&type=").append(racServices.getTargetType()).toString());

      // check to see if controller or page is setting this
      String cancelURL = request.getParameter("cancelURL");
      // Only a non-empty cancelURL that passes isLocalURL is stored on the bean. onCancel prefers
      // this value over the session's cancelURL.
      if ((cancelURL != null) && !cancelURL.equals("") && isLocalURL(cancelURL))
        racServices.setCancelURL(cancelURL);
    }

      // Reloaded on every call and kept in a field that validateSelection and getNavigatorPath
      // read.
      m_racMsgBundle = NLSUtil.getBundle((racServicesMsgClass==null?(racServicesMsgClass = classForName("oracle.sysman.db.rsc.rac.RacServicesMsg")):racServicesMsgClass).getName(), request);

      // PROCESS_PAGE has no help topic. The page key is LOGIN_PAGE when no page getter has run in
      // this request.
      short pageKey = getPageTitle(pageInfo);

      switch(pageKey)
      {
          case MAIN_PAGE:
              Help.setHelpTopic(request, "rac_cs_database_services_page");
              break;
          case LOGIN_PAGE:
              Help.setHelpTopic(request, "rac_cs_database_services_credentials_page");      
              break;
          case DETAIL_PAGE:
              Help.setHelpTopic(request, "rac_cs_database_service_detail_page");
              break;
          case RELOCATE_PAGE:
              Help.setHelpTopic(request, "rac_cs_database_service_relocate_page");      
              break;          
          case ADD_PAGE:
              Help.setHelpTopic(request, "rac_cs_database_create_service_page");
              break;
          case MODIFY_PAGE:
              Help.setHelpTopic(request, "rac_cs_database_edit_service_page");
              break;
          case REMOVE_PAGE:
              Help.setHelpTopic(request, "rac_cs_database_delete_service_page");
              break;
      }
      
      
      // The performance and Modify links are built only for the details page.
      if (pageKey == DETAIL_PAGE)        
      {
          String serviceName = racServices.getServiceName();
      
          String perfPageURL = RacLinkingUtil.getConsumerDetailsURL(4, 
                      request.getContextPath(),"doLoad",
                      racServices.getTargetName(),
                      racServices.getTargetType(),
                      "1","",serviceName,"","","");

          request.setAttribute("perfPageURL", perfPageURL);                
          request.setAttribute("modifyServiceURL", getModifyServiceURL(pageInfo));                    
       }
  }


  /**
   * Called by the controller framework when it needs to know the class of the JavaBean handled by
   * this controller.  This method simply provides the class of a RacServices object.
   *
   * @param pageInfo a PageInfo object containing information about this page request.
   * @return the JavaBean class of the RacServices bean object that will be used by this page flow.
   */
  public Class getBeanClass(PageInfo pageInfo)
  {
      // Class lookups are cached lazily in static fields. A concurrent first call at worst looks
      // the class up twice and gets the same Class.
      return racServicesClass==null?(racServicesClass = classForName("oracle.sysman.emo.rac.services.RacServices")):racServicesClass;
  }

  /**
   * Called by our BaseController parent class to get the name of the JavaBean instance used by this
   * flow.  We will always use the same bean instance for the entire page flow. 
   * @param pageInfo a PageInfo object containing information about this page request.
   * @return a String representing the name of the Bean.
   * @see oracle.sysman.emSDK.svlt.DefaultController#getBeanName(PageInfo)
   */
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "racServicesBean";
  }

  /**
   * Returns the RacServices bean for this page flow, with the current pageInfo set on it.
   *
   * @param pageInfo a PageInfo object for the current page request.
   * @return a RacServices object that will hold state information for this page flow.
   */
  protected RacServices getServicesBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    RacServices racServices = (RacServices)getBean(pageInfo);
    // pageInfo is set again on every access because the cached bean outlives the request it was
    // created in.
    racServices.setPageInfo(pageInfo);
    return racServices;
  }

  /**
   * Called by our BaseController parent class when getBean() is called by that class.  We override
   * this method to create our JavaBean instance.  After the bean is created and its properties are set,
   * this method calls DBVerify.getDBProperties in order to initialize the database properties of the bean.
   * The bean is then cached for later requests.
   *
   * @param pageInfo a PageInfo object for the current page request.
   * @return an instance of the RacServices JavaBean that will be used by this controller.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    // One bean per flow, created on first use and cached under racServicesBean.
    RacServices servicesObj = (RacServices)getCachedObject(pageInfo, getDefaultBeanName(pageInfo));

    if (servicesObj == null)
    {
      boolean initFailed = false;
      try
      {
        // We call our local getBeanClass() method (overriding BaseController.getBeanClass()) to
        // get the class for the derived RacServices object
        //
        servicesObj = (RacServices)getBeanClass(pageInfo).newInstance();
        // Always set the properties right after we create the bean
        setBeanProperties(pageInfo, servicesObj);

        // Since this may occur on a different thread, set the pageinfo object in the RacServices
        // JavaBean so it can access login credentials
        //
        servicesObj.setPageInfo(pageInfo);

        // Elements 1 to 4 of the returned array fill dbName, oracleHome, emdURL and the TNS
        // descriptor; element 0 is not used.
        String[] dbProps = DBVerify.getDBProperties(pageInfo, servicesObj.getTargetName(), servicesObj.getTargetType(), false);

            servicesObj.setDbName(dbProps[1]);
        servicesObj.setOracleHome(dbProps[2]);
        servicesObj.setEmdURL(dbProps[3]);
        servicesObj.setTnsDescriptor(dbProps[4]);
        servicesObj.setLocale(pageInfo.getServletRequest().getLocale());
        servicesObj.setServicesPerlPath(pageInfo);
        servicesObj.setDBStatePerlPath(pageInfo);
      }
      catch (Exception e)
      {
        // Failures are only logged. If one happens after newInstance, the partly initialised bean
        // serves this request but is not cached; if newInstance itself fails, null is returned.
        RacTargetUtil.logStackTrace(s_log, "ERROR in RacServicesController.getBean(): " + e.toString(), e);
        initFailed = true;
      }

      if (servicesObj != null && !initFailed)
        setCachedObject(pageInfo, getDefaultBeanName(pageInfo), servicesObj);
    }

    return servicesObj;
  }
  
  /**
   * This method calls the default onSubmitForm() in the super class first and then determines
   * the selected instance if we are on the details page.
   * @param pageInfo The PageInfo object which encapsulates the HTTP request and response.
   * @return An Hashtable containing the errors generated by the call to onSubmitForm(), if any.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {    
     HttpServletRequest request = pageInfo.getServletRequest();
     
     Hashtable errors = super.onSubmitForm(pageInfo); // call default version of onSubmitForm()
          
     String pageKey_s = request.getParameter("pageKey");
     
     // A non-numeric pageKey parameter throws NumberFormatException here. On the details page the
     // instance selection is recorded on every submit.
     if (pageKey_s != null)
     {
         // If it's a page that has a table, then get the selection row index and record it on the bean.
         int pageKey = Integer.parseInt(pageKey_s);                  
         
         if (pageKey == DETAIL_PAGE)
             getSelectedInstIndex(pageInfo);               
     }
        
     return errors;
  }

  /**
   * Handles "goto" navigation request (see DefaultController.onGoto()).  Overriding DefaultController method.
   * It can be used to make sure we are forwarded back to the same page if there was a validation error. 
   * The Add and Modify pages are reloaded, the details page is forwarded to the details page, and
   * otherwise the default (credentials) page is shown.
   *
   * @param pageInfo a PageInfo object for the current page request.
   * @return the URL to the next page that should be displayed.
   * @throws ServletException an error occurred during processing.
   */
  protected String handleGoto(PageInfo pageInfo)
          throws ServletException, IOException
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      
      onSubmitForm(pageInfo);// do constraint validation on form fields
      
      onGoto(pageInfo);      

      String pageKey_s = request.getParameter("pageKey");
      // pageKey is required here; a missing or non-numeric value throws NumberFormatException.
      int pageKey = Integer.parseInt(pageKey_s);

      if (pageKey == ADD_PAGE)
      {
          // Add and Modify re-show the form without refilling its lists.
          return reloadAddServicePage(pageInfo, false);          
      }
      else if (pageKey == MODIFY_PAGE)
      {          
          String cancelEvent = request.getParameter("cancelEvent");
          return reloadModifyServicePage(pageInfo, false, cancelEvent);
      }
      else if (pageKey == DETAIL_PAGE)
      {
          setPageForward(pageInfo, new PageForward(getDetailForwardURL(pageInfo),true));
          return null;
      }
      else
          return getDefaultPage(pageInfo);

  }
  
  /** Checks whether the selection in the relevant table (relocate targets, instances or services)
   * can be read, and records it on the bean.
   * @param pageInfo PageInfo object which encapsulates an HTTP request
   * @param opType an integer which represents the type of operation that will be performed.
   * @param isServiceOp set to true if it's a service operation.
   * @return true or false depending on whether the selection is valid. 
   */
  private boolean validateSelection(PageInfo pageInfo, int opType, boolean isServiceOp)
  {
     pageInfo.getServletRequest();
     int selectedIndex = 0;
     
     RacServices racServices = getServicesBean(pageInfo);
     
     try
     {
         // The page key here is the request attribute set during this request, not the pageKey
         // parameter posted by the form. onEvent's call to getDefaultPage has already set it to
         // LOGIN_PAGE unless a later page getter or doRelocate changed it.
         if ((opType == 6) && (getPageTitle(pageInfo) == RELOCATE_PAGE))
         {
             selectedIndex = getSelectedRelocateTargetIndex(pageInfo);      
         }
         else if (!isServiceOp)
         {        
             selectedIndex = getSelectedInstIndex(pageInfo);      
         }
         else
         {
             selectedIndex = getSelectedServicesIndex(pageInfo);
         }                       
     }
     catch(NumberFormatException e)
     {         
        // A missing or non-numeric selection parameter makes Integer.parseInt throw
        // NumberFormatException. That is reported with the SELECT_INSTANCE message on the details
        // page for instance operations, or on the main page for service operations.
        String errTitle = racServices.getErrorTitle(opType);

        // m_racMsgBundle is a field filled by setRequestAttributes, so this lookup depends on that
        // method having run.
        racServices.setMsg(m_racMsgBundle.getString("SELECT_INSTANCE"));
        racServices.setMsgTitle(errTitle);
        racServices.setMsgType("error");

        if (!isServiceOp)
            setPageForward(pageInfo, new PageForward(getDetailForwardURL(pageInfo),true));
        else
            setPageForward(pageInfo, new PageForward(getMainForwardURL(pageInfo),true));                  
         
        return false;
     } 
    
     // Negative indexes are only logged by the getters, so they still count as a valid selection
     // here.
     return true;
  }

  /**
   * Records the selected index from the services (Services main page) table.
   * @param pageInfo The PageInfo object which encapsulates an HTTP request
   * @return an int which represents the selected index
   */
  private int getSelectedServicesIndex(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();

      // Throws NumberFormatException when the parameter is absent or not a number;
      // validateSelection relies on this.
      int selectedIndex = Integer.parseInt(request.getParameter("servicesDataSource:selected"));
           
      if (selectedIndex < 0)                
          s_log.info( "## Error: selectedIndex < 0,  = " + selectedIndex );      
      
    // Keep track of which was selected
      getServicesBean(pageInfo).setSelectedServiceIndex(selectedIndex);

      return selectedIndex;
  }
    

  /**
   * Determines which instance got selected in the service details table.  It records
   * which instance was selected by its instance id.
   *
   * @param pageInfo The PageInfo object which encapsulates an HTTP request
   * @return The index within the details table of the selected instance
   * @throws NumberFormatException if the selection can't be converted to an int
   */
  private int getSelectedInstIndex(PageInfo pageInfo)
  throws NumberFormatException
  {
      HttpServletRequest request = pageInfo.getServletRequest();

      int selectedIndex = 0;

      String sel_s = request.getParameter("serviceDetailDataSource:selected");

      // With no selection parameter the result is 0 and nothing is recorded, so a missing instance
      // selection does not fail validation.
      if (sel_s != null)
      {
        selectedIndex = Integer.parseInt(sel_s);

        if (selectedIndex >= 0)
          {          
              // Record the instance id of the selected row.
              //
              String instID = request.getParameter("serviceDetailDataSource:instid:" + selectedIndex);
              // Records the instid value posted for that row rather than the row number, e.g.
              // parameter "serviceDetailDataSource:instid:2" for row 2.
              getServicesBean(pageInfo).setSelectedInstIndex(instID);
          }
          else
          {
                s_log.info( "## Error: selectedIndex < 0,  = " + selectedIndex );
          }
      }

      return selectedIndex;
  }

  /**
   * Records the selected index from the relocate (relocate page) table.
   * @param pageInfo The PageInfo object which encapsulates an HTTP request
   * @return an int which represents the selected index
   */
  private int getSelectedRelocateTargetIndex(PageInfo pageInfo)
  {
        HttpServletRequest request = pageInfo.getServletRequest();

      // Throws NumberFormatException when the parameter is absent or not a number;
      // validateSelection relies on this.
      int selectedIndex = Integer.parseInt(request.getParameter("relocateTargetDataSource:selected"));

      if (selectedIndex < 0)                
      {
            s_log.info( "## Error: selectedIndex < 0,  = " + selectedIndex );
      }
      
      // Keep track of which was selected
      getServicesBean(pageInfo).setSelectedRelocateTargetIndex(selectedIndex);

      return selectedIndex;
  }

  /**
   * Returns true if validation on the login credentials is to be performed by our base class on each 
   * page request before the onEvent() methods are called.  Overriding BaseController method.
   * 
   * @param pageInfo a PageInfo object containing information that can be used to make the decision.
   * @return true if the page flow or page requires the user to already have valid login credentials, 
   * or false otherwise.
   */
  public boolean isLoginRequired(PageInfo pageInfo)
  {
      // The base class does no credential check. The load handlers call haveLoginCredentials
      // themselves and fall back to the credentials page.
      return false;
  }


  protected String getControllerURI(PageInfo pageInfo)
  {
    String contextPath = pageInfo.getServletRequest().getContextPath();
    // With context path "/em" this gives "/em/console/rac/racServices".
    return ((new StringBuffer()).append(contextPath)
               .append(RacServicesControllerPath)
               .toString());
  }
  

  /**
   * This method builds the links for the breadcrumb navigator at the top of the page.
   *
   * @param pageInfo a PageInfo object containing information about this page request.
   * @return an array of Link objects in the order that they should be displayed in the
   * breadcrumb navigator.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
      Vector links = new Vector();
         
      RacServices racServices = getServicesBean(pageInfo);
      String clusterName = racServices.getClusterName();
      String dbName = racServices.getTargetName();

      // The cluster name falls back to the target's ClusterName property, and a missing database
      // name becomes empty text.
      if ( clusterName==null )
        clusterName = RacTargetUtil.getPropValue(pageInfo, racServices.getTargetName(), racServices.getTargetType(), "ClusterName");
      if ( dbName==null )
        dbName = "";
         
      RacLinkFactory.addTargetLinks(pageInfo.getServletContext(),
                                       pageInfo.getServletRequest(),
                                       clusterName,
                                       dbName,
                                       4,links);
      short pageKey = getPageTitle(pageInfo);
      // No breadcrumbs on the processing page, even though the target links were already built.
      if ( pageKey==PROCESS_PAGE )
          return null;

      if ( pageKey == LOGIN_PAGE )
      {
        Link tmplink = new Link();
        tmplink.setName("Services_Login");
        tmplink.setDestination(getControllerURI(pageInfo)+
                                   "?target="+URLUtil.encode(racServices.getTargetName())+
                                   "&type="+racServices.getTargetType()+
                                   "&event=doLoad");
        tmplink.setText(m_racMsgBundle.getString("SPECIFY_CREDENTIALS_HEADER"));
        links.addElement(tmplink);
      }
      else
      {
      String eventName = null;
      // From details or relocate, the Services crumb reloads the main data with loadMain; from
      // other pages it shows the cached data with noLoadMain.
      if (pageKey == DETAIL_PAGE || pageKey == RELOCATE_PAGE)      
        eventName = "loadMain";
      else
        eventName = "noLoadMain";  

      Link tmplink = new Link();
      tmplink.setName("Services");
      tmplink.setDestination(getControllerURI(pageInfo)+
                                   "?target="+URLUtil.encode(racServices.getTargetName())+
                                   "&type="+racServices.getTargetType()+
                                   "&event="+eventName);
      tmplink.setText(m_racMsgBundle.getString("SERVICES_TITLE"));
      links.addElement(tmplink);
         
      if (pageKey == DETAIL_PAGE || pageKey == RELOCATE_PAGE)
      {       
         tmplink = new Link();
         tmplink.setName("Service_Details");
         tmplink.setDestination(getControllerURI(pageInfo)+
                                   "?event=noLoadDetails"+
                                   "&target="+URLUtil.encode(racServices.getTargetName())+
                                   "&type="+racServices.getTargetType());

         String detailCrumb = racServices.getDetailHeaderText();         
         
         tmplink.setText(detailCrumb);
         links.addElement(tmplink);         
      }
      
      // Second-level crumb for relocate, add, modify and remove, which re-enters the page through
      // its load event.
      if (pageKey == RELOCATE_PAGE || pageKey == ADD_PAGE || pageKey == MODIFY_PAGE || pageKey == REMOVE_PAGE)
      {
         String relCrumb = null;

         if (pageKey == RELOCATE_PAGE)
         {               
            eventName = "beginRelocate";
            relCrumb = racServices.getRelocateHeaderText();
         }
         else if (pageKey == ADD_PAGE)
         {
             eventName = "loadAddService";
             relCrumb = racServices.getAddModifyTitle();
         }
         else if (pageKey == MODIFY_PAGE)
         {
             eventName = "loadModifyService";
             relCrumb = racServices.getAddModifyTitle();
         }
         else if (pageKey == REMOVE_PAGE)
         {
             eventName = "loadRemoveService";
             relCrumb = racServices.getRemoveServiceTitle();
         }

         tmplink = new Link();
         tmplink.setName("Service_Level2");
         tmplink.setDestination(getControllerURI(pageInfo)+"?event="+eventName);         
         
         tmplink.setText(relCrumb);
         links.addElement(tmplink);                 
      }            
      }

      Link[] path = new Link[links.size()];
      links.copyInto(path);
      return path;
  }
  
  /**
   * Sets the tag of the page by adding a short value to the request
   *
   * @param pageInfo a PageInfo object containing information about this page request.
   * @param pageTitle the variable to which we want to set the pageTitle
   */  
  protected void setPageTitle(PageInfo pageInfo, short pageTitle)
  {
      HttpServletRequest request = pageInfo.getServletRequest();           
       
      request.setAttribute(PAGE_TITLE_KEY, new Short(pageTitle));
  }
  
  /**
   * Returns the tag of the page by retrieving a short value from the request
   *
   * @param pageInfo a PageInfo object containing information about this page request.
   */  
  protected short getPageTitle(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();

      Short pageTitle = (Short)request.getAttribute(PAGE_TITLE_KEY);
      
      // Without a page key set in this request, the credentials page is assumed.
      if (pageTitle == null)
          pageTitle = new Short(LOGIN_PAGE);
              
      return pageTitle;
  }        

  public String getPageHeader(PageInfo pageInfo)
  {
      ResourceBundle msgBundle = ResourceBundle.getBundle( (racServicesMsgClass==null?(racServicesMsgClass = classForName("oracle.sysman.db.rsc.rac.RacServicesMsg")):racServicesMsgClass).getName(),
                                                           pageInfo.getServletRequest().getLocale() );     
      RacServices racServices = getServicesBean(pageInfo);             
     
      short pageTitle = getPageTitle(pageInfo);
      
      switch(pageTitle)
      {
          case MAIN_PAGE:
              return (msgBundle.getString("SERVICES_TITLE"));
          case LOGIN_PAGE:
              return (msgBundle.getString("SPECIFY_CREDENTIALS_HEADER"));              
          case DETAIL_PAGE:
              return (racServices.getDetailHeaderText());
          case RELOCATE_PAGE:
              return (racServices.getRelocateHeaderText());              
          case PROCESS_PAGE:
              return (racServices.getProcessPageHeader());
          case ADD_PAGE:
              return (racServices.getAddModifyTitle());
          case MODIFY_PAGE:
              return (racServices.getAddModifyTitle());
          case REMOVE_PAGE:
              return (racServices.getRemoveServiceTitle());
      }
    
      // Page keys not listed above give no header.
      return null;      
  }

  /**
   * Returns true if the given URL refers to a location on this server, i.e. it has
   * neither a scheme nor a network authority.
   */
  private static boolean isLocalURL(String url)
  {
      // The URL is trimmed first. Any remaining character below a space, such as a tab or newline,
      // makes it non-local.
      String u = url.trim();
      for (int i = 0; i < u.length(); i++)
      {
          if (u.charAt(i) < ' ')
              return false;
      }
      // Protocol-relative forms are not local: "//host/x", "\\host" and "/\\host" all begin with a
      // network authority rather than a path.
      if (u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\"))
          return false;
      // A URL with no colon at all cannot carry a scheme, so it counts as local.
      int colon = u.indexOf(':');
      if (colon < 0)
          return true;
      int end = u.length();
      int slash = u.indexOf('/');
      int query = u.indexOf('?');
      int hash = u.indexOf('#');
      if (slash >= 0 && slash < end) end = slash;
      if (query >= 0 && query < end) end = query;
      if (hash >= 0 && hash < end) end = hash;
      return colon > end;
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // A missing class is rethrown as NoClassDefFoundError, so callers need no checked exception
      // handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
