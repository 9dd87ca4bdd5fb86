// Stand-in for the console's registry of page handlers (host platform): maps a console path
// (e.g. "net/listener") to the handler that serves it; one registry per web application.
package oracle.sysman.emSDK.svlt;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class PageHandlerManager
{
  private final Map m_handlers = new HashMap();

  public static synchronized PageHandlerManager getInstance(ServletContext context)
  {
    String key = PageHandlerManager.class.getName();
    PageHandlerManager mgr = (PageHandlerManager) context.getAttribute(key);
    if (mgr == null)
    {
      mgr = new PageHandlerManager();
      context.setAttribute(key, mgr);
    }
    return mgr;
  }

  public synchronized void setPageHandler(String path, Object handler)
  {
    m_handlers.put(trim(path), handler);
  }

  public synchronized Object getPageHandler(String path)
  {
    return m_handlers.get(trim(path));
  }

  /**
   * The handler registered for the longest leading part of the path ending at a '/', e.g. the
   * handler of "net/profile" for "net/profile/naming"; null when none is.
   */
  public synchronized Object getPageHandlerForPrefix(String path)
  {
    String p = trim(path);
    for (int i = p.lastIndexOf('/'); i > 0; i = p.lastIndexOf('/', i - 1))
    {
      Object handler = m_handlers.get(p.substring(0, i));
      if (handler != null)
        return handler;
    }
    return null;
  }

  private static String trim(String path)
  {
    return path.startsWith("/") ? path.substring(1) : path;
  }
}
