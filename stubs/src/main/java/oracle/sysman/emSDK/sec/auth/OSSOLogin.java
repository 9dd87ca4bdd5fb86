// Stand-in for the console's single sign-on logon (host platform): whether database logins may
// reuse the console logon credentials, and those credentials from the session.
package oracle.sysman.emSDK.sec.auth;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class OSSOLogin
{
  /** Context init parameter: "true" lets database logins reuse the console logon. */
  public static final String REUSE_LOGON_PASSWORD = "oracle.sysman.emSDK.sec.auth.reuseLogonPassword";
  public static final String PASSWORD_ATTR = "oracle.sysman.emSDK.sec.auth.password";

  public static boolean isReuseLogonPassword(ServletContext context)
  {
    return "true".equalsIgnoreCase(context.getInitParameter(REUSE_LOGON_PASSWORD));
  }

  public static String getLogonUsername(HttpServletRequest request)
  {
    return LoginUtil.getUserName(request);
  }

  public static String getLogonPassword(HttpServletRequest request)
  {
    HttpSession session = request.getSession(false);
    return (session == null) ? null : (String) session.getAttribute(PASSWORD_ATTR);
  }
}
