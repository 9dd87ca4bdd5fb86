package oracle.sysman.db.util;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.svlt.PageInfo;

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
    return pageInfo.getServletRequest().getRequestURI();
  }
}
