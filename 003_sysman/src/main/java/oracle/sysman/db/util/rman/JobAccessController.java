/*
 * Handles every request of a job's Access page. Each event first finds or rebuilds the session job
 * bean, then either builds a new AccessBean for the opening events or works on the one the bean
 * already holds. Adding administrators runs through the AddAccessTableDataSource, removing and
 * changing act on the single row index posted in accessTable:selected, and submitting hands the
 * grants to AccessBean over a private connection closed afterwards. SQL failures become an errors
 * request attribute and the access page is shown again; setRequestAttributes then exposes both
 * table data sources to the JSPs.
 */
package oracle.sysman.db.util.rman;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.util.DBBaseController;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.resources.eml.jobs.JobsResource;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Controller of the Access page of a job (console path jobs/jobAccess): which
 * administrators may view the job or run and change it. The job is the one
 * of the session's job bean (eml.jobs.jobUIBean), set up from the request
 * (jobId, jobName, jobType, createLikeJobId, createLikeName) when it names one.
 * Events: createNew, createLike, editJob, viewJob open the table; addAccess
 * and selectAccess add administrators (view access), removeAccess takes the
 * checked one out, changeAccess sets the checked one's access (level),
 * submitAccess hands the grants to the job system.
 **/
public class JobAccessController extends DBBaseController
{
  /**
   * Session key of the job bean; setRequestAttributes reads the bean under the same key.
   */
  private static final String JOB_BEAN = "eml.jobs.jobUIBean";
  private static final String PAGES = "jobs/access/";

  protected String getClassName()
  {
    return JobAccessController.class.getName();
  }

  private JobBean getJobBean(HttpServletRequest request)
  {
    HttpSession session = request.getSession(true);
    JobBean job = (JobBean) session.getAttribute(JOB_BEAN);
    // A posted jobName always starts a fresh bean, dropping the previous job's access table;
    // without one, the session's bean carries over between events.
    if (job == null || request.getParameter("jobName") != null)
    {
      job = new JobBean();
      job.setJobID(request.getParameter("jobId"));
      job.setJobName(request.getParameter("jobName"));
      job.setJobType(request.getParameter("jobType"));
      job.setJobCreateLikeJobID(request.getParameter("createLikeJobId"));
      session.setAttribute(JOB_BEAN, job);
    }
    return job;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    JobBean job = getJobBean(request);
    ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
                                                                           ConnectionService.class.getName());
    String emUser = LoginUtil.getUserName(request);
    ResourceBundle bundle = NLSUtil.getBundle(JobsResource.class.getName(), request);

    // The opening events replace the access bean, so any unsubmitted changes to the table are
    // lost.
    if (event.equals("createNew") || event.equals("createLike") || event.equals("editJob") || event.equals("viewJob"))
    {
      String userType = isSuperUser(pageInfo, emUser) ? "SUPER" : "ADMIN";
      // Creating a job gives the console user owner access; editing or viewing passes null and
      // leaves the level to the AccessBean.
      String level = (event.equals("createNew") || event.equals("createLike")) ? "OWNER_JOB" : null;
      job.setAccessBean(new AccessBean(connSrv, request, job.getJobName(), job.getJobType(), event, emUser, userType,
                                       level, request.getContextPath(), request.getParameter("createLikeName"),
                                       bundle));
      return PAGES + "access.jsp";
    }
    AccessBean access = job.getAccessBean();
    // Without an earlier opening event there is no table to work on, so the access page is just
    // shown again.
    if (access == null)
      return PAGES + "access.jsp";
    try
    {
      if (event.equals("addAccess"))
      {
        // The add list is rebuilt from the repository on each addAccess, over the base
        // controller's repository connection.
        access.resetAddAccessPageTableDataSource(emUser).populate(getRepositoryConnection(pageInfo));
        return PAGES + "addAccess.jsp";
      }
      if (event.equals("selectAccess"))
      {
        // The posted checks mark rows of the add list, then the bean takes the marked rows into
        // the access table; the page returns to access.jsp.
        access.getAddAccessPageTableDataSource().setSelectedRows(request.getParameterValues("addAccessTable:selected"));
        access.addRowsFromAddAccessPage();
      }
      else if (event.equals("removeAccess") || event.equals("changeAccess"))
      {
        // Only one index is read, so one row at a time is removed or changed; with nothing checked
        // the table is left as it was.
        String selected = request.getParameter("accessTable:selected");
        if (selected != null)
        {
          // A non-numeric value throws NumberFormatException, and an index past the table makes
          // elementAt throw; neither is caught here.
          int row = Integer.parseInt(selected.trim());
          if (event.equals("removeAccess"))
            access.removeRow(row);
          else
          {
            AccessTableRow r = (AccessTableRow) access.getAccessTable().elementAt(row);
            // The level is stored as posted, and the row is marked changed.
            r.accessLevel = request.getParameter("level");
            r.isChanged = true;
          }
        }
      }
      else if (event.equals("submitAccess"))
      {
        // A private connection, closed in the finally block even when the submit throws.
        Connection conn = JobUtil.getConnection(connSrv, request);
        try
        {
          AccessBean.submitAccessPart(request, (OracleConnection) conn, job.getJobID(), false);
        }
        finally
        {
          JDBCUtil.close(conn);
        }
      }
    }
    catch (SQLException e)
    {
      // The page reads the error under titleText and mainText; String.valueOf turns a null message
      // into the text null instead of failing.
      Hashtable errors = new Hashtable();
      errors.put("titleText", "Error");
      errors.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", errors);
    }
    return PAGES + "access.jsp";
  }

  private boolean isSuperUser(PageInfo pageInfo, String emUser)
  {
    java.sql.PreparedStatement stmt = null;
    java.sql.ResultSet rs = null;
    try
    {
      stmt = getRepositoryConnection(pageInfo).prepareStatement(
        "SELECT COUNT(*) FROM mgmt_priv_grants WHERE grantee = ? AND priv_name = 'SUPER_USER'");
      stmt.setString(1, emUser);
      rs = stmt.executeQuery();
      // True only when a row comes back with a count above zero.
      return rs.next() && rs.getInt(1) > 0;
    }
    catch (SQLException e)
    {
      // A failed lookup treats the user as ADMIN rather than failing the page.
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // Reads the session directly rather than through getJobBean, so rendering never creates or
    // replaces the bean.
    JobBean job = (JobBean) request.getSession(true).getAttribute(JOB_BEAN);
    AccessBean access = (job == null) ? null : job.getAccessBean();
    if (access != null)
    {
      // Both attributes are set only when an access bean exists; otherwise the pages get no table
      // attributes.
      request.setAttribute("accessTable", access.getAccessPageTableDataSource());
      request.setAttribute("addAccessTable", access.getAddAccessPageTableDataSource());
    }
  }
}
