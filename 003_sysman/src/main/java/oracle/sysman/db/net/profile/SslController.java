/*
 * Drives the SSL part of a network profile editor from servlet requests. One SslAdminObject is
 * kept in the HTTP session under "SSL_ADMIN_BEAN"; setRequestAttributes stores it there, and
 * getBean and every handler read it back, doing nothing when it is missing. onEvent copies request
 * parameters into that bean and picks the next page among the SSL, SSL parameter and wallet pages.
 * onApply copies page fields into the bean and, when the bean reports a change, validates, applies
 * and saves it. Its outcome message waits in the session until the next setRequestAttributes moves
 * it into the request.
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

import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.net.common.Host;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.config.profile.ProfileAdminContext;
import oracle.sysman.emo.net.config.profile.ProfileAdminContextFactory;
import oracle.sysman.emo.net.config.profile.SslAdminObject;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

/**
 * Controller for the SSL, SSL parameter and wallet pages; the three page path constants are
 * matched against both pageInfo.getFileName() and the "pageName" request parameter.
 */
public class SslController extends ProfileController 
{
  /**=============================================*
   * Constants
   *==============================================*/
  public static final String SSL_PAGE       = "/net/profile/sslPage";
  /**
   * Page whose apply step parses the cipher suite list and runs the revocation checks.
   */
  public static final String SSL_PARAM_PAGE = "/net/profile/sslparam";
  /**
   * Page reached through the EDIT_WALLET and ChangeMethod events; applying from it copies the
   * "config" parameter into the bean.
   */
  public static final String WALLET_PAGE    = "/net/profile/wallet";

  /**
   * Resolved once during class initialization and passed by name to AdminObjectFactory. The
   * sslAdminObjectClass field declared below has no initializer, so the value assigned here is not
   * reset when initialization reaches that declaration.
   */
  public static final String SSL_ADMIN_CLASS    = ((SslController.sslAdminObjectClass == null) ? 
                                                    (SslController.sslAdminObjectClass = loadClass("oracle.sysman.emo.net.config.profile.SslAdminObject")) : 
                                                    SslController.sslAdminObjectClass).getName();

 /**=============================================*
   * Instance Variables
   *==============================================*/
 private static final Category    s_log        = Category.getInstance("eml.net");

  // Lazily loaded class references
  static Class sslAdminObjectClass;
  /**
   * Filled on first use by the ResourceBundle lookups and reused afterwards; only the class name
   * is needed, to name the bundle.
   */
  static Class netMsgClass;
  static Class profileMsgClass;

  /**=============================================*
   * Constructor
   *==============================================*/
  public SslController() 
  {
  }
  
  /**=============================================*
   * setRequestAttributes()
   *==============================================*/
  public void setRequestAttributes(PageInfo pageInfo)
  {
    // Runs before a page is rendered and sets up the session bean that all later handlers depend
    // on.
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : setRequestAttributes() : IN");
    
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session        = request.getSession();
    // Returns the bean already in the session or builds one; the result is null when no config
    // context is in the session or creation fails.
    SslAdminObject sslAdminObject  = getSslAdminObject(pageInfo);
    // The session copy is what getBean reads on later requests, and the request copy is what the
    // page reads now.
    session.setAttribute("SSL_ADMIN_BEAN", sslAdminObject);
    request.setAttribute("SSL_ADMIN_BEAN", sslAdminObject);
    // onApply leaves infoMessage or warnMessage in the session before redirecting; each is moved
    // to the request and removed here so it is shown only once.
    request.setAttribute("info",session.getAttribute("infoMessage"));
    session.removeAttribute("infoMessage");
    request.setAttribute("warn",session.getAttribute("warnMessage"));
    session.removeAttribute("warnMessage");
    // The parent runs after the SSL bean and messages are in place.
    super.setRequestAttributes(pageInfo);
    
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : setRequestAttributes() : OUT");
  }
  
