/*
 * Appends navigator links to a Vector the caller owns. Each link has a name, a text from the
 * cluster message bundle in the request's locale, and a destination. Destinations to cluster pages
 * are built by page from the request's target and type plus extra pairs; home, top consumer and
 * detail links come from RacLinkingUtil. A link with an empty destination stands for the page
 * being shown and carries only text. Links appear in the Vector in the order the methods are
 * called.
 */
package oracle.sysman.db.rac;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rac.util.RacLinkingUtil;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Links of the navigator path (bread crumbs) of the cluster database pages: the cluster, the
 * cluster database's home on one of its tabs, the cache coherency and performance drill-downs,
 * and the steps of the cluster top consumers pages. The texts come from RacCommonMsg; the target
 * and type of each link are those of the request.
 */
public class RacLinkFactory
{
  /**
   * Looked up on each call, so texts follow the locale of the request being served.
   */
  private static ResourceBundle bundle(HttpServletRequest request)
  {
    return NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
  }

  private static void add(Vector links, String name, String text, String destination)
  {
    // Every link gets name, text and destination, and is appended at the end of the caller's
    // Vector.
    Link link = new Link();
    link.setName(name);
    link.setText(text);
    link.setDestination(destination);
    links.addElement(link);
  }

  private static String page(HttpServletRequest request, String page, Object[] nameValues)
  {
    HashMap params = new HashMap();
    // Every page link loads the page; the target and type of the current request are carried over
    // when present.
    params.put("event", "doLoad");
    if (request.getParameter("target") != null)
      params.put("target", request.getParameter("target"));
    if (request.getParameter("type") != null)
      params.put("type", request.getParameter("type"));
    // Pairs are read two at a time, so an odd last element is ignored. A null value leaves its
    // name out, and a later pair overrides an earlier value for the same name, event included.
    for (int i = 0; i + 1 < nameValues.length; i += 2)
      if (nameValues[i + 1] != null)
        params.put(nameValues[i], nameValues[i + 1]);
    return URLUtil.getURL(request.getContextPath() + RacLinkingUtil.RAC + page, params);
  }

  /** The home of the cluster (when named) and the one of the cluster database on its first tab. */
  public static void addTargetLinks(ServletContext context, HttpServletRequest request, String clusterName,
                                    String dbName, Vector links)
  {
    // Opens the cluster database home on tab 1.
    addTargetLinks(context, request, clusterName, dbName, 1, links);
  }

  /**
   * The home of the cluster (when named), then the home of the cluster database opened on the tab
   * numbered pageNum.
   */
  public static void addTargetLinks(ServletContext context, HttpServletRequest request, String clusterName,
                                    String dbName, int pageNum, Vector links)
  {
    ResourceBundle rb = bundle(request);
    // The cluster link is added only for a non-empty name and always uses type cluster, whatever
    // the request's type.
    if (clusterName != null && clusterName.length() > 0)
    {
      HashMap params = new HashMap();
      params.put("event", "doLoad");
      params.put("target", clusterName);
      params.put("type", "cluster");
      add(links, "cluster", rb.getString("CLUSTER") + ": " + clusterName,
          URLUtil.getURL(request.getContextPath() + RacLinkingUtil.RAC + "cluster/racClusterSitemap", params));
    }
    // The cluster database link is always added; its tab number is passed on as a string.
    add(links, "clusterDatabase", rb.getString("CLUSTER_DATABASE") + ": " + dbName,
        RacLinkingUtil.getHomepageURL(request.getContextPath(), "doLoad", dbName, "rac_database",
                                      String.valueOf(pageNum)));
  }

  /** The first tab of the home of the request's target (a cluster or a cluster database). */
  public static void addTabsInfo(ServletContext context, HttpServletRequest request, Link current, Vector links)
  {
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    ResourceBundle rb = bundle(request);
    // Only type cluster leads to the cluster home; any other or missing type is treated as a
    // cluster database.
    boolean cluster = "cluster".equals(type);
    add(links, cluster ? "cluster" : "clusterDatabase",
        rb.getString(cluster ? "CLUSTER" : "CLUSTER_DATABASE") + ((target != null) ? ": " + target : ""),
        page(request, cluster ? "cluster/racClusterSitemap" : "racSitemap", new Object[] { "pageNum", "1" }));
  }

  /** The cache coherency page of the cluster database, in the view given (CHART or TABLE). */
  public static void addHealthOverviewLink(ServletContext context, HttpServletRequest request, String dbName,
                                           String viewChoice, Vector links)
  {
    add(links, "racHealth", bundle(request).getString("CACHE_COHERENCY"),
        page(request, "racHealth", new Object[] { "viewChoice", viewChoice }));
  }

