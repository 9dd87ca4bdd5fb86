// Stand-in for the console platform's job activity source of a group target (host platform): the
// jobs the console's job system ran on the target or its members, read from the repository's job
// tables (mgmt_job, mgmt_job_target, mgmt_job_exec_summary).
package oracle.sysman.eml.jobs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;

public class GrpJobDataSource
{
  private final List m_rows = new ArrayList();

  public GrpJobDataSource()
  {
  }

  /**
   * Reads the jobs of the target and of its members: name, owner, status of the last run and
   * when it was scheduled. The activity is empty when the repository cannot be read.
   */
  public void initialize(ServletContext context, HttpServletRequest request, String target, String type)
  {
    m_rows.clear();
    ConnectionService srv = (context == null) ? null
                            : (ConnectionService) ServiceUtil.getService(context, ConnectionService.class.getName());
    if (srv == null)
      return;
    try
    {
      Connection conn = srv.getViewConnection(request);
      PreparedStatement stmt = conn.prepareStatement(
        "select j.job_name, j.job_owner, e.status, e.scheduled_time from mgmt_job j, mgmt_job_target t, "
        + "mgmt_job_exec_summary e where j.job_id = t.job_id and e.job_id = j.job_id and (t.target_name = ? "
        + "or t.target_name in (select member_target_name from mgmt_target_memberships "
        + "where composite_target_name = ? and composite_target_type = ?)) order by e.scheduled_time desc");
      try
      {
        stmt.setString(1, target);
        stmt.setString(2, target);
        stmt.setString(3, type);
        ResultSet rs = stmt.executeQuery();
        while (rs.next())
          m_rows.add(new Object[] { rs.getString(1), rs.getString(2), rs.getObject(3), rs.getTimestamp(4) });
      }
      finally
      {
        stmt.close();
      }
    }
    catch (SQLException e)
    {
      m_rows.clear();
    }
  }

  /** The jobs: name, owner, status, scheduled time. */
  public List getRows()
  {
    return m_rows;
  }
}
