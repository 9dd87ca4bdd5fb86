// Stand-in for the console's service registry (host platform): the console keeps each service it
// started as a web-application attribute under the service's class name.
package oracle.sysman.emSDK.svc;

import javax.servlet.ServletContext;

public class ServiceUtil
{
  public static Object getService(ServletContext context, String name)
  {
    return context.getAttribute(name);
  }

  /** The same, for the web application of the page request the toolkit context serves. */
  public static Object getService(oracle.cabo.servlet.BajaContext context, String name)
  {
    return getService(context.getServletRequest().getServletContext(), name);
  }
}