  public static void addHealthOverviewLink(PageInfo pageInfo, String dbName, Vector links)
  {
    // An empty destination makes this the current page, shown as text only.
    add(links, "racHealth", bundle(pageInfo.getServletRequest()).getString("CACHE_COHERENCY"), "");
  }

  /** The drill-down page shown, as text. */
  public static void addDrillDownsLink(PageInfo pageInfo, String dbName, Vector links, String text)
  {
    add(links, "racDrillDowns", text, "");
  }

  /** The performance details page shown, as text. */
  public static void addThruputLink(PageInfo pageInfo, String dbName, Vector links, String text)
  {
    add(links, "racPerfDetails", text, "");
  }

  /** The cluster database's performance tab, first steps of the top consumers pages. */
  public static void addRACConsumerTargetLinks(PageInfo pageInfo, Vector links, int pageNum)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The cluster name is read from the ClusterName property of the request's target; if it comes
    // back null or empty, only the cluster database link is added.
    String clusterName = oracle.sysman.db.rac.util.RacTargetUtil.getPropValue(
      pageInfo, request.getParameter("target"), request.getParameter("type"), "ClusterName");
    addTargetLinks(pageInfo.getServletContext(), request, clusterName, request.getParameter("target"), pageNum,
                   links);
  }

  private static void addTopLink(HttpServletRequest request, Vector links, int pageKey, String key)
  {
    // The bundle key also serves as the link name. pageKey and the request's refreshChoice go to
    // RacLinkingUtil, so the top page keeps the current refresh choice.
    add(links, key, bundle(request).getString(key),
        RacLinkingUtil.getTopConsumerURL(pageKey, request.getContextPath(), "doLoad", request.getParameter("target"),
                                         request.getParameter("type"), request.getParameter("refreshChoice")));
  }

  public static void addRacTopServicesLink(HttpServletRequest request, Vector links)
  {
    // Each public top link method pairs its own bundle key with its own page key.
    addTopLink(request, links, 0, "TOP_SERVICES");
  }

  public static void addRacTopSMLink(HttpServletRequest request, Vector links)
  {
    addTopLink(request, links, 1, "TOP_MODULES");
  }

  public static void addRacTopSMALink(HttpServletRequest request, Vector links)
  {
    addTopLink(request, links, 2, "TOP_ACTIONS");
  }

  public static void addRacTopClientsLink(HttpServletRequest request, Vector links)
  {
    addTopLink(request, links, 3, "TOP_CLIENTS");
  }

  private static void addDetailsLink(HttpServletRequest request, Vector links, int pageKey, String key, String name,
                                     String service, String module, String action, String client)
  {
    // The text is the label, a colon and the name of the item shown. Levels that do not apply are
    // passed as null; for example, addRacSMADetailsLink with S, M and A gives the text of ACTION,
    // then : A, and a URL naming service S, module M and action A.
    add(links, key, bundle(request).getString(key) + ": " + name,
        RacLinkingUtil.getConsumerDetailsURL(pageKey, request.getContextPath(), "doLoad",
                                             request.getParameter("target"), request.getParameter("type"), "1",
                                             request.getParameter("refreshChoice"), service, module, action,
                                             client));
  }

  public static void addRacServiceDetailsLink(HttpServletRequest request, Vector links, String service)
  {
    addDetailsLink(request, links, 4, "SERVICE", service, service, null, null, null);
  }

  public static void addRacSMDetailsLink(HttpServletRequest request, Vector links, String service, String module)
  {
    addDetailsLink(request, links, 5, "MODULE", module, service, module, null, null);
  }

  public static void addRacSMADetailsLink(HttpServletRequest request, Vector links, String service, String module,
                                          String action)
  {
    addDetailsLink(request, links, 6, "ACTION", action, service, module, action, null);
  }

  public static void addRacClientDetailsLink(HttpServletRequest request, Vector links, String client)
  {
    // A client detail names only the client, with no service, module or action.
    addDetailsLink(request, links, 7, "CLIENT", client, null, null, null, client);
  }

  /** The page enabling SQL trace, as text. */
  public static void addRacEnableSQLTraceLink(HttpServletRequest request, Vector links)
  {
    add(links, "enableSQLTrace", bundle(request).getString("ENABLE_SQL_TRACE"), "");
  }

  /** The page disabling SQL trace, as text. */
  public static void addRacDisableSQLTraceLink(HttpServletRequest request, Vector links)
  {
    add(links, "disableSQLTrace", bundle(request).getString("DISABLE_SQL_TRACE"), "");
  }
}
