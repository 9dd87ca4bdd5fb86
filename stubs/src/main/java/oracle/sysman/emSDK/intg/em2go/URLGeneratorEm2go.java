// Stand-in for the console integration's URL generator of small-screen pages (host platform): the
// URL of a page, with the small-screen form of the page for requests that come from small-screen
// pages; the link properties go as request parameters.
package oracle.sysman.emSDK.intg.em2go;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.intg.URLGenerator;

public class URLGeneratorEm2go extends URLGenerator
{
  private final String m_page;
  private final String m_em2goPage;

  private URLGeneratorEm2go(String page, String em2goPage)
  {
    m_page = page;
    m_em2goPage = em2goPage;
  }

  /**
   * @param page          the console page
   * @param em2goPage     its small-screen form
   * @param propertyMode  how properties are passed (REQUEST_PARAMETER)
   * @param encode        whether the properties are URL-encoded (they always are here)
   */
  public static URLGenerator getInstance(String page, String em2goPage, String propertyMode, boolean encode)
  {
    URLGeneratorEm2go gen = new URLGeneratorEm2go(page, em2goPage);
    gen.setPageName(page);
    gen.setEncodeType(propertyMode);
    gen.setProperties(new String[] { "target", "type" });
    return gen;
  }

  public synchronized String getURL(ServletContext context, ServletRequest request, Map properties)
  {
    String path = (request instanceof HttpServletRequest) ? ((HttpServletRequest) request).getPathInfo() : null;
    setPageName((path != null && path.startsWith("/em2go")) ? m_em2goPage : m_page);
    return super.getURL(context, request, properties);
  }
}
