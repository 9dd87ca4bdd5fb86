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
}
