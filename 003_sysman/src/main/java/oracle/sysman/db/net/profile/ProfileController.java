/*
 * Serves the network profile pages of the console, all of which read the WebConfigContext stored
 * in the session under CONTEXT_ATTR, so that attribute must be in place before any method here
 * runs. For the main profile page, setRequestAttributes moves one-time info and warning messages
 * from the session into the request and publishes an edit link for each profile section plus a
 * localized title naming the TNS admin location. saveProfile writes the configuration through a
 * WebIOHandler and then drops the admin beans cached in the session, and onEvent drops them too
 * when the session carries a "resetProfileCache" marker. getNavigatorPath assembles the breadcrumb
 * trail, and getHeader picks a localized heading by page name.
 */
package oracle.sysman.db.net.profile;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.net.NetController;
import oracle.sysman.db.net.NetLinkFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.net.common.ContextException;
import oracle.sysman.emo.net.common.Host;
import oracle.sysman.emo.net.common.IOHandlerFactory;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.common.WebIOHandler;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

public class ProfileController extends NetController
{
  /**
   * Session key of the profile-level admin bean; it is cleared together with the section beans in
   * removeProfileBeans.
   */
  public static final String PROFILE_ADMIN_BEAN =
    "profileAdminBean";

  /**
   * Page name compared against PageInfo.getFileName(); setRequestAttributes and getHelpTopic do
   * their work only for this page, and getDefaultPage returns it, so onEvent lands here for every
   * event other than "edit".
   */
  public static final String PROFILE_MAIN_PAGE  =
    "/net/profile/profilePage";

  /**
   * Request attribute keys from NAMING through WALLET, plus ROUTING and ADVANCED, receive the full
   * edit URLs built in setRequestAttributes for the main page.
   */
  public static final String NAMING             =
    "NAMING";

  public static final String LOGGING            =
    "LOGGING";

  public static final String TRACING            =
    "TRACING";

  public static final String AUTHENTICATION     =
    "AUTHENTICATION";

  public static final String INTEGRITY          =
    "INTEGRITY";

  public static final String ENCRYPTION         =
    "ENCRYPTION";

  public static final String SSL                =
    "SSL";

  public static final String WALLET             =
    "WALLET";

  public static final String ORA_HOME           =
    "oracleHome";

  public static final String HOST               =
    "host";

  public static final String TNS_ADMIN          =
    "tnsAdmin";

  public static final String PROFILE_ID         =
    "profileID";

  public static final String ERRORS             =
    "errors";

  /**
   * Event values written into the "event=" parameter of the section links; the naming,
   * authentication, integrity, encryption and SSL links use the plain "edit" instead.
   */
  public static final String EDIT_LOG           =
    "edit_log";

  public static final String EDIT_TRACE          =
    "edit_trace";

  public static final String EDIT_WALLET        =
    "edit_wallet";

  public static final String EDIT_ROUTING       =
    "edit_routing";

  public static final String EDIT_ADVANCED      =
    "edit_advanced";

  public static final String ROUTING            =
    "ROUTING";

  public static final String ADVANCED           =
    "ADVANCED";

  public static final String TITLE              =
    "TITLE";

  /**
   * Session keys for the per-section admin beans; removeProfileBeans removes every one of these so
   * the next visit rebuilds them.
   */
  public static final String NAMING_ADMIN_BEAN  =
    "NAMING_ADMIN_BEAN";

  public static final String LOGGER_ADMIN_BEAN  =
    "LOGGER_ADMIN_BEAN";

  public static final String TRACER_ADMIN_BEAN  =
    "TRACER_ADMIN_BEAN";

  public static final String ROUTING_ADMIN_BEAN =
    "ROUTING_ADMIN_BEAN";

  public static final String ENCRYPTION_ADMIN_BEAN =
    "ENCRYPTION_ADMIN_BEAN";

  public static final String AUTH_ADMIN_BEAN =
    "AUTH_ADMIN_BEAN";

  public static final String INTEGRITY_ADMIN_BEAN =
    "INTEGRITY_ADMIN_BEAN";

  public static final String SSL_ADMIN_BEAN =
  "SSL_ADMIN_BEAN";

  private static final Category s_log = Category.getInstance("eml.net");

  /**
   * Page names matched in getHeader to choose a heading; a page matching none of them gets an
   * empty heading.
   */
  private static final String NAMING_PAGE          =
    "/net/profile/naming";

  private static final String TRACING_PAGE         =
    "/net/profile/tracing";

  private static final String LOGGING_PAGE         =
    "/net/profile/logging";

