/*
 * Drives the integrity settings page of a network profile. It follows the same flow as the
 * encryption controller, but with an IntegrityAdminObject kept in the session under
 * INTEGRITY_ADMIN_BEAN. setRequestAttributes fetches or builds the bean when the page is shown and
 * moves any pending info message from the session onto the request. onApply takes that bean back
 * through getBean and sets the server and client algorithm lists posted as semicolon-separated
 * strings. When the bean reports a change, it applies the bean and then saves the profile. Apply
 * and cancel both forward to the main profile page, and apply also leaves a result message in the
 * session for a later display.
 */
package oracle.sysman.db.net.profile;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.rsc.net.NetMsg;
import oracle.sysman.db.rsc.net.profile.ProfileMsg;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.config.profile.IntegrityAdminObject;
import oracle.sysman.emo.net.config.profile.ProfileAdminContext;
import oracle.sysman.emo.net.config.profile.ProfileAdminContextFactory;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

public class IntegrityController extends ProfileController
{


  public static final String INTEGRITY_PAGE = "/net/profile/integrity";
  /**
   * Resolving through loadClass makes this controller fail to initialize with NoClassDefFoundError
   * if the admin class cannot be found; the stored value is that class's fully qualified name.
   */
  public static final String INTEGRITY_ADMIN_CLASS = loadClass("oracle.sysman.emo.net.config.profile.IntegrityAdminObject").getName();

  private static final Category s_log = Category.getInstance("eml.net") ;


  public void setRequestAttributes(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : setRequestAttributes() : IN");
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
    // Null when the session has no config context or building the bean threw; putting null into
    // the session removes the attribute, so getBean then yields null.
    IntegrityAdminObject integrityAdminObject  = getIntegrityAdminObject(pageInfo);
    // keep the bean in the session and expose it to the page
    session.setAttribute("INTEGRITY_ADMIN_BEAN",integrityAdminObject);
    request.setAttribute("INTEGRITY_ADMIN_BEAN",integrityAdminObject);

    //reset the info msg
    request.setAttribute("info", session.getAttribute("infoMessage"));
    // Copying and then removing makes the apply result message appear on one display only.
    session.removeAttribute("infoMessage");

    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : setRequestAttributes() : OUT");
    super.setRequestAttributes(pageInfo);
  }

  protected String getHelpTopic(PageInfo pageInfo)
  {
    String helpTopic = null;

    String pageName = pageInfo.getFileName();
    // Returns a topic only for the integrity page; any other or null file name gives null.
    if  ((pageName != null) && (pageName.equals(INTEGRITY_PAGE)))
      helpTopic = "net_cs_profile_integrity_config";

    return helpTopic;
  }


  /**
   * Method onEvent.
   * @param event
   * @param pageInfo
   * @return String
   */
  protected String onEvent(String event, PageInfo pageInfo)
      throws ServletException, IOException
  {
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : onEvent() : IN ");

    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : PageInfo = " + pageInfo);
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : event = " + event);
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : onEvent() : OUT");
    // Every event, whatever its value, simply redisplays the integrity page.
    return INTEGRITY_PAGE;

  }

  /**
   * Method onApply.
   * @param pageInfo
   * @return Hashtable
   */
  protected Hashtable onApply(PageInfo pageInfo)
      throws ServletException, IOException
  {
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : onApply() : IN");
    Hashtable errors = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getParameter("pageName");
    // Comes from the session, where setRequestAttributes put it; if it is absent, no parameters
    // are read, stateChanged stays false and the restored-original message is still shown.
    IntegrityAdminObject integrityBean = (IntegrityAdminObject) getBean(pageInfo);
    boolean stateChanged = false;

    if(integrityBean != null)
    {
      // Both lists arrive as one string of names joined by ';'. An absent parameter leaves that
      // side unchanged, and an empty one clears it to an empty array.
      String serverMethods = request.getParameter("serverMethods:trailing:items");
      if(serverMethods!= null)
      {
        String[] serverAlgorithms = parseMethods(serverMethods);
        integrityBean.setServerAlgorithms(serverAlgorithms);
      }

      String clientMethods = request.getParameter("clientMethods:trailing:items");
      if(clientMethods!= null)
      {
        String[] clientAlgorithms = parseMethods(clientMethods);
        integrityBean.setClientAlgorithms(clientAlgorithms);
      }
    }


    // Only a change reported by the bean leads to writing; resubmitting the loaded values writes
    // nothing.
    if(integrityBean != null)
      stateChanged = integrityBean.isModified();


    if ((errors != null) && (!errors.isEmpty()))
      return errors;

    if (stateChanged)
    {

      // The bean is applied to the profile before saveProfile writes it. A non-empty error table
      // from either step is returned right away, skipping the message and the forward.
      errors = applyAdminObjectBean(pageInfo, integrityBean);
      if ((errors != null) && (!errors.isEmpty()))
        return errors;

      errors = saveProfile(pageInfo);
      if ((errors != null) && (!errors.isEmpty()))
        return errors;
    }

    if ((errors == null) || (errors.isEmpty()))
    {
      //Display message to user
      Hashtable information = new Hashtable();
      // Message text is looked up in the client locale: the title from the net bundle, and the
      // body from the profile bundle, INT_SAVED after a change or RESTORED_ORIGINAL otherwise.
      ResourceBundle rb = ResourceBundle.getBundle(NetMsg.class.getName(), NLSUtil.getClientLocale(request));
      ResourceBundle rbProfile = ResourceBundle.getBundle(ProfileMsg.class.getName(), NLSUtil.getClientLocale(request));
      information.put("titleText", rb.getString("INFO_TITLE"));
      if (stateChanged)
      {
        information.put("mainText", rbProfile.getString("INT_SAVED"));
      }
      else
      {
        information.put("mainText", rbProfile.getString("RESTORED_ORIGINAL"));
      }

      HttpSession session = request.getSession();
      // Stored in the session so it survives the forward; a later setRequestAttributes moves it to
      // the request and removes it.
      session.setAttribute("infoMessage", information);

    }

    // Goes back to the main profile page in both the changed and unchanged cases.
    setPageForward(pageInfo, new PageForward(getServletContextPath(request, "net/profile/profile"), true));

    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : onApply : IN");
    // At this point errors is either null or empty, so the caller sees no errors.
    return errors;
  }

