// Stand-in for the console servlet framework's page request record (host platform): holds the
// request, response, context, the page path, its properties and the page file the controller picks.
package oracle.sysman.emSDK.svlt;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageInfo
{
  /** Request attribute under which the last page record of a request is kept for the renderer. */
  public static final String REQUEST_ATTR = PageInfo.class.getName();

  private String m_path;
  private Map m_properties;
  private Map m_queryParams;
  private ServletContext m_context;
  private HttpServletRequest m_request;
  private HttpServletResponse m_response;
  private String m_fileName;

  public PageInfo(String path, Map properties, Map queryParams, ServletContext context,
                  HttpServletRequest request, HttpServletResponse response)
  {
    m_path = path;
    m_properties = properties;
    m_queryParams = queryParams;
    m_context = context;
    m_request = request;
    m_response = response;
    m_fileName = path;
    if (request != null)
      request.setAttribute(REQUEST_ATTR, this);
  }

  public HttpServletRequest getServletRequest() { return m_request; }

  public HttpServletResponse getServletResponse() { return m_response; }

  public ServletContext getServletContext() { return m_context; }

  /** The page file (view) to render for this request. */
  public String getFileName() { return m_fileName; }

  public void setFileName(String fileName) { m_fileName = fileName; }

  /** The console path the request came in on. */
  public String getPath() { return m_path; }

  public Map getProperties() { return m_properties; }

  public Map getQueryParameters() { return m_queryParams; }

  public Map getQueryParams() { return m_queryParams; }
}
