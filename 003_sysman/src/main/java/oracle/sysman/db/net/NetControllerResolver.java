/*
 * Maps each network console path to a controller class by naming convention, creates that
 * controller on first use and hands the request on to it. It answers 404 when no usable class
 * exists. Created controllers are cached in one table that all requests share.
 */
package oracle.sysman.db.net;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;

import org.apache.log4j.Category;

/**
 * Page handler of the network pages: finds the controller of a console path and lets it handle
 * the request. By default the class is named after the path: the folders give the package under
 * oracle.sysman.db and the last part, capitalized, the class, so "net/profile/profile" is handled
 * by oracle.sysman.db.net.profile.ProfileController. One controller of each class serves all
 * requests.
 */
public class NetControllerResolver extends PageHandler
{
  private static final Category s_log = Category.getInstance("eml.net");

  private final Hashtable m_controllers = new Hashtable();

  public PageForward handleRequest(String path, Map properties, Map queryParams, ServletContext context,
                                   HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    // Only one leading slash is removed, so /net/profile/profile and net/profile/profile reach the
    // same controller.
    String p = (path.startsWith("/")) ? path.substring(1) : path;
    String className = constructClassNameFromPath(p);
    PageHandler controller = (className == null) ? null : getController(className);
    if (controller == null)
    {
      response.sendError(HttpServletResponse.SC_NOT_FOUND, "no network page " + p);
      return null;
    }
    return controller.handleRequest(p, properties, queryParams, context, request, response);
  }

  /** The controller class of the path, e.g. "net/srvc/localServices" gives ...srvc.LocalServicesController. */
  protected String constructClassNameFromPath(String path)
  {
    int slash = path.lastIndexOf('/');
    // A path with no folder, with its only slash at the start, or ending in a slash has no class
    // name: "profile", "/profile" and "net/" all give null.
    if (slash <= 0 || slash == path.length() - 1)
      return null;
    String last = path.substring(slash + 1);
    return "oracle.sysman.db." + path.substring(0, slash).replace('/', '.') + "."
           + Character.toUpperCase(last.charAt(0)) + last.substring(1) + "Controller";
  }

  /**
   * This is synchronized so that two simultaneous first requests for a path cannot create two
   * controllers.
   */
  private synchronized PageHandler getController(String className)
  {
    PageHandler controller = (PageHandler) m_controllers.get(className);
    if (controller != null)
      return controller;
    try
    {
      Class cls = Class.forName(className);
      // Abstract classes and classes that are not page handlers are rejected. "net/net" therefore
      // names the abstract NetController and gets a 404 rather than an instantiation failure.
      if (!PageHandler.class.isAssignableFrom(cls) || java.lang.reflect.Modifier.isAbstract(cls.getModifiers()))
        return null;
      controller = (PageHandler) cls.getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      // Failures are not cached, so a missing class is looked up again on every request for its
      // path.
      if (s_log.isDebugEnabled())
        s_log.debug("no controller " + className + ": " + e);
      return null;
    }
    m_controllers.put(className, controller);
    return controller;
  }
}
