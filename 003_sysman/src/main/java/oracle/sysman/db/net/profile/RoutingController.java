/*
 * Serves the routing/access-rights page and the advanced-parameters page of a network profile
 * through one RoutingAdminObject kept in the HTTP session under "ROUTING_ADMIN_BEAN".
 * setRequestAttributes creates or reuses that bean through getRoutingAdminObject; onEvent,
 * onApply, onCancel, handleCheckTCP and both validators later read it back through getBean, so
 * setRequestAttributes must have run earlier in the session. onApply clears unposted checkboxes,
 * validates, then applies and saves only when the bean reports a change, and leaves a result
 * message in the session for setRequestAttributes to show once. Resource-bundle classes are loaded
 * on first use and cached in static fields.
 */
package oracle.sysman.db.net.profile;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.config.profile.ProfileAdminContext;
import oracle.sysman.emo.net.config.profile.ProfileAdminContextFactory;
import oracle.sysman.emo.net.config.profile.RoutingAdminObject;
import oracle.sysman.emo.net.util.NetUtil;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

/**
 * Page-flow controller for the routing and advanced profile pages; the help topic, breadcrumbs,
 * and the apply, cancel and event handling all branch on which of the two pages is involved.
 */
public class RoutingController extends ProfileController
{

  // log4j category
  private static  final Category s_log = Category.getInstance("eml.net");


  /* **************************************************************************************************
   *                      CONSTANTS SECTION
   * ************************************************************************************************** */


  /**
   *     Static strings that hold the path of the UI pages served by this controller
   */
  public static final String ROUTING_PAGE = "/net/profile/routing";
  /**
   * Both paths are compared with pageInfo.getFileName() in getHelpTopic and addBreadCrumbs, and
   * with the posted "pageName" parameter in onApply and the validators.
   */
  public static final String ADVANCED_PAGE = "/net/profile/advanced";



  /**
   *  Fully-qualified class name of Routing AdminObject bean
   */
  public static final String ROUTING_ADMIN_CLASS = ((RoutingController.routingAdminObjectClass == null) ? (RoutingController.routingAdminObjectClass = loadClass("oracle.sysman.emo.net.config.profile.RoutingAdminObject")) : RoutingController.routingAdminObjectClass).getName();
   
  /**
   * Set as a side effect of the ROUTING_ADMIN_CLASS initializer above, which runs first in textual
   * order; this declaration has no initializer, so it does not reset that value.
   */
  static Class routingAdminObjectClass;
  /**
    * Initialize request level attributes of page
    * Session level setting of routingAdminObject Bean
    */
  public void setRequestAttributes(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : setRequestAttributes() : IN");

    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
    // get the Routing AdminObject bean, creating it if needed
    RoutingAdminObject routingAdminboject = getRoutingAdminObject(pageInfo);

    // Stored in the session so later requests can reach the same bean through getBean; if
    // getRoutingAdminObject returned null, the servlet API treats setAttribute with a null value
    // as removing the attribute.
    session.setAttribute("ROUTING_ADMIN_BEAN",routingAdminboject);

    request.setAttribute("ROUTING_ADMIN_BEAN",routingAdminboject);
    //Retrieve message from session and display
    request.setAttribute("info",session.getAttribute("infoMessage"));
    // The message is removed right after being copied to the request, so a result left by onApply
    // is shown only once.
    session.removeAttribute("infoMessage");

    super.setRequestAttributes(pageInfo);

    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : setRequestAttributes () : OUT");
  }


  /**
   * define default controller-specific JSP page to be served when none is
   * specified in the request
   */
  public String getDefaultControllerPath()
  {
    // Relative form of the routing page; unlike ROUTING_PAGE it has no leading slash.
    return "net/profile/routing";
  }


  /**
   * define help topic associated with each of the pages in this page flow
   */
  protected String getHelpTopic(PageInfo pageInfo)
  {
    String helpTopic = null;

    String pageName = pageInfo.getFileName();
    if (pageName != null)
    {
      if (pageName.equals(ROUTING_PAGE))
        helpTopic = "net_cs_profile_routingaccess";
      else if (pageName.equals(ADVANCED_PAGE))
              helpTopic = "net_cs_profile_advanced_param";
    }

    // Null for a null file name or for any page other than the two constants.
    return helpTopic;
  }