  /**
   * Method onCancel.
   * @param pageInfo
   * @return String
   */
  protected String onCancel(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : onCancel() :IN");

    HttpServletRequest request = pageInfo.getServletRequest();
    request.getParameter("pageName");

    // Cancel reads no posted values and leaves the session bean untouched before returning to the
    // profile page.
    setPageForward(pageInfo, new PageForward(getServletContextPath(request, "net/profile/profile"), true));

    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : onCancel() : OUT");
    return null;
  }

  protected String onEdit(PageInfo pageInfo)
      throws ServletException, IOException
  {
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : onEdit() : IN ");

    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : onEdit() : OUT");
    return null;
  }

  /**
   * Method getBean.
   * @param pageInfo
   * @return Object
   */
  protected Object getBean(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : getBean() : IN ");

    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();

    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : getBean() : OUT");
    // Null until a bean has been stored in this session, or after null was stored.
    return(session.getAttribute("INTEGRITY_ADMIN_BEAN"));
  }

  protected String getDefaultPage()
  {
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : getDefaultPage() : IN");
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : getDefaultPage() : OUT");

    return INTEGRITY_PAGE;
  }

  protected void addBreadCrumbs(PageInfo pageInfo, Vector linksVector)
  {
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : addBreadCrumbs(): IN");
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession();

    // Parent crumbs come first, so the integrity link is appended last.
    super.addBreadCrumbs(pageInfo,  linksVector);

    Link link = new Link();
    link.setName(pageInfo.getPath());

    ResourceBundle rb = ResourceBundle.getBundle(ProfileMsg.class.getName(), NLSUtil.getClientLocale(request));

    String authString = rb.getString("INTEGRITY");
    link.setText(authString);
    // Replaces the path-based name set above with the localized label.
    link.setName(link.getText());
    link.setDestination(ServletUtil.getServletContextPath(request, "net/profile/integrity"));
    linksVector.addElement(link);
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : addBreadCrumbs(): OUT");
  }

  /**
   * A bean already in the session is returned as is, which keeps edits across requests. Otherwise
   * one is fetched for the SQLNET object through a profile context built from the session's config
   * context and the client locale. It returns null when there is no context or any step throws;
   * the exception is only printed.
   */
  private IntegrityAdminObject getIntegrityAdminObject(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("IntegrityController: getIntegrityAdminObject() : IN");

    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
    IntegrityAdminObject integrityAdmin = (IntegrityAdminObject)session.getAttribute("INTEGRITY_ADMIN_BEAN");

    try
    {
      if(integrityAdmin == null)
      {

        if (s_log.isDebugEnabled()) s_log.debug("IntegrityAdminObject does not exist in session.Creating new....");

        WebConfigContext context = (WebConfigContext) session.getAttribute(CONTEXT_ATTR);
        if (context != null)
        {
          ProfileAdminContext profileAdminContext = ProfileAdminContextFactory.getProfileAdminContext (context, NLSUtil.getClientLocale(request));
          integrityAdmin = (IntegrityAdminObject) AdminObjectFactory.getExistingObject(INTEGRITY_ADMIN_CLASS, "SQLNET", profileAdminContext, false);

          if (s_log.isDebugEnabled()) s_log.debug("The  Integrity Admin object created is " + integrityAdmin);
          // The new object is initialized and given the client locale; a bean found in the session
          // skips both calls.
          integrityAdmin.initialize();
          integrityAdmin.setLocale(NLSUtil.getClientLocale(request));
        }
     }
    }catch(Exception e)
    {
      e.printStackTrace();
      integrityAdmin = null;
    }
   if (s_log.isDebugEnabled()) s_log.debug("IntegrityController : getIntegrityAdminObject()  :  " + integrityAdmin );
   if (s_log.isDebugEnabled()) s_log.debug("IntegrityController: getIntegrityAdminObject()   : OUT");
   return integrityAdmin;
  }

  private String[] parseMethods(String methods)
  {
    // Empty tokens are skipped: "x;;y" gives ["x", "y"], a lone ";" gives an empty array, and
    // countTokens sizes the array before any token is read.
    StringTokenizer tokenizer = new StringTokenizer(methods, ";");
    String[] integMethods = new String[tokenizer.countTokens()];
    int i = 0;
    while(tokenizer.hasMoreTokens())
      {
        integMethods[i] = tokenizer.nextToken();
        i++;
      }
    return integMethods;

  }

   /**
    * Finds and loads a class.
    * @param className name of the class to load.
    * @return the loaded class.
    */
   static Class loadClass(
      String className
   )
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // Rethrown as an Error so it leaves the static initializer of INTEGRITY_ADMIN_CLASS, and
         // this controller class then fails to initialize.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
