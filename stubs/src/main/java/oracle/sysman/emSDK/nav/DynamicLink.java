// Stand-in for the console's dynamic link (host platform): a link whose destination a URL
// generator makes for the page and target it is shown with.
package oracle.sysman.emSDK.nav;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

import oracle.sysman.emSDK.intg.URLGenerator;

public class DynamicLink extends Link
{
  private final URLGenerator m_generator;

  public DynamicLink(URLGenerator generator)
  {
    m_generator = generator;
  }

  public URLGenerator getURLGenerator()
  {
    return m_generator;
  }

  /** The destination for the properties (target, type ...) of the page showing the link. */
  public String getDestination(ServletContext context, ServletRequest request, Map properties)
  {
    return m_generator.getURL(context, request, properties);
  }
}
