/*
 * Builds links between the storage instance pages so the target name and type travel with every
 * URL, and reads the console mode and the target from the current page. getURL copies target and
 * type from the page properties into an ordered map, lays the caller's parameters over them and
 * leaves building and encoding to URLUtil.
 */
package oracle.sysman.emo.adm.osm;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Helpers of the storage instance pages: the links between them, which carry the target of
 * the page (its name and type), and the console mode.
 */
public class OsmUtil
{
  /** The page properties a link keeps: the target the pages work on. */
  private static final String[] TARGET_PROPERTIES = { "target", "type" };

  /**
   * Static helpers only; no instances are made.
   */
  private OsmUtil()
  {
  }

  /** The URL of the page with the target of the page properties and the parameters, encoded. */
  public static String getURL(String url, Map props, Map params)
  {
    return getURL(url, props, params, true);
  }

  /**
   * The URL of the page: the target and type of the page properties, then the parameters (which
   * replace a property of the same name). With encode false the values are taken as they are,
   * already encoded by the caller.
   */
  public static String getURL(String url, Map props, Map params, boolean encode)
  {
    // An ordered map, so target and type come first, followed by the parameters in their map's
    // iteration order.
    Map all = new LinkedHashMap();
    for (int i = 0; props != null && i < TARGET_PROPERTIES.length; i++)
    {
      Object value = props.get(TARGET_PROPERTIES[i]);
      if (value != null)
        all.put(TARGET_PROPERTIES[i], value);
    }
    if (params != null)
      all.putAll(params);
    return URLUtil.getURL(url, all, null, encode);
  }

  /** True when the console runs in enterprise mode (many targets, a repository). */
  public static boolean isEnterpriseMode(PageInfo pageInfo)
  {
    return EMServletUtil.isEnterpriseMode(pageInfo.getServletContext());
  }

  /** The storage instance target the page works on (page property target). */
  public static String getTargetName(PageInfo pageInfo)
  {
    Object target = pageInfo.getProperties().get("target");
    // Falls back to the request parameter when the page properties have no target.
    if (target == null)
      target = pageInfo.getServletRequest().getParameter("target");
    return (target == null) ? null : target.toString();
  }
}
