// Stand-in for the page toolkit's rendering context of a servlet request (outside library, not
// served): the request, its response and the servlet's configuration.
package oracle.cabo.ui;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.share.config.Configuration;

public class ServletRenderingContext
{
  private final HttpServletRequest m_request;
  private final HttpServletResponse m_response;
  private final Configuration m_configuration;

  public ServletRenderingContext(HttpServletRequest request, HttpServletResponse response, ServletConfig config)
  {
    m_request = request;
    m_response = response;
    m_configuration = new Configuration(config);
  }

  public HttpServletRequest getServletRequest() { return m_request; }

  public HttpServletResponse getServletResponse() { return m_response; }

  public Configuration getConfiguration() { return m_configuration; }
}