  /**
   * Controller-specific handler for events
   */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : onEvent() : IN ");

    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession();
    String destination = null;
    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : onEvent() : PageInfo = " + pageInfo);
    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : onEvent() : event = " + event);

    // The event must not be null, because equals is called on it.
    if (event.equals("edit_advanced"))
    {
      destination = ADVANCED_PAGE;
    }
    else if (event.equals("checktcp"))
    {
      // Updates the bean's valid-node-check flag from the posted checkbox and redisplays the
      // routing page without saving anything.
      destination = handleCheckTCP(pageInfo);
    }
    else
    {
      //Do not know how to handle unknown event.Just forward.
      destination =  ROUTING_PAGE;
    }

    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : onEvent() : OUT");

    return destination;
  }

  /**
    * Handle edits of the routing or advanced parameters.
    * Validate the posted values and prompt error messages if they are invalid.
    * If the values changed, apply them to the bean and save the profile.
    * Else Display Summary Message
    *
    */
  protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException
  {

    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : onApply () : IN");

    // Stays null unless one of the two page branches below runs; only those branches create the
    // table that the validators fill.
    Hashtable errors = null;
    HttpServletRequest request = pageInfo.getServletRequest();

    // Must not be null whenever a bean exists, because equals is called on it in the branches
    // below.
    String pageName = request.getParameter("pageName");
    RoutingAdminObject routingBean = (RoutingAdminObject)getBean(pageInfo);

    boolean stateChanged =false;

    if (routingBean != null)
    {

      // This first reading is replaced after the checkbox overrides, so the final value also
      // counts boxes that were just cleared.
      stateChanged = routingBean.isModified(pageName);
      if(pageName.equals(ROUTING_PAGE))
      {
        // override missing values posted back as empty strings
        String useDedicatedServer = request.getParameter("useDedicatedServer");
        // An unchecked HTML checkbox is not posted at all, so a missing or empty value means the
        // box is off; only that off case is written here.
        if (useDedicatedServer == null || useDedicatedServer.length() == 0)
           routingBean.setUseDedicatedServer(false);

        String useCman = request.getParameter("useCman");
        if (useCman == null || useCman.length() == 0)
           routingBean.setUseCman(false);

        String validnodecheck = request.getParameter("tcpValidNodeCheck");
        if (validnodecheck == null || validnodecheck.length() == 0)
           routingBean.setTcpValidNodeCheck(false);

          // Created for every routing-page post, even when validation then adds nothing, so the
          // empty check below decides whether to continue.
          if (errors == null) errors = new Hashtable();
          // Adds an "invitedNodes" error when valid-node checking is on but both node lists are
          // blank.
          validateRouting(errors,pageInfo);
      }
      if(pageName.equals(ADVANCED_PAGE))
      {
        // override missing values posted back as empty strings
        String signalHandle = request.getParameter("signalHandling");
        if (signalHandle == null || signalHandle.length() == 0)
           routingBean.setSignalHandling(false);
        String disableOob = request.getParameter("disableOob");
        if (disableOob == null || disableOob.length() == 0)
           routingBean.setDisableOob(false);
        if (errors == null) errors = new Hashtable();
        // Adds one error per non-blank timeout, buffer size or registration value that fails its
        // format check.
        validateAdvancedParameters(errors,pageInfo);
      }
    }


   /**
     * For Error handling
     * Save the object bean
     * Save the profile after property methods are invoked
     */

    if (routingBean != null)
      stateChanged = routingBean.isModified(pageName);

    /**
     * For Error handling.
     * Apply the changes to the bean, then save the profile;
     * if we get errors return to that page and show them
     */

    if (errors != null && !errors.isEmpty()) return errors;

    // Apply and save run only when the bean reports changes; errors from either step are returned
    // at once, which skips the info message and the forward to the profile page.
    if(stateChanged)
    {
      // The bean is applied before the profile is saved; if the apply step fails, saveProfile
      // never runs.
      errors = applyAdminObjectBean(pageInfo,routingBean);
      if (errors != null && !errors.isEmpty()) return errors;

      errors = saveProfile(pageInfo);
      if (errors != null && !errors.isEmpty()) return errors;
    }

    /**
     * For information messsages.
     * If errors is null or empty the changes which came from the page were successfully made and saved.
     */

    if (errors == null || errors.isEmpty())
    {
      // Reached only when there were no errors; holds a localized title and main text for the info
      // box.
      Hashtable information = new Hashtable();

      // The bundle class is loaded on first use and cached, for example netMsgClass is null on the
      // first call, gets loaded here, and is reused by every later call.
      Class localeClass = netMsgClass;
      if (localeClass == null)
      {
      netMsgClass = loadClass("oracle.sysman.db.rsc.net.NetMsg");
      localeClass = netMsgClass;
      }
      // The bundle base name is the class's fully qualified name, resolved for the client's
      // locale.
      ResourceBundle rb = ResourceBundle.getBundle(localeClass.getName(), NLSUtil.getClientLocale(request));
      localeClass = profileMsgClass;
      if (localeClass == null)
      {
      profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
      localeClass = profileMsgClass;
      }
      ResourceBundle rbProfile = ResourceBundle.getBundle(localeClass.getName(), NLSUtil.getClientLocale(request));
      information.put("titleText",rb.getString("INFO_TITLE"));
      /**
       * If the changes were made
       */
      if(stateChanged)
      {

        // With a change recorded, the text depends on the page; for any other page name no
        // "mainText" entry is put.
        if(pageName.equals(ROUTING_PAGE))
        {
          information.put("mainText",rbProfile.getString("ROUTING_ACCESS_SAVED"));
        }
        if(pageName.equals(ADVANCED_PAGE))
        {
          information.put("mainText",rbProfile.getString("ADVANCED_PARAMS_SAVED"));
        }
      }
      /**
       * If the changes were not made
       */
      else
      {
            // With nothing changed, the message says the original values were kept, whichever page
            // was posted.
            information.put("mainText",rbProfile.getString("RESTORED_ORIGINAL"));
      }


      HttpSession session = request.getSession();
      // Kept in the session rather than the request; setRequestAttributes later copies it to the
      // "info" request attribute and removes it.
      session.setAttribute("infoMessage",information);
    }

    /**
     * Reset pageForward
     */
    setPageForward(pageInfo, new PageForward(getServletContextPath(request,"net/profile/profile"),true));

    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : onApply() : OUT");

    // Null as the error table; the next page is the profile page set through setPageForward above.
    return null;
  }


  /**
   * Return the Routing AdminObject bean.This method assumes that the bean was put
   * In seesion in setRequestAttributes
   */
  protected Object getBean(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : getBean() : IN ");

    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();

    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : getBean() : OUT");

    // Null when no bean was ever stored for this session or when its creation failed; every caller
    // checks for null.
    return(Object)session.getAttribute("ROUTING_ADMIN_BEAN");
  }


  /**
    * method to undo the modification
    * and go back a page
    */
  protected String onCancel(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : onCancel() : IN");

    HttpServletRequest request = pageInfo.getServletRequest();
    // Same session bean that onApply edits; cancelling never saves the profile.
    RoutingAdminObject authadminObject = (RoutingAdminObject)getBean(pageInfo);

    /* revert() restores the values it was initialized with
     */
    if (authadminObject != null)
      authadminObject.revert();

    /**
     * Reset pageForward
     */
    setPageForward(pageInfo, new PageForward(getServletContextPath(request,"net/profile/profile"),true));
    // Forwards to the profile page in the same way onApply does after a successful apply.
    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : onCancel() : OUT");

    return null;
  }


  protected void addBreadCrumbs(PageInfo pageInfo, Vector linksVector)
  {
    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : addBreadCrumbs() : IN");

    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession();


    // The parent's crumbs are added first, so this page's link comes last in the trail.
    super.addBreadCrumbs(pageInfo, linksVector);

    Class localeClass = profileMsgClass;
    if (localeClass == null)
    {
    profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
    localeClass = profileMsgClass;
    }
    ResourceBundle rb = ResourceBundle.getBundle(localeClass.getName(), NLSUtil.getClientLocale(request));

    String pageName = pageInfo.getFileName();

    // Only the two known pages get a crumb; any other page adds nothing here, and a null file name
    // would fail on equals.
    if (pageName.equals(ROUTING_PAGE))
    {
      Link routAccesslink = new Link();
      routAccesslink.setName(pageInfo.getPath());
      String routing = rb.getString("ROUTING_ACCESS_RIGHTS");
      routAccesslink.setText(routing);
      // The link's name ends up equal to its localized text, replacing the path set earlier.
      routAccesslink.setName(routAccesslink.getText());
      // The crumb points at the routing page's servlet context path.
      routAccesslink.setDestination(ServletUtil.getServletContextPath(request, "net/profile/routing"));

      linksVector.addElement(routAccesslink);
    }

    if (pageName.equals(ADVANCED_PAGE))
    {
      Link advancedOptionsLink = new Link();
      advancedOptionsLink.setName(pageInfo.getPath());
      String advancedOptions = rb.getString("ADVANCED_OPTIONS");
      advancedOptionsLink.setText(advancedOptions);
      advancedOptionsLink.setName(advancedOptionsLink.getText());
      advancedOptionsLink.setDestination(ServletUtil.getServletContextPath(request, "net/profile/advanced"));
      linksVector.addElement(advancedOptionsLink);
    }

    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : addBreadCrumbs() : OUT");
  }

  /* **************************************************************************************************
   *                      PRIVATE/PROTECTED MEMBER SECTION
   * ************************************************************************************************** */

  /**
   * A utility method to get the Routing AdminObject bean from the session, creating it if needed
   */
  private RoutingAdminObject getRoutingAdminObject(PageInfo pageInfo)
  {

    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : getRoutingAdminObject() :  IN");

    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();

    // get bean from session
    RoutingAdminObject routingAdmin = (RoutingAdminObject) session.getAttribute("ROUTING_ADMIN_BEAN");

    try
    {

      // if bean does not exist in session, create it now
      if(routingAdmin == null)
      {

        if (s_log.isDebugEnabled())  s_log.debug("RoutingAdminObject does not exist in session."
                      + "Creating new one");

        // get context from session
        WebConfigContext context = (WebConfigContext) session.getAttribute(CONTEXT_ATTR);

        // Without a WebConfigContext under CONTEXT_ATTR, no bean is created and null is returned.
        if (context != null) {
          ProfileAdminContext profileAdminContext = ProfileAdminContextFactory.getProfileAdminContext(context,
                                  NLSUtil.getClientLocale(request));
          // Looks the bean up by its class name with the "SQLNET" argument and the locale-aware
          // profile context.
          routingAdmin = (RoutingAdminObject) AdminObjectFactory.getExistingObject(RoutingController.ROUTING_ADMIN_CLASS,
                                  "SQLNET", profileAdminContext, false);

          if (s_log.isDebugEnabled())  s_log.debug("The  Routing Admin Object created is" + routingAdmin);
          // initialize runs before setLocale; both run only on first creation, never on reuse of a
          // session bean.
          routingAdmin.initialize();
          routingAdmin.setLocale(NLSUtil.getClientLocale(request));
        }

      }

    }
    catch (Exception e) {

      // Any exception during lookup, initialization or locale setting is logged and the method
      // returns null rather than propagating it.
      if (s_log.isDebugEnabled())
      {
        s_log.debug("RoutingController : getAuthAdminObject() : Exception occured ");
        s_log.debug(e.getMessage());
      }
      e.printStackTrace();
      routingAdmin=null;
    }

    if (s_log.isDebugEnabled()) s_log.debug("RoutingController : getAuthAdminObject() : OUT");

    return routingAdmin;
  }


  private void validateRouting(Hashtable errors ,PageInfo pageInfo)
  {
    RoutingAdminObject routingBean = (RoutingAdminObject)getBean(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");

    // Validation applies only on the routing page and only while valid-node checking is switched
    // on.
    if (pageName.equals(ROUTING_PAGE) && routingBean != null && routingBean.getTcpValidNodeCheck())
    {
      String includedNodes =routingBean.getInvitedNodes();
      String excludedNodes = routingBean.getExcludedNodes();

      // valid node checking needs at least one invited or excluded node
      if( (includedNodes==null || includedNodes.trim().length() ==0) &&
          (excludedNodes==null ||excludedNodes.trim().length()==0))
      {
        Class localeClass = profileMsgClass;
        if (localeClass == null)
        {
        profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
        localeClass = profileMsgClass;
        }
        ResourceBundle rb = ResourceBundle.getBundle(localeClass.getName(), NLSUtil.getClientLocale(request));


        // Keyed by the field name "invitedNodes", unlike the advanced-page errors, which are keyed
        // by localized labels.
        errors.put("invitedNodes",rb.getString("ACCESS_RIGHTS_ERROR"));

      }
    }
   }


  private void validateAdvancedParameters(Hashtable errors ,PageInfo pageInfo)
  {
    RoutingAdminObject routingBean = (RoutingAdminObject)getBean(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");

    if (pageName.equals(ADVANCED_PAGE) && routingBean != null )
    {
      Class localeClass = profileMsgClass;
      if (localeClass == null)
      {
      profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
      localeClass = profileMsgClass;
      }
      ResourceBundle rb = ResourceBundle.getBundle(localeClass.getName(), NLSUtil.getClientLocale(request));
      String sendTimeOut = routingBean.getSendTimeout();
      // Blank or missing values pass; only non-blank ones must satisfy NetUtil.isValidNumber, and
      // each failing field adds its own entry under its localized label.
      if(sendTimeOut!=null && sendTimeOut.trim().length() > 0 &&  !NetUtil.isValidNumber(sendTimeOut))
      {
        errors.put(rb.getString("SEND_OP_TIMEOUT"), rb.getString("INVALID_INPUT"));
      }
      String receiveTimeOut = routingBean.getReceiveTimeout();
      if(receiveTimeOut!=null && receiveTimeOut.trim().length() > 0 && !NetUtil.isValidNumber(receiveTimeOut))
      {
        errors.put(rb.getString("RECEIVE_OP_TIMEOUT"), rb.getString("INVALID_INPUT"));
      }
      String conTimeOut = routingBean.getConnectTimeout();
      if(conTimeOut!=null && conTimeOut.trim().length() > 0 && !NetUtil.isValidNumber(conTimeOut))
      {
        errors.put(rb.getString("CONNECTION_TIMEOUT"), rb.getString("INVALID_INPUT"));
      }
      String sendBuff =  routingBean.getSendBufferSize();
      if(sendBuff!=null && sendBuff.trim().length() > 0 && !NetUtil.isValidNumber(sendBuff))
      {
        errors.put(rb.getString("SEND_BUFF_SIZE"), rb.getString("INVALID_INPUT"));
      }
      String recBuff = routingBean.getReceiveBufferSize();
      if(recBuff!=null && recBuff.trim().length()>0 &&  !NetUtil.isValidNumber(recBuff))
      {
        errors.put(rb.getString("RECEIVE_BUFF_SIZE"), rb.getString("INVALID_INPUT"));
      }
      String tnsTimeOut = routingBean.getExpireTime();
      if(tnsTimeOut!=null && tnsTimeOut.trim().length() >0 && !NetUtil.isValidNumber(tnsTimeOut))
      {
        errors.put(rb.getString("TNS_TIMEOUT"), rb.getString("INVALID_INPUT"));
      }
      String clientRegID = routingBean.getClientRegistration();
      // The client registration value is checked as a name with NetUtil.isValidName, not as a
      // number.
      if(clientRegID!=null && clientRegID.trim().length() > 0 &&  !NetUtil.isValidName(clientRegID))
      {
        errors.put(rb.getString("CLIENT_REG_ID"), rb.getString("INVALID_INPUT"));
      }

     }
  }


  private String handleCheckTCP(PageInfo pageInfo)
  {

    RoutingAdminObject routingBean = (RoutingAdminObject)getBean(pageInfo);
    if(routingBean!=null)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      String validnodecheck = request.getParameter("tcpValidNodeCheck");
      // Sets the flag to true or false from whether the checkbox was posted, changing only the
      // bean; nothing is saved here.
      if (validnodecheck == null || validnodecheck.length() == 0)
        routingBean.setTcpValidNodeCheck(false);
      else
        routingBean.setTcpValidNodeCheck(true);

    }
    // Always returns the routing page, whether or not a bean was found.
    return ROUTING_PAGE;
  }

  static Class loadClass(String className)
   {
    try
    {
        // Callers get a Class or an unchecked Error, never a checked exception.
        return Class.forName(className);
    }
   catch (ClassNotFoundException e)
   {
      // A missing class becomes NoClassDefFoundError; when thrown from the ROUTING_ADMIN_CLASS
      // initializer it makes class initialization fail.
      throw new NoClassDefFoundError(e.getMessage());
   }
 }

/**
 * Null until the first onApply reaches its info message, then reused by later calls.
 */
static Class netMsgClass;

 /**
  * Null until onApply, addBreadCrumbs or a validator first needs the profile messages, then
  * reused.
  */
 static Class profileMsgClass;

 }
