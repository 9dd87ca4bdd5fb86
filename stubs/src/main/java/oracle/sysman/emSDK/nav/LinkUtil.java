// Stand-in for the console's link helper (host platform): adds breadcrumb links, the target's home
// page link (from the request's target and type) and a copy of the selected page's link.
package oracle.sysman.emSDK.nav;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.jdk.URLUtil;

public class LinkUtil
{
  /** Adds the link of the request's target home page, when the request names a target. */
  public static void addTargetLinks(ServletContext ctx, HttpServletRequest request, Link selectedLink, Vector vect)
  {
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    if (target == null || type == null)
      return;
    Map params = new HashMap();
    params.put("target", target);
    params.put("type", type);
    Link link = new Link();
    link.setName("database/instance/sitemap");
    link.setText(target);
    link.setDestination(URLUtil.getURL(request.getContextPath() + "/console/database/instance/sitemap", params));
    vect.addElement(link);
  }

  /** Adds a link to the selected page with the text. */
  public static void addLink(Link selectedLink, Vector vect, String text)
  {
    Link link = new Link();
    link.setName(selectedLink.getName());
    link.setDestination(selectedLink.getDestination());
    link.setText(text);
    vect.addElement(link);
  }
}