  /**=============================================*
   * getHelpTopic()
   *==============================================*/
  protected String getHelpTopic(PageInfo pageInfo) 
  {
    // Any page other than the three SSL pages, or a missing file name, yields null.
    String helpTopic = null;
    String pageName = pageInfo.getFileName();
    if (pageName != null)
    {
      if (pageName.equals(SSL_PAGE))
        helpTopic = "net_cs_profile_ssl_config";
      else if (pageName.equals(SSL_PARAM_PAGE))
        helpTopic = "net_cs_profile_ssl_param";
      else if (pageName.equals(WALLET_PAGE))
         helpTopic = "net_cs_profile_wallet";
    }
    return helpTopic;
  }

  /**=============================================*
   * onEvent() - This method helps to get the destination for the different page events.
   *          If "continue" is in request then
   *          it returns to the SSL parameters page.
   *          Default it will return to sslPage
   * Return String - Destination
   *==============================================*/
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : onEvent() : IN ");
    
    // Dispatch: "continue" records the config and method and goes to the parameter page,
    // "ChangeMethod" records them and goes to the wallet page, "EDIT_WALLET" only navigates, and
    // anything else returns to the SSL page.
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session        = request.getSession();
    String destination         = null;
    String appType             = request.getParameter("pageName");
    if(s_log.isDebugEnabled())
    {
      s_log.debug("SslController : PageInfo = "+ pageInfo);
      s_log.debug("SslController : event = "+ event);
    }
    if (event.equals("continue"))
    {
      // Null when no bean is in the session; the same holds for handleChangeSslMethod.
      destination = handleContinue(pageInfo);
    }
    else if (event.equals("EDIT_WALLET"))
    {
      destination = WALLET_PAGE;
    }
    else if (event.equals("ChangeMethod")) 
    {
      destination = handleChangeSslMethod(pageInfo);
    }
    else
    {
      destination = SSL_PAGE;
    }
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : onEvent() : OUT: Destination="+destination);
    
