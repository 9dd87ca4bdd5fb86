/*
 * Drives the integrity page for the encryption settings of a network profile. When the page is
 * shown, setRequestAttributes fetches or builds an EncryptionAdminObject. It keeps that object in
 * the session under ENCRYPTION_ADMIN_BEAN and hands the page a one-time info message. onApply
 * later reads the same session bean through getBean and fills it with the semicolon-separated
 * server and client algorithm lists posted by the page. Only if the bean reports a change does it
 * apply the bean and save the profile. Apply and cancel both forward to the main profile page, and
 * apply leaves a result message in the session for a later display to pick up.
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
import oracle.sysman.emo.net.config.profile.EncryptionAdminObject;
import oracle.sysman.emo.net.config.profile.ProfileAdminContext;
import oracle.sysman.emo.net.config.profile.ProfileAdminContextFactory;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

public class EncryptionController extends ProfileController
{

  public static final String ENCRYPTION_PAGE = "/net/profile/encryption";
  /**
   * Resolved through loadClass while this class initializes, so a missing admin class stops this
   * controller from loading with NoClassDefFoundError instead of failing later inside
   * AdminObjectFactory; the stored value is the fully qualified class name.
   */
  public static final String ENCRYPTION_ADMIN_CLASS = loadClass("oracle.sysman.emo.net.config.profile.EncryptionAdminObject").getName();

  private static final Category s_log = Category.getInstance("eml.net");


  public void setRequestAttributes(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : setRequestAttributes() : IN");
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
     // Can be null when the session has no config context or building the object threw; storing
     // null in the session removes the attribute under the servlet API, so getBean then returns
     // null.
     EncryptionAdminObject encryptionAdminObject  = getEncryptionAdminObject(pageInfo);
    // keep the bean in the session and expose it to the page
    session.setAttribute("ENCRYPTION_ADMIN_BEAN",encryptionAdminObject);
    request.setAttribute("ENCRYPTION_ADMIN_BEAN",encryptionAdminObject);

    //reset the info msg
    request.setAttribute("info", session.getAttribute("infoMessage"));
    // The message is shown once: onApply leaves it in the session, it is copied to this request
    // here and then removed, so redisplaying the page does not repeat it.
    session.removeAttribute("infoMessage");

    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : setRequestAttributes(): OUT");
    super.setRequestAttributes(pageInfo);
  }

  protected String getHelpTopic(PageInfo pageInfo)
  {
    String helpTopic = null;

    String pageName = pageInfo.getFileName();
    // Only the encryption page gets a help topic; any other file name, or a null one, yields null.
    if  ((pageName != null) && (pageName.equals(ENCRYPTION_PAGE)))
      helpTopic = "net_cs_profile_encryption_config";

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
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : onEvent() : IN ");
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession();

    String destination  = null;

    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : PageInfo = " + pageInfo);
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : event  =  " + event);
    // The event value is ignored; every event just redisplays the encryption page.
    destination = ENCRYPTION_PAGE;
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : onEvent() : OUT");
    return destination;

  }

  /**
   * Method onApply.
   * @param pageInfo
   * @return Hashtable
   */
  protected Hashtable onApply(PageInfo pageInfo)
      throws ServletException, IOException
  {
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : onApply() : IN");
    Hashtable errors = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getParameter("pageName");
    // The bean is the one setRequestAttributes put in the session when the page was shown. If it
    // is missing, nothing is parsed, stateChanged stays false and the user still gets the
    // restored-original message.
    EncryptionAdminObject encryptionBean = (EncryptionAdminObject) getBean(pageInfo);
    boolean stateChanged = false;

    if(encryptionBean != null)
    {
      // A missing parameter leaves that side's algorithms untouched, while a present but empty one
      // sets an empty array.
      String serverMethods = request.getParameter("serverMethods:trailing:items");
      if(serverMethods!= null)
      {
        String[] serverAlgorithms = parseMethods(serverMethods);
        encryptionBean.setServerEncAlgorithms(serverAlgorithms);
      }

      String clientMethods = request.getParameter("clientMethods:trailing:items");
      if(clientMethods!= null)
      {
        String[] clientAlgorithms = parseMethods(clientMethods);
        encryptionBean.setClientEncAlgorithms(clientAlgorithms);
      }
    }


    // isModified alone decides whether anything is written; posting the same lists that were
    // loaded skips both apply and save.
    if(encryptionBean != null)
      stateChanged = encryptionBean.isModified();


    if ((errors != null) && (!errors.isEmpty()))
      return errors;

    if (stateChanged)
    {

      // Apply must come before save, because the bean's values go into the profile first and
      // saveProfile then writes it out. The first non-empty error table stops the flow and is
      // returned with no message and no forward.
      errors = applyAdminObjectBean(pageInfo, encryptionBean);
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
      // Both bundles use the client locale; titleText comes from the shared net bundle, and
      // mainText is ENC_SAVED after a change or RESTORED_ORIGINAL when nothing changed.
      ResourceBundle rb = ResourceBundle.getBundle(NetMsg.class.getName(), NLSUtil.getClientLocale(request));
      ResourceBundle rbProfile = ResourceBundle.getBundle(ProfileMsg.class.getName(), NLSUtil.getClientLocale(request));
      information.put("titleText", rb.getString("INFO_TITLE"));
      if (stateChanged)
      {
        information.put("mainText", rbProfile.getString("ENC_SAVED"));
      }
      else
      {
        information.put("mainText", rbProfile.getString("RESTORED_ORIGINAL"));
      }

      HttpSession session = request.getSession();
      // Kept in the session, not the request, so it outlives the forward below; a
      // setRequestAttributes like the one above later moves it to a request and removes it.
      session.setAttribute("infoMessage", information);

    }

    // Returns to the main profile page whether or not anything was changed.
    setPageForward(pageInfo, new PageForward(getServletContextPath(request, "net/profile/profile"), true));

    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : onApply() : OUT");
    return null;

  }

  /**
   * Method onCancel.
   * @param pageInfo
   * @return String
   */
  protected String onCancel(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : onCancel() :IN");
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getParameter("pageName");

    // Cancel reads no posted values and writes nothing; the session bean stays as it was and the
    // user goes back to the profile page.
    setPageForward(pageInfo, new PageForward(getServletContextPath(request, "net/profile/profile"), true));

    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : onCancel() : OUT");
    return null;
  }

  protected String onEdit(PageInfo pageInfo)
      throws ServletException, IOException
  {
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : onEdit() : IN ");

    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : onEdit() : OUT");
    return null;
  }

  /**
   * Method getBean.
   * @param pageInfo
   * @return Object
   */
  protected Object getBean(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : getBean() : IN ");
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();

    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : getBean() : OUT");
    // Null until setRequestAttributes has stored a bean in this session, or after it stored null.
    return(session.getAttribute("ENCRYPTION_ADMIN_BEAN"));
  }

  protected String getDefaultPage()
  {
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : getDefaultPage() : IN");
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : getDefaultPage() : OUT");

    return ENCRYPTION_PAGE;
  }

  protected void addBreadCrumbs(PageInfo pageInfo, Vector linksVector)
  {
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : addBreadCrumbs() : IN");
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession();

    // Parent crumbs go in first, so this page's link ends up last in the trail.
    super.addBreadCrumbs(pageInfo, linksVector);

    Link link = new Link();
    link.setName(pageInfo.getPath());

    ResourceBundle rb = ResourceBundle.getBundle(ProfileMsg.class.getName(), NLSUtil.getClientLocale(request));

    String encyptString  = rb.getString("ENCRYPTION");
    link.setText(encyptString);
    // The name taken from getPath just above is replaced by the localized label, so the link's
    // name and text end up the same.
    link.setName(link.getText());
    link.setDestination(ServletUtil.getServletContextPath(request, "net/profile/encryption"));
    linksVector.addElement(link);
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : addBreadCrumbs() : OUT");
  }

  /**
   * Reuses the bean already in the session, so edits made to it carry across requests; otherwise
   * it builds one for the SQLNET object from the session's config context. It returns null when
   * there is no context or when any step throws, and the exception is only printed.
   */
  private EncryptionAdminObject getEncryptionAdminObject(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled()) s_log.debug("EncryptionController: getEncryptionAdminObject() : IN");

    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
    EncryptionAdminObject encryptionAdmin = (EncryptionAdminObject)session.getAttribute("ENCRYPTION_ADMIN_BEAN");

    try
    {
      if(encryptionAdmin == null)
      {

        if (s_log.isDebugEnabled()) s_log.debug("EncryptionAdminObject does not exist in session.Creating new....");

        WebConfigContext context = (WebConfigContext) session.getAttribute(CONTEXT_ATTR);
        if (context != null)
        {
          ProfileAdminContext profileAdminContext = ProfileAdminContextFactory.getProfileAdminContext (context, NLSUtil.getClientLocale(request));
          encryptionAdmin = (EncryptionAdminObject) AdminObjectFactory.getExistingObject(ENCRYPTION_ADMIN_CLASS, "SQLNET", profileAdminContext, false);

          if (s_log.isDebugEnabled()) s_log.debug("The  Encryption Admin object created is " + encryptionAdmin);
          // initialize and setLocale run only on a newly fetched object, never on one taken from
          // the session.
          encryptionAdmin.initialize();
          encryptionAdmin.setLocale(NLSUtil.getClientLocale(request));
        }
     }
    }catch(Exception e)
    {
      e.printStackTrace();
      encryptionAdmin = null;
    }
   if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : getEncryptionAdminObject () :  " + encryptionAdmin );
   if (s_log.isDebugEnabled()) s_log.debug("EncryptionController : getEncryptionAdminObject() : OUT");
   return encryptionAdmin;
  }

  private String[] parseMethods(String methods)
  {
    // StringTokenizer skips empty tokens, so "x;;y;" gives ["x", "y"] and "" gives an empty array;
    // the array is sized by countTokens first, so each slot is filled exactly once.
    StringTokenizer tokenizer = new StringTokenizer(methods,";");
    String[] encyptMethods = new String[tokenizer.countTokens()];
    int i = 0;
    while(tokenizer.hasMoreTokens())
      {
        encyptMethods[i] = tokenizer.nextToken();
        i++;
      }
    return encyptMethods;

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
         // NoClassDefFoundError is an Error, so it escapes the static initializer of
         // ENCRYPTION_ADMIN_CLASS and this controller class fails to initialize.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
