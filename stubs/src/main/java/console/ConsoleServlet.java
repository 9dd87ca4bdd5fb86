// Stand-in for the console's controller servlet (host platform): maps each console path to the
// page handler registered for it (PageHandlerManager) or named in the page map of the settings
// (page.<path>=<controller class>), runs the handler's request cycle, follows its forward, and
// renders the page file it leaves with the plain page renderer. Also serves the console's own
// pages: the logoff page and the targets list.
package console;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageHandlerManager;
import oracle.sysman.emSDK.svlt.PageInfo;

public class ConsoleServlet extends HttpServlet
{
  private final Properties m_settings;
  private final Map m_handlers = new HashMap();

  public ConsoleServlet(Properties settings)
  {
    m_settings = settings;
  }

  protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    HttpSession session = request.getSession(true);
    if (session.getAttribute(LoginUtil.USER_ATTR) == null)
      session.setAttribute(LoginUtil.USER_ATTR, m_settings.getProperty("console.user", "sysman"));

    String path = request.getPathInfo();
    path = (path == null) ? "" : (path.startsWith("/") ? path.substring(1) : path);

    if (path.equals("logon/logoff"))
    {
      session.invalidate();
      PageRenderer.renderText(response, "/logon/logoff", "You have logged out of the console.");
      return;
    }
    if (path.startsWith("targets"))
    {
      renderTargets(response);
      return;
    }

    PageHandler handler = getHandler(path);
    if (handler == null)
    {
      response.sendError(HttpServletResponse.SC_NOT_FOUND, "no console page " + path);
      return;
    }

    PageForward fwd = handler.handleRequest(path, parameterMap(request), parameterMap(request),
                                            getServletContext(), request, response);
    if (response.isCommitted())
      return;
    if (fwd != null)
    {
      String target = fwd.getPath();
      if (fwd.isRedirect())
        response.sendRedirect(target);
      else
      {
        String ctx = request.getContextPath();
        if (target.startsWith(ctx + "/"))
          target = target.substring(ctx.length());
        request.getRequestDispatcher(target).forward(request, response);
      }
      return;
    }
    PageInfo pageInfo = (PageInfo) request.getAttribute(PageInfo.REQUEST_ATTR);
    PageRenderer.render(request, response, (pageInfo == null) ? path : pageInfo.getFileName());
  }

  /** The handler of the path: a registered one, else the controller the page map names. */
  private synchronized PageHandler getHandler(String path) throws ServletException
  {
    ServletContext context = getServletContext();
    Object registered = PageHandlerManager.getInstance(context).getPageHandler(path);
    if (registered instanceof PageHandler)
      return (PageHandler) registered;

    PageHandler handler = (PageHandler) m_handlers.get(path);
    if (handler != null)
      return handler;
    String cls = m_settings.getProperty("page." + path);
    if (cls == null)
    {
      // a path under a registered one (net/profile/naming under net/profile) goes to its handler
      Object byPrefix = PageHandlerManager.getInstance(context).getPageHandlerForPrefix(path);
      return (byPrefix instanceof PageHandler) ? (PageHandler) byPrefix : null;
    }
    try
    {
      handler = (PageHandler) Class.forName(cls).getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new ServletException("cannot create the controller " + cls + " of " + path, e);
    }
    m_handlers.put(path, handler);
    return handler;
  }

  private static Map parameterMap(HttpServletRequest request)
  {
    Map params = new HashMap();
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      params.put(name, request.getParameter(name));
    }
    return params;
  }

  private void renderTargets(HttpServletResponse response) throws IOException
  {
    StringBuffer sb = new StringBuffer();
    TreeSet keys = new TreeSet(m_settings.stringPropertyNames());
    for (Iterator it = keys.iterator(); it.hasNext(); )
    {
      String key = (String) it.next();
      if (key.startsWith("target.") && key.endsWith(".type"))
      {
        String name = key.substring("target.".length(), key.length() - ".type".length());
        sb.append(name).append(" | ").append(m_settings.getProperty(key)).append('\n');
      }
    }
    PageRenderer.renderText(response, "/targets", sb.toString());
  }
}
