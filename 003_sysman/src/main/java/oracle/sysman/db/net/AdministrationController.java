/*
 * Serves the network administration page. On display it fills the request with the host, the homes
 * the repository records for that host and the configuration choices. On the login event it checks
 * the posted host credentials through the host's agent, builds a configuration context for the
 * chosen home, loads the chosen file into it and stores it in the session under CONTEXT_ATTR. The
 * other network controllers then work on that session context. Their NetController base sends them
 * back here, with a loadError parameter, when the context is missing or cannot be loaded.
 */
package oracle.sysman.db.net;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.net.common.BaseWebConfigContext;
import oracle.sysman.emo.net.common.ContextException;
import oracle.sysman.emo.net.common.Host;
import oracle.sysman.emo.net.common.IOHandlerFactory;
import oracle.sysman.emo.net.common.WebIOHandler;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The network administration page of a host (console path net/administration, the host home
 * page's related link): lists the homes the console knows on the host and opens the chosen
 * configuration (profile or local naming) of a home with the host credentials, checked by the
 * host's agent, then goes to that configuration's page.
 */
public class AdministrationController extends NetController
{
  public static final String ADMIN_PAGE = "/net/administration";

  /** Configuration choices: name, admin type, console path of its page. */
  private static final String[][] ADMIN_TYPES = {
    { "profile", String.valueOf(PROFILE_ADMIN), "net/profile/profile" },
    { "localNaming", String.valueOf(LOCAL_NAMING_ADMIN), "net/srvc/localServices" },
  };

  private static final Category s_log = Category.getInstance("eml.net");

  /** The page needs no opened configuration. */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
  {
    // NetController's check would forward a session without an opened configuration to this very
    // page. It is switched off here because otherwise the page could never be shown so that the
    // user can log in.
    return null;
  }

  protected String getDefaultPage()
  {
    return ADMIN_PAGE;
  }

  protected String getHelpTopic(PageInfo pageInfo)
  {
    return "net_cs_admin";
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // Only the exact, case-sensitive event login opens a configuration. Any other event, such as
    // admin from the navigator links, just shows the page.
    if (event.equals("login"))
      return onLogin(pageInfo);
    return ADMIN_PAGE;
  }

  /**
   * Opens the configuration: the host user name and password must be given, and the host's agent
   * must accept them for the home and its TNS admin folder (default: network/admin under the
   * home).
   */
  private String onLogin(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle("oracle.sysman.db.rsc.net.NetMsg", request);
    String hostName = request.getParameter("host");
    String oracleHome = request.getParameter("oracleHome");
    String user = request.getParameter("hostUserName");
    String password = request.getParameter("hostPassword");
    // This is null when the posted adminType names no row of ADMIN_TYPES, and the next check
    // reports that as no configuration chosen.
    String[] type = getAdminType(request.getParameter("adminType"));

    if (hostName == null || oracleHome == null || oracleHome.trim().length() == 0 || type == null)
    {
      setErrorMessage(request, rb.getString("ERROR_TITLE"), rb.getString("NO_CONFIGURATION_CHOSEN"));
      return ADMIN_PAGE;
    }
    // The user name is checked and later sent trimmed, while the password is checked and sent
    // exactly as posted, spaces included.
    if (user == null || user.trim().length() == 0 || password == null || password.length() == 0)
    {
      setErrorMessage(request, rb.getString("ERROR_TITLE"), rb.getString("HOST_CREDS_REQUIRED"));
      return ADMIN_PAGE;
    }
    try
    {
      // This handler is built for a Host without a separator only so that it can ask the host for
      // its file separator. The context is then built with a Host that carries the separator.
      WebIOHandler ioHandler = IOHandlerFactory.getWebIOHandler(new Host(hostName, null),
                                                                pageInfo.getServletContext(), request);
      String sep = ioHandler.getFileSeparator(hostName);
      BaseWebConfigContext context = new BaseWebConfigContext(new Host(hostName, sep));
      context.setOracleHome(oracleHome);
      String tnsAdmin = request.getParameter("tnsAdmin");
      // For example, home /u01/db with separator / gives /u01/db/network/admin.
      if (tnsAdmin == null || tnsAdmin.trim().length() == 0)
        tnsAdmin = oracleHome + sep + "network" + sep + "admin";
      context.setTNSAdmin(tnsAdmin);
      String[] creds = { user.trim(), password };
      // Credentials are stored in the context only after the agent accepts them, so a rejected
      // password never reaches the session.
      if (!context.verifyCredentials(ioHandler, creds))
      {
        setErrorMessage(request, rb.getString("ERROR_TITLE"), rb.getString("WRONG_HOST_CREDS"));
        return ADMIN_PAGE;
      }
      context.setCredentials(ioHandler, creds);
      // type[1] is the text of an admin type constant, for example "3" for profile, so the parse
      // cannot fail.
      context.loadContext(ioHandler, Integer.parseInt(type[1]));

      HttpSession session = request.getSession(true);
      // This replaces any configuration the session administered before, and all network pages of
      // the session now work on this one.
      session.setAttribute(CONTEXT_ATTR, context);
      // the cached beans of an earlier configuration are dropped
      session.setAttribute("resetProfileCache", "true");
      session.removeAttribute("netServices");

      // The forward carries type=host and target=hostName. target is the parameter that
      // NetController.getAdministrationURL falls back on when a later page has to send the user
      // back here.
      java.util.LinkedHashMap params = new java.util.LinkedHashMap();
      params.put("type", "host");
      params.put("target", hostName);
      setPageForward(pageInfo, new PageForward(URLUtil.getURL(getServletContextPath(request, type[2]), params), true));
    }
    catch (ContextException e)
    {
      // The context's message is shown on the administration page itself, which is returned below.
      setErrorMessage(request, rb.getString("ERROR_TITLE"), e.getMessage());
    }
    catch (IOException e)
    {
      setErrorMessage(request, rb.getString("ERROR_TITLE"), e.getMessage());
    }
    // Every path returns the administration page. After a successful login, a page forward to the
    // configuration's page has been set as well.
    return ADMIN_PAGE;
  }

  private static String[] getAdminType(String name)
  {
    // This is a linear search on the first column. A null name matches no row because equals is
    // called on the table's names, not on the argument.
    for (int i = 0; i < ADMIN_TYPES.length; i++)
      if (ADMIN_TYPES[i][0].equals(name))
        return ADMIN_TYPES[i];
    return null;
  }

  /** The host, its homes and the configuration choices; an error a page was sent back with. */
  public void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String host = request.getParameter("host");
    request.setAttribute("host", host);
    // Only the choice names go to the page. The admin type numbers and paths stay on the server
    // and are looked up again by getAdminType on login.
    String[] names = new String[ADMIN_TYPES.length];
    for (int i = 0; i < names.length; i++)
      names[i] = ADMIN_TYPES[i][0];
    request.setAttribute("adminTypes", names);
    // Without a host parameter no homes are read, and the oracleHomes attribute stays unset.
    if (host != null)
      request.setAttribute("oracleHomes", getOracleHomes(pageInfo, host));
    String loadError = request.getParameter("loadError");
    // An error already set in this request, such as one from onLogin, takes precedence over the
    // loadError that NetController.getAdministrationURL put in the URL.
    if (loadError != null && request.getAttribute("error") == null)
      setErrorMessage(request, NLSUtil.getBundle("oracle.sysman.db.rsc.net.NetMsg", request).getString("ERROR_TITLE"),
                      loadError);
  }

  /** The homes the console repository records for targets on the host (property OracleHome). */
  private String[] getOracleHomes(PageInfo pageInfo, String host)
  {
    List homes = new ArrayList();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      ConnectionService connSrv = (ConnectionService)
        ServiceUtil.getService(pageInfo.getServletContext(), ConnectionService.class.getName());
      conn = connSrv.getConnection(pageInfo.getServletRequest());
      // Two property rows are joined on the target: one row gives the home, and the other ties the
      // same target to a machine name equal to host. distinct and order by 1 give each home once,
      // sorted.
      stmt = conn.prepareStatement("select distinct h.property_value from mgmt_target_properties h, "
                                   + "mgmt_target_properties m where h.target_guid = m.target_guid "
                                   + "and h.property_name = 'OracleHome' and m.property_name = 'MachineName' "
                                   + "and m.property_value = ? order by 1");
      stmt.setString(1, host);
      rs = stmt.executeQuery();
      while (rs.next())
        homes.add(rs.getString(1));
    }
    catch (SQLException e)
    {
      // A failing query is only logged. The homes read so far, possibly none, are still returned
      // so that the page can show.
      s_log.warn("cannot read the homes of host " + host + ": " + e.getMessage());
    }
    finally
    {
      // This closes whichever of the connection, statement and result set were opened, also when
      // the query failed.
      JDBCUtil.close(conn, stmt, rs);
    }
    return (String[]) homes.toArray(new String[homes.size()]);
  }
}
