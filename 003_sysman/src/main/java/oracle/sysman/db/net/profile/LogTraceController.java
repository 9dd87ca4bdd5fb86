/*
 * Controller for the logging and tracing pages of a network profile. It keeps a tracer admin
 * object and a logger admin object in the HTTP session under TRACER_ADMIN_BEAN and
 * LOGGER_ADMIN_BEAN, and builds each on first use from the session's WebConfigContext.
 * setRequestAttributes and onEvent choose the object by page file name or event name, and publish
 * it to both session and request. getBean, onApply and onCancel choose it by the posted pageName
 * parameter instead. onApply checks the client and server directories on the host, applies and
 * saves only changed objects, and leaves an info message in the session for the next render to
 * pick up.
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
import oracle.sysman.emSDK.creds.OracleHomeCredsBean;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.net.common.Host;
import oracle.sysman.emo.net.common.IOHandlerFactory;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.common.WebIOHandler;
import oracle.sysman.emo.net.config.profile.LoggerAdminObject;
import oracle.sysman.emo.net.config.profile.ProfileAdminContext;
import oracle.sysman.emo.net.config.profile.ProfileAdminContextFactory;
import oracle.sysman.emo.net.config.profile.TracerAdminObject;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

/**
 * The link Controller for the Logging and Tracing Pages.
 */
public class LogTraceController extends ProfileController
{
  /* The Tracer AdminObject class */
  public static final String TRACER_ADMIN_CLASS = 
          (LogTraceController.tracerAdminObjectClass != null ? LogTraceController.tracerAdminObjectClass : 
          (tracerAdminObjectClass = loadClass("oracle.sysman.emo.net.config.profile.TracerAdminObject"))).getName();
  /* The logger AdminObject class */
  public static final String LOGGER_ADMIN_CLASS =
          (LogTraceController.loggerAdminObjectClass != null ? LogTraceController.loggerAdminObjectClass : 
          (loggerAdminObjectClass = loadClass("oracle.sysman.emo.net.config.profile.LoggerAdminObject"))).getName();

  /**
   * The Category instance for logging
   */
  private static final Category s_log =
    Category.getInstance("eml.net");

  /**
   * The logging and tracing page names
   */
  private final static String LOG_PAGE = "/net/profile/logging";
  /**
   * Compared both with PageInfo.getFileName() and with the pageName request parameter, so either
   * must equal this exact path for the tracing branch to run.
   */
  private final static String TRACE_PAGE = "/net/profile/tracing";
  
  /**
   * Classes loaded on first use for the admin objects and the message bundles
   */
  static Class tracerAdminObjectClass;
  /**
   * These fields have no initializer. The values stored into them while the class-name constants
   * above are initialized therefore survive when static initialization reaches these declarations.
   */
  static Class loggerAdminObjectClass;
  /**
   * Filled lazily by the request methods below. Two requests may both load it, but Class.forName
   * returns the same Class for the same loader, so either store yields the same value.
   */
  static Class profileMsgClass;
  static Class netMsgClass;

