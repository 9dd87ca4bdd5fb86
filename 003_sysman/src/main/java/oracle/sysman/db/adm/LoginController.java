package oracle.sysman.db.adm;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.inst.RepDownController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.conn.DBMetaConnection;
import oracle.sysman.db.conn.DBMetaConnectionMgr;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.LoginResource;
import oracle.sysman.db.rsc.osm.OsmObjectMsg;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.sec.auth.OSSOLogin;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.LoginBean;
import oracle.sysman.emo.adm.OurBajaContext;
import oracle.sysman.resources.eml.creds.PrefCredsMsg;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Controller for the database login page. Keeps the LoginBean and the
 * EMConnection of each target in the session.
 **/

public class LoginController extends DBController
{

   // Attribute used to store EMConnection in session object
   static final String EMCONNECTION_ATTR = EMConnection.class.getName();

   // Log handler
   static Category s_log = Category.getInstance(LoginController.class);

   /**
    * Configuration property for the statement cache size of admin connections; 0 when unset.
    */
   private static final String ADMIN_STMT_CACHE_SIZE_PROP = "oracle.sysman.db.adm.conn.statementCacheSize";
   /**
    * Lower bound applied to session_cached_cursors on admin connections.
    */
   private static final int s_ADMIN_SESSION_CACHED_CURSORS = 100;

  /** 
   * Overrides superclass's getBean() and wraps bean for JSP
   *
   * @param pageInfo  Request information
   * 
   * @return LoginBean
   *
   * @see DBController#getBean(PageInfo)
   */
  protected Object getBean(PageInfo pageInfo) {
    return getLoginBean(pageInfo);
  }

  /**
   * Static method for external components to call.
   */
  public static Object getLoginBean(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);

    String target = request.getParameter("target");
    String type = request.getParameter("type");

