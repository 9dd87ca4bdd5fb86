// Stand-in for the console job system (host platform): records a job, its targets, parameters,
// schedule and first execution in the repository tables of the job system (mgmt_job,
// mgmt_job_target, mgmt_job_parameter, mgmt_job_schedule, mgmt_job_exec_summary). Credential
// overrides are not stored; the steps of a job are run by the caller that stands for the job
// system's worker.
package oracle.sysman.emSDK.job;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;

public class JobManager
{
  /** Execution status of a job waiting for its time. */
  public static final int STATUS_SCHEDULED = 1;

  private static final JobManager s_instance = new JobManager();

  public static JobManager instance()
  {
    return s_instance;
  }

  private static String newId()
  {
    return UUID.randomUUID().toString().replace("-", "").toUpperCase();
  }

  /**
   * Records the job and its first execution; returns {job id, execution id}.
   * A job name already in use is refused.
   */
  public String[] scheduleJob(Connection conn, String jobName, String jobType, String description, String owner,
                              Target[] targets, Parameter[] params, Schedule schedule, JobCredRecord[] creds)
    throws SQLException
  {
    if (jobName == null || jobType == null)
      throw new SQLException("a job needs a name and a type");
    if (count(conn, "select count(*) from mgmt_job where job_name = ?", jobName) > 0)
      throw new SQLException("a job named " + jobName + " exists");
    String jobId = newId();
    String execId = newId();
    String scheduleId = newId();
    if (owner == null)
      owner = conn.getMetaData().getUserName();
    update(conn, "insert into mgmt_job (job_id, job_name, job_owner, job_description, job_type, schedule_id) "
                 + "values (hextoraw(?), ?, ?, ?, ?, hextoraw(?))",
           new Object[] { jobId, jobName, owner, description, jobType, scheduleId });
    writeSchedule(conn, scheduleId, schedule);
    writeTargetsAndParameters(conn, jobId, targets, params);
    Timestamp at = (schedule == null || schedule.getStartTime() == null)
                   ? new Timestamp(System.currentTimeMillis()) : schedule.getStartTime();
    update(conn, "insert into mgmt_job_exec_summary (execution_id, job_id, status, scheduled_time) "
                 + "values (hextoraw(?), hextoraw(?), ?, ?)",
           new Object[] { execId, jobId, Integer.valueOf(STATUS_SCHEDULED), at });
    return new String[] { jobId, execId };
  }

  /** The same, owned by the connection's user, without credential overrides. */
  public String[] scheduleJob(Connection conn, String jobName, String jobType, String description,
                              Target[] targets, Parameter[] params, Schedule schedule)
    throws SQLException
  {
    return scheduleJob(conn, jobName, jobType, description, null, targets, params, schedule, null);
  }

  /** A job that runs once, now; returns {job id, execution id}. */
  public String[] submitJob(Connection conn, String jobName, String jobType, String description,
                            Target[] targets, Parameter[] params)
    throws SQLException
  {
    return scheduleJob(conn, jobName, jobType, description, null, targets, params, null, null);
  }

  /** Replaces the description, parameters, targets and schedule of the named job. */
  public void editJob(Connection conn, String jobName, boolean isLibraryJob, String owner, String description,
                      Parameter[] params, Target[] targets, Schedule schedule, JobCredRecord[] creds)
    throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(
      "select rawtohex(job_id), rawtohex(schedule_id) from mgmt_job where job_name = ?");
    String jobId;
    String scheduleId;
    try
    {
      stmt.setString(1, jobName);
      ResultSet rs = stmt.executeQuery();
      if (!rs.next())
        throw new SQLException("no job named " + jobName);
      jobId = rs.getString(1);
      scheduleId = rs.getString(2);
      rs.close();
    }
    finally
    {
      stmt.close();
    }
    update(conn, "update mgmt_job set job_description = ? where job_id = hextoraw(?)",
           new Object[] { description, jobId });
    update(conn, "delete from mgmt_job_schedule where schedule_id = hextoraw(?)", new Object[] { scheduleId });
    writeSchedule(conn, scheduleId, schedule);
    update(conn, "delete from mgmt_job_target where job_id = hextoraw(?)", new Object[] { jobId });
    update(conn, "delete from mgmt_job_parameter where job_id = hextoraw(?)", new Object[] { jobId });
    writeTargetsAndParameters(conn, jobId, targets, params);
  }

  private static void writeSchedule(Connection conn, String scheduleId, Schedule s) throws SQLException
  {
    update(conn, "insert into mgmt_job_schedule (schedule_id, frequency_code, start_time, end_time, interval_minutes) "
                 + "values (hextoraw(?), ?, ?, ?, ?)",
           new Object[] { scheduleId, (s == null) ? Schedule.ONCE : s.getFrequency(),
                          (s == null) ? new Timestamp(System.currentTimeMillis()) : s.getStartTime(),
                          (s == null) ? null : s.getEndTime(),
                          Integer.valueOf((s == null) ? -1 : s.getInterval()) });
  }

  private static void writeTargetsAndParameters(Connection conn, String jobId, Target[] targets, Parameter[] params)
    throws SQLException
  {
    for (int i = 0; targets != null && i < targets.length; i++)
      update(conn, "insert into mgmt_job_target (job_id, target_name, target_type) values (hextoraw(?), ?, ?)",
             new Object[] { jobId, targets[i].getName(), targets[i].getType() });
    for (int i = 0; params != null && i < params.length; i++)
    {
      String[] values = params[i].getValues();
      for (int v = 0; values != null && v < values.length; v++)
        update(conn, "insert into mgmt_job_parameter (job_id, parameter_name, parameter_index, parameter_value) "
                     + "values (hextoraw(?), ?, ?, ?)",
               new Object[] { jobId, params[i].getName(), Integer.valueOf(v), values[v] });
    }
  }

  private static int count(Connection conn, String sql, String bind) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    try
    {
      stmt.setString(1, bind);
      ResultSet rs = stmt.executeQuery();
      rs.next();
      return rs.getInt(1);
    }
    finally
    {
      stmt.close();
    }
  }

  private static void update(Connection conn, String sql, Object[] binds) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    try
    {
      for (int i = 0; i < binds.length; i++)
        stmt.setObject(i + 1, binds[i]);
      stmt.executeUpdate();
    }
    finally
    {
      stmt.close();
    }
  }
}
