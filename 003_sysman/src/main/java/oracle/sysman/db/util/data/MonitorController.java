/*
 * Shows a database's export and import jobs and, for one picked job, that job's files. The jobs
 * bean is cached under monitorJobsBean and built lazily from the request's target, type, context
 * path and cancel URL. Every event other than monitorDatapumpJob drops the cached bean, so the
 * jobs page reads the jobs again. A picked job's owner is looked up by row in the cached bean's
 * owner list, so the row number must match the list the page showed.
 */
package oracle.sysman.db.util.data;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.data.MonitorBean;
import oracle.sysman.emo.util.data.MonitorJobsBean;

/**
 * The monitoring pages of the export and import jobs of a database: the jobs, and,
 * for the job picked from them (event monitorDatapumpJob with its name in oname and its row in
 * rowId), the job's dump files.
 */
public class MonitorController extends DBController
{
  private static final String JOBS_PAGE = "/database/data/monitorJobs";
  private static final String JOB_PAGE = "/database/data/monitorJob";
  private static final String JOBS_BEAN = "monitorJobsBean";

  protected String getDefaultPage()
  {
    return JOBS_PAGE;
  }

  /** The jobs of the database, read again on each visit of the jobs page. */
  private MonitorJobsBean getJobsBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    MonitorJobsBean bean = (MonitorJobsBean) getCachedObject(pageInfo, JOBS_BEAN);
    if (bean == null)
    {
      String cancelURL = request.getParameter("cancelURL");
      bean = new MonitorJobsBean(NLSUtil.getClientLocale(request), request.getParameter("target"),
                                 request.getParameter("type"), request.getContextPath(),
                                 (cancelURL == null) ? "" : cancelURL);
      bean.setEMUser(LoginUtil.getUserName(request));
      bean.init(getEMConnection(pageInfo));
      setCachedObject(pageInfo, JOBS_BEAN, bean);
    }
    return bean;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if ("monitorDatapumpJob".equals(event))
    {
      MonitorJobsBean jobs = getJobsBean(pageInfo);
      Vector owners = jobs.getJobOwners();
      int row;
      try
      {
        // A missing or non-numeric rowId gives -1, because Integer.parseInt throws
        // NumberFormatException for both.
        row = Integer.parseInt(request.getParameter("rowId"));
      }
      catch (NumberFormatException e)
      {
        row = -1;
      }
      // A row outside the owner list, such as -1, or 5 when there are three owners, leaves the
      // owner null.
      String owner = (row >= 0 && row < owners.size()) ? (String) owners.get(row) : null;
      MonitorBean job = new MonitorBean(NLSUtil.getClientLocale(request), request.getParameter("oname"), owner);
      job.init(getEMConnection(pageInfo));
      request.setAttribute("monitorBean", job);
      request.setAttribute("monitorFilesTable", job.getMonitorFilesTableDS());
      return JOB_PAGE;
    }
    // Dropping the cached jobs makes setRequestAttributes build them again for this visit.
    removeCachedObject(pageInfo, JOBS_BEAN);
    return JOBS_PAGE;
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    // Only the jobs page needs the jobs table; onEvent sets the job page's bean and files.
    if (JOBS_PAGE.equals(pageInfo.getFileName()))
    {
      MonitorJobsBean jobs = getJobsBean(pageInfo);
      pageInfo.getServletRequest().setAttribute("monitorJobsTable", jobs.getMonitorJobsTableDS());
      pageInfo.getServletRequest().setAttribute("header", jobs.getMonitorJobsHeader());
    }
  }
}