    return destination;
  }
  

  /**=============================================*
  * onApply() - Validating the fields in ssl edit pages.
  *           If no values are entered, return the  appropriate
  *           errors back to the page. If Validation is SuccessFull,
  *           save the profile
  * Return: Hashtable ( containing Errors , if any)
  *==============================================*/
  protected Hashtable onApply(PageInfo pageInfo)
  throws ServletException, IOException
  {
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : onApply() : IN");
    // Stays null unless the bean reports a change; validators fill errors with blocking problems
    // and information with advisory ones.
    Hashtable errors            = null;
    Hashtable information       = new Hashtable();       
    HttpServletRequest request  = pageInfo.getServletRequest();
    // The page is taken from the posted "pageName" parameter rather than from pageInfo, so the
    // form must send it.
    String pageName             = request.getParameter("pageName");
    SslAdminObject sslBean      = (SslAdminObject)getBean(pageInfo);
    boolean stateChanged        = false;
    // Without a session bean nothing is validated or saved, but the redirect below still happens.
    if(sslBean != null)
    {
      if(pageName.equals(SSL_PARAM_PAGE))
      {
        // The cipher list arrives as one ';'-separated string, for example "none;AES256", which
        // parseMethods splits into {"none", "AES256"}.
        String chiperSuite = request.getParameter("chiperSuites:trailing:items");
        if(chiperSuite != null)
        {
          String[] chiperSuites = parseMethods(chiperSuite);
          sslBean.setChiperSuites(chiperSuites);
        }
      }
      if(pageName.equals(WALLET_PAGE))
      {
        String configuration = request.getParameter("config");
        // Copied even when the parameter is absent, so a wallet form without "config" sets it to
        // null.
        sslBean.setConfiguration(configuration);
      }
       // Both bundles are looked up for the client's locale, so the saved or restored message is
       // in the user's language.
       ResourceBundle rb = ResourceBundle.getBundle((netMsgClass == null ? (netMsgClass = loadClass(
          "oracle.sysman.db.rsc.net.NetMsg")) : netMsgClass).getName(),
      NLSUtil.getClientLocale(request));
      ResourceBundle rbProfile = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
          "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
      NLSUtil.getClientLocale(request));
      // The change check is run after the page fields above are copied in, so edits made on this
      // submit count.
      stateChanged = sslBean.isModified(pageName);
      if(stateChanged)
      {
          if(errors == null)
            errors = new Hashtable();
          // Revocation settings are only checked when applying from the parameter page, while the
          // config-method checks run for every page.
          if(pageName.equals(SSL_PARAM_PAGE))
            validateRevocationCheck(errors,information,pageInfo);
          validateConfigMethod(errors,information,pageInfo);
          
          // Any error from validation stops here, before the bean is applied or the profile is
          // written.
          if(errors != null && !errors.isEmpty())
            return errors;
          
          // The bean is pushed to the profile first; saveProfile then persists it, and an error
          // from either step is returned as is.
          errors = applyAdminObjectBean(pageInfo, sslBean);
          if(errors != null && !errors.isEmpty())
            return errors;

          errors = saveProfile(pageInfo);
          
          if(errors != null && !errors.isEmpty())
            return errors;
          // At this point errors is null or empty, so the success message is always built. It
          // shares the map with any "does not exist" notices the validators added, and all of them
          // are shown together.
          if(errors == null || errors.isEmpty())
          {
             information.put("titleText",rb.getString("INFO_TITLE"));
             if(pageName.equals(WALLET_PAGE))
             {
                information.put("mainText",rbProfile.getString("WALLET_SAVED"));
             }
             else
                information.put("mainText",rbProfile.getString("SSL_SAVED"));
            
             HttpSession session = request.getSession();
             // Read by the next setRequestAttributes call and cleared there.
             session.setAttribute("infoMessage",information);
          }
      }
      else
      {  
        // No change was detected, so the user is warned that the original values remain instead of
        // being told something was saved.
        information.put("titleText",rb.getString("INFO_TITLE"));
        information.put("mainText",rbProfile.getString("RESTORED_ORIGINAL"));
             
        HttpSession session = request.getSession();
        session.setAttribute("warnMessage",information);
      }
    }
    
    // Returns to the profile page in every case that reaches here, with null meaning no errors.
    setPageForward(pageInfo, new PageForward(getServletContextPath(request, "net/profile/profile"), true));
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : onApply() : OUT");
    return null;
  }
  
  /**=============================================*
  * onCancel() - Retains Original Values of profile
  *==============================================*/
  protected String onCancel(PageInfo pageInfo)
  {
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : onCancel() :IN");
    // Whatever the state of the bean, cancel goes back to the profile page.
    HttpServletRequest request  = pageInfo.getServletRequest();
    SslAdminObject sslBean              = (SslAdminObject)getBean(pageInfo);
    // The bean is reverted only if setRequestAttributes has stored it in the session.
    if (sslBean != null)
      sslBean.revert();
    
    // Same redirect target as onApply, so both leave the SSL pages.
    setPageForward(pageInfo, new PageForward(getServletContextPath(request, "net/profile/profile"), true));

    if(s_log.isDebugEnabled())
      s_log.debug("SslController : onCancel() : OUT");
    return null;
  }
  
  /**=============================================*
   * onEdit() - This method helps to get the destination for the different page events.
   *          Default it will return to sslPage
   * Return  : String - Destination
   *==============================================*/
  protected String onEdit(PageInfo pageInfo)
  throws ServletException, IOException
  {
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : onEdit() : IN ");
    
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : onEdit() : OUT");
    
    // Editing always opens the main SSL page first.
    return SSL_PAGE;
  }
  
  /**=============================================*
   * getBean - This method will return the sslBean.
   * Return - Object (SslBean)
   *==============================================*/  
  protected Object getBean(PageInfo pageInfo)
  {
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : getBean() : IN ");
     
    HttpServletRequest request  = pageInfo.getServletRequest();
    HttpSession session = request.getSession();
    
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : getBean() : OUT");
    
    // Null until setRequestAttributes has stored a bean in this session.
    return session.getAttribute("SSL_ADMIN_BEAN");
    
  }
  
  /**=============================================*
   * getDefaultPage - This method will return the default page as sslPage
   * Return String - DefaultPage
   *==============================================*/  
  protected String getDefaultPage()
  {
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : getDefaultPage() : IN");
    
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : getDefaultPage() : OUT");
    
    // Same page that onEdit and unmatched events return.
    return SSL_PAGE;
  }
  
  /**=============================================*
   * addBreadCrumbs() - This method will add the links of the breadcrumb.
   *==============================================*/
  protected void addBreadCrumbs(PageInfo pageInfo, Vector linksVector)
  {
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : addBreadCrumbs() : IN");
    
    HttpServletRequest request  = pageInfo.getServletRequest();
    HttpSession session         = request.getSession();
    // Parent crumbs are added first, so the SSL crumb appended below comes last.
    super.addBreadCrumbs(pageInfo, linksVector);
    
    ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
        "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
    NLSUtil.getClientLocale(request));
    // Matched against the three page constants; on any other page no crumb is added.
    String pageName       = pageInfo.getFileName();
    if(pageName.equals(SSL_PAGE))
    {
      Link link = new Link();
      // The path set as name is overwritten by the localized text a few lines on, so the text
      // becomes the link name.
      link.setName(pageInfo.getPath());
      String sslString = rb.getString("SSL");
      link.setText(sslString);
      link.setName(link.getText());
      link.setDestination(ServletUtil.getServletContextPath(request, "net/profile/ssl"));
      linksVector.addElement(link);
    }
    if(pageName.equals(SSL_PARAM_PAGE))
    {
      Link sslParamlink = new Link();
      sslParamlink.setName(pageInfo.getPath());
      String sslParamString = rb.getString("SSL_PARAM");
      sslParamlink.setText(sslParamString);
      sslParamlink.setName(sslParamlink.getText());
      // The parameter page crumb points to the ssl servlet path, the same target as the SSL page
      // crumb.
      sslParamlink.setDestination(ServletUtil.getServletContextPath(request, "net/profile/ssl"));
      linksVector.addElement(sslParamlink);
    }
    if(pageName.equals(WALLET_PAGE))
    {
      Link link = new Link();
      link.setName(pageInfo.getPath());
      String sslString = rb.getString("WALLET");
      link.setText(sslString);
      link.setName(link.getText());
      // The wallet crumb points to its own servlet path rather than the ssl one.
      link.setDestination(ServletUtil.getServletContextPath(request, "net/profile/wallet"));
      linksVector.addElement(link);
    }
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : addBreadCrumbs() : OUT");
  }
  
 
  /**=============================================*
   * getSslAdminObject() - Get the Ssl Admin object from the session.
   * If no SslAdminObject present in session, then create new
   * SslAdminObject and initialize the bean.
   * Return SslAdminObject
   *==============================================*/
  private SslAdminObject getSslAdminObject(PageInfo pageInfo)
  {
    if(s_log.isDebugEnabled())
      s_log.debug("SSLController : getSslAdminObject() : IN");
    HttpServletRequest request  = pageInfo.getServletRequest();
    HttpSession session         = request.getSession();
    // A bean already in the session is returned without reinitializing, so edits persist across
    // requests until cancel or a new session.
    SslAdminObject sslAdmin     = (SslAdminObject)session.getAttribute("SSL_ADMIN_BEAN");
    try 
    {
      if (sslAdmin == null) 
      { 
        if (s_log.isDebugEnabled()) 
          s_log.debug("SslAdminObject does not exist in session.Creating new....");
        
        // The config context is expected in the session under CONTEXT_ATTR; without it no bean is
        // created and null is returned.
        WebConfigContext context = (WebConfigContext) session.getAttribute(CONTEXT_ATTR);
        if (context != null) 
        {
          ProfileAdminContext profileAdminContext = ProfileAdminContextFactory.getProfileAdminContext(context, NLSUtil.getClientLocale(request));
          // Fetches the existing SSL admin object for "SQLNET" through a profile context built for
          // the client's locale.
          sslAdmin = (SslAdminObject)AdminObjectFactory.getExistingObject(SSL_ADMIN_CLASS,
                       "SQLNET", profileAdminContext, false);
          if (s_log.isDebugEnabled())
            s_log.debug("The SSL Admin object created is "+sslAdmin);
          // initialize runs before setLocale, and both run only on a newly created bean.
          sslAdmin.initialize();
          sslAdmin.setLocale(NLSUtil.getClientLocale(request));
        }
      }
    }
    catch (Exception e) 
    {
      e.printStackTrace();
      sslAdmin = null;
    }
    if (s_log.isDebugEnabled())
      s_log.debug("sslController : getSslAdminObject()  :  "+sslAdmin);
    
    if(s_log.isDebugEnabled())
      s_log.debug("SslController : getSslAdminObject() : OUT");
    
    return sslAdmin;
  }
  
  /**=============================================*
   * parseMethods() - This method will take a String - "none;AES256" 
   * and return the String Array in which each Array element contains 
   * the Chipher Suites as String.
   *==============================================*/
  private String[] parseMethods(String methods)
  {
    // StringTokenizer skips empty tokens, so "a;;b" gives {"a", "b"} and an empty string gives an
    // empty array.
    StringTokenizer tokenizer  = new StringTokenizer(methods,";");
    // The array is sized by countTokens before reading, so the loop fills it exactly, with no
    // nulls or resizing.
    String[]        encyptMethods   = new String[tokenizer.countTokens()];
    int             i               = 0;
    while(tokenizer.hasMoreTokens())
    {
      encyptMethods[i] = tokenizer.nextToken();
      i++;
    }
    return encyptMethods;
  }
  
  /**=============================================*
   * handleContinue()
   *==============================================*/
    private String handleContinue(PageInfo pageInfo)
  {
    Object                bean      = getBean(pageInfo);
    if (bean == null) 
      return null;
    HttpServletRequest    request   = pageInfo.getServletRequest();
    // The form's "config" and "method" parameters are copied into the bean, null included, before
    // going to the parameter page.
    String configuration            = request.getParameter("config");
    String method                   = request.getParameter("method");
    if(s_log.isDebugEnabled())
    {
      s_log.debug("SslController  : handleContinue () : configuration ="+configuration);
      s_log.debug("SslController  : handleContinue () : method ="+method);
    }
    ((SslAdminObject) bean).setConfiguration(configuration);
    ((SslAdminObject) bean).setSslMethod(method);
    return SSL_PARAM_PAGE;
  }

