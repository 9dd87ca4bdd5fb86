// Stand-in for the console logon utilities (host platform): the console user of the session and
// the console's admin-only mode, as the console start records them.
package oracle.sysman.emSDK.sec.auth;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;

public class LoginUtil
{
  /** Session attribute holding the console user name. */
  public static final String USER_ATTR = "oracle.sysman.emSDK.sec.auth.user";
  /** Session attribute holding the role the console user logged on with. */
  public static final String ROLE_ATTR = "oracle.sysman.emSDK.sec.auth.role";

  public static String getUserName(HttpServletRequest request)
  {
    HttpSession session = request.getSession(false);
    String user = (session == null) ? null : (String) session.getAttribute(USER_ATTR);
    return (user != null) ? user : request.getRemoteUser();
  }

  public static String getLogonRole(HttpServletRequest request)
  {
    HttpSession session = request.getSession(false);
    return (session == null) ? null : (String) session.getAttribute(ROLE_ATTR);
  }

  /** Client identifier sent with database calls: the console user. */
  public static String getClientId(HttpServletRequest request)
  {
    return getUserName(request);
  }

  /** The console administers databases only (no repository) when started for one database. */
  public static boolean isDBAdminOnly(ServletContext context, HttpServletRequest request)
  {
    return EMServletUtil.isDBStandaloneMode(context);
  }

  public static boolean isDBAdminOnly(PageInfo pageInfo)
  {
    return isDBAdminOnly(pageInfo.getServletContext(), pageInfo.getServletRequest());
  }
}
