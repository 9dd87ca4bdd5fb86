// Stand-in for the console's page URL helper (host platform): the URL of a console page with its
// properties and event as request parameters.
package oracle.sysman.util.cabo;

import java.util.Map;

import oracle.sysman.emSDK.util.jdk.URLUtil;

public class PageUtil
{
  /** The page URL followed by the properties and then the events (either may be null). */
  public static String getDestination(String page, Map properties, Map events)
  {
    return URLUtil.getURL(URLUtil.getURL(page, properties), events);
  }
}
