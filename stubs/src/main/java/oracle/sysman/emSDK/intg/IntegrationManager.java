// Stand-in for the console's integration registry (host platform): per web application, the URL
// generator of each target type's home page and the related links integrations add to a page.
package oracle.sysman.emSDK.intg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.nav.Link;

public class IntegrationManager
{
  private final Map m_targetURLGenerators = new HashMap();
  private final Map m_relatedLinks = new HashMap();

  public static synchronized IntegrationManager getInstance(ServletContext context)
  {
    String key = IntegrationManager.class.getName();
    IntegrationManager mgr = (IntegrationManager) context.getAttribute(key);
    if (mgr == null)
    {
      mgr = new IntegrationManager();
      context.setAttribute(key, mgr);
    }
    return mgr;
  }

  /** The generator of the URLs of targets of the type (their home page). */
  public synchronized void setTargetURLGenerator(String targetType, URLGenerator generator)
  {
    m_targetURLGenerators.put(targetType, generator);
  }

  public synchronized URLGenerator getTargetURLGenerator(String targetType)
  {
    return (URLGenerator) m_targetURLGenerators.get(targetType);
  }

  /** Adds a link to the related links of the page (e.g. host_homepage). */
  public synchronized void addRelatedLink(String pageName, Link link)
  {
    List links = (List) m_relatedLinks.get(pageName);
    if (links == null)
      m_relatedLinks.put(pageName, links = new ArrayList());
    links.add(link);
  }

  public synchronized Link[] getRelatedLinks(String pageName)
  {
    List links = (List) m_relatedLinks.get(pageName);
    return (links == null) ? new Link[0] : (Link[]) links.toArray(new Link[links.size()]);
  }

  /** Console paths of the integration pages pages link to, by page name. */
  private static final String[][] PAGES = {
    { "METRIC_DETAILS", "monitoring/metricDetail" },
    { "DEPLOYMENTS", "deployments" },
  };

  /**
   * URL of the named integration page (METRIC_DETAILS) with the properties
   * as its parameters; null for a page the console does not have.
   */
  public static String getPageURL(ServletContext context, javax.servlet.http.HttpServletRequest request,
                                  String pageName, Map props)
  {
    for (int i = 0; i < PAGES.length; i++)
      if (PAGES[i][0].equals(pageName))
        return oracle.sysman.emSDK.util.jdk.URLUtil.getURL(
                 oracle.sysman.emSDK.svlt.EMServletUtil.getConsoleServletPath(context) + "/" + PAGES[i][1],
                 new java.util.TreeMap(props));
    return null;
  }

  /**
   * The generator of the URLs of the named integration page (as getPageURL makes them, the
   * properties given to getURL as the parameters); null for a page the console does not have.
   */
  public URLGenerator getPageURLGenerator(final String pageName)
  {
    for (int i = 0; i < PAGES.length; i++)
      if (PAGES[i][0].equals(pageName))
        return new URLGenerator()
        {
          public String getURL(ServletContext context, javax.servlet.ServletRequest request, Map properties)
          {
            return getPageURL(context, (javax.servlet.http.HttpServletRequest) request, pageName,
                              (properties == null) ? new java.util.HashMap() : properties);
          }
        };
    return null;
  }

  /**
   * URL of the home page of a target of the type (a database's is its
   * instance site map, any other type's the targets list), with the
   * properties as its parameters.
   */
  public static String getTargetHomepageURL(ServletContext context, javax.servlet.http.HttpServletRequest request,
                                            String targetType, Map props)
  {
    String page = "oracle_database".equals(targetType) ? "database/instance/sitemap" : "targets";
    return oracle.sysman.emSDK.util.jdk.URLUtil.getURL(
             oracle.sysman.emSDK.svlt.EMServletUtil.getConsoleServletPath(context) + "/" + page,
             (props == null) ? null : new java.util.TreeMap(props));
  }
}
