// Stand-in for the console URL helper (host platform): URL-encodes values and appends parameters
// to a URL.
package oracle.sysman.emSDK.util.jdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class URLUtil
{
  public static String encode(String value)
  {
    if (value == null)
      return null;
    try
    {
      return URLEncoder.encode(value, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }

  /** The value encoded for a URL in the character set named (UTF-8 ...). */
  public static String encode(String value, String charset)
  {
    if (value == null)
      return null;
    try
    {
      return URLEncoder.encode(value, charset);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }

  /**
   * Appends each name=value of the map to the URL, after '?' or '&': encoded when encode is set,
   * as they are otherwise; then '#' and the anchor, if one is given.
   */
  public static String getURL(String url, Map params, String anchor, boolean encode)
  {
    StringBuffer sb = new StringBuffer(url == null ? "" : url);
    if (params != null)
    {
      char sep = (sb.indexOf("?") >= 0) ? '&' : '?';
      for (Iterator it = params.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry e = (Map.Entry) it.next();
        if (e.getValue() == null)
          continue;
        String name = e.getKey().toString();
        String value = e.getValue().toString();
        sb.append(sep).append(encode ? encode(name) : name).append('=').append(encode ? encode(value) : value);
        sep = '&';
      }
    }
    if (anchor != null && anchor.length() > 0)
      sb.append('#').append(anchor);
    return sb.toString();
  }

  /** Appends each name=value of the map (values encoded) to the URL, after '?' or '&'. */
  public static String getURL(String url, Map params)
  {
    StringBuffer sb = new StringBuffer(url == null ? "" : url);
    if (params == null)
      return sb.toString();
    char sep = (sb.indexOf("?") >= 0) ? '&' : '?';
    for (Iterator it = params.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry e = (Map.Entry) it.next();
      if (e.getValue() == null)
        continue;
      sb.append(sep).append(encode(e.getKey().toString())).append('=')
        .append(encode(e.getValue().toString()));
      sep = '&';
    }
    return sb.toString();
  }

  /** The same, with "#anchor" after the parameters when the anchor is given. */
  public static String getURL(String url, Map params, String anchor)
  {
    String u = getURL(url, params);
    return (anchor == null) ? u : u + "#" + anchor;
  }

  /**
   * The URL of a page of the page toolkit with its properties and request parameters (a Map; an
   * anchor String goes to the method above, which a null also picks).
   */
  public static String getUixURL(javax.servlet.http.HttpServletRequest request,
                                 javax.servlet.http.HttpServletResponse response,
                                 javax.servlet.ServletContext context, String url, Map properties, Object params)
  {
    if (!(params instanceof Map))
      return getUixURL(request, response, context, url, properties, (String) params);
    java.util.TreeMap all = new java.util.TreeMap();
    if (properties != null)
      all.putAll(properties);
    all.putAll((Map) params);
    return getURL(url, all);
  }

  /** The URL of a page of the page toolkit with the parameters (and the anchor, when given). */
  public static String getUixURL(javax.servlet.http.HttpServletRequest request,
                                 javax.servlet.http.HttpServletResponse response,
                                 javax.servlet.ServletContext context, String url, Map params, String anchor)
  {
    return (anchor == null) ? getURL(url, params) : getURL(url, params, anchor);
  }
}
