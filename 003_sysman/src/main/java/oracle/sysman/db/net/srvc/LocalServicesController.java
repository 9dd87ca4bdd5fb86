package oracle.sysman.db.net.srvc;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.net.common.dataStore.DataStoreException;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.emSDK.page.prog.ProgressPageUtils;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.config.srvc.NetServices;
import oracle.sysman.emo.net.config.srvc.Services;

import org.apache.log4j.Category;

public class LocalServicesController extends ServicesController
{
  /************************************************************************************
  log4j logging facility
  *************************************************************************************/
  private static final Category s_log = Category.getInstance("eml.net.srvc"); //$NON-NLS-1$

  private static final String SERVICES_PAGE  = "/net/netService/localServicesList"; //$NON-NLS-1$

  /************************************************************************************
  gets the header for the page
  PRE : pageInfo is not null
  *************************************************************************************/
  protected String getHeader(PageInfo pageInfo) 
  {
    String header  = null;
    
    String pageName = pageInfo.getFileName();
    // The page name must not be null here, unlike in getHelpTopic. The services bean must already
    // be in the session, because its header is read without a null check.
    if (pageName.equals(SERVICES_PAGE))
    {
        //the heading of the services page comes from the services list bean
        header = getServices(pageInfo).getHeader();
    }
    else
    {
        // Every page other than the services list gets an empty header, never null.
        header = ""; //$NON-NLS-1$
    }
    if (s_log.isDebugEnabled())
    {
      s_log.debug("dev01:LocalServicesController : PageName: " + pageName +", Header: "+header  ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    return header;
  }
    /************************************************************************************
    gets the online help topic for the page
    PRE: pageInfo is not null
    *************************************************************************************/
    protected String getHelpTopic(PageInfo pageInfo) 
    {
      String helpTopic = null;
      HttpServletRequest request = pageInfo.getServletRequest();
      // Creates the session if there is none, so later session reads in this request have a
      // session to use.
      request.getSession(true);
      String pageName = pageInfo.getFileName();
      if (pageName != null && pageName.equals(SERVICES_PAGE)) 
      {
            // This is the same topic the progress page is given in onEvent, so both pages open the
            // same help.
            helpTopic = "net_cs_nets_localServicesList";//$NON-NLS-1$
      } 
      return helpTopic;
    }
  
  /*************************************************************************************
  * processes events on the service list page
  *************************************************************************************/
  static Class netMsgClass;
  static Class exportMsgClass;
  static Class serviceMsgClass;
  
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException {

    HttpServletRequest request = pageInfo.getServletRequest();
    // The bundle lookup throws MissingResourceException when the bundle is absent, even though the
    // returned bundle is not kept.
    ResourceBundle.getBundle((netMsgClass==null?(netMsgClass=loadClass("oracle.sysman.db.rsc.net.NetMsg")):netMsgClass).getName(), NLSUtil.getClientLocale(request)); //$NON-NLS-1$
    
    HttpSession session = request.getSession(); 

    // Any code that reads this attribute must use exactly the same key string.
    session.setAttribute("namingMehtod", "LocalNaming"); //$NON-NLS-1$ //$NON-NLS-2$

    {
      if (event != null)
      {
        //the redisplay event is handled here together with handleCompleteAction(); other events go to super.onEvent
        if (s_log.isDebugEnabled()){s_log.debug("LocalServicesController:onEvent IN");}
        // Only "redisplay" is handled here. A null event and every other event fall through to
        // super.onEvent.
        if (event.equals("redisplay"))
        {
          //to redisplay the page, pass off to ProgressPageUtils .getPageForwardForProgressPage so that progress page gets shown.
          if (s_log.isDebugEnabled()){s_log.debug("The event is redisplay");}


          /* to get the URL for completing the action, the "previousEvent" and "event" parameters must be put
          in a Hashtable and then passed to URLUtil.getURL */
          Hashtable params = new Hashtable();
          //put in the "previousEvent" and "event" pairs so that handleCompleteAction will be called when the user watches progress
          //and then chooses the Return button.
          params.put("previousEvent", "redisplay");
          // The Return button on the progress page sends these two parameters back.
          // handleCompleteAction then matches previousEvent "redisplay", and getBean reinitializes
          // the services bean.
          params.put("event", "completeAction");
          
          

          {
            // The URL points back to the current page's file name, so Return comes back to this
            // controller.
            String url = URLUtil.getURL(getServletContextPath(request, pageInfo.getFileName()), params);
            //set a request attribute with the url used once the user clicks
            //the return button on the progress page.
            request.setAttribute("actionCompleteURL", url);
            if (s_log.isDebugEnabled()){
              s_log.debug("@@@@@@@@@ URLUtil.getURL " + url);
              s_log.debug("@@@@@@@@@ pageInfo.getFileName() " + pageInfo.getFileName());
            }
            // The progress page runs the step on this object.
            Object processingObject = new ProcessingCode(pageInfo);
            ProcessBean pb = new ProcessBean();
            pb.setProcessingObject(processingObject);
            String tnsAdmin = null;
            { 
              WebConfigContext context = (WebConfigContext)request.getSession().getAttribute(CONTEXT_ATTR);
              if(context!=null) //  set the value only if context is not null
              {
                tnsAdmin = context.getTNSAdmin();
              }
            }
            //get the ResourceBundle for the NLS language messages to be displayed
            ResourceBundle eirb = ResourceBundle.getBundle((exportMsgClass==null?(exportMsgClass=loadClass("oracle.sysman.db.rsc.impexp.ExportMsg")):exportMsgClass).getName(), NLSUtil.getClientLocale(request));
            String progressDescription = eirb.getString("IN_PROGRESS");
            // The step name must match the method on ProcessingCode. Renaming one without the
            // other breaks the progress page.
            pb.addStep("methodForTheOnlyStep", progressDescription);
            // The page header is the TNS admin location, or null when the session has no
            // configuration context.
            pb.setPageHeader(tnsAdmin);
            pb.setPrimaryMessage(progressDescription);
            pb.setSecondaryMessage("");

            pb.setReturnURL( url);
            /* set the selected global button to "targets" and the selected global header to "allTargets" */
            pb.setSelectedGlobalTabOrButton("targets");
            pb.setSelectedGlobalHeader("allTargets");
            pb.setHelpTopic("net_cs_nets_localServicesList");
            /* store this ProcessBean in the request so it can be used once the progress page gets set up */
            pb.storeData(request);

            // now pass off to ProgressPageUtils.getPageForwardForProgressPage() so that a progress page will get displayed
             PageForward pageForward = ProgressPageUtils.getPageForwardForProgressPage(request,pb);
             // The forward has to be set before returning null, because null tells the caller that
             // no page name is returned.
             setPageForward(pageInfo, pageForward);
            //return null to indicate that the page is handled elsewhere
             return null;
          }
        }
      }
    }
    
    return super.onEvent(event, pageInfo);
  }
    
    /*************************************************************************************
  * Handles the completeAction event called back onto this controller when the progress page 
  * completes the execution of the methodForTheOnlyStep() step code.
  * PRE: pageInfo is not null
  * @param pageInfo the PageInfo object for this request
  * @return PageName the name of the page that should receive the request
  *************************************************************************************/
  protected String handleCompleteAction(PageInfo pageInfo)
{
    HttpServletRequest request = pageInfo.getServletRequest();
    String previousEvent = request.getParameter("previousEvent");

    if (s_log.isDebugEnabled()){s_log.debug("The previous event is " + previousEvent);}
    if (previousEvent != null && previousEvent.equals("redisplay"))
    {
        // The key built here is "completeActionDetailHashredisplay".
        request.getSession().removeAttribute("completeActionDetailHash"+previousEvent);
        // The same request still carries previousEvent=redisplay, so getBean rebuilds the
        // NetServices bean before the list is shown.
        return SERVICES_PAGE;
    }
    else
        {return super.handleCompleteAction(pageInfo);}
}
  

  
 /*************************************************************************************
 Set up the request attributes of the progress page
 PRE : pageInfo is not null, event is not null
*************************************************************************************/
protected void setProgressPageRequestAttributes(PageInfo pageInfo, String event)
{
if (s_log.isDebugEnabled()){s_log.debug("LocalServicesController:setProgressPageRequestAttributes IN");}
HttpServletRequest request = pageInfo.getServletRequest();
  
  String header = null;
  // The services list bean is read from the same "netServices" key that getBean fills.
  Services services = (Services)request.getSession().getAttribute("netServices");
  if ( services!= null)
  {
    header = services.getHeader();
  }
  else
  {
    //no services bean in the session yet, so build the header from the resource bundles
    
    String naming = null;
    String headerID = null;
    ResourceBundle rb = ResourceBundle.getBundle((netMsgClass==null?(netMsgClass=loadClass("oracle.sysman.db.rsc.net.NetMsg")):netMsgClass).getName(), NLSUtil.getClientLocale(request));

    naming = rb.getString("LOCAL_NAMING"); //$NON-NLS-1$
    headerID = "TNSNAMES_SERVICES_HDR";         //$NON-NLS-1$


    // Slot 1 is never left null; it falls back to an empty string when there is no TNS admin
    // location.
    String[] headerArgs = new String[2];
    headerArgs[0] = naming;

    String tnsAdmin = null;
    { 
      WebConfigContext context = (WebConfigContext)request.getSession().getAttribute(CONTEXT_ATTR);
      if(context!=null) //  set the value only if context is not null
      {
        tnsAdmin = context.getTNSAdmin();
      }
    }
    if (tnsAdmin != null)
    {
      headerArgs[1] = tnsAdmin;
    }
    else
    {
      headerArgs[1] = ""; //$NON-NLS-1$
    }
    ResourceBundle rb2 = ResourceBundle.getBundle((serviceMsgClass==null?(serviceMsgClass=loadClass("oracle.sysman.db.rsc.net.srvc.ServiceMsg")):serviceMsgClass).getName(), NLSUtil.getClientLocale(request));
    // Argument {0} is the local naming label and {1} is the TNS admin location, for example
    // "/u01/network/admin".
    header = MessageFormat.format(rb2.getString(headerID), headerArgs);
  }
request.setAttribute("header", header);

ResourceBundle exportRb = ResourceBundle.getBundle((exportMsgClass==null?(exportMsgClass=loadClass("oracle.sysman.db.rsc.impexp.ExportMsg")):exportMsgClass).getName(), NLSUtil.getClientLocale(request));
String progressDescription = exportRb.getString("IN_PROGRESS");
request.setAttribute("progressDescription", progressDescription);

// The same text goes under two attribute names, so the progress page can read either one.
request.setAttribute("progressingDescription", progressDescription);
if (s_log.isDebugEnabled()){s_log.debug("LocalServicesController:setProgressPageRequestAttributes OUT");}

}
  
  /***************************************************************************************
  * Returns a bean object for the specified page. For the services page the
  * NetServices bean is kept in the session and reinitialized when it is
  * missing or the page is redisplayed.
  * PRE : pageInfo is not null, pageName is not null.
  * @param pageInfo, request related info
  * @param pageName, name of the page bean is desired for
  * @return Object, the page bean
  ***************************************************************************************/
  protected Object getBean(PageInfo pageInfo, String pageName) 
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
    if (s_log.isDebugEnabled()){s_log.debug("LocalServicesController.getBean: IN");} //$NON-NLS-1$

    //just get the parameters on every request
    String previousEvent = request.getParameter("previousEvent");
    if (s_log.isDebugEnabled()){s_log.debug("The previous event is " + previousEvent);}
    if (pageName != null && pageName.equals(SERVICES_PAGE)) 
    {  
      NetServices theServices = (NetServices) session.getAttribute("netServices"); //$NON-NLS-1$

      // The bean is reinitialized when it is missing or when the request comes back from the
      // redisplay progress page. Otherwise the session copy is reused as it is.
      if (theServices == null || (previousEvent != null && previousEvent.equals("redisplay")))
      {
        {
          //create the services object if the session has none yet
          if(theServices == null)
          {
              theServices = new NetServices();
              // The bean is stored before reinitialize runs, so it stays in the session even if
              // reinitialize throws.
              session.setAttribute("netServices", theServices);
          }
          if (s_log.isDebugEnabled()){s_log.debug("Redisplay the NetServices");}
          WebConfigContext context = (WebConfigContext)session.getAttribute(CONTEXT_ATTR);
          if (s_log.isDebugEnabled()){s_log.debug("LocalServicesController.getBean: context = " + context); } //$NON-NLS-1$
          try
          {
          theServices.reinitialize(context, NLSUtil.getClientLocale(request));
          // If reinitialize throws, this step is skipped and the default controller URL is not
          // set.
          theServices.getServicesUI().setDefaultControllerURL(getServletContextPath(request, getDefaultControllerPath()));
          }catch(DataStoreException e) {
              if (s_log.isDebugEnabled()){s_log.debug("Exception thrown = " + e.getMessage());}
          }
        }
      }
      if (s_log.isDebugEnabled()){s_log.debug("LocalServicesController.getBean: NetServices = " + theServices); } //$NON-NLS-1$
      return theServices;
    }
    // Pages other than the services list get their bean from the superclass.
    return super.getBean(pageInfo, pageName);
  }
  
  /**
   ** Get name of page controlled by this controller.
   *************************************************************************************/
   
  protected String getNewPage(PageInfo pageInfo)
  {
    return  SERVICES_PAGE;
  }


  /*************************************************************************************
   * Returns the services list page of this controller
   *************************************************************************************/
   protected String getServicesPage()
   {
     return  SERVICES_PAGE;
   }

  /**
   * This method is for the subclass to override
   * @param pageInfo
   * @return The services bean stored in the session
   */
  protected  Services getServices(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
    // This returns null when getBean has not yet stored a bean. A Services object of another type
    // under this key throws ClassCastException.
    return (NetServices) session.getAttribute("netServices"); //$NON-NLS-1$

  }
  
  /**
   * Get the  mapping controller path.
   * @return String mycontroller path
   */
  protected String getServiceController(PageInfo pageInfo)
  {
        return "net/srvc/netService";  //$NON-NLS-1$    
  }


    /**
   * Gets the default controller path for this controller.
   * @return the default controller's servlet action contained in this controller.
   */
  public  String getDefaultControllerPath()
  {
    // This path is turned into the full default controller URL by getServletContextPath in
    // getBean.
    return "net/srvc/localServices";
  }

  /**
   * Gets the delete confirmation message
   * @param pageInfo
   * @return Delete confirmation message
   */
   protected String getDeleteMsg(PageInfo pageInfo)
   {
     HttpServletRequest request = pageInfo.getServletRequest();
     request.getSession (); 
     ResourceBundle.getBundle((serviceMsgClass==null?(serviceMsgClass=loadClass("oracle.sysman.db.rsc.net.srvc.ServiceMsg")):serviceMsgClass).getName(), NLSUtil.getClientLocale(request)); //$NON-NLS-1$

     String objectType = this.getObjectType(request);
     

     String srvcName = getSelectedServiceName(pageInfo);
     

     ResourceBundle netRb = NLSUtil.getBundle((netMsgClass==null?(netMsgClass=loadClass("oracle.sysman.db.rsc.net.NetMsg")):netMsgClass).getName(), request); //$NON-NLS-1$
     MessageFormat msgFmt = new MessageFormat(netRb.getString("SURE_DELETE")); //$NON-NLS-1$

     // The service name is wrapped in double quotes. For example, service ORCL gives the argument
     // "\"ORCL\"" for {1}, and objectType fills {0}.
     Object[] args = { objectType,"\""+srvcName+"\"" }; //$NON-NLS-1$ //$NON-NLS-2$

     String msg = msgFmt.format(args);

     return msg;
   }

    
    
    
    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError, so callers do not have to
     * declare a checked exception. The cached Class fields are filled lazily without locking; a
     * race can only store the same Class again.
     */
    static   Class loadClass(String className) 
{
	try
	{
    return Class.forName(className);
	}
	catch(ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); }
}

          
/**
 * This is an inner class, so each instance is tied to its controller instance. It keeps the
 * PageInfo of the request that started the progress page.
 */
public class ProcessingCode   
{
  PageInfo pageInfo = null;
  public ProcessingCode(PageInfo pg)
  {
    pageInfo = pg;
  }
  //the only step of the progress page; it does no work
  public void methodForTheOnlyStep() throws ServletException, IOException
  {
  }
  
}

}