  private static final String ROUTING_PAGE         =
    "/net/profile/routing";

  private static final String ADVANCED_PAGE        =
    "/net/profile/advanced";

  private static final String AUTHENTICATION_PAGE  =
    "/net/profile/authentication";

  private static final String INTEGRITY_PAGE       =
    "/net/profile/integrity";

  private static final String ENCRYPTION_PAGE      =
    "/net/profile/encryption";

  private static final String SSL_PAGE             =
     "/net/profile/sslPage";

  private static final String SSLPARAM_PAGE      =
  "/net/profile/sslparam";

  private static final String WALLET_PAGE          =
    "/net/profile/wallet";

  /**
   * Overwritten with the context's TNS admin location on every addBreadCrumbs call; getHeader uses
   * a local variable of the same name and does not touch this field.
   */
  private String configLocation = null;

  public void setRequestAttributes(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : setRequestAttributes() : IN");
    }

    String pageName = pageInfo.getFileName();
    super.setRequestAttributes(pageInfo);
    String from = null;
    String to = null;

    ResourceBundle rb = null;

    HttpServletRequest request = pageInfo.getServletRequest();
    pageName = pageInfo.getFileName();

    if (pageName.equals(PROFILE_MAIN_PAGE))
    {
      HttpSession session = request.getSession();

      // If no context is stored under CONTEXT_ATTR, the first link built below fails with a
      // NullPointerException, because getFullDestinationURL reads the host from this same session
      // context.
      WebConfigContext context = (WebConfigContext)session.getAttribute(
     	                                CONTEXT_ATTR);
      // The message class is resolved once and cached in profileMsgClass; the bundle is then
      // looked up for the client's locale.
      rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = classForName("oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
                                    NLSUtil.getClientLocale(request));

    // move the one-time messages from the session into the request
    request.setAttribute("info",session.getAttribute("infoMessage"));
    session.removeAttribute("infoMessage");
    request.setAttribute("warn",session.getAttribute("warnMessage"));
    session.removeAttribute("warnMessage");

      // Each pair below resolves a section path within the servlet context, then appends host
      // type, target host and event; for example the logging link ends in
      // "?type=host&target=<host>&event=edit_log".
      from = getServletContextPath(request, "net/profile/naming");

      to = getFullDestinationURL(from, "edit", request);
      request.setAttribute(NAMING, to);

      from = getServletContextPath(request, "net/profile/logging");

      to = getFullDestinationURL(from, EDIT_LOG, request);
      request.setAttribute(LOGGING, to);

      from = getServletContextPath(request, "net/profile/tracing");

      to = getFullDestinationURL(from, EDIT_TRACE, request);
      request.setAttribute(TRACING, to);

      from = getServletContextPath(request, "net/profile/authentication");

      to = getFullDestinationURL(from, "edit", request);
      request.setAttribute(AUTHENTICATION, to);

      from = getServletContextPath(request, "net/profile/integrity");

      to = getFullDestinationURL(from, "edit", request);
      request.setAttribute(INTEGRITY, to);

      from = getServletContextPath(request, "net/profile/encryption");

      to = getFullDestinationURL(from, "edit", request);
      request.setAttribute(ENCRYPTION, to);

      from = getServletContextPath(request, "net/profile/ssl");

      to = getFullDestinationURL(from, "edit", request);
      request.setAttribute(SSL, to);
      
      from = getServletContextPath(request, "net/profile/wallet");

      to = getFullDestinationURL(from, "EDIT_WALLET", request);
      request.setAttribute(WALLET, to);

      from = getServletContextPath(request, "net/profile/routing");

      to = getFullDestinationURL(from, EDIT_ROUTING, request);
      request.setAttribute(ROUTING, to);

      from = getServletContextPath(request, "net/profile/advanced");

      to = getFullDestinationURL(from, EDIT_ADVANCED, request);
      request.setAttribute(ADVANCED, to);

      rb.getString("PROFILE");
      // Title shown on the main page: the localized "PROFILE" text, a colon and the TNS admin
      // directory of the current context.
      request.setAttribute("PROFILE",
        (new StringBuffer()).append(rb.getString("PROFILE")).append(": ").append(context.getTNSAdmin()).toString()
        );
    }

    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : setRequestAttributes() :  pageName = " + pageName);
      s_log.debug("ProfileController : getRequestAttributes() : OUT");
    }
  }

  /**
   * Path returned as this controller's own location; addBreadCrumbs points its link at the same
   * "net/profile/profile" path.
   */
  public String getDefaultControllerPath()
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : getDefaultControllerPath() : IN ");
    }
    return "net/profile/profile";
  }

  /**
   * Saves the current configuration and clears the cached profile beans.
   *
   * @param pageInfo oracle.sysman.emSDK.svlt.PageInfo
   * @return the error table, or null if the save succeeded
   */
  public Hashtable saveProfile(PageInfo pageInfo)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : saveProfile() : IN");
    }

    Hashtable errorsTable = null;

    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);

    try
    {
      WebConfigContext context =
        (WebConfigContext)session.getAttribute(CONTEXT_ATTR);

      WebIOHandler ioHandler =
        IOHandlerFactory.getWebIOHandler(context.getHost(),
        pageInfo.getServletContext(), request);

      // The save comes first, so the cached beans are dropped only after it succeeds; if
      // saveConfig throws ContextException, the beans stay in the session and the error table is
      // returned instead.
      context.saveConfig(ioHandler);
      try
      {
        removeProfileBeans(pageInfo);
      } catch(Exception ew)
      {
      }

    } catch(ContextException e)
    {
      // The error table carries two entries, a localized "SAVE_MSG" title under "titleText" and
      // the exception message under "mainText"; a non-null return therefore means the save failed.
      errorsTable = new Hashtable();
      ResourceBundle rb = ResourceBundle.getBundle((netMsgClass == null ? (netMsgClass = classForName("oracle.sysman.db.rsc.net.NetMsg")) : netMsgClass).getName(),
                                                   NLSUtil.getClientLocale(request));
      errorsTable.put("titleText", rb.getString("SAVE_MSG"));
      errorsTable.put("mainText", e.getMessage());
      e.printStackTrace();
    }

    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : saveProfile() : OUT");
    }

    return errorsTable;
  }

  /**
   * Checks the directory on the context's host using the credentials held for its Oracle home; a
   * null name is treated as existing and returns true without any I/O.
   */
  public boolean directoryExists(String dirName,  PageInfo pageInfo)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : isDirectoryExists() : IN");
    }
    if (dirName == null )
    {
      return true;
    }
    final HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = pageInfo.getServletRequest().getSession();
    WebConfigContext webContext = (WebConfigContext)session.getAttribute(CONTEXT_ATTR);
    String home = webContext.getOracleHome();
    Host host = webContext.getHost();
    // Credentials are looked up per Oracle home and passed with the host name to the I/O handler,
    // which performs the actual existence check.
    String[] creds  = host.getCredentials(home);

    final WebIOHandler ioHandler = IOHandlerFactory.getWebIOHandler(host,
    pageInfo.getServletContext(), request);

    boolean exists = ioHandler.directoryExists(host.getHostName(), dirName, creds);

    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController: isDirectoryExists() : OUT");
      s_log.debug("is directory exists? : " + exists);
    }
    return exists;

  }


  /**
   * Same lookup as directoryExists but for a file; unlike that method, a null or all-blank name
   * returns false without contacting the host.
   */
  public boolean isFileExists(String fileName, PageInfo pageInfo)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : isFileExists() : IN");
    }
    if (fileName == null || fileName.trim().length() == 0)
    {
      return false;
    }
    final HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = pageInfo.getServletRequest().getSession();
    WebConfigContext webContext = (WebConfigContext)session.getAttribute(CONTEXT_ATTR);
    String home = webContext.getOracleHome();
    Host host = webContext.getHost();
    String[] creds  = host.getCredentials(home);

    final WebIOHandler ioHandler = IOHandlerFactory.getWebIOHandler(host,
    pageInfo.getServletContext(), request);

    boolean exists = ioHandler.fileExists(host.getHostName(), fileName, creds);

    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController: isFileExists() : OUT");
      s_log.debug("is " + fileName + " exists? : " + exists);
    }
    return exists;

  }



  /**
   * Builds the breadcrumb trail in a fixed order: target links, host link, network-admin link, and
   * last the profile link from addBreadCrumbs, so the profile entry is always the final element.
   */
  public Link[] getNavigatorPath(final PageInfo pageInfo)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : getNavigatorPath() : IN");
    }

    final HttpSession session = pageInfo.getServletRequest().getSession();
    final HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = pageInfo.getFileName();

    if (s_log.isDebugEnabled())
    {
      s_log.debug("Page Name  = " + pageName);
    }

    final Vector linksVector = new Vector();

    NetLinkFactory.addTargetLinks(pageInfo, linksVector);

    NetLinkFactory.addHostLink(pageInfo, linksVector);

    NetLinkFactory.addNetAdminLink(pageInfo, linksVector);

    addBreadCrumbs(pageInfo, linksVector);

    // The array is sized from the vector after every link has been added, so the copy holds
    // exactly the collected links.
    final Link[] path = new Link[linksVector.size()];
    linksVector.copyInto(path);

    if (s_log.isDebugEnabled())
    {
      for (int i = 0; i < path.length; i++)
      {
        s_log.debug("link dest=["+path[i].getDestination()+"] name="+path[i].getText());
      }

      s_log.debug("ProfileController : getNavigatorPath () : OUT");
    }

    return path;
  }

  /**
   * Only the main profile page has a help topic; every other page, and a null page name, yields
   * null.
   */
  protected String getHelpTopic(PageInfo pageInfo)
  {
    String helpTopic = null;
    String pageName = pageInfo.getFileName();
    if (pageName != null && pageName.equals(PROFILE_MAIN_PAGE))
    {
      helpTopic = "net_cs_profile_page";
    }

    return helpTopic;
  }


  protected String onEvent(String event, PageInfo pageInfo)
  throws ServletException, IOException
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController: onEvent() : IN");
    }
    

    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    // Any non-null value under "resetProfileCache" triggers a reset; the marker is removed
    // afterwards so the reset happens once per request that sets it.
    Object o = (Object)session.getAttribute("resetProfileCache");
    

    // drop the cached beans when a reset was requested
    if(o!=null)
    {
    	removeProfileBeans(pageInfo);
    	session.removeAttribute("resetProfileCache");
    }
        
    // Only the "edit" event is routed to onEdit; every other event falls through to the main
    // profile page.
    if (event.equals("edit"))
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("ProfileController:  Event = " + event);
      }

      return onEdit(pageInfo);
    }

    if(s_log.isDebugEnabled())
        s_log.debug("ProfileController: onEvent OUT");
    return getDefaultPage();
  }

  /**
   * Clears the nine cached admin beans, the eight section beans and the profile bean, so later
   * pages reload settings from the context.
   */
  public void removeProfileBeans(PageInfo pageInfo)
  throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);

    if ( session != null )
    {
      session.removeAttribute(NAMING_ADMIN_BEAN);
      session.removeAttribute(LOGGER_ADMIN_BEAN);
      session.removeAttribute(TRACER_ADMIN_BEAN);
      session.removeAttribute(ROUTING_ADMIN_BEAN);
      session.removeAttribute(ENCRYPTION_ADMIN_BEAN);
      session.removeAttribute(AUTH_ADMIN_BEAN);
      session.removeAttribute(INTEGRITY_ADMIN_BEAN);
      session.removeAttribute(SSL_ADMIN_BEAN);
      session.removeAttribute(PROFILE_ADMIN_BEAN);
    }
  }


  /**
   * Apply has no work at profile level here and always returns null.
   */
  protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : onApply() Called... ");
    }
    return null;
  }


  /**
   * Edit has no work at profile level here and returns null, and onEvent passes that null on for
   * the "edit" event.
   */
  protected String onEdit(PageInfo pageInfo) throws ServletException, IOException
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : onEdit() Called...");
    }
    return null;
  }

  protected Object getBean(PageInfo pageInfo)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : getBean() Called..");
    }
    return super.getBean(pageInfo);
  }

  protected String getDefaultPage()
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : getDefaultPage() Called...");
    }
    return PROFILE_MAIN_PAGE;
  }

  /**
   * Returns whether the given file name is not null.
   */
  protected boolean validateFileNameState(String fileName, PageInfo pageInfo)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController: validateFileNamestate() Called...");
    }

    return (fileName != null);
  }

  /**
   * Appends one link labelled with the localized "PROFILE" text and the TNS admin location,
   * pointing at the profile controller path; it also stores that location in configLocation.
   */
  protected void addBreadCrumbs(PageInfo pageInfo, final Vector linksVector)
  {
    if(s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController.addBreadCrumbs: IN");
    }

	HttpServletRequest request = pageInfo.getServletRequest();

    HttpSession session = request.getSession();
    WebConfigContext context = (WebConfigContext)session.getAttribute(CONTEXT_ATTR);
    configLocation = context.getTNSAdmin();

    //New link
    Link link = new Link();

    // This name is replaced at the setName call below, so the link's final name equals its
    // displayed text.
    link.setName(pageInfo.getPath());
    ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = classForName("oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
                                                 NLSUtil.getClientLocale(request));
    String profileString = rb.getString("PROFILE");

    link.setText(profileString + ": " + configLocation);
    link.setName(link.getText());
    link.setDestination(ServletUtil.getServletContextPath(request, "net/profile/profile"));
    linksVector.addElement(link);

    if(s_log.isDebugEnabled())
    {
     s_log.debug("ProfileController.addBreadCrumbs: OUT");
    }
  }

  /**
   * Construct the full destination url given the 'context base path'
   *
   * @param baseDest String
   * @param event String
   * @param request HttpServletRequest
   *
   * @return String
   */
  private String getFullDestinationURL(String baseDest, String event, HttpServletRequest request)
  {
    HttpSession session = request.getSession();
    WebConfigContext context = (WebConfigContext)session.getAttribute(CONTEXT_ATTR);
    String targetName = context.getHost().getHostName();

    if (s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : getFullDestinationURL() :  IN");
    }

    StringBuffer dest = new StringBuffer();

    //now construct the dest url

    dest.append(baseDest+"?");

    dest.append("type=host");

    dest.append("&target="+targetName);
    // The separator is appended before checking the event, so a null event leaves the URL ending
    // in "&".
    dest.append("&");

    if (event != null)
    {
      dest.append("event="+event);
    }

    if (s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : getFullDestinationURL() Url = " + dest);
    }

    if (s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : getFullDestinationURL(): OUT");
    }

    return dest.toString();
  }

  /**
   * Looks the name up first among request parameters, then request attributes, then session
   * attributes, and returns the first non-null value or null if none has it.
   */
  private String getParamValue(String name, HttpServletRequest request)
  {
    String value = request.getParameter(name);

    if (value == null)
    {
      value = (String)request.getAttribute(name);
    }

    if (value == null)
    {
      // fall back to the session
      value = (String)request.getSession().getAttribute(name);
    }

    if (s_log.isDebugEnabled())
    {
      s_log.debug("ProfileController : getParameterValue() : param value :" +
        value);
    }

    return value;
  }

  /**
   * Chooses the heading by exact page-name match: the main page gets "PROFILE: <TNS admin>", each
   * section page its own bundle key, and any other page an empty string.
   */
  protected String getHeader(PageInfo pageInfo)
  {
    String header = null;

    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();

    WebConfigContext context = (WebConfigContext)session.getAttribute(CONTEXT_ATTR);
    String configLocation = context.getTNSAdmin();


    ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = classForName("oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
                                                 NLSUtil.getClientLocale(pageInfo
    
      .getServletRequest()));

    String pageName = pageInfo.getFileName();

    if (pageName.equals(PROFILE_MAIN_PAGE))
    {
      header = (new StringBuffer()).append(rb.getString("PROFILE")).append(": ").append(configLocation).toString();
    } else if (pageName.equals(NAMING_PAGE))
    {
      header = rb.getString("NAMING_METHODS");
    } else if (pageName.equals(TRACING_PAGE))
    {
      header = rb.getString("TRACING");
    } else if (pageName.equals(LOGGING_PAGE))
    {
      header = rb.getString("LOGGING");
    } else if (pageName.equals(ROUTING_PAGE))
    {
      header = rb.getString("ROUTING_ACCESS_RIGHTS");
    } else if (pageName.equals(ADVANCED_PAGE))
    {
      header = rb.getString("ADVANCED_OPTIONS");
    } else if (pageName.equals(AUTHENTICATION_PAGE))
    {
      header = rb.getString("AUTH_TITLE");
    } else if (pageName.equals(INTEGRITY_PAGE))
    {
      header = rb.getString("INTEGRITY");
    } else if (pageName.equals(ENCRYPTION_PAGE))
    {
      header = rb.getString("ENCRYPTION");
    } else if (pageName.equals(SSL_PAGE))
    {
      header = rb.getString("SSL");
    } else if (pageName.equals(SSLPARAM_PAGE))
	{
	 header = rb.getString("SSL_PARAM");
	}   

	else if (pageName.equals(WALLET_PAGE))
    {
      header = rb.getString("WALLET");
    } else
    {
      header = "";
    }

    return header;
  }

 /**
  * Lazily filled caches of the message classes used for the bundle lookups; each is set on first
  * use through classForName.
  */
 static Class profileMsgClass;
static Class netMsgClass;

/**
 * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, so a missing
 * message class surfaces as an unchecked error.
 */
static Class classForName(String className) {
 try {
   return Class.forName(className);
 } catch (ClassNotFoundException e) {
   throw new NoClassDefFoundError(e.getMessage()); }
}
}
