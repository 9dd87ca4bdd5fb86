package oracle.sysman.db.adm;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.share.util.FastMessageFormat;
import oracle.sysman.db.conn.DBMetaConnection;
import oracle.sysman.db.conn.DBMetaConnectionMgr;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

import org.apache.log4j.Category;

/**
 * Controller for logging out of database.
 */
public class LogoutController extends DBController
{

  // Value submitted when the "LOGOUT_EM" radio choice is selected
  protected static final String _LOGOUT_EM_RADIO = "LOGOUT_EM";

  // Value submitted when the "LOGOUT_DB" radio choice is selected
  protected static final String _LOGOUT_DB_RADIO = "LOGOUT_DB";

  /**
    * Sets the page's attributes before forwarding it to the client.
    * The page then uses these attributes to get the data to be displayed.
    *
    * @param pageInfo The basic page info
    * @return None
    */
  protected void setRequestAttributes(PageInfo pageInfo)
  {

    // invoke super-class always
    super.setRequestAttributes(pageInfo);

    // add specific attributes for this controller here
    HttpServletRequest request = pageInfo.getServletRequest();

    // The bundle class is resolved once and kept in a static field, but the bundle is fetched with
    // the request so its text can follow that request.
    ResourceBundle dbObjectMsg =
      NLSUtil.getBundle((dbObjectMsgClass==null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")): dbObjectMsgClass).getName(), request);

    String loggedInAsLabel =
      dbObjectMsg.getString("LOGGED_IN_AS");

    // The EM user name fills the first placeholder of LOGGED_IN_AS, and the result is wrapped in
    // parentheses.
    Object[] arg = { LoginUtil.getUserName(request) };

    request.setAttribute("LOGIN_EM_AS", "(" + MessageFormat.format(loggedInAsLabel, arg) + ")");

    // This reads a request attribute, not the label built above. String concatenation turns a
    // missing attribute into "(null)".
    request.setAttribute("LOGIN_DB_AS", "(" + request.getAttribute("loggedInAsLabel") + ")" );

    // Change the Oracle logo image for em2go
    if (EMServletUtil.isEm2goApp(request) )
    {

      // Set Oracle logo for em2go and paint page
      request.setAttribute("oraclelogo", request.getContextPath() + "/images/em2go/pdaOracle.gif");

    }

  }

  /**
   * Sets the page's attributes before forwarding it to the client.
   * The page then uses these attributes to get the data to be displayed.
   *
   * @param pageInfo The basic page info
   * @return the page forward of the superclass
   */
  protected PageForward prepareData(PageInfo pageInfo)
      throws IOException, ServletException
  {

    // add specific attributes for this controller here
    HttpServletRequest request = pageInfo.getServletRequest();

    // Either value may be null. A null type falls to the database wording below, and a null target
    // name goes to the formatter as is.
    String targetName = (String) request.getParameter("target");
    String targetType = (String) request.getParameter("type");

    ResourceBundle dbMsg =
      NLSUtil.getBundle((dbMsgClass==null ? (dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg")): dbMsgClass).getName(), request);
    

    // Populate logoutDb, reconnect and reconnectTip from entries in
    // oracle.sysman.db.rsc.inst.DBMsg based on passed in target type.
    String logoutDb = null;
    String reconnect = null;
    String reconnectTip = null;
    // Only "osm_instance" gets the OSM wording; any other or missing type uses the database
    // wording.
    if (targetType != null && targetType.equals("osm_instance"))
    {
      logoutDb = dbMsg.getString("LOGOUT_OSM");
      reconnect = dbMsg.getString("LOGOUT_OSM_RECONNECT");
      reconnectTip = dbMsg.getString("LOGOUT_OSM_RECONNECT_TIP");
    }
    else
    {
      logoutDb = dbMsg.getString("LOGOUT_DB");
      reconnect = dbMsg.getString("LOGOUT_RECONNECT");
      reconnectTip = dbMsg.getString("LOGOUT_RECONNECT_TIP");
    }

    // Substitute target name for parameterized message
    Object[] logoutDbArgs = {targetName};
    // The target name fills placeholder {0} of whichever logout text was chosen.
    logoutDb = (new FastMessageFormat(logoutDb)).format(logoutDbArgs);

    request.setAttribute("LOGOUT_DB", logoutDb);
    request.setAttribute("RECONNECT", reconnect);
    request.setAttribute("RECONNECT_TIP", reconnectTip);

    // The superclass forward is returned unchanged, and the attributes above are already on the
    // request.
    return super.prepareData(pageInfo);

  }

  /**
   * This redirect is not allowed by LogoutController. Even if the
   * user is already not logged into the target being "logged out",
   * the user needs to view the prompt. An exception is in logout
   * for reconnect.
   *
   * @param pageInfo The basic page info
   * @return always null
   */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
      throws ServletException, IOException
  {

    // Returning null means no redirect, so the logout prompt shows even when the user is not
    // logged in to the target. Reconnect calls the superclass version directly in getPageForward.
    return null;
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    return null;
  }

  protected boolean validateFileNameState(String fileName, PageInfo pageInfo)
  {
    // Any non-null file name is accepted.
    return (fileName != null);
  }

  protected PageForward getPageForward(PageInfo pageInfo)
  {

    // Stays null when no radio choice was submitted, and null is then returned.
    PageForward forward = null;

    ServletContext context = pageInfo.getServletContext();
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession();

    String radioValue = (String) request.getParameter("radio");
    if (radioValue != null)
    {

      // Logging out of EM goes to the console logoff page. Any other radio value, LOGOUT_DB
      // included, logs out of the database target.
      if (_LOGOUT_EM_RADIO.equals(radioValue))
      {

        forward = new PageForward(EMServletUtil.getConsoleServletPath(context) + "/logon/logoff?event=load",
                                  true);

      }
      else
      {

        DBMetaConnectionMgr dbConnectionMgr =
            DBMetaConnectionMgr.getMetaConnectionMgr(session);

        String target = request.getParameter("target");
        String type = request.getParameter("type");

        // handle logout database when target is a RAC database or instance
        // for the logged in composite to the RAC target and
        // for all comps of the RAC target that have cached connections in the session
        // and reset their state and delete bean and connection from the session
        if (RacTargetUtil.isRac(context, request, target, type, false))
        {
          // From here on, target and type name the RAC database, so the removal, reset and
          // reconnect steps below act on it rather than on the instance.
          String ractarget = RacTargetUtil.getRacTargetName(context, request, target, type,false);

          target = ractarget;
          type = "rac_database";

          // Per-instance login beans and connections are stored under keys with these prefixes;
          // target "orcl" gives the prefix "loginBeanorcl_[INST]".
          String beankeyprefix = "loginBean" + target + "_[INST]";
          String metaconnkeyprefix = LoginController.EMCONNECTION_ATTR + target + "_[INST]";

          Enumeration attrs = session.getAttributeNames();
          while (attrs.hasMoreElements())
          {
            String key = (String) attrs.nextElement();
            if (key.startsWith(beankeyprefix) || key.startsWith(metaconnkeyprefix))
            {
              session.removeAttribute(key);
            }
          }

          // Each component is reset as an "oracle_database" target, and its connection key is
          // removed in the same name-plus-type form used below.
          Vector comps = RacTargetUtil.getComps(pageInfo, target, type);
          for(int i=0;i<comps.size();i++)
          {
            LoginController.resetLoginState(request,comps.elementAt(i).toString(),"oracle_database");
            session.removeAttribute(LoginController.EMCONNECTION_ATTR + comps.elementAt(i) + "oracle_database");
          }
        }

        // A failure while removing the connection is only logged at debug level, and the login
        // reset and session cleanup below still run.
        try
        {

          DBMetaConnection dbconn =
            dbConnectionMgr.removeMetaConnection(target, type);

          if (dbconn != null)
          {
            // Cached objects are purged only when a connection was registered for this target and
            // type.
            dbconn.purgeCachedObjects(session);
          }

        }
        catch (SQLException e)
        {
          // log the exception at debug level
          Category cat =
            Category.getInstance(getClass().getName());

          if (cat.isDebugEnabled())
          {
            cat.debug(e.getMessage(), e);
          }

        }

        // Reset the login state of the target
        LoginController.resetLoginState(request, target, type);

        // Remove DBMetaConnection from session
        session.removeAttribute(LoginController.EMCONNECTION_ATTR + target + type);

        // Only the literal "true", in any letter case, requests a reconnect.
        boolean reconn = false;
        String reconnstr = request.getParameter("reconnect");
        if (reconnstr != null && reconnstr.equalsIgnoreCase("true"))
          reconn = true;

        if (reconn)
        {
          // need to get the forward associated with the
          // page to go to after reconnection (for querying credentials)
          // and redirect there because "reconnect" was requested
          //
          try
          {
            // The superclass check gives the credentials page forward. If it returns null, no
            // redirect is needed and the forward stays null.
            forward = super.redirectIfNotLoggedIn(pageInfo);
            if (forward != null)
            {
              String path = forward.getPath();
              HashMap params = new HashMap();
              params.put("event","reconnect");
              // For an OSM instance the credentials page also gets needSYSDBA=true.
              if(type.equals("osm_instance"))
	      {
		params.put("needSYSDBA","true");
	      }
              path = ParamUtil.appendParams(path, params);
              forward.setPath(path);
            }
          }
          catch (Throwable t)
          {
            // Any failure while building the reconnect forward is logged and not rethrown, and the
            // forward keeps whatever was assigned, possibly null.
            logException(t);
          }

        }
        else
        {

          // else, normal logout - go to the targets page
          if(type.equals("osm_instance"))
          {
            // OSM targets return to the all-targets list, and other targets return to the
            // databases list.
            String redirectTo = EMServletUtil.getConsoleServletPath(context) + "/targets" + "" + "$ctxType=" +
            "All Targets";
            forward = new PageForward(redirectTo, true);
          }
          else
          {
            forward = new PageForward(EMServletUtil.getConsoleServletPath(context) + "/targets" +
            "" + "$ctxType=" + "Databases", true);
          }

        }

      }

    }

    return forward;
  }

  /**
   * Does not change the page to go to after the Logout submit.
   *
   * @param pageInfo The basic page info handed to the controller by the controller servlet
   * @param urlToSet The url to set as pagetogo.
   * @return None
   */
  protected void setPostLoginRedirect(PageInfo pageInfo, String urlToSet)
  {
    //
    // for LogoutController, do not change setting of pageToGo attribute
    //
    return;
  }

  /**
   * Default page for the Logout forwarding.
   *
   * @See RootController.getDefaultPage
   */
  protected String getDefaultPage()
  {
    return "/database/logout";
  }

  static Class dbObjectMsgClass;
  static Class dbMsgClass;

  /**
   * A missing class becomes NoClassDefFoundError, so the lazy class lookups need no
   * checked-exception handling.
   */
  static Class loadClass(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
