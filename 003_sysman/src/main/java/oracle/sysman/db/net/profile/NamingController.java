/*
 * Drives the naming-methods page of a network profile editor around one NamingAdminObject kept in
 * the HTTP session under "NAMING_ADMIN_BEAN". getNamingAdminObject builds that bean from the
 * session's WebConfigContext when it is absent, and page display and edit put it back into session
 * and request. Submit parses the posted method list into the bean. Apply saves the profile if the
 * bean was modified, leaves an info message in the session and forwards to the profile page;
 * cancel reverts the bean and forwards there too. The info message is shown and removed by
 * setRequestAttributes on a later display of this page.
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
import oracle.sysman.emo.net.common.ContextException;
import oracle.sysman.emo.net.common.IOHandlerFactory;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.common.WebIOHandler;
import oracle.sysman.emo.net.config.profile.NamingAdminObject;
import oracle.sysman.emo.net.config.profile.ProfileAdminContext;
import oracle.sysman.emo.net.config.profile.ProfileAdminContextFactory;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

public class NamingController extends ProfileController
{
  public static final String NAMING_MAIN_PAGE = "/net/profile/naming";
  /**
   * Class name passed to AdminObjectFactory to look up the naming admin object.
   */
  public static final String NAMING_ADMIN_CLASS = (NamingAdminObject.class).getName();
  private static final Category s_log = Category.getInstance("eml.net");

  public NamingController()
  {
  }

  /**
   * Runs before the page renders: the bean goes into the request for the page and into the session
   * so later posts find it, and a null bean clears the session attribute.
   */
  public void setRequestAttributes(PageInfo pgInfo)
  {
    HttpServletRequest request = pgInfo.getServletRequest();
    HttpSession session = request.getSession();
    NamingAdminObject bean = getNamingAdminObject(pgInfo);
    session.setAttribute("NAMING_ADMIN_BEAN", bean);
    request.setAttribute("NAMING_ADMIN_BEAN", bean);
    // The message left by onApply is moved to the request as "info" and removed from the session,
    // so it is shown once.
    request.setAttribute("info", session.getAttribute("infoMessage"));
    session.removeAttribute("infoMessage");
    super.setRequestAttributes(pgInfo);
  }

  public String getDefaultControllerPath()
  {
    return "net/profile/naming";
  }

  /**
   * Appends one crumb after the parent's crumbs, labelled with the localized NAMING_METHODS text
   * and pointing at this controller's path.
   */
  public void addBreadCrumbs(PageInfo pgInfo, Vector vLinks)
  {
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController : addBreadCrumbs() : IN");
    HttpServletRequest request = pgInfo.getServletRequest();
    request.getSession();
    super.addBreadCrumbs(pgInfo, vLinks);
    Link lk = new Link();
    lk.setName(pgInfo.getPath());
    ResourceBundle msgBundle = ResourceBundle.getBundle((oracle.sysman.db.rsc.net.profile.ProfileMsg.class).getName(), NLSUtil.getClientLocale(request));
    String namingString = msgBundle.getString("NAMING_METHODS");
    lk.setText(namingString);
    // Replaces the path set as the name just above, so the crumb's name equals its visible text.
    lk.setName(lk.getText());
    String path = ServletUtil.getServletContextPath(request, "net/profile/naming");
    lk.setDestination(path);
    vLinks.addElement(lk);
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController : addBreadCrumbs() : OUT");
  }

  /**
   * Only the naming page has a help topic; any other file name, or null, gives null.
   */
  protected String getHelpTopic(PageInfo currentPageInfo)
  {
    String helpTopic = null;
    String pageName = currentPageInfo.getFileName();
    if(pageName != null && pageName.equals("/net/profile/naming"))
      helpTopic = "net_cs_profile_namingmethod";
    return helpTopic;
  }

  /**
   * Any event, whatever its name, is handled as an edit of the naming page.
   */
  protected String onEvent(String event, PageInfo pgInfo)
    throws ServletException, IOException
  {
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController : onEvent() : Called...");
    return onEdit(pgInfo);
  }

  /**
   * Fetches or creates the bean, stores it in session and request, and returns the naming page to
   * display.
   */
  protected String onEdit(PageInfo pgInfo)
    throws ServletException, IOException
  {
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController : onEdit() : IN");
    HttpServletRequest request = pgInfo.getServletRequest();
    HttpSession session = request.getSession();
    NamingAdminObject bean = getNamingAdminObject(pgInfo);
    session.setAttribute("NAMING_ADMIN_BEAN", bean);
    request.setAttribute("NAMING_ADMIN_BEAN", bean);
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController: onEdit() : OUT");
    return "/net/profile/naming";
  }

  /**
   * Copies the posted method list into the session bean before the parent's submit handling; with
   * no bean in the session it returns null and the parent is not called.
   */
  protected Hashtable onSubmitForm(PageInfo pgInfo)
  {
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController : OnSubmitForm() : IN");
    Object bean = getBean(pgInfo);
    if(bean == null)
      return null;
    HttpServletRequest request = pgInfo.getServletRequest();
    // Semicolon-separated, ordered list of the selected methods.
    String namingMethods = request.getParameter("methods:trailing:items");
    if(s_log.isDebugEnabled())
    {
      s_log.debug("*****OnSubmitForm*****");
      s_log.debug((new StringBuilder()).append("Naming Methods :").append(namingMethods).toString());
      s_log.debug((new StringBuilder()).append("Meta Map  : ").append(request.getParameter("metaMap")).toString());
      s_log.debug((new StringBuilder()).append("cellName : ").append(request.getParameter("cellName")).toString());
      s_log.debug((new StringBuilder()).append("default Domain : ").append(request.getParameter("defaultDomain")).toString());
    }
    if(namingMethods != null)
    {
      // "A;B;C" gives {"A","B","C"}; StringTokenizer drops empty tokens, so "A;;B" gives two
      // entries and an empty string gives an empty array, while a missing parameter sets null.
      StringTokenizer tknizer = new StringTokenizer(namingMethods, ";");
      // countTokens is read before any token is consumed, so the array is sized to exactly the
      // tokens the loop fills.
      String namingMethodArray[] = new String[tknizer.countTokens()];
      int i = 0;
      while(tknizer.hasMoreTokens()) 
        namingMethodArray[i++] = tknizer.nextToken();
      ((NamingAdminObject)bean).setNamingMethods(namingMethodArray);
    } else
    {
      ((NamingAdminObject)bean).setNamingMethods(null);
    }
    if(s_log.isDebugEnabled())
    {
      s_log.debug((new StringBuilder()).append("Selected Naming Methods :").append(((NamingAdminObject)bean).getNamingMethods()).toString());
      s_log.debug("NamingController : OnSubmitForm() :OUT");
    }
    return super.onSubmitForm(pgInfo, true, null);
  }

  /**
   * Applies and saves only when the bean reports a modification, then sets an info message and
   * forwards to the profile page; errors are returned instead of forwarding.
   */
  protected Hashtable onApply(PageInfo pgInfo)
    throws ServletException, IOException
  {
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController : onApply() :  IN");
    Hashtable errors = null;
    HttpServletRequest request = pgInfo.getServletRequest();
    request.getParameter("pageName");
    NamingAdminObject bean = (NamingAdminObject)getBean(pgInfo);
    boolean changed = false;
    if(bean != null)
    {
      if(s_log.isDebugEnabled())
      {
        s_log.debug("*****Before : applyAdminObjectBean  *****");
        s_log.debug(bean.getOriginalValues());
        s_log.debug(bean.getCurrentValues());
        s_log.debug("************************************");
      }
      // With no bean in the session, changed stays false and the flow only shows the restored
      // message.
      changed = bean.isModified();
      if(s_log.isDebugEnabled())
      {
        s_log.debug("*****After : applyAdminObjectBean  *****");
        s_log.debug(bean.getOriginalValues());
        s_log.debug(bean.getCurrentValues());
        s_log.debug("************************************");
      }
    }
    if(errors == null || errors.isEmpty())
    {
      if(changed)
      {
        // Apply errors return at once, before the profile is saved, so nothing is written.
        errors = applyAdminObjectBean(pgInfo, bean);
        if(errors != null && !errors.isEmpty())
          return errors;
        errors = saveProfile(pgInfo);
        // Unlike the apply check, any non-null result from saveProfile returns here, even an empty
        // table, skipping the info message and the forward.
        if(errors != null)
        {
          if(s_log.isDebugEnabled())
          {
            s_log.debug("*****Error after NamingMethods  *****");
            s_log.debug(errors);
          }
          return errors;
        }
      }
      if(errors == null || errors.isEmpty())
      {
        Hashtable info = new Hashtable();
        ResourceBundle msgBundle = ResourceBundle.getBundle((oracle.sysman.db.rsc.net.NetMsg.class).getName(), NLSUtil.getClientLocale(request));
        ResourceBundle msgBundle1 = ResourceBundle.getBundle((oracle.sysman.db.rsc.net.profile.ProfileMsg.class).getName(), NLSUtil.getClientLocale(request));
        info.put("titleText", msgBundle.getString("INFO_TITLE"));
        // A saved change reports NAMING_SAVED; an unmodified bean reports RESTORED_ORIGINAL.
        if(changed)
          info.put("mainText", msgBundle1.getString("NAMING_SAVED"));
        else
          info.put("mainText", msgBundle1.getString("RESTORED_ORIGINAL"));
        HttpSession session = request.getSession();
        // Stored in the session under the key that setRequestAttributes reads and clears.
        session.setAttribute("infoMessage", info);
      }
      setPageForward(pgInfo, new PageForward(getServletContextPath(request, "net/profile/profile"), true));
    }
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController :onApply OUT");
    return errors;
  }

  protected String getDefaultPage()
  {
    return "/net/profile/naming";
  }

  /**
   * Reverts the bean to its original values and forwards to the profile page; returning null
   * leaves the next page to the forward.
   */
  protected String onCancel(PageInfo pgInfo)
  {
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController : onCancel() :IN");
    HttpServletRequest request = pgInfo.getServletRequest();
    // May create a fresh bean when none is in the session, which is then reverted without being
    // stored.
    NamingAdminObject bean = getNamingAdminObject(pgInfo);
    if(bean != null && s_log.isDebugEnabled())
    {
      s_log.debug("*********Before Revert***********");
      s_log.debug(bean.getOriginalValues());
      s_log.debug(bean.getCurrentValues());
      s_log.debug("**********************************");
    }
    if(bean != null)
      bean.revert();
    if(bean != null && s_log.isDebugEnabled())
    {
      s_log.debug("**********  After Revert ***********");
      s_log.debug(bean.getOriginalValues());
      s_log.debug(bean.getCurrentValues());
      s_log.debug("**************************************");
    }
    setPageForward(pgInfo, new PageForward(getServletContextPath(request, "net/profile/profile"), true));
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController : onCancel() :OUT");
    return null;
  }

  /**
   * Reads the session bean only and never creates one, unlike getNamingAdminObject; callers must
   * handle null.
   */
  protected Object getBean(PageInfo pgInfo)
  {
    HttpServletRequest request = pgInfo.getServletRequest();
    HttpSession session = request.getSession();
    return session.getAttribute("NAMING_ADMIN_BEAN");
  }

  /**
   * The page name is ignored, since this controller has a single bean.
   */
  protected Object getBean(PageInfo pgInfo, String pageName)
  {
    return getBean(pgInfo);
  }

  /**
   * Writes the whole configuration context through a web IO handler for the context's host;
   * returns null on success.
   */
  private Hashtable saveNamingMethods(PageInfo pgInfo)
  {
    Hashtable errors = null;
    HttpServletRequest request = pgInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    try
    {
      WebConfigContext cxt = (WebConfigContext)session.getAttribute(CONTEXT_ATTR);
      WebIOHandler iohandler = IOHandlerFactory.getWebIOHandler(cxt.getHost(), pgInfo.getServletContext(), request);
      if(s_log.isDebugEnabled())
        s_log.debug("Naming Controller : saveNamingMethods() : IN");
      cxt.saveConfig(iohandler);
    }
    catch(ContextException e)
    {
      // A ContextException becomes a table titled with the localized SAVE_MSG and holding the
      // exception message as main text.
      errors = new Hashtable();
      ResourceBundle msgBundle = ResourceBundle.getBundle((oracle.sysman.db.rsc.net.NetMsg.class).getName(), NLSUtil.getClientLocale(request));
      errors.put("titleText", msgBundle.getString("SAVE_MSG"));
      errors.put("mainText", e.getMessage());
    }
    if(s_log.isDebugEnabled())
      s_log.debug("Naming Controller : saveNamingMethods() : OUT");
    return errors;
  }

  /**
   * Returns the session bean if present, otherwise builds one without storing it; callers store it
   * themselves.
   */
  private NamingAdminObject getNamingAdminObject(PageInfo pgInfo)
  {
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController: getNamingAdminObject() : IN");
    HttpServletRequest request = pgInfo.getServletRequest();
    HttpSession session = request.getSession();
    NamingAdminObject bean = (NamingAdminObject)session.getAttribute("NAMING_ADMIN_BEAN");
    try
    {
      if(bean == null)
      {
        if(s_log.isDebugEnabled())
          s_log.debug("NamingAdminObject does not exist in session. Creating new one.");
        WebConfigContext cxt = (WebConfigContext)session.getAttribute(CONTEXT_ATTR);
        // Without a WebConfigContext in the session no bean is built and null is returned.
        if(cxt != null)
        {
          ProfileAdminContext profilecxt = ProfileAdminContextFactory.getProfileAdminContext(cxt, NLSUtil.getClientLocale(request));
          // Fetched for the "SQLNET" object through a profile context that carries the client
          // locale.
          bean = (NamingAdminObject)AdminObjectFactory.getExistingObject(NAMING_ADMIN_CLASS, "SQLNET", profilecxt, false);
          if(s_log.isDebugEnabled())
            s_log.debug((new StringBuilder()).append("NamingAdmin object created.. = ").append(bean).toString());
          // Initialized and given the client locale before use.
          bean.initialize();
          bean.setLocale(NLSUtil.getClientLocale(request));
        }
      }
    }
    catch(Exception e)
    {
      ResourceBundle msgBundle = ResourceBundle.getBundle((oracle.sysman.db.rsc.net.NetMsg.class).getName(), NLSUtil.getClientLocale(request));
      // Any failure while building records an error message on the request with the localized
      // ERROR_TITLE and yields null.
      setErrorMessage(request, msgBundle.getString("ERROR_TITLE"), e.toString());
      if(s_log.isDebugEnabled())
      {
        s_log.error("Error : Getting the Naming AdminObject");
        e.printStackTrace();
      }
      return null;
    }
    if(s_log.isDebugEnabled())
      s_log.debug("NamingController : getNamingAdminObject() : OUT");
    return bean;
  }

}