/**=============================================*
 * handleChangeSslMethod() - This method will change the method and will 
 * return the wallet page.
 *==============================================*/
  private String handleChangeSslMethod(PageInfo pageInfo)
  {
    Object bean = getBean(pageInfo);
    if (bean == null) 
      return null;
    
    // The method is read from "sslMethod" here, unlike handleContinue, which reads "method".
    HttpServletRequest request = pageInfo.getServletRequest();
    ((SslAdminObject) bean).setSslMethod(request.getParameter("sslMethod"));
    ((SslAdminObject) bean).setConfiguration(request.getParameter("config"));
    
    return WALLET_PAGE;
  }
  
 /**=============================================*
  * validateConfigMethod() - This method will validate the corresponding
  * config methods specific parameters.
  *==============================================*/
  private void validateConfigMethod(Hashtable errors, Hashtable info, PageInfo pageInfo)
  {
    // The bean holds the method chosen earlier through "continue" or "ChangeMethod".
    SslAdminObject      bean          = (SslAdminObject)getBean(pageInfo);

    if(bean != null)
    {
      // "FILE" checks the wallet directory, "ENTR" the Entrust files, "REG" the registry key; any
      // other method is not checked.
      String configMethod   = bean.getSslMethod();
      if(configMethod.equals("FILE"))
      {
        validateWalletDirectory(errors, info, pageInfo);
      }
      if(configMethod.equals("ENTR"))
      {
        validateEntrust(errors, info, pageInfo);
      }
      if(configMethod.equals("REG"))
      {
        validateMSRegistry(errors, pageInfo);
      }
    }
  }

 /**=============================================*
   * validateRevocationCheck() - This method will validate the corresponding
   * revocation parameters.
   *==============================================*/
   private void validateRevocationCheck( Hashtable errors, Hashtable info, PageInfo pageInfo)
   {
     HttpServletRequest    request       = pageInfo.getServletRequest();        
     HttpSession           session       = request.getSession();                 
     SslAdminObject        bean          = (SslAdminObject)getBean(pageInfo);
     if(bean != null)
     {
       // A check value of "NONE" needs neither a CRL directory nor a CRL file.
       String revocationCheck = bean.getRevocationCheck();
       if(!revocationCheck.equals("NONE"))
       {
         String revocationDir = bean.getRevocationDir();
         String revocationFile = bean.getRevocationFile();
         // A blank or whitespace-only directory is a blocking error, keyed by the localized field
         // label.
         if (revocationDir == null || revocationDir.trim().length() == 0) 
         {
           ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
               "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
            NLSUtil.getClientLocale(request));
            errors.put(rb.getString("CRL_DIR"), rb.getString("INVALID_CRLDIR"));
         }
         if (revocationFile == null || revocationFile.trim().length() == 0) 
         {
           ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
               "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
            NLSUtil.getClientLocale(request));
           errors.put(rb.getString("CRL_FILE"), rb.getString("INVALID_CRLFILE"));
         }
         // Existence is checked on the host through directoryExists, and a miss only adds an
         // advisory notice. A whitespace-only value passes this length test and is checked as
         // well.
         if(revocationDir != null && revocationDir.length()>0)
         {
            if(!directoryExists(revocationDir, pageInfo))
            {
              ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
                  "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
              NLSUtil.getClientLocale(request));
              info.put(rb.getString("CRL_DIR"),rb.getString("DIR_NOT_EXIST"));
            }
         }
         // The full path joins directory, host separator and file; for example "/crl", "/" and
         // "ca.crl" give "/crl/ca.crl". The host's separator is used because the files live on the
         // configured host.
         if(revocationDir != null && revocationFile != null && revocationFile.length() > 0)
         {
           // The context comes from the same session attribute used to create the bean.
           WebConfigContext context = (WebConfigContext) session.getAttribute(CONTEXT_ATTR);
           Host host     = context.getHost();
           String fileSep   = host.getFileSeparator();
           revocationFile = revocationDir+fileSep+revocationFile;
           if(!isFileExists(revocationFile, pageInfo))
           {
             ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
                 "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
             NLSUtil.getClientLocale(request));
             // A missing file is reported to the user but does not stop the save.
             info.put(rb.getString("CRL_FILE"),rb.getString("FILE_NOT_EXIST"));
           }
         }
       }
     }
   }
 
 /**=============================================*
   * validateWalletDirectory() - Validate the wallet directory of the Wallet config
   * Method
   *==============================================*/
   private void validateWalletDirectory(Hashtable errors, Hashtable info, PageInfo pageInfo)
   {
    HttpServletRequest    request       = pageInfo.getServletRequest();        
    SslAdminObject        bean          = (SslAdminObject)getBean(pageInfo);
    if(bean != null)
    {
      String walletDir      = bean.getWalletDir();
      
      // The wallet directory is required for the "FILE" method; blank gives an error, and an
      // existing but missing directory gives only a notice.
      if (walletDir == null || walletDir.trim().length() == 0) 
      {
        ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
            "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
         NLSUtil.getClientLocale(request));
        errors.put(rb.getString("WALLET_DIR"), rb.getString("INVALID_WALLETDIR"));
      }
      if(walletDir != null && walletDir.length() > 0)
      {
        if(!directoryExists(walletDir, pageInfo))
        {
          ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
              "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
           NLSUtil.getClientLocale(request));
          info.put(rb.getString("WALLET_DIR"),rb.getString("DIR_NOT_EXIST"));
        }
      }  
    }
  }
  
