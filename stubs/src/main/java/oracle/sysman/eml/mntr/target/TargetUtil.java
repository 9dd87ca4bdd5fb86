// Stand-in for the console's target page helper (host platform): the URLs of a target's home page
// and of the details page of one of its metrics.
package oracle.sysman.eml.mntr.target;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.util.jdk.URLUtil;

public class TargetUtil
{
  /** The home page of the target (of its type), with the page and event given when not null. */
  public static String getTargetDest(ServletContext context, HttpServletRequest request, String page, String target,
                                     String type, String event, String extra)
  {
    HashMap props = new HashMap();
    props.put("target", target);
    props.put("type", type);
    if (event != null)
      props.put("event", event);
    return IntegrationManager.getTargetHomepageURL(context, request, type, props);
  }

  /**
   * The details page (destPage) of a metric column of the target over the period (byDay ...),
   * for the key value given.
   */
  public static String getMetricDetailDest(String destPage, String event, String target, String type, String group,
                                           String metric, String metricColumn, String period, String keyValue,
                                           boolean isGroup, boolean isComposite)
  {
    HashMap params = new HashMap();
    params.put("target", target);
    params.put("type", type);
    params.put("metric", metric);
    params.put("metricColumn", metricColumn);
    params.put("pageType", period);
    if (event != null)
      params.put("event", event);
    if (keyValue != null)
      params.put("keyValue", keyValue);
    return URLUtil.getURL(destPage, params);
  }
}
