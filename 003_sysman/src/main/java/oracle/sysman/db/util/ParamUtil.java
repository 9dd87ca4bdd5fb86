/*
 * Builds next-page URLs by collecting parameters into a map and letting the URL utility append
 * them. The name-list variants read each named value from the request, preferring a String
 * attribute over the request parameter. Names with neither an attribute nor a parameter are
 * dropped.
 */
package oracle.sysman.db.util;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Builds page URLs that carry parameters on to the next page.
 **/
public class ParamUtil
{
  /**
   * Appends the parameters of the map to the URL, encoded.
   * For example ("/em/console/x", {target=orcl}) gives "/em/console/x?target=orcl".
   */
  public static String appendParams(String url, Map params)
  {
    return URLUtil.getURL(url, params);
  }

  /**
   * Appends the named request parameters (comma separated names) that the
   * request has to the URL, so the next page gets the same values; a value the
   * page set as a request attribute of that name (a choice it flipped) wins.
   */
  public static String appendParams(String url, String names, HttpServletRequest request)
  {
    Map params = new HashMap();
    // The tokenizer skips empty names between commas, and each name is trimmed, so "target, type"
    // reads target and type.
    StringTokenizer st = new StringTokenizer(names, ",");
    while (st.hasMoreTokens())
    {
      String name = st.nextToken().trim();
      Object attr = request.getAttribute(name);
      // An attribute that is not a String is ignored and the request parameter is used instead.
      String value = (attr instanceof String) ? (String) attr : request.getParameter(name);
      if (value != null)
        params.put(name, value);
    }
    return appendParams(url, params);
  }

  /** The same, for the request of the page. */
  public static String appendParams(String url, String names, PageInfo pageInfo)
  {
    return appendParams(url, names, pageInfo.getServletRequest());
  }
}
