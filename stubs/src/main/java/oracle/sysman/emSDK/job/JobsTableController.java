// Stand-in for the console job system's jobs page (host platform, jobs/jobsTable): lists the jobs
// of the repository (mgmt_job), each with its type, target (mgmt_job_target) and the status of
// its execution (mgmt_job_exec_summary), by job name.
package oracle.sysman.emSDK.job;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;

public class JobsTableController extends PageHandler
{
  protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
  {
    List jobs = new ArrayList();
    try
    {
      Connection conn = ((ConnectionService) pageInfo.getServletContext().getAttribute(ConnectionService.class.getName()))
                        .getConnection(pageInfo.getServletRequest());
      try
      {
        Statement stmt = conn.createStatement();
        ResultSet rs = stmt.executeQuery(
          "select j.job_name, j.job_type, t.target_name, e.status_bucket from mgmt_job j "
          + "left outer join mgmt_job_target t on t.job_id = j.job_id "
          + "left outer join mgmt_job_exec_summary e on e.job_id = j.job_id order by j.job_name, t.target_name");
        while (rs.next())
          jobs.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), status(rs.getInt(4)) });
        stmt.close();
      }
      finally
      {
        conn.close();
      }
    }
    catch (SQLException e)
    {
      throw new ServletException(e);
    }
    pageInfo.getServletRequest().setAttribute("columns", new String[] { "Name", "Type", "Target", "Status" });
    pageInfo.getServletRequest().setAttribute("jobs", jobs);
    return null;
  }

  /** The status of an execution's status bucket (JobManager: -2 running, -5 succeeded, -4 problem; else scheduled). */
  private static String status(int bucket)
  {
    return (bucket == -2) ? "Running" : (bucket == -5) ? "Succeeded" : (bucket == -4) ? "Problems" : "Scheduled";
  }
}
