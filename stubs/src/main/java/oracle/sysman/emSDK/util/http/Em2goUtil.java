// Stand-in for the console's small-screen application helper (host platform): maps a console page
// path to its small-screen form and reads request parameters.
package oracle.sysman.emSDK.util.http;

import javax.servlet.http.HttpServletRequest;

public class Em2goUtil
{
  /**
   * The small-screen path of a console page: "net/lsnr/home" gives "em2go/net/lsnr/home", and a
   * console URL "/em/console/database/x?.." gives "/em/console/em2go/database/x?..".
   */
  public static String getEm2goPathForLink(String path)
  {
    if (path == null)
      return null;
    int console = path.indexOf("/console/");
    if (console >= 0)
      return path.substring(0, console + 9) + "em2go/" + path.substring(console + 9);
    return path.startsWith("/") ? "/em2go" + path : "em2go/" + path;
  }

  public static String getParameterFromRequest(HttpServletRequest request, String name)
  {
    return request.getParameter(name);
  }
}
