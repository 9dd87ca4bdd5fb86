/*
 * Builds the navigator links of the network pages. Each static adder appends one Link to the
 * caller's vector, so the order of the caller's calls gives the order of the path. The host shown
 * and linked comes from the session's administered configuration when there is one, and otherwise
 * from the request's host or target parameter.
 */
package oracle.sysman.db.net;

import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.nav.BaseLinkFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.util.servlet.ServletUtil;

/**
 * The links of the network pages' navigator path: the console's targets, the host whose
 * configuration is administered, and its network administration page.
 */
public class NetLinkFactory extends BaseLinkFactory
{
  public NetLinkFactory()
  {
    setName("net");
  }

  /** Adds the link to the console's targets. */
  public static void addTargetLinks(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Link link = new Link();
    link.setName("targets");
    link.setText(bundle(request).getString("TARGETS"));
    link.setDestination(ServletUtil.getServletContextPath(request, "targets"));
    links.addElement(link);
  }

  /** Adds the link to the home page of the administered host. */
  public static void addHostLink(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String host = getHostName(request);
    // When no host is known, no host link is added. The other links do not depend on a host.
    if (host == null)
      return;
    LinkedHashMap params = new LinkedHashMap();
    params.put("target", host);
    params.put("type", "host");
    Link link = new Link();
    link.setName("host");
    link.setText(bundle(request).getString("HOST") + ": " + host);
    link.setDestination(URLUtil.getURL(ServletUtil.getServletContextPath(request, "host/home"), params));
    links.addElement(link);
  }

  /** Adds the link to the network administration page of the administered host. */
  public static void addNetAdminLink(PageInfo pageInfo, Vector links)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    LinkedHashMap params = new LinkedHashMap();
    // event=admin only shows the administration page. The host parameter, when known, lets that
    // page list the host's homes.
    params.put("event", "admin");
    String host = getHostName(request);
    if (host != null)
      params.put("host", host);
    Link link = new Link();
    link.setName("net/administration");
    link.setText(bundle(request).getString("NET_SERVICE_ADMIN_HDR"));
    link.setDestination(URLUtil.getURL(ServletUtil.getServletContextPath(request, "net/administration"), params));
    links.addElement(link);
  }

  /** The host of the administered configuration, else the one the request names. */
  private static String getHostName(HttpServletRequest request)
  {
    WebConfigContext context = (WebConfigContext) request.getSession(true).getAttribute(NetController.CONTEXT_ATTR);
    // The administered configuration's host takes precedence over request parameters, so the path
    // keeps naming the host being configured even on requests that name another target.
    if (context != null && context.getHost() != null)
      return context.getHost().getHostName();
    String host = request.getParameter("host");
    // host takes precedence over target, as in NetController.getAdministrationURL.
    return (host != null) ? host : request.getParameter("target");
  }

  private static ResourceBundle bundle(HttpServletRequest request)
  {
    return NLSUtil.getBundle("oracle.sysman.db.rsc.net.NetMsg", request);
  }
}
