/*
 * Edit and view load a Job from oname and sname with the request's connection and client locale,
 * and cache it as "mainEmoBean", which getBean returns through getMainBean. If loading fails, the
 * cache entry is removed and an errors attribute is set. Show SQL stores the page returned by
 * handleShowSql in a request attribute that getDefaultPage prefers over the job page, so onShowSql
 * must run before getDefaultPage in the same request.
 */
package oracle.sysman.db.adm.inst.schr;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.instance.scheduler.Job;

/**
 * A job of the scheduler (console path database/instance/schr/job): opened to view it (view,
 * sname and oname) or to edit it (edit): its description (comments), whether it is enabled
 * (enabled) and its maximum number of runs (maxRuns). Show SQL lists the statement, apply runs it.
 */
public class JobController extends DBController
{
  private static final String PAGE = "/database/instance/scheduler/job";
  private static final String SHOW_SQL_ATTR = "showSqlPage";

  protected Object getBean(PageInfo pageInfo)
  {
    return getMainBean(pageInfo);
  }

  protected String getDefaultPage(PageInfo pageInfo)
  {
    Object page = pageInfo.getServletRequest().getAttribute(SHOW_SQL_ATTR);
    // The attribute lives only for this request, so the next request goes back to PAGE.
    return (page != null) ? (String) page : PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (event.equals("edit") || event.equals("view"))
    {
      try
      {
        Job job = (Job) AdminObjectFactory.getExistingObject(Job.class.getName(), request.getParameter("oname"),
                                                             new AdminObjectContext(), false);
        job.setSchemaName(request.getParameter("sname"));
        job.setEMConnection(getEMConnection(pageInfo));
        job.setLocale(NLSUtil.getClientLocale(request));
        // Edit is mode 1 and view is mode 2, the same coding ScheduleController uses, where create
        // is 0.
        job.setMode(event.equals("edit") ? 1 : 2);
        // Schema, connection, locale and mode are all set before initialize.
        job.initialize();
        setCachedObject(pageInfo, "mainEmoBean", job);
      }
      catch (AdminObjectException e)
      {
        // Dropping the cached entry keeps a job from an earlier request from being shown beneath
        // the error.
        removeCachedObject(pageInfo, "mainEmoBean");
        Hashtable errors = new Hashtable();
        errors.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("ERRORS"));
        errors.put("mainText", String.valueOf(e.getMessage()));
        request.setAttribute("errors", errors);
      }
    }
    return null;
  }

  protected void onShowSql(PageInfo pageInfo) throws ServletException, IOException
  {
    // Without a loaded job, no attribute is set and the job page stays the default.
    if (getMainBean(pageInfo) != null)
      pageInfo.getServletRequest().setAttribute(SHOW_SQL_ATTR, handleShowSql(pageInfo));
  }

  protected String getModifyMessage(PageInfo pageInfo)
  {
    return NLSUtil.getBundle(DBObjectMsg.class.getName(), pageInfo.getServletRequest()).getString("SUCCESS_OPERATION");
  }
}
