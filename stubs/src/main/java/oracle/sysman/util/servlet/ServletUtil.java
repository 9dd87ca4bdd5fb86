// Stand-in for the console servlet helper (host platform): builds the URL of a console page from
// the request's context and servlet paths.
package oracle.sysman.util.servlet;

import javax.servlet.http.HttpServletRequest;

public class ServletUtil
{
  /** Context path, servlet path and the page path, e.g. /em/console/net/profile/profile. */
  public static String getServletContextPath(HttpServletRequest request, String path)
  {
    String p = path.startsWith("/") ? path : "/" + path;
    return request.getContextPath() + request.getServletPath() + p;
  }
}
