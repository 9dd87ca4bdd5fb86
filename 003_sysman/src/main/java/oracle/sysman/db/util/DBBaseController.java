/*
 * Database utility controllers build on DBController here. Session objects are named from the
 * subclass's getClassName. Pages opened without a target skip the login check, and the model bean
 * is fetched before each page is prepared. The repository connection comes from the console's
 * connection service, or is null when that fails.
 */
package oracle.sysman.db.util;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Controller of a database utility page (backup catalogs, jobs ...) that
 * keeps its model bean and its message box in the session under its own
 * name, and forgets them when the page starts over.
 **/
public abstract class DBBaseController extends DBController
{
  /** The name the controller keeps its session objects under: its class name. */
  protected abstract String getClassName();

  /** The key of the session object is the controller's name and the key. */
  public String getCachedKey(PageInfo pageInfo, String key)
  {
    // pageInfo plays no part, so every request of one controller uses the same key: class name X
    // and key defaultBean give X.defaultBean.
    return getClassName() + "." + key;
  }

  /** Forgets the page's model bean, so the next request builds it anew. */
  protected void resetDefaultBean(PageInfo pageInfo)
  {
  }

  /** Forgets the message box the page showed. */
  protected void resetMsgBean(PageInfo pageInfo)
  {
  }

  /** URL of the controller's page: the path the request came in on. */
  protected String getControllerURI(PageInfo pageInfo)
  {
    // getRequestURI has no query string, so target and the other parameters are not part of this
    // URL.
    return pageInfo.getServletRequest().getRequestURI();
  }

  /** The console's repository connection the pages share; null when it cannot be had. */
  protected EMConnection getRepositoryConnection(PageInfo pageInfo)
  {
    ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
                                                                           ConnectionService.class.getName());
    try
    {
      // A failed connection yields null and the SQLException is dropped, so callers must check for
      // null.
      return (EMConnection) connSrv.getViewConnection(pageInfo.getServletRequest());
    }
    catch (SQLException e)
    {
      return null;
    }
  }

  /**
   * A page of the console's own, opened without a target (the list of recovery catalogs), works
   * on the repository only and needs no database login; with a target, the login to it.
   */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    // Returning null here skips the superclass's login check; with a target parameter of any
    // value, the check runs.
    if (pageInfo.getServletRequest().getParameter("target") == null)
      return null;
    return super.redirectIfNotLoggedIn(pageInfo);
  }

  /** The page's model bean is made again (or taken from the session) before the page is shown. */
  protected PageForward prepareData(PageInfo pageInfo)
    throws IOException, ServletException
  {
    // The bean is fetched only for its effect and the result is discarded, so the bean is in place
    // before the superclass prepares the page.
    getBean(pageInfo);
    return super.prepareData(pageInfo);
  }
}
