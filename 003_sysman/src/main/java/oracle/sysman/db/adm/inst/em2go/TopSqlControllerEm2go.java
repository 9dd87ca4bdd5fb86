/*
 * Chooses the bean class by the connection's version and resets the bean on doLoad. On refresh it
 * reinitializes the cached "topSql" bean with the request's credentials and connection, or reports
 * the failure in an errors attribute. Every path returns the same page.
 */
package oracle.sysman.db.adm.inst.em2go;

import java.util.Hashtable;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.sql.em2go.SpotSqlEm2go;
import oracle.sysman.emo.perf.bean.sql.em2go.TopSqlDeltaUIBeanEm2go;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The top SQL page for small screens (console path em2go/database/instance/topSql): from release
 * 10 the statements of the recent active session history (SpotSqlEm2go), before it the cursors'
 * work between the page's snapshots of the cursor statistics (TopSqlDeltaUIBeanEm2go). doLoad
 * opens the page anew; refresh reads the activity again, or takes the next snapshot.
 */
public class TopSqlControllerEm2go extends BaseController
{
  private static final String PAGE = "/em2go/database/instance/topSql";
  private static final String BEAN = "topSql";

  protected String getDefaultPage(PageInfo pageInfo)
  {
    return PAGE;
  }

  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return BEAN;
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    EMConnection conn = getEMConnection(pageInfo);
    // With no connection the delta bean is used. A connection at version 10 or above, for example
    // 11, gets SpotSqlEm2go.
    return (conn != null && conn.isVersionEqualOrHigher("10")) ? SpotSqlEm2go.class : TopSqlDeltaUIBeanEm2go.class;
  }

  protected String onDoLoad(PageInfo pageInfo)
  {
    resetBean(pageInfo);
    return PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo)
  {
    // Calling equals on the literal keeps a null event from failing; null and every other event
    // just redisplay.
    if (!"refresh".equals(event))
      return PAGE;
    DBMonitoringObject bean = (DBMonitoringObject) getCachedObject(pageInfo, BEAN);
    // A session that never loaded the page has no cached bean, so nothing is refreshed.
    if (bean == null)
      return PAGE;
    setCredentials(pageInfo, bean);
    try
    {
      bean.initialize(getEMConnection(pageInfo));
    }
    catch (Exception e)
    {
      Hashtable errors = new Hashtable();
      // String.valueOf turns a missing message into "null", because a Hashtable rejects null
      // values.
      errors.put("mainText", String.valueOf(e.getMessage()));
      pageInfo.getServletRequest().setAttribute("errors", errors);
    }
    return PAGE;
  }
}