/**=============================================*
 * validateEntrust() - This method will validate the specific parameters of
 * Entrust config methods. The parameters - "Profile Location" and 
 * "Initialization File Location"
 *==============================================*/
  private void validateEntrust(Hashtable errors, Hashtable info, PageInfo pageInfo)
  {
    HttpServletRequest    request       = pageInfo.getServletRequest();        
    SslAdminObject        bean          = (SslAdminObject)getBean(pageInfo);
    if(bean !=  null)
    {
      // Both Entrust locations are required; each blank one adds its own error entry.
      String profile        = bean.getProfileLocation();
      String inifile        = bean.getInifileLocation();
      
      if (profile == null || profile.trim().length() == 0) 
      {
        ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
            "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
         NLSUtil.getClientLocale(request));
        errors.put(rb.getString("PROFILE_LOCATION"), rb.getString("INVALID_PROFILE"));
      }
      if (inifile == null || inifile.trim().length() == 0) 
      {
        ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
            "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
         NLSUtil.getClientLocale(request));
        errors.put(rb.getString("INIFILE_LOCATION"), rb.getString("INVALID_INIFILE"));
      }
      
      // Existence is checked only when both locations are non-empty, so a single blank field
      // yields just its error and no file notices.
      if(profile != null && inifile != null && profile.length() > 0 && inifile.length() > 0)
      {
        if(!isFileExists(profile, pageInfo))
        {
          ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
              "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
           NLSUtil.getClientLocale(request));
          info.put(rb.getString("PROFILE_LOCATION"),rb.getString("FILE_NOT_EXIST"));
        }
        // Each missing file is reported under its own label, so both notices can appear at once.
        if(!isFileExists(inifile, pageInfo))
        {
          ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
              "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
           NLSUtil.getClientLocale(request));
          info.put(rb.getString("INIFILE_LOCATION"),rb.getString("FILE_NOT_EXIST"));
        }
      }  
    }
  }
  
  /**=============================================*
   * validateMSRegistry() - Validate the registry key of Microsoft Registry config 
   * Method
   *==============================================*/
   private void validateMSRegistry(Hashtable errors, PageInfo pageInfo)
   {
    HttpServletRequest    request       = pageInfo.getServletRequest();        
    SslAdminObject        bean          = (SslAdminObject)getBean(pageInfo);
    if(bean != null)
    {
      // Only blankness is checked for the registry key; there is no existence check and no
      // advisory message.
      String regKey =bean.getRegistryKey();
      
      if (regKey == null || regKey.trim().length() == 0) 
      {
        ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass(
            "oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
         NLSUtil.getClientLocale(request));
        errors.put(rb.getString("MS_REGISTRY"), rb.getString("INVALID_REGISTRY"));
      }
    }  
  }

  /**=============================================*
   * loadClass() - Loads a class by name, turning a missing class
   * into a NoClassDefFoundError.
   *==============================================*/
  static Class loadClass(String className)
  {
    try
    {
      // Converting the checked ClassNotFoundException to an Error lets the class references above
      // be filled inside expressions and static initializers, which cannot throw checked
      // exceptions.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