    // Empty or missing parameters fall back to the target and type that doLogin stores in the
    // session for RAC databases in admin-only mode.
    if (target == null || target.equals("")) target = (String)session.getAttribute("target");
    if (type == null || type.equals("")) type = (String)session.getAttribute("type");
    return getLoginBean(pageInfo, target, type);
  }

  /**
   * Returns the LoginBean for the target and target type.
   * If its not there in session state, then a new LoginBean is created.
   **/
  public static Object getLoginBean(PageInfo pageInfo, String target, String type) {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);

    s_log.info("## (LoginController) target is:" + target + " type is:" + type );

    // Beans are keyed by "loginBean" + target + type, so target "orcl" and type "oracle_database"
    // give "loginBeanorcloracle_database". A null part is concatenated as "null".
    LoginBean loginBean = (LoginBean)session.getAttribute("loginBean" + target + type);
    boolean needNewBean = (loginBean == null) ? true : false;

    if (needNewBean) {
      loginBean = new LoginBean(pageInfo, target, type);

      // osm_instance targets do not offer the Normal role; setRequestAttributes sets
      // showNormalRole to match.
      if ("osm_instance".equals(type)) {
        loginBean.setShowNormal(false);
      }

      // To update the various attributes needed for the JSP
      loginBean.setURLPrefix(request.getContextPath());
      loginBean.setDefaultControllerURL(request.getContextPath() + "/console/database/login");
      loginBean.setLocale(NLSUtil.getClientLocale(request));
      String cpath = EMServletUtil.getConsoleServletPath(pageInfo.getServletContext());
      loginBean.setHelpDestination(cpath + "/help");
      _setLoginState(request, loginBean, target, type);

      // Reuses the console logon user and password for a new bean, except for osm_instance
      // targets. Both must be non-null, and the role is copied only if present.
      if (OSSOLogin.isReuseLogonPassword(pageInfo.getServletContext()) && (!"osm_instance".equals(type))) {
        String user = OSSOLogin.getLogonUsername(request);
        String passwd = OSSOLogin.getLogonPassword(request);
        String logonRole = LoginUtil.getLogonRole(request);

        if (s_log.isDebugEnabled()) {
          s_log.debug("getBean:userName=" + user);
        }

        if (null != user && null != passwd) {
          loginBean.setUserName(user);
          loginBean.setPassword(passwd);

          if (null != logonRole) {
            loginBean.setRole(logonRole);
          }
        } // end if
      } // end if
    } // end if

    // RAC preparation runs only for a newly built bean, so a bean already in session keeps the RAC
    // target it got the first time. After a switch, the address lookup below uses the RAC database
    // name and type.
    if (needNewBean && type != null && loginBean != null) {
      String tgt = prepareRacTarget(pageInfo, target, type, loginBean);

      if (tgt != null) {
        target = tgt;
        type = "rac_database";
      }
    } // end if

    if (needNewBean) {
      // With no target or type, or in DB-admin-only mode, the address comes only from the embedded
      // console configuration; outside that mode the bean gets no target info here. In the else
      // branch type is non-null, which _setAddress relies on.
      if (target == null || type == null || LoginUtil.isDBAdminOnly(pageInfo.getServletContext(), request)) {
        // Check if we are running in embeddedDBConsole mode.
        if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) {
          // get embedded DB listener descriptor from configuration file
          ServletContext context = pageInfo.getServletContext();
          ConfigManager mgr = ConfigManager.getInstance(context);
          String repConnectDescriptor = mgr.getProperty("oracle.sysman.eml.mntr.emdRepConnectDescriptor");

          if (repConnectDescriptor == null || repConnectDescriptor.equals("")) {
            String repHost = mgr.getProperty("oracle.sysman.eml.mntr.emdRepServer");
            String repPort = mgr.getProperty("oracle.sysman.eml.mntr.emdRepPort");
            String repSid = mgr.getProperty("oracle.sysman.eml.mntr.emdRepSID");
            // Fallback descriptor in host:port:SID form, for example "dbhost:1521:orcl".
            repConnectDescriptor = repHost + ":" + repPort + ":" + repSid;
          } // end if

          loginBean.setTargetInfo(repConnectDescriptor,
                                  ((type != null) ? type : "oracle_database"));
        } // end if
      } else {
        // When the repository query gives no complete address and the repository-down links
        // feature is on, the address is taken from the console configuration instead.
        if (!_setAddress(pageInfo, target, type, loginBean.getMetaConnection())) {
          if (RepDownController.isRepDownLinksFeature(pageInfo)){
            _setAddressFromFile(pageInfo, target, type, loginBean);
          }
        } // end if
      } // end if
    } // end if

    return loginBean;
  } // end getLoginBean()

  /**
   * Static method for external components to call.
   */
  public static EMConnection getEMConnection(HttpServletRequest request) {
    String target = request.getParameter("target");
    String type = request.getParameter("type");

    return getEMConnection(request, target, type);
  }

  /**
   * Returns the EMConnection stored in session for the targetName and targetType.
   * If no LoginBean is stored for the target and the target is a RAC instance,
   * a connection is obtained through the LoginBean of the RAC database.
   * Otherwise the login state is reset and null is returned.
   **/
  public static EMConnection getEMConnection(HttpServletRequest request, String targetName, String targetType) {
    EMConnection conn;
    HttpSession session = request.getSession(true);
    ServletContext svltContext = session.getServletContext();
    LoginBean lBean;

    if (targetName != null) {
      lBean = (LoginBean)session.getAttribute("loginBean" + targetName + targetType);

      if (lBean != null) {
        _setLoginState(request, lBean, targetName, targetType);
      }
      else {
        if (!RacTargetUtil.isRac(svltContext, request, targetName, targetType, false)) {
          _resetLoginState(request);
          return null;
        }

        String rTarget = RacTargetUtil.getRacTargetName(svltContext, request, targetName, targetType, false);
        String rInst = RacTargetUtil.getRacInstName(svltContext, request, targetName, targetType, false);
        lBean = (LoginBean)session.getAttribute("loginBean" + rTarget + "rac_database");

        if (lBean == null) {
          _resetLoginState(request);
          return null;
        }

        conn = null;

        try {
          lBean.setInstName(rInst);
          // The non-SYSDBA connection for the instance is tried first. The finally block retries
          // with SYSDBA only when that yields null and the bean's role is SYSDBA.
          conn = (EMConnection)(lBean.getMetaConnection()).getDBConnection(rInst, false);
        }
        catch (Exception e) {
          s_log.info(e);
          conn =  null;
        } finally {
          try {
            // Use SYSDBA, if non SYSDBA connection is not set.
            if ((conn == null) && (lBean.getRole().equalsIgnoreCase("SYSDBA"))) {
              conn = (EMConnection)(lBean.getMetaConnection()).getDBConnection(rInst, true);
            }
          }
          catch (Exception e) {
            s_log.info(e);
            conn =  null;
          }
        }

        if (conn == null) {
          lBean.setReadOnly(false);
          return null;
        }

        // Caching the connection and the RAC database bean under the instance's own keys lets the
        // next call for this instance take the lBean != null branch and the direct session lookup
        // below.
        session.setAttribute(EMCONNECTION_ATTR + targetName + targetType, conn);
        _setLoginState(request, lBean, targetName, targetType);
      }
    }

    // Every path ends with a session lookup, so a bean found in session does not by itself yield a
    // connection. One must have been stored under the same target and type, for example by
    // doLogin.
    conn = null;
    if (targetName != null) {
      conn = (EMConnection)session.getAttribute(EMCONNECTION_ATTR + targetName + targetType);
    }
    else {
      /*
       * Used as fall back when there is no targetName
       * like /console/controller  targetType is NULL.
       */
      conn = (EMConnection)session.getAttribute(EMCONNECTION_ATTR);
    }

    return conn;
  }

  /**
   * Reset the login state
   *
   * @param request  Current request
   * @param targetName  Name of target
   * @param targetType  Type of target
   */
  public static void resetLoginState(HttpServletRequest request, String targetName, String targetType) {
    HttpSession session = request.getSession(true);

    // Only the bean is removed. An EMConnection stored under the same target and type stays in the
    // session.
    session.removeAttribute("loginBean" + targetName + targetType);
  } //end resetLoginState

  /**
   * Reset the login state
   *
   * @param request  Currrent request
   */
  private static void _resetLoginState(HttpServletRequest request) {
    // Uses the raw request parameters without the session fallback of getLoginBean, so a missing
    // parameter builds the key with the text "null".
    String targetName = request.getParameter("target");
    String targetType = request.getParameter("type");

    resetLoginState(request, targetName, targetType);
  } //end _resetLoginState


  /**
   * Sets LoginBean in session state
   *
   * @param request  Current request
   * @param lBean  LoginBean
   * @param targetName  Name of target
   * @param targetType  Type of target
   */
  private static void _setLoginState(HttpServletRequest request, LoginBean lBean, String targetName, String targetType) {
    HttpSession session = request.getSession(true);
    session.setAttribute("loginBean" + targetName + targetType,lBean);
  }

  /**
   * Overrides superclass's setRequestAttributes() to store bundle used by UDE
   * components
   *
   * @param pageInfo  Request information
   *
   * @see DBController#setRequestAttributes(PageInfo)
   */
  protected void setRequestAttributes(PageInfo pageInfo) {
    super.setRequestAttributes(pageInfo);

    // Add bundle to request
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("defaultMsgBundle", LoginResource.class.getName());
    request.setAttribute("uixdefaultMsgBundle", new BundleDataObject(NLSUtil.getBundle(LoginResource.class.getName(),
                                                                                       request)));
    request.setAttribute("osmMsgBundle", OsmObjectMsg.class.getName());
    request.setAttribute("credsMsgBundle", PrefCredsMsg.class.getName());

    // Path to versioned SVG file
    String versionsvg = request.getContextPath() + "/database/svgversion.svg";
    request.setAttribute("versionsvg", versionsvg);

    // Copy the target parameters into request attributes for the page
    String target = request.getParameter("target");
    // A missing target or type reaches the page as an empty string rather than null.
    if (target == null) target = "";

    String type = request.getParameter("type");
    if (type == null) type = "";


    request.setAttribute("target", target);
    request.setAttribute("type", type);

    if (request.getParameter("cancelURL") != null) {
      request.setAttribute("cancelURL",
                           request.getParameter("cancelURL"));
    }

    if (request.getParameter(LOGIN_REFERER_ATTR) != null) {
      request.setAttribute(LOGIN_REFERER_ATTR,
                           request.getParameter(LOGIN_REFERER_ATTR));
    }

    String showNormal = "true";

    if (type.equals("osm_instance")) {
      showNormal = "false";
    }

    request.setAttribute("showNormalRole", showNormal);
  }

  /**
   * Custom onSubmitForm to store svg version and the preferred credentials flag
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);

    String svnVersion = request.getParameter("svgVersion");

    if (svnVersion != null) {
      session.setAttribute("svgVersion", svnVersion);
    }

    // if no checkbox is checked, disable prefcred saving.
    String saveprefcreds = request.getParameter("savePrefCreds");
    LoginBean loginbean = (LoginBean) getLoginBean(pageInfo);

    if ((saveprefcreds == null) && (loginbean != null)) {
      loginbean.setSavePrefCreds(false);
    }

    return super.onSubmitForm(pageInfo, null);
  }

  /**
   * Get BajaContext
   */
  static protected OurBajaContext getBajaContext(PageInfo pageInfo) {
    ServletContext context = pageInfo.getServletContext();
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpServletResponse response = pageInfo.getServletResponse();

    return new OurBajaContext(context, null, request, response);
  }

  /**
   * Overrides superclass's onApply to login to database
   *
   * @param pageInfo  Request information
   *
   * @return Error hashtable
   * @throws ServletException
   * @throws IOException
   *
   * @see DBController#onApply(PageInfo)
   */
   protected Hashtable onApply(PageInfo pageInfo)
      throws ServletException, IOException
   {
      return doLogin(pageInfo);
   }

   /**
    * Login to database
    *
    * @param pageInfo  Request information
    *
    * @return Error hashtable
    * @throws ServletException
    * @throws IOException
    */

   public static Hashtable doLogin(PageInfo pageInfo)
      throws ServletException, IOException
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      LoginBean loginBean = (LoginBean)getLoginBean(pageInfo);
      Hashtable errors = new Hashtable();
      EMConnection connection;
      HttpSession session = request.getSession(true);

      // Target fallbacks run in this order: request parameter, session value, the connectString
      // parameter in dbStandalone mode, then the bean's connect string. The type defaults to
      // oracle_database.
      String targetName = request.getParameter("target");
      String targetType = request.getParameter("type");

      if (targetName == null || targetName.equals("")) {
          targetName = (String)session.getAttribute("target");
      }
      if (targetType == null || targetType.equals("")) {
          targetType = (String)session.getAttribute("type");
      }

      boolean redirect = false;
      // Computed before the dbStandalone step below replaces an empty target with the
      // connectString parameter, so it records whether the request itself named a target.
      if (LoginUtil.isDBAdminOnly(pageInfo) &&
          (targetName == null || targetName.equals(""))) {
        redirect = true;
      }

      // Check if we are running in dbStandalone mode and EC has passed
      // the connect string in request parameter.
      if (EMServletUtil.isDBStandaloneMode(pageInfo.getServletContext()) &&
          (targetName == null || targetName.equals(""))) {
            targetName = request.getParameter("connectString");
          loginBean.setTargetInfo(targetName,
                                  ((targetType != null) ? targetType : "oracle_database"));
      }

      if (targetName == null) {
          targetName = loginBean.getConnectString();
      }
      if (targetType == null) {
          targetType = "oracle_database";
      }
      boolean override = false; // indicate the login info was overwrite.
      /*
       * Prepare the target for RAC databases
       */
      if (loginBean != null && 
          loginBean.getMetaConnection() != null && loginBean.isConnectStringReadOnly() == false) {
        String tgt = prepareRacTarget(pageInfo, targetName, targetType, loginBean);

        if (tgt != null) {
          // login with rac database
          override = true;
          targetName = tgt;
          targetType = "rac_database";

          _setLoginState(request, loginBean, targetName, targetType);
        }
      } // end if prepare RAC Database


      connection = loginBean.login(errors, pageInfo, true);

      if (connection != null) {
        String refererUrl = getRefererUrl(pageInfo);

        // After a RAC target was prepared, the forward is set and the method returns at once. The
        // session storage of the connection, the privilege flag, the statistics flags and the
        // cache settings below are not done on this path. The bean was already stored under the
        // RAC key just above.
        if (override) {
          setPageForwardStatic(pageInfo, new PageForward(refererUrl, true));

          return errors;
        } // end if

        // RAC option
        if (connection.isOptionSupported((short) 2)) {
          if (LoginUtil.isDBAdminOnly(pageInfo)) {
            session.setAttribute("db.adm.ConsoleMode", "dbStandalone");
            String descriptor = loginBean.getMetaConnection().getDescriptor();
            if (redirect) {
              String dbName = RacTargetUtil.getRACDBName(connection);
                if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) {
                    targetName = DatabaseHomeController.getRepositoryDatabaseName(pageInfo);
                } else {
                    // When targetName holds a connect string, RAC database name "orcl" and connect
                    // string "host1:1521:orcl1" give the target "orcl_[CONN]host1:1521:orcl1".
                    targetName = dbName + "_[CONN]" + targetName;
                }
              targetType = "rac_database";
              refererUrl = request.getContextPath() + request.getServletPath() + "/rac/racSitemap" +
                           "?target=" + targetName
                           + "&type=" + targetType;
            } // end if redirect
            if ((descriptor != null) && (targetName != null)) {
              targetName = RacTargetUtil.getRacTargetName(pageInfo.getServletContext(), request, targetName, targetType, false);
              targetType = "rac_database";
              // RAC admin-only logins record the RAC database as the session's current target.
              // getLoginBean and doLogin fall back to it when a request names none.
              session.setAttribute("target", targetName);
              session.setAttribute("type", targetType);

              loginBean.setInstName(null);                         // clear instance name since we switch to database level
              loginBean.setTargetInfo(targetName, targetType);     // update LoginBean

              // A null instance key sets the database-level descriptor. The loop below then adds
              // one descriptor per instance name from the table.
              loginBean.getMetaConnection().setDescriptor(null, descriptor);  // update the DBMetaConnection object

              /*
               * get the descriptors for each instance
               */
              Hashtable despTable = RacTargetUtil.getDescriptors(descriptor, connection);
              if (despTable != null) {
                Enumeration e = despTable.keys();
                while (e.hasMoreElements()) {
                  String inst = (String) e.nextElement();
                  String desp = (String)despTable.get(inst);
                  loginBean.getMetaConnection().setDescriptor(inst, desp);
                } // end while
              } // end if
            } // end if
          }
          else {
            // The connection is stored under the instance target first. After the target is
            // switched to the RAC database, the same connection is stored under the RAC key as
            // well, so both keys reach it.
            session.setAttribute(EMCONNECTION_ATTR + targetName + targetType, connection);
            String rtargetName = RacTargetUtil.getRacTargetName(pageInfo.getServletContext(), request, targetName, targetType, false);
            String rinstName = RacTargetUtil.getRacInstName(pageInfo.getServletContext(), request, targetName, targetType, false);

            if (rtargetName != null) {
              targetName = rtargetName;
            } // end if

            targetType = "rac_database";
            loginBean.setTargetInfo(targetName, targetType);
            loginBean.setInstName(rinstName);
          } // end else (isDBAdminOnly)
        }
        else if (EMServletUtil.isDBStandaloneMode(pageInfo.getServletContext())) {
          // In dbStandalone mode, a non-RAC login returns to the referer with target and type
          // added as query parameters.
          HashMap propMap = new HashMap();
          propMap.put("target", targetName);
          propMap.put("type", targetType);

          refererUrl = URLUtil.getURL(refererUrl, propMap);
        }

        // save session state
        _setLoginState(request, loginBean, targetName, targetType);

        // store connection in session
        if (targetName != null) {
          session.setAttribute(EMCONNECTION_ATTR + targetName + targetType, connection);
        }
        else {
          session.setAttribute(EMCONNECTION_ATTR, connection);
        }

        // Keeps the forwards below from receiving a null referer.
        if (refererUrl == null) refererUrl = "/";

        // Check if we are running in embeddedDBConsole mode.
        if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) {
          if (LoginUtil.isDBAdminOnly(pageInfo.getServletContext(), request)) {
            // Non RAC database: bind the login state to the repository database name
            if (!connection.isOptionSupported((short) 2)) {
              // On this branch the meta connection descriptor is set from the target name. The
              // bean and the connection are bound a second time under the repository database
              // name, so lookups by that name find them. No forward is set on this branch.
              DBMetaConnection metaConn = loginBean.getMetaConnection();
              metaConn.setDescriptor(targetName);
              String databaseName = DatabaseHomeController.getRepositoryDatabaseName(pageInfo);
              loginBean.setTargetInfo(databaseName, targetType);

              _setLoginState(request, loginBean, databaseName, targetType);

              // store connection in session
              session.setAttribute(EMCONNECTION_ATTR + databaseName + targetType, connection);
            } else {
              setPageForwardStatic(pageInfo, new PageForward(refererUrl, true));
            }
          } else if (RepDownController.isRepDownProperty(pageInfo)) {
            // This forward is set only when the repository-down property holds. Embedded mode
            // without admin-only and without that property sets no forward.
            setPageForwardStatic(pageInfo, new PageForward(refererUrl, true));
          }
        } else {
          setPageForwardStatic(pageInfo, new PageForward(refererUrl, true));
        }

        // Record in session whether the user has system privileges
        if (!EMServletUtil.isEnterpriseMode(pageInfo.getServletContext())) {
          // The result is stored as the text "true" or "false". A SQLException from the check is
          // logged and stored as "false".
          boolean hasPrivs = false;
          if (!hasPrivs) {
            try {
              hasPrivs = connection.checkSysPrivs();
            }
            catch (SQLException ee) {
              logException(ee);
            }
          } // end if

          if (!hasPrivs) {
            session.setAttribute("hasPrivs", "false");
          }
          else {
            session.setAttribute("hasPrivs", "true");
          } // end if
        } // end if

        saveStatisticsLevels(pageInfo, connection, loginBean);
        setAdminE2E(pageInfo, connection);
        setAdminStmtCacheSize(pageInfo, connection);
      }
      else {
        if (EMServletUtil.isDBStandaloneMode(pageInfo.getServletContext())) {
          loginBean.setReadOnly(false);
        }

        String refURL = getRefererUrl(pageInfo);
        String errText = (String) errors.get("mainText");
        // A SYSDBA login from the recovery page that failed with an error
        // other than 01017 returns to the recovery page with ignoreRelogin=true
        if (!((loginBean.getRole() != null && (!loginBean.getRole().toUpperCase().equals("SYSDBA")))
              || refURL == null || refURL.indexOf("rec/recovery?") < 0
              || errText.indexOf("01017") != -1))
        {
            // Forwarding here happens only when the role is null or SYSDBA, the referer is the
            // recovery page and the error text lacks 01017. The referer is known to contain
            // "rec/recovery?", so it already has a query string and the flag can be appended with
            // '&'. The check keeps the flag from being added twice on repeated failures.
            if (refURL.indexOf("ignoreRelogin=true") == -1) {
                refURL = refURL + "&ignoreRelogin=true";
            }
            setPageForwardStatic(pageInfo, new PageForward(refURL, true));
        }
        // Same for the maintenance and backup management pages
        else if (refURL != null && (refURL.indexOf("rec/mnt?") >= 0 || refURL.indexOf("rec/bkpMgmt?") >= 0))
        {
            // Unlike the recovery case, the role is not checked here. Any failure other than 01017
            // returns to the page with ignoreRelogin=true, while an 01017 failure sets no forward.
            if (errText.indexOf("01017") == -1) {
               if (refURL.indexOf("ignoreRelogin=true") == -1) {
                  refURL = refURL + "&ignoreRelogin=true";
               }
			   setPageForwardStatic(pageInfo, new PageForward(refURL, true));
            }
        }
      }

      return errors;
   }

   /***
    * Set the E2E metrics on the connection
    * Admin Connection
    *
    * @param conn  Connection
    */
   static protected void setAdminE2E(PageInfo pageInfo, EMConnection conn)
   {
     HttpServletRequest request = pageInfo.getServletRequest();

     if (conn != null) {
       String [] e2eMetrics   = { "Admin Connection",
                                  EMConnection.E2E_METRIC_NOCHANGE,
                                  EMConnection.E2E_METRIC_NOCHANGE,
                                  LoginUtil.getClientId(request) };

       conn.setE2EMetrics(e2eMetrics);
     } // end if
   } // end setAdminE2E

   /***
    * Set the statement cache size and session_cached_cursors
    * on the admin connection
    *
    * @param conn  Connection
    */
   static protected void setAdminStmtCacheSize(PageInfo pageInfo, EMConnection conn)
   {
     if (conn == null) return;

     ServletContext context = pageInfo.getServletContext();
     ConfigManager mgr = ConfigManager.getInstance(context);

     // The cache size is 0 when the property is unset.
     int stmtCacheSize = mgr.getIntProperty(ADMIN_STMT_CACHE_SIZE_PROP, 0);

     try
     {
       conn.setStmtCacheSize(stmtCacheSize, true);
       if (s_log.isDebugEnabled())
         s_log.debug("Admin Connection Statement Cache Size = " + conn.getStmtCacheSize());

       Integer cursorInt = conn.getDatabaseParameterInt("session_cached_cursors");
       // session_cached_cursors is only raised, never lowered. A database value of 50, or no
       // value, becomes 100 for this session, while 300 is left alone.
       if (cursorInt == null || cursorInt.intValue() < s_ADMIN_SESSION_CACHED_CURSORS)
       {
         conn.setSessionParameter("session_cached_cursors", String.valueOf(s_ADMIN_SESSION_CACHED_CURSORS));
       }

       if (s_log.isDebugEnabled())
         s_log.debug("Admin session_cached_cursors = " + conn.getDatabaseParameterInt("session_cached_cursors"));
     } catch (SQLException e) {
         // A SQLException skips the remaining steps and is logged only at debug level. The login
         // itself still stands.
         if (s_log.isDebugEnabled())
           s_log.debug(e, e);
     }
   } // end setAdminStmtCacheSize

   /**
    * Retrieves "statistics_level" and "timed_statistics" database parameters
    * from database and stores values in session to be used by 
    * monitoring pages, notifying user of lack of collected statistics
    */
   static void saveStatisticsLevels(PageInfo pageInfo, EMConnection connection, LoginBean loginBean)
   {
     HashMap messages = new HashMap();
     boolean statLevelBasic = false;
     boolean timedStatsOff = false;

     try
     {
       // statistics_level is read only on 10.1 and later; older versions always count as not
       // BASIC.
       if (connection.isVersionEqualOrHigher("10.1"))
       {
         String statLevel = connection.getDatabaseParameter("statistics_level");
         if ("BASIC".equalsIgnoreCase(statLevel))
         {
           statLevelBasic = true;
         }
       }
       if (!(connection.getDatabaseParameterBoolean("timed_statistics")))
       {
         timedStatsOff = true;
       }
     } catch (SQLException e)
     {
       // On a SQLException, flags not yet set stay false, so the matching session attributes are
       // cleared below.
       s_log.error(e, e);
     }
     HttpSession session = pageInfo.getServletRequest().getSession(true);
     // Keys take the form "STAT_LEVEL_OFF@@" + target name + "@@" + credential type, so each
     // target and credential type has its own flags.
     String keyPart = "@@" + loginBean.getTargetName() + "@@" + loginBean.getCredType();

     // If statement level is BASIC then put Boolean=true in session
     if (statLevelBasic)
     {
       session.setAttribute("STAT_LEVEL_OFF" + keyPart, Boolean.TRUE);
     } else
     {
       // Setting a session attribute to null removes it, so the key exists only while the
       // condition holds.
       session.setAttribute("STAT_LEVEL_OFF" + keyPart, null);
     }

     // If timed statistics is OFF then put Boolean=true in session
     if (timedStatsOff)
     {
       session.setAttribute("TIMED_STATS_OFF" + keyPart, Boolean.TRUE);
     } else
     {
       session.setAttribute("TIMED_STATS_OFF" + keyPart, null);
     }
   } // end saveStatisticsLevels

    /**
     * Retrieves the user name of the meta connection of the current target,
     * or null if there is none.
     *
     * @param pageInfo - Request information
     */
    static String getLoggedinUserName(PageInfo pageInfo)
    {
      String username = null;
      HttpServletRequest request = pageInfo.getServletRequest();
      HttpSession   session   = request.getSession(true);

      String target = request.getParameter("target");
      String type = request.getParameter("type");
      ServletContext svltContext = pageInfo.getServletContext();

      // A RAC instance is looked up under its RAC database name with type rac_database, the form
      // in which RAC logins are stored.
      if (RacTargetUtil.isRac(svltContext, request, target, type, false)) 
      {
        target = RacTargetUtil.getRacTargetName(svltContext, request, target, type, false);
        type = "rac_database";
      }
  
      DBMetaConnectionMgr mgr = DBMetaConnectionMgr.getMetaConnectionMgr(session);

      DBMetaConnection metaConn = mgr.getMetaConnection(target, type);

      if (metaConn != null)
      {
        username = metaConn.getUsername();
      }

      return username;
    }

   /**
    * Overrides superclass's redirectIfNotLoggedIn.  This nullifies its effect
    * since we never want login page redirecting to itself
    *
    * @param pageInfo  Request information
    */
   protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
      throws ServletException, IOException
   {
      return null;
   }


   /**
    * Gets the referer URL to return to after doing a successful login
    *
    * @param pageInfo  Request information
    *
    * @return  Referer URL
    */
   static protected String getRefererUrl(PageInfo pageInfo)
   {
     ServletContext svltContext = pageInfo.getServletContext();
     HttpServletRequest request = pageInfo.getServletRequest();
     HttpSession session = request.getSession(true);
     String referer = request.getParameter(LOGIN_REFERER_ATTR);

      // A referer parameter is kept only if it is a path on this server. Otherwise the cached
      // referer is used, and failing that a page chosen by target type.
      if (referer != null && !_isLocalPath(referer)) {
          referer = null;
      }

      if (referer == null) {
          referer = (String)getCachedObject(pageInfo, DBController.class.getName(),
                                            LOGIN_REFERER_ATTR);
      }

     if (referer == null)
     {
         String target = request.getParameter("target");
         String type = request.getParameter("type");

        if (type != null && type.equals("oracle_database")) {
          // A RAC database goes to the instance target
          if (RacTargetUtil.isRac(svltContext, request, target, type, false)) {
            // Only the target is switched to the instance target; the type stays oracle_database
            // for the instance sitemap.
            target = RacTargetUtil.getRacInstTargetName(pageInfo, target, type);
          } // end if

          HashMap propMap = new HashMap();
          propMap.put("event", "doLoad");
          propMap.put("target", target);
          propMap.put("type", type);
          propMap.put("pageNum", "1");

          referer = URLUtil.getURL(request.getContextPath() + "/console/database/instance/sitemap", propMap);
        } else if (type != null && type.equals("rac_database")) {
          HashMap propMap = new HashMap();
          propMap.put("event", "doLoad");
          propMap.put("target", target);
          propMap.put("type", type);
          propMap.put("pageNum", "1");

          referer = URLUtil.getURL(request.getContextPath() + "/console/rac/racSitemap", propMap);
        } else if (type != null && type.equals("osm_instance")) {
          HashMap propMap = new HashMap();
          propMap.put("event", "doLoad");
          propMap.put("target", target);
          propMap.put("type", type);

          referer = URLUtil.getURL(request.getContextPath() + "/console/database/osm/osmSitemap", propMap);
        } else {
          referer = "/";
        }
     }

     return referer;
   }

   /**
    * Tells whether a URL is a path on this server, that is it starts with
    * a single '/' and names no scheme or host.
    *
    * @param url  URL to check
    *
    * @return true if the URL is a path on this server
    */
   private static boolean _isLocalPath(String url)
   {
     // "//host" and "/\host" start with '/' but browsers can read them as a different host, so
     // both are refused. The argument must be non-null.
     if (!url.startsWith("/") || url.startsWith("//") || url.startsWith("/\\")) {
       return false;
     }
     for (int i = 0; i < url.length(); i++) {
       // Control characters such as CR or LF are refused anywhere in the path.
       if (Character.isISOControl(url.charAt(i))) {
         return false;
       }
     }
     return true;
   }

   /**
    * Defines the default page to redirect to
    *
    * @return Default page
    */
   protected String getDefaultPage()
   {
      return "/database/login";
   }

   /**
    * Overrides superclass's getNavigatorPath to return null because the login
    * page does not show the navigator
    * path
    *
    * @param pageInfo  Request information
    */
   public Link[] getNavigatorPath(PageInfo pageInfo)
   {
      return null;
   }
   
  /*
   * 
   * This method is used to set the address list on the DBMetaConnection that is used in
   * login.
   * It can handle RAC as well as non RAC
   * 
   * The source of information is EM, specifically mgmt_target_properties.
   * 
   * @param pageInfo - PageInfo
   * @param target - Target Name
   * @param type - Target Type
   * @param metaConn - DBMetaConnection
   * 
   * @return true if the address was set
   */
  protected static boolean _setAddress(PageInfo pageInfo, String target,
                                    String type, DBMetaConnection metaConn)
  {
    boolean set = false;
    // For RAC databases the address is delegated and always reported as set, whatever the delegate
    // found.
    if (type.equals("rac_database")) 
    {
      RacTargetUtil.setRacAddress(pageInfo, target, type, metaConn);
      set = true;
    }
    else 
    {
      ConnectionService connSrv = (ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(), ConnectionService.class.getName());
      
      // null means the value didn't come out of EM.
      String host = null;
      String port = null;
      String sid = null;
      String tnsAddress = null;
      
      Connection conn = null;
      PreparedStatement stmt = null;
      ResultSet result = null;
      
      try
      {
        conn = connSrv.getConnection(pageInfo.getServletRequest());
        stmt = conn.prepareStatement(
             "select prop.property_name, prop.property_value " +
             "from mgmt_target_properties prop, mgmt_targets tgt where " + 
             " tgt.target_name = ? and tgt.target_type = ? and " +
             " tgt.target_guid = prop.target_guid and " +
             " prop.property_name in ('MachineName','Port','SID') ");
       
        stmt.setString(1, target);
        stmt.setString(2, type);
        result = stmt.executeQuery();
        
        String prop;
        
        // collect host, port and SID from the db property results
        while (result.next())
        {
          // get the property name
          prop = result.getString(1);

          if (prop.equals("MachineName"))
            // get the host name
            host = result.getString(2);
          else if (prop.equals("Port"))
            // get the port
            port = result.getString(2);
          else if (prop.equals("SID"))
            // get the SID
            sid = result.getString(2);
        }
      }
      catch (SQLException e)
      {
        s_log.info(e);
      } // end try - catch
      finally 
      {
        // Closing in finally releases the repository connection on both success and SQLException.
        JDBCUtil.close(conn, stmt, result);
      } // end try - catch - finally

      // All three of MachineName, Port and SID must be present. A partial result or a SQLException
      // leaves the address unset and returns false, so the caller may fall back to the
      // configuration file.
      if (host != null && port != null && sid != null)
      {
        set = true;
        metaConn.addAddressList(host, port, sid);
      }
      else 
      {
        if (s_log.isDebugEnabled())
          s_log.debug("LoginController.setAddress: ERROR! unable to get TNS info!");
      }
    }
    return set;
  } // end _setAddress(4 params)


  /**
   * Sets the target info from the embedded console configuration, built the same way as in
   * getLoginBean. Outside embedded console mode nothing changes and false is returned.
   */
  private static boolean _setAddressFromFile(PageInfo pageInfo, String targetName, String targetType, LoginBean loginBean)
  {
    boolean set = false;

    // Check if we are running in embeddedDBConsole mode.
    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) {
      HttpServletRequest request = pageInfo.getServletRequest();
      HttpSession session = request.getSession(true);

      ServletContext context = pageInfo.getServletContext();
      ConfigManager mgr = ConfigManager.getInstance(context);
      String repConnectDescriptor = mgr.getProperty("oracle.sysman.eml.mntr.emdRepConnectDescriptor");

      if (repConnectDescriptor == null || repConnectDescriptor.equals("")) {
        String repHost = mgr.getProperty("oracle.sysman.eml.mntr.emdRepServer");
        String repPort = mgr.getProperty("oracle.sysman.eml.mntr.emdRepPort");
        String repSid = mgr.getProperty("oracle.sysman.eml.mntr.emdRepSID");
        repConnectDescriptor = repHost + ":" + repPort + ":" + repSid;
      }

      loginBean.setTargetInfo(repConnectDescriptor, targetType);
      set = true;
    } // end if

    return set;
  }

   static protected void setPageForwardStatic(PageInfo pageInfo, PageForward pageFwd)
   {
     HttpServletRequest request = pageInfo.getServletRequest();
     // The forward is kept in the request attribute "fwdRqd"; a later call in the same request
     // replaces an earlier one.
     request.setAttribute("fwdRqd", pageFwd);
   }

   /** 
    * Checks if the currently selected target is a RAC DB. If it is
    * then gets the real target name, and instance name. Returns
    * the real target name, if RAC else null.
    *
    * @param pageInfo  - PageInfo object 
    * @param target    - new target. If current target is a RAC then 
    *                    its the instance target name.
    * @param type      - new target type
    * @param loginBean - loginBean object. Will be modified if RAC 
    * 
    * @return String   - returns Real target name if RAC/ else null
    */
   private static String prepareRacTarget(PageInfo pageInfo,
                                          String target,
                                          String type,
                                          LoginBean loginBean) {
     HttpServletRequest request = pageInfo.getServletRequest();

     // Returns non-null whenever the target is RAC. When no RAC database name is found, the given
     // target name is returned unchanged, while the bean still gets the instance name and any
     // descriptors.
     if (RacTargetUtil.isRac(pageInfo.getServletContext(), request, target, type, false)) {
       String rTarget = RacTargetUtil.getRacTargetName(pageInfo.getServletContext(), request, target, type, false);
       String rInst = RacTargetUtil.getRacInstName(pageInfo.getServletContext(), request, target, type, false);

       // Get the connection string of the target
       String descriptor = RacTargetUtil.getConnectionString(pageInfo, target);

       if ((descriptor != null) && (!descriptor.equals(""))) {
         // Set Database Level Descriptor
           loginBean.getMetaConnection().setDescriptor(null, descriptor);
       }

       // The database-level descriptor (key null) comes from the target's connection string. The
       // instance-level one (key rInst) comes from the connectString request parameter. Either is
       // set only when non-empty.
       loginBean.setInstName(rInst);

       // Instance level descriptor from the request
       descriptor = request.getParameter("connectString");

       if ((descriptor != null) && (!descriptor.equals(""))) {
           loginBean.getMetaConnection().setDescriptor(rInst, descriptor);
       }

       if ((rTarget != null) && (!rTarget.equals(""))) {
         loginBean.setTargetInfo(rTarget, "rac_database");
         target = rTarget;
       }

       return target;
     }

     return null;
   }

  /**
   * Custom event handling
   *
   * @param event Event
   * @param pageInfo  Request information
   * @return forward url
   * @throws ServletException
   * @throws IOException
   */
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException 
  {
    LoginBean bean = (LoginBean) getLoginBean(pageInfo);
    bean.setRoleSwitch(false);
    HttpServletRequest request = pageInfo.getServletRequest();                            

    if (event.equalsIgnoreCase("roleSwitch"))
    {

     Hashtable errors = new Hashtable();
     // Credentials are reloaded only when all request properties were applied without error.
     BeanUtils.setPropertiesFromRequest(bean, request, errors);

     if (errors.isEmpty())
     {
        bean.reloadCreds(pageInfo);
     }
    }

    //  Auto login with preferred credentials, unless credentials
    //  are not to be saved.

    else if (event.equalsIgnoreCase("") && !LoginUtil.isDBAdminOnly(pageInfo) &&
            !EMServletUtil.isEm2goApp(request) && 
            !(ConfigManager.getInstance(pageInfo.getServletContext()).getBooleanProperty("oracle.sysman.eml.creds.noSaveMode", new java.lang.Boolean("false"))))
    {
       // An empty event is a plain page load. Auto-login with preferred credentials runs only
       // outside admin-only mode, outside the Em2go app and when credential no-save mode is off.
       // The errors from doLogin are not returned.
       try
       {
          if (bean.getIsPrefCreds(pageInfo))
          {
             doLogin(pageInfo);

          }
       }

       catch (SQLException se)
       {
       }

    }

    else if (event.equalsIgnoreCase("reconnect"))
    {
      HttpSession session = request.getSession(true);
      // Dropping the stored referer from both the session and the cache makes the next successful
      // login fall back to the page chosen by target type.
      session.removeAttribute(LOGIN_REFERER_ATTR);
      removeCachedObject(pageInfo, DBController.class.getName(),
                LOGIN_REFERER_ATTR);
    }

    return null;
  }

  /**
   * Overrides superclass's onCancel to reset login state
   *
   * @param pageInfo  Request information
   */
  protected String onCancel(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Clears the bean named by the request parameters; a stored connection is kept.
    _resetLoginState(request);

    return super.onCancel(pageInfo);
  }
}