  /**
   * Puts the admin object of the current page and the pending information
   * message into the request
   * @param pi
   */
  public void setRequestAttributes(PageInfo pi)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : setRequestAttributes() : IN");
    }
    HttpServletRequest req = pi.getServletRequest();
    HttpSession sess = req.getSession();
    // The file name of the page being rendered decides which admin object is published.
    String fName = pi.getFileName();

    if(fName != null)
    {
      // getTracerAdminObject returns the session copy if there is one, otherwise a newly built
      // one, or null on failure. Under the servlet API, setting a null attribute removes it.
      if(fName.equals(TRACE_PAGE))
      {
        TracerAdminObject adminObject = getTracerAdminObject(pi);
        // Stored in both scopes. The request copy serves this render. The session copy is what
        // getBean later returns when the form posts back with pageName.
        sess.setAttribute("TRACER_ADMIN_BEAN",adminObject);
        req.setAttribute("TRACER_ADMIN_BEAN",adminObject);
      }
      else if(fName.equals(LOG_PAGE))
      {
        LoggerAdminObject adminObject = getLoggerAdminObject(pi);
        sess.setAttribute("LOGGER_ADMIN_BEAN",adminObject);
        req.setAttribute("LOGGER_ADMIN_BEAN",adminObject);
      }
    }
    // Moves the one-shot message left by onApply into the request and drops it from the session,
    // so it is shown once. With nothing pending, the request attribute is set to null.
    req.setAttribute("info", sess.getAttribute("infoMessage"));
    sess.removeAttribute("infoMessage");
    // The parent runs after this page's own attributes are in place.
    super.setRequestAttributes(pi);
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : setRequestAttributes() : OUT");
    }
  }

  /**
   * This is internal to the BreadCrumb to show the path of the current page
   * eg: Profile -> Logging
   * @param pi The current PageInfo for retrieving the paramters
   * @param v The Vector of the Link objects that has the array of links
   */
  public void addBreadCrumbs(PageInfo pi, Vector v)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : addBreadCrumbs() : IN");
    }
    HttpServletRequest req = pi.getServletRequest();
    req.getSession();
    // The parent's crumbs are added first, so this page's link ends the trail, for example Profile
    // then Logging.
    super.addBreadCrumbs(pi, v);
    String sPageName = pi.getFileName();
    Link link = new Link();
    link.setName(pi.getPath());

    if(profileMsgClass == null)
    {
        profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
    }
    // Texts come from the profile bundle in the client's locale, so the crumb follows the browser
    // language.
    ResourceBundle rb = ResourceBundle.getBundle(profileMsgClass.getName(),
                                                 NLSUtil.getClientLocale(req));

    // Any file name other than the tracing page, the logging page included, gets the Logging link.
    // The file name must be non-null here because equals is called on it directly.
    if(sPageName.equals(TRACE_PAGE))
    {
      String sValueText = rb.getString("TRACING");
      link.setText(sValueText);
      // The name set from the path just above is replaced by the localized text.
      link.setName(link.getText());
      link.setDestination(ServletUtil.getServletContextPath(req, "net/profile/tracing"));
    }
    else
    {
      String sValueText = rb.getString("LOGGING");
      link.setText(sValueText);
      link.setName(link.getText());
      link.setDestination(ServletUtil.getServletContextPath(req, "net/profile/logging"));
    }
    v.addElement(link);
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : addBreadCrumbs() : OUT");
    }
  }

  /**
   * For the Context Sensitive Help
   * @param pi
   * @return Help Topic
   */
  protected String getHelpTopic(PageInfo pi)
  {
    // Stays null for a null file name or for any page other than the two known ones.
    String sHelpTopic=null;
    String sPageName = pi.getFileName();
    if(sPageName != null)
    {
      if(sPageName.equals(LOG_PAGE))
      {
        sHelpTopic = "net_cs_profile_logging";
      }
      else if(sPageName.equals(TRACE_PAGE))
      {
        sHelpTopic = "net_cs_profile_tracing";

      }
    }
    return sHelpTopic;
  }

  /**
   * Called to load/retrieve the administrative bean from the session.
   * @param pi
   * @return bean object
   */
  protected Object getBean(PageInfo pi)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : getBean() : IN");
    }
    HttpServletRequest req = pi.getServletRequest();
    HttpSession sess = req.getSession();
    // Unlike setRequestAttributes, the choice here rests on the posted pageName parameter and not
    // on the file name.
    String sPageName = req.getParameter("pageName");
    if(sPageName != null)
    {
      if(s_log.isDebugEnabled())
      {
        s_log.debug("LogTraceController  : getBean () : Page Name = "+ sPageName);
      }
      if(sPageName.equals(TRACE_PAGE))
      {
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Returning the Tracer Bean....");
        }
        // Only reads the session, so it can return null if setRequestAttributes or onEvent never
        // stored the object. Nothing is created here.
        return sess.getAttribute("TRACER_ADMIN_BEAN");
      }
      else if(sPageName.equals(LOG_PAGE))
      {
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Returning the Logger Bean....");
        }
        return sess.getAttribute("LOGGER_ADMIN_BEAN");
      }
    }
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : getBean() : OUT");
    }
    // A missing or unrecognized pageName falls through to the parent's bean.
    return super.getBean(pi);
  }

  /**
   * If the event is submitted by the buttons placed in the profile page
   * and needs handling of various type on the respective pages
   * @param sEvent
   * @param pi
   * @return Page name to forward
   * @throws ServletException
   * @throws IOException
   */
  protected String onEvent(String sEvent, PageInfo pi) throws ServletException, IOException
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController: OnEvent() : IN");
    }
    HttpServletRequest req = pi.getServletRequest();
    // Creates a session if none exists, so the setAttribute calls below always have one.
    HttpSession sess = req.getSession(true);
    String destination = null;

    // Any other event leaves destination null. sEvent must be non-null because equals is called on
    // it.
    if(sEvent.equals("edit_trace"))
    {
      TracerAdminObject adminObject = getTracerAdminObject(pi);
      // If creation failed, the session is left as it was, but the user is still sent to the
      // tracing page. There, setRequestAttributes calls getTracerAdminObject again.
      if(adminObject != null)
      {
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Server Dir Name : " + adminObject.getServerDirName());
          s_log.debug("Server File Name : " + adminObject.getServerFileName());
          s_log.debug("Server Trace Level : " + adminObject.getServerTraceLevel());
        }
        sess.setAttribute("TRACER_ADMIN_BEAN",adminObject);
        req.setAttribute("TRACER_ADMIN_BEAN",adminObject);
      }
      destination = TRACE_PAGE;
    }
    else if(sEvent.equals("edit_log"))
    {
      LoggerAdminObject adminObject = getLoggerAdminObject(pi);
      if(adminObject != null)
      {
        sess.setAttribute("LOGGER_ADMIN_BEAN",adminObject);
        req.setAttribute("LOGGER_ADMIN_BEAN",adminObject);
      }
      destination = LOG_PAGE;
    }
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController: OnEvent() : OUT");
    }
    return destination;
  }

  /**
   * If the event is to save the modified values of the logging and tracing
   * Do appropriate validations & then save in the OracleHome
   * @param pi
   * @return error hashtable
   * @throws ServletException
   * @throws IOException
   */
  protected Hashtable onApply(PageInfo pi) throws ServletException,
                                                  IOException
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController  : onApply() :  IN");
    }

    Hashtable errors = new Hashtable();
    HttpServletRequest req = pi.getServletRequest();
    // pageName is required by this method, since equals is called on it without a null check.
    String sPageName = req.getParameter("pageName");
    boolean stateChanged = false;

    if(sPageName.equals(TRACE_PAGE))
    {
      // getBean reads the same pageName, so this is the session's tracer object, or null when none
      // was stored.
      TracerAdminObject adminBean = (TracerAdminObject)getBean(pi);
      String sTrcName = req.getParameter("uniqueTrcFileName");
      // Checkbox rule: a browser omits an unchecked box from the post. A missing parameter
      // therefore means false, and any value, even an empty one, means true.
      if(adminBean != null && sTrcName == null)
      {
        adminBean.setUniqueTrcFileName(false);
      }
      else if(adminBean != null)
      {
        adminBean.setUniqueTrcFileName(true);
      }
      if(s_log.isDebugEnabled() && adminBean != null)
      {
        s_log.debug("Before Saving the Tracing.......");
        s_log.debug("TRACE_LEVEL_CLIENT     : " + adminBean.getClientTraceLevel());
        s_log.debug("TRACE_FILE_CLIENT      : " + adminBean.getClientFileName());
        s_log.debug("TRACE_DIRECTORY_CLIENT : " + adminBean.getClientDirName());
        s_log.debug("TRACE_UNIQUE_CLIENT    : " + adminBean.getUniqueTrcFileName());
        s_log.debug("TRACE_LEVEL_SERVER     : " + adminBean.getServerTraceLevel());
        s_log.debug("TRACE_FILE_SERVER      : " + adminBean.getServerFileName());
        s_log.debug("TRACE_DIRECTORY_SERVER : " + adminBean.getServerDirName());
      }
      if(adminBean != null)
      {
        // isDirectoryExists accepts a null directory, so an unset client or server directory
        // passes this check.
        String sDirName = adminBean.getClientDirName();
        boolean exists = isDirectoryExists(sDirName,pi);
        // Both directories are checked before returning, so the page can show both errors at once,
        // under the keys clientDirName and serverDirName.
        if(exists != true)
        {
          if(profileMsgClass == null)
          {
              profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
          }
          ResourceBundle rb = ResourceBundle.getBundle(profileMsgClass.getName(),
                                                       NLSUtil.getClientLocale(req));
          errors.put("clientDirName",rb.getString("CLEINT_TRC_DIR_NOTEXIST"));
        }
        sDirName = adminBean.getServerDirName();
        exists = isDirectoryExists(sDirName,pi);
        if(exists != true)
        {
          if(profileMsgClass == null)
          {
              profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
          }
          ResourceBundle rb = ResourceBundle.getBundle(profileMsgClass.getName(),
                                                       NLSUtil.getClientLocale(req));
          errors.put("serverDirName",rb.getString("SERVER_TRC_DIR_NOTEXIST"));
        }
        // isModified is read before anything is applied, because the message chosen below depends
        // on whether there was a change.
        stateChanged = adminBean.isModified();
        if(errors != null && !errors.isEmpty())
        {
          return errors;
        }
        // An unchanged object skips apply and save entirely, and the message then reports that the
        // original values were kept.
        if(stateChanged == true)
        {
          // applyAdminObjectBean runs first and saveProfile second. The first non-empty error
          // table from either is returned as it is, and no forward is set.
          errors = applyAdminObjectBean(pi,adminBean);
          if(errors != null && !errors.isEmpty())
          {
            return errors;
          }
          errors = saveProfile(pi);
          if(errors != null && !errors.isEmpty())
          {
            return errors;
          }
        }
        /* If Save completed successfully, store the information message */
        if(errors == null || errors.isEmpty())
        {
          // Reached only with errors empty or null, since every non-empty case returned above. A
          // null table from a step therefore also counts as success.
          Hashtable h = new Hashtable();
          if(netMsgClass == null)
          {
              netMsgClass = loadClass("oracle.sysman.db.rsc.net.NetMsg");
          }
          ResourceBundle rb = ResourceBundle.getBundle(netMsgClass.getName(),
                                                       NLSUtil.getClientLocale(req));
          if(profileMsgClass == null)
          {
              profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
          }
          ResourceBundle rbProfile = ResourceBundle.getBundle(profileMsgClass.getName(),
                                                              NLSUtil.getClientLocale(req));
          // The title comes from the general network bundle and the body from the profile bundle.
          // setRequestAttributes moves this table into the info request attribute on the next
          // render.
          h.put("titleText",  rb.getString("INFO_TITLE"));
          if(stateChanged)
          {
            // Changed values were applied and saved, so the saved message is shown.
            h.put("mainText", rbProfile.getString("TRACE_SAVED"));
          }
          else
          {
            // No change was detected, for example after a cancel reverted the object, so the
            // restored message is used.
            h.put("mainText", rbProfile.getString("RESTORED_ORIGINAL"));
          }
          HttpSession sess = req.getSession();
          sess.setAttribute("infoMessage", h);
        }
      }
      if(s_log.isDebugEnabled() && adminBean != null)
      {
        s_log.debug("After Saving the Tracing.......");
        s_log.debug("TRACE_LEVEL_CLIENT     : " + adminBean.getClientTraceLevel());
        s_log.debug("TRACE_FILE_CLIENT      : " + adminBean.getClientFileName());
        s_log.debug("TRACE_DIRECTORY_CLIENT : " + adminBean.getClientDirName());
        s_log.debug("TRACE_UNIQUE_CLIENT    : " + adminBean.getUniqueTrcFileName());
        s_log.debug("TRACE_LEVEL_SERVER     : " + adminBean.getServerTraceLevel());
        s_log.debug("TRACE_FILE_SERVER      : " + adminBean.getServerFileName());
        s_log.debug("TRACE_DIRECTORY_SERVER : " + adminBean.getServerDirName());
      }
    }
    else if(sPageName.equals(LOG_PAGE))
    {
      LoggerAdminObject adminBean = (LoggerAdminObject)getBean(pi);
      if(s_log.isDebugEnabled() && adminBean != null)
      {
        s_log.debug("Before Saving the Logging...");
        s_log.debug("LOG_DIRECTORY_SERVER     : " + adminBean.getServerDirName());
        s_log.debug("LOG_FILE_SERVER          : " + adminBean.getServerFileName());
        s_log.debug("LOG_DIRECTORY_CLIENT     : " + adminBean.getClientDirName());
        s_log.debug("LOG_FILE_CLIENT          : " + adminBean.getClientFileName());
      }
      if(adminBean != null)
      {
        // Unlike the tracing branch, this one returns at the first missing directory, so at most
        // one directory error is reported. The client directory is checked first.
        String sDirName = adminBean.getClientDirName();
        boolean exists = isDirectoryExists(sDirName,pi);
        if(exists != true)
        {
          if(profileMsgClass == null)
          {
              profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
          }
          ResourceBundle rb = ResourceBundle.getBundle(profileMsgClass.getName(),
                                                       NLSUtil.getClientLocale(req));
          errors.put("clientDirName",rb.getString("CLEINT_LOG_DIR_NOTEXIST"));
          return errors;
        }
        sDirName = adminBean.getServerDirName();
        exists = isDirectoryExists(sDirName,pi);
        if(exists != true)
        {
          if(profileMsgClass == null)
          {
              profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
          }
          ResourceBundle rb = ResourceBundle.getBundle(profileMsgClass.getName(),
                                                       NLSUtil.getClientLocale(req));
          errors.put("serverDirName",rb.getString("SERVER_LOG_DIR_NOTEXIST"));
          return errors;
        }
        stateChanged = adminBean.isModified();
        // Always empty here, because each directory failure has already returned.
        if(errors != null && !errors.isEmpty())
        {
          return errors;
        }
        if(stateChanged == true)
        {
          // Same apply-then-save order as in the tracing branch, with the same early return of the
          // first non-empty error table.
          errors = applyAdminObjectBean(pi,adminBean);
          if(errors != null && !errors.isEmpty())
          {
            return errors;
          }
          errors = saveProfile(pi);
          if(errors != null && !errors.isEmpty())
          {
            return errors;
          }
        }

        /* If the errors is null or empty at this stage, the updation succeeded */
        if(errors == null || errors.isEmpty())
        {
          Hashtable h = new Hashtable();
          if(netMsgClass == null)
          {
              netMsgClass = loadClass("oracle.sysman.db.rsc.net.NetMsg");
          }
          ResourceBundle rb = ResourceBundle.getBundle(netMsgClass.getName(),
                                                        NLSUtil.getClientLocale(req));
          if(profileMsgClass == null)
          {
              profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg");
          }
          ResourceBundle rbProfile = ResourceBundle.getBundle(profileMsgClass.getName(),
                                                       NLSUtil.getClientLocale(req));
          h.put("titleText",  rb.getString("INFO_TITLE"));
          if(stateChanged)
          {
            h.put("mainText", rbProfile.getString("LOG_SAVED"));
          }
          else
          {
            h.put("mainText", rbProfile.getString("RESTORED_ORIGINAL"));
          }
          HttpSession sess = req.getSession();
          sess.setAttribute("infoMessage", h);
        }
      }
    }
    // Reached on success, when no bean was found, or when pageName matched neither page. In those
    // last cases the table returned is empty.
    HttpSession sess = req.getSession(true);
    WebConfigContext wcc = (WebConfigContext)sess.getAttribute(CONTEXT_ATTR);
    // The forward back to the main profile page is set only on this path. Error returns above skip
    // it.
    setPageForward(pi,new PageForward(this.getServletContextPath(req,
                                                                 "net/profile/profile"),true));
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : onApply() :  OUT");
    }
    return errors;
  }

  /**
   * Called every time to reset the transition to the initial state, eg:
   * Any modifications done, will not be saved in the OracleHome until the event
   * raised the onApply()
   * @param pi
   * @return null as we are the controller for the Profile which accepts
   *         CANCEL Event, so we need to take care of ourself
   */
  protected String onCancel(PageInfo pi)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : onCancel() :IN");
    }
    // Which object to revert is decided by the posted pageName, as in getBean.
    HttpServletRequest req = pi.getServletRequest();
    String sPageName = req.getParameter("pageName");
    if(sPageName != null)
    {
      if(sPageName.equals(TRACE_PAGE))
      {
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Reverting the Tracer Object...");
        }
        // Uses getTracerAdminObject rather than getBean, so an object is built if the session
        // lacks one. A freshly built object is not stored in the session by this method.
        TracerAdminObject adminbean = getTracerAdminObject(pi);
        if(adminbean != null)
          adminbean.revert();
      }
      else if(sPageName.equals(LOG_PAGE))
      {
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Reverting the Logger Object...");
        }
        LoggerAdminObject adminbean = getLoggerAdminObject(pi);
        if(adminbean != null)
          adminbean.revert();
      }
    }
    setPageForward(pi,new PageForward(this.getServletContextPath(req,
                                                                 "net/profile/profile"),true));
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : onCancel() : OUT");
    }
    // Returning null leaves navigation to the forward set just above.
    return null;
  }

  /**
   * Called to retrieve the tracing admin object from the session,
   * creating it when it is not there yet
   * @param pi
   * @return admin object
   */
  private TracerAdminObject getTracerAdminObject(PageInfo pi)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : getTracerAdminObject() : IN");
    }

    HttpServletRequest req = pi.getServletRequest();
    HttpSession sess = req.getSession();
    // The session copy is reused whenever present, so edits made on the page carry across requests
    // until they are reverted or saved.
    TracerAdminObject tracerAdminObject =
        (TracerAdminObject)sess.getAttribute("TRACER_ADMIN_BEAN");
    try
    {
      // Building happens only when the session has no object. The result is returned, not stored
      // here; setRequestAttributes and onEvent store it.
      if(tracerAdminObject == null)
      {
        if(s_log.isDebugEnabled())
        {
          s_log.debug("TracerAdminObject does not exist in session. Creating new...");
        }
        // Without a WebConfigContext in the session, nothing is built and null is returned with no
        // error message.
        WebConfigContext wcc = (WebConfigContext)sess.getAttribute(CONTEXT_ATTR);
        if(wcc != null)
        {
            // The profile context is built for the client's locale from the session's
            // configuration context.
            ProfileAdminContext pac =ProfileAdminContextFactory.getProfileAdminContext(wcc,
                                                                                       NLSUtil.getClientLocale(req));
            // Looked up through the factory by the tracer class name and the key SQLNET within
            // that profile context.
            tracerAdminObject = (TracerAdminObject) AdminObjectFactory.getExistingObject(TRACER_ADMIN_CLASS, "SQLNET", pac, false);
            if(s_log.isDebugEnabled())
            {
              s_log.debug("The Tracing Admin Object created is  " + tracerAdminObject);
            }
            // initialize runs before setLocale. Any exception from the factory or from these calls
            // falls into the catch below.
            tracerAdminObject.initialize();
            tracerAdminObject.setLocale(NLSUtil.getClientLocale(req));
        }
      }
    }
    catch(Exception e)
    {
      if(netMsgClass == null)
      {
          netMsgClass = loadClass("oracle.sysman.db.rsc.net.NetMsg");
      }
      ResourceBundle rb = ResourceBundle.getBundle(netMsgClass.getName(),
                                                   NLSUtil.getClientLocale(req));
      // A failure is shown on the page through setErrorMessage with the exception text. Null is
      // returned, and callers treat null as no object.
      setErrorMessage(req,rb.getString("ERROR_TITLE"),e.toString());
      if(s_log.isDebugEnabled())
      {
        s_log.error("Exception thrown in getTracing AdminObject"+e.toString(),e);
      }
      return null;

    }
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController : getTracerAdminObject() :  OUT");
    }
    return tracerAdminObject;
  }

  /**
   * Called to retrieve the logging admin object from the session,
   * creating it when it is not there yet
   * @param pi
   * @return admin object
   */
  private LoggerAdminObject getLoggerAdminObject(PageInfo pi)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController: getLoggerAdminObject() : IN");
    }
    HttpServletRequest req = pi.getServletRequest();
    HttpSession sess = req.getSession();
    // Same lookup as getTracerAdminObject, but for the logging object under LOGGER_ADMIN_BEAN.
    LoggerAdminObject loggerAdminObject =
        (LoggerAdminObject)sess.getAttribute("LOGGER_ADMIN_BEAN");
    try
    {
      if(loggerAdminObject == null)
      {
        if(s_log.isDebugEnabled())
        {
          s_log.debug("LoggerAdminObject does not exist in session.Creating new");
        }
        // Without a WebConfigContext, null is returned and nothing is reported.
        WebConfigContext wcc = (WebConfigContext)sess.getAttribute(CONTEXT_ATTR);
        if(wcc != null)
        {
            ProfileAdminContext pac =ProfileAdminContextFactory.getProfileAdminContext(wcc,
                                                                                       NLSUtil.getClientLocale(req));
            // Fetched from the factory with the logger class name and the SQLNET key. The result
            // is not stored in the session here.
            loggerAdminObject = (LoggerAdminObject) AdminObjectFactory.getExistingObject(LOGGER_ADMIN_CLASS, "SQLNET", pac, false);
            if(s_log.isDebugEnabled())
            {
              s_log.debug("The Logger Admin Object created is  " + loggerAdminObject);
            }
            // initialize runs before setLocale, in the same order as for the tracer object.
            loggerAdminObject.initialize();
            loggerAdminObject.setLocale(NLSUtil.getClientLocale(req));
        }
      }
    }
    catch(Exception e)
    {
      if(netMsgClass == null)
      {
          netMsgClass = loadClass("oracle.sysman.db.rsc.net.NetMsg");
      }
      ResourceBundle rb = ResourceBundle.getBundle(netMsgClass.getName(),
                                                   NLSUtil.getClientLocale(req));
      // Failures are reported on the page and turned into a null return, just as in
      // getTracerAdminObject.
      setErrorMessage(req,rb.getString("ERROR_TITLE"),e.toString());
      if(s_log.isDebugEnabled())
      {
        s_log.error("Exception thrown in getLoggerAdminObject"+e.toString(),e);
      }
      return null;

    }
    if(s_log.isDebugEnabled())
    {
      s_log.debug("LogTraceController: getLoggerAdminObject() :  OUT");
    }
    return loggerAdminObject;
  }

    /*Function which checks if the Directory exists or not*/
    private boolean isDirectoryExists(String dirName,PageInfo pi)
    {
        if(s_log.isDebugEnabled())
        {
            s_log.debug("LogTraceController: isDirectoryExists() : IN");
        }
        // Null means no directory was set and counts as existing. An empty string is not
        // special-cased and goes to the host check.
        if(dirName == null)
        {
            return true;
        }
        HttpServletRequest req = pi.getServletRequest();
        HttpSession sess = pi.getServletRequest().getSession();
        // Requires a WebConfigContext in the session. Its Oracle home and host are used to fetch
        // the stored host credentials.
        WebConfigContext m_webContext = (WebConfigContext)sess.getAttribute(CONTEXT_ATTR);
        String oraHome = m_webContext.getOracleHome();
        Host host = m_webContext.getHost();
        String[] creds = host.getCredentials(oraHome);
        // The IO handler is chosen for this host, servlet context and request.
        WebIOHandler ioHandler = IOHandlerFactory.getWebIOHandler(host,
                                                                  pi.getServletContext(),
                                                                  req);
        // The check runs on the configured host by host name, using the credentials fetched for
        // the Oracle home.
        boolean exists = ioHandler.directoryExists(host.getHostName(),
                                                   dirName,
                                                   creds);
        if(s_log.isDebugEnabled())
        {
           s_log.debug("LogTraceController: isDirectoryExists() : OUT");
           s_log.debug("Directory exists =  " + exists);
        }
        return exists;
    }

    private OracleHomeCredsBean getOracleHomeCredsBean(PageInfo pi)
    {
        HttpServletRequest req = pi.getServletRequest();
        HttpSession sess = req.getSession();
        WebConfigContext wcc = (WebConfigContext)sess.getAttribute(CONTEXT_ATTR);
        String sOracleHome = wcc.getOracleHome();
        String[] creds = wcc.getCredentials();
        OracleHomeCredsBean bean =  new OracleHomeCredsBean(pi,"dbhost1.example",
                                                            "host",sOracleHome);
        bean.setUserName(creds[0]);
        bean.setSecretPassword(creds[1]);
        bean.setSavePrefCreds(true);
        return bean;

    }
    
  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers in static
   * initializers and request methods need no try block. The error carries the original exception's
   * message.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
