// Stand-in for the console integration's URL generator (host platform): makes the URL of an
// integrated page link; the page it links to and how parameters are encoded are set on it.
package oracle.sysman.emSDK.intg;

public class URLGenerator
{
  protected String pageName;
  protected String encodeType;

  public void setPageName(String pageName)
  {
    this.pageName = pageName;
  }

  /** How parameters go into the URL: PATHINFO or QUERY. */
  public void setEncodeType(String encodeType)
  {
    this.encodeType = encodeType;
  }

  /** The link properties (e.g. target, type) the URL carries, in this order. */
  private String[] m_properties = new String[0];
  /** Fixed request parameters every URL carries. */
  private final java.util.LinkedHashMap m_requestParams = new java.util.LinkedHashMap();

  public void setProperties(String[] propertyNames)
  {
    m_properties = (propertyNames == null) ? new String[0] : propertyNames;
  }

  public void addRequestParam(String name, String value)
  {
    m_requestParams.put(name, value);
  }

  /**
   * The console URL of the page: context path, console servlet, page name, then the declared
   * properties found in the map and the fixed request parameters as query parameters.
   */
  public String getURL(javax.servlet.ServletContext context, javax.servlet.ServletRequest request,
                       java.util.Map properties)
  {
    String ctx = (request instanceof javax.servlet.http.HttpServletRequest)
                 ? ((javax.servlet.http.HttpServletRequest) request).getContextPath() : "";
    String page = (pageName == null) ? "" : (pageName.startsWith("/") ? pageName.substring(1) : pageName);
    java.util.LinkedHashMap params = new java.util.LinkedHashMap();
    for (int i = 0; properties != null && i < m_properties.length; i++)
      if (properties.get(m_properties[i]) != null)
        params.put(m_properties[i], properties.get(m_properties[i]));
    params.putAll(m_requestParams);
    return oracle.sysman.emSDK.util.jdk.URLUtil.getURL(
      ctx + oracle.sysman.emSDK.svlt.EMServletUtil.CONSOLE_SERVLET + "/" + page, params);
  }
}
