// Stand-in for the console servlet utilities (host platform): the console's servlet path and its
// run mode, read from the web application's init parameter that the console start sets.
package oracle.sysman.emSDK.svlt;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class EMServletUtil
{
  /** Context init parameter naming the console mode: enterprise (default), standalone, dbStandalone. */
  public static final String CONSOLE_MODE = "oracle.sysman.emSDK.svlt.ConsoleMode";

  /** Servlet path of the console servlet under the web application. */
  public static final String CONSOLE_SERVLET = "/console";

  public static String getConsoleServletPath(ServletContext context)
  {
    return context.getContextPath() + CONSOLE_SERVLET;
  }

  private static String getMode(ServletContext context)
  {
    String mode = (context == null) ? null : context.getInitParameter(CONSOLE_MODE);
    return (mode == null || mode.length() == 0) ? "enterprise" : mode;
  }

  /** Console managing many targets through its repository. */
  /** Setting (context parameter) naming the URL of the SQL web client. */
  public static final String ISQLPLUS_URL = "oracle.sysman.eml.isqlplusURL";

  /** The URL of the SQL web client: the setting, else the client on this host's default port. */
  public static String getIsqlplusURL(ServletContext context)
  {
    String url = (context == null) ? null : context.getInitParameter(ISQLPLUS_URL);
    return (url != null) ? url : "http://localhost:5560/isqlplus/";
  }

  /** The SQL web client's page for administrative (SYSDBA, SYSOPER) logins. */
  public static String getIsqlplusDBAURL(ServletContext context)
  {
    return getIsqlplusURL(context) + "dba";
  }

  public static boolean isEnterpriseMode(ServletContext context)
  {
    return "enterprise".equalsIgnoreCase(getMode(context));
  }

  /** Console embedded with the one database it manages (its repository database). */
  public static boolean isEmbeddedDBConsoleMode(ServletContext context)
  {
    return "standalone".equalsIgnoreCase(getMode(context));
  }

  /** Console started for a single database named by a connect string, with no repository. */
  public static boolean isDBStandaloneMode(ServletContext context)
  {
    return "dbStandalone".equalsIgnoreCase(getMode(context));
  }

  /** True for requests of the small-screen application, whose paths hold "em2go". */
  public static boolean isEm2goApp(HttpServletRequest request)
  {
    String uri = request.getRequestURI();
    return uri != null && uri.indexOf("/em2go") >= 0;
  }
}
