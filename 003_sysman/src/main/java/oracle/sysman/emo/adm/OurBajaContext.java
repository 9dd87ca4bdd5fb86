/*
 * A servlet-based context for the page toolkit that holds the servlet context, request and
 * response it was built with. It returns them unchanged, and answers service lookups only with the
 * servlet context.
 */
package oracle.sysman.emo.adm;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.servlet.BajaContext;

/**
 * Page toolkit context for the database pages' own rendering outside a
 * toolkit request: the servlet context, request and response of the page.
 **/
public class OurBajaContext implements BajaContext
{
  private final ServletContext m_context;
  private final HttpServletRequest m_request;
  private final HttpServletResponse m_response;

  /**
   * @param config  the toolkit configuration; none is used (null)
   */
  public OurBajaContext(ServletContext context, Object config, HttpServletRequest request,
                        HttpServletResponse response)
  {
    m_context = context;
    m_request = request;
    m_response = response;
  }

  public ServletContext getServletContext() { return m_context; }

  public HttpServletRequest getServletRequest() { return m_request; }

  public HttpServletResponse getServletResponse() { return m_response; }

  /** A service of the page's context by its class: the servlet context; null for any other. */
  public Object getService(Class serviceClass, Object key)
  {
    // The key is ignored, and only the class is tested; for example, asking for
    // ServletContext.class returns the stored context, and any class it is not an instance of gets
    // null.
    return (serviceClass != null && serviceClass.isInstance(m_context)) ? m_context : null;
  }
}
