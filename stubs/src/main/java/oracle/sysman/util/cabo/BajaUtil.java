// Stand-in for the console's page-toolkit helpers (host platform): URLs under the web
// application of the current request.
package oracle.sysman.util.cabo;

import oracle.cabo.servlet.BajaContext;

public class BajaUtil
{
  /** The path (relative to the web application) prefixed with the request's context path. */
  public static String getContextPath(BajaContext context, String path)
  {
    String ctx = context.getServletRequest().getContextPath();
    return ctx + (path.startsWith("/") ? path : "/" + path);
  }
}
