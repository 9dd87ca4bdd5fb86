/*
 * Every public method names a page and hands its parameters, as name and value pairs, to one
 * builder, url. url drops empty values and prefixes relative pages with RAC before URLUtil.getURL
 * adds the parameters. pageKey is always sent because it comes from an int and is never empty,
 * while optional parts such as service or module are sent only when given.
 */
package oracle.sysman.db.rac.util;

import java.util.HashMap;

import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * URLs of the cluster database pages: the home page on one of its tabs, the state and services
 * flows, the cluster top consumers (pageKey 0 services, 1 modules, 2 actions, 3 clients), their
 * details (pageKey 4 service, 5 module, 6 action, 7 client) and their statistics aggregation pages
 * (pageKey 8 to 12), and the top sessions. Each URL is the console path under the context path
 * with the event, the target and the page's own parameters; a null or empty value leaves its
 * parameter out.
 */
public class RacLinkingUtil
{
  /**
   * Prefix for page names without a leading slash; a page that starts with / is used as given.
   */
  public static final String RAC = "/console/rac/";

  private static String url(String contextPath, String page, String event, String target, String type,
                            Object[] nameValues)
  {
    HashMap params = new HashMap();
    put(params, "event", event);
    put(params, "target", target);
    put(params, "type", type);
    // Pairs are read two at a time, so a trailing name with no value is ignored. A pair named
    // event, target or type replaces that value, because the HashMap keeps the last put.
    for (int i = 0; i + 1 < nameValues.length; i += 2)
      put(params, (String) nameValues[i], nameValues[i + 1]);
    // Example: context /em and page racSitemap give the path /em/console/rac/racSitemap, while the
    // topSessions page keeps its own path. A null context path counts as none.
    String path = page.startsWith("/") ? page : RAC + page;
    return URLUtil.getURL(((contextPath == null) ? "" : contextPath) + path, params);
  }

  private static void put(HashMap params, String name, Object value)
  {
    // Values are turned into text with String.valueOf; null and empty text are left out, so an
    // empty pageNum adds no pageNum parameter.
    if (value != null && String.valueOf(value).length() > 0)
      params.put(name, String.valueOf(value));
  }

  /** The cluster database home page, on the tab numbered pageNum (1 home ... 4 maintenance). */
  public static String getHomepageURL(String contextPath, String event, String target, String type, String pageNum)
  {
    return url(contextPath, "racSitemap", event, target, type, new Object[] { "pageNum", pageNum });
  }

  /** The start up and shut down flow of the cluster database. */
  public static String getStateURL(String contextPath, String event, String target, String type)
  {
    return url(contextPath, "racState", event, target, type, new Object[0]);
  }

  /** The services flow, on the service given (its details) and back to cancelURL. */
  public static String getServicesURL(String contextPath, String event, String target, String type, String service,
                                      String cancelURL)
  {
    return url(contextPath, "racServices", event, target, type,
               new Object[] { "service", service, "cancelURL", cancelURL });
  }

  /** The top sessions of the database. */
  public static String getTopSessionsURL(String contextPath, String event, String target, String type)
  {
    return url(contextPath, "/console/database/instance/topSessions", event, target, type, new Object[0]);
  }

  /** A top consumers page of the cluster database (pageKey 0 to 3). */
  public static String getTopConsumerURL(int pageKey, String contextPath, String event, String target, String type,
                                         String refreshChoice)
  {
    return url(contextPath, "racTopConsumers", event, target, type,
               new Object[] { "pageKey", String.valueOf(pageKey), "refreshChoice", refreshChoice });
  }

  /** The overview of the cluster's top consumers: the top services. */
  public static String getTopConsumersOverviewURL(String contextPath, String event, String target, String type,
                                                  String refreshChoice)
  {
    return getTopConsumerURL(0, contextPath, event, target, type, refreshChoice);
  }

  /** The details of a consumer (pageKey 4 to 7) on its general (1) or statistics (2) tab. */
  public static String getConsumerDetailsURL(int pageKey, String contextPath, String event, String target,
                                             String type, String pageNum, String refreshChoice, String service,
                                             String module, String action, String client)
  {
    // Only the consumer fields that are given travel with the URL, so a service detail page may
    // carry just service.
    return url(contextPath, "racConsumerDetails", event, target, type,
               new Object[] { "pageKey", String.valueOf(pageKey), "pageNum", pageNum, "refreshChoice",
                              refreshChoice, "service", service, "module", module, "action", action,
                              "client", client });
  }

  /** The statistics aggregation page of a kind of consumers (pageKey 8 to 10). */
  public static String getAggregationAdminURL(int pageKey, String contextPath, String event, String target,
                                              String type, String refreshChoice)
  {
    return url(contextPath, "racGeneralAdmin", event, target, type,
               new Object[] { "pageKey", String.valueOf(pageKey), "refreshChoice", refreshChoice });
  }

  /** The statistics aggregation page of the modules (11) or actions (12) of a service or module. */
  public static String getAggregationAdminContextURL(int pageKey, String contextPath, String event, String target,
                                                     String type, String refreshChoice, String service,
                                                     String module)
  {
    // Both aggregation builders share racGeneralAdmin; only this context variant adds service and
    // module.
    return url(contextPath, "racGeneralAdmin", event, target, type,
               new Object[] { "pageKey", String.valueOf(pageKey), "refreshChoice", refreshChoice,
                              "service", service, "module", module });
  }
}
