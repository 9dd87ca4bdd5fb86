// Stand-in for the console job system (host platform): records a job, its targets, parameters,
// schedule and first execution in the repository tables of the job system (mgmt_job,
// mgmt_job_target, mgmt_job_parameter, mgmt_job_schedule, mgmt_job_exec_summary). Credential
// overrides are not stored. A job runs in the background when it comes due (at once when due
// now) as the job system's worker would, while the console runs (stop() ends the runner): the step class of its job type (jobtypes.properties beside this class) is given the job type,
// the job's parameters, its targets (targetName/targetType, rightTargetName/rightTargetType) and the
// credential overrides (username, password, role; rightusername, ... for the second target),
// and the execution's status bucket (-1 scheduled, -2 running, -5 succeeded, -4 problem), step
// status and output are recorded in mgmt_job_exec_summary.
package oracle.sysman.emSDK.job;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import javax.servlet.ServletContext;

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

  private ServletContext m_context;

  /** The background runner of the jobs' steps, each at its time. */
  private java.util.concurrent.ScheduledExecutorService m_runner;

  /** The console whose repository and settings the jobs' steps use; the runner starts. */
  public synchronized void setServletContext(ServletContext context)
  {
    m_context = context;
    if (m_runner == null || m_runner.isShutdown())
      m_runner = java.util.concurrent.Executors.newScheduledThreadPool(4, r -> {
        Thread t = new Thread(r, "job runner");
        t.setDaemon(true);
        return t;
      });
  }

  /** Stops the runner: the jobs not yet due are dropped, the running steps are interrupted and awaited. */
  public synchronized void stop() throws InterruptedException
  {
    if (m_runner == null)
      return;
    m_runner.shutdownNow();
    m_runner.awaitTermination(30, java.util.concurrent.TimeUnit.SECONDS);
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
    if (m_context != null)
      run(jobType, execId, targets, params, creds, Math.max(0, at.getTime() - System.currentTimeMillis()));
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

  /** Runs the job's step in the background after the delay (ms), once the caller has committed the execution. */
  private synchronized void run(final String jobType, final String execId, Target[] targets, Parameter[] params, JobCredRecord[] creds,
                                long delay)
    throws SQLException
  {
    java.util.Properties types = new java.util.Properties();
    try
    {
      types.load(JobManager.class.getResourceAsStream("jobtypes.properties"));
    }
    catch (java.io.IOException e)
    {
      throw new SQLException(e);
    }
    final String step = types.getProperty(jobType);
    if (step == null)
      return;
    final java.util.HashMap values = new java.util.HashMap();
    for (int i = 0; params != null && i < params.length; i++)
      if (params[i].getValues() != null && params[i].getValues().length > 0)
        values.put(params[i].getName(), params[i].getValues()[0]);
    String[] sides = { "", "right" };
    for (int i = 0; targets != null && i < targets.length && i < 2; i++)
    {
      values.put(i == 0 ? "targetName" : "rightTargetName", targets[i].getName());
      values.put(i == 0 ? "targetType" : "rightTargetType", targets[i].getType());
    }
    String[] login = { "username", "password", "role" };
    for (int i = 0; creds != null && i < creds.length && i < 2; i++)
      for (int k = 0; creds[i].getValues() != null && k < creds[i].getValues().length && k < login.length; k++)
        values.put(sides[i] + login[k], creds[i].getValues()[k]);
    final ServletContext context = m_context;
    Runnable worker = new Runnable()
    {
      public void run()
      {
        StepManager mgr = new StepManager(context, execId);
        try
        {
          for (int tries = 0; mgr.status(-2, null, null) == 0 && tries < 300; tries++)
            Thread.sleep(100);
          int[] result;
          try
          {
            result = ((CommandExecutor) Class.forName(step).getDeclaredConstructor().newInstance()).executeCommand(jobType, values, mgr);
          }
          catch (Exception e)
          {
            mgr.writeOutput(e.toString());
            result = new int[] { 4, 0 };
          }
          mgr.status((result[0] == 5) ? -5 : -4, Integer.valueOf(result[0]), mgr.m_output.toString());
        }
        catch (InterruptedException e)
        {
          // the console stops
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    };
    m_runner.schedule(worker, delay, java.util.concurrent.TimeUnit.MILLISECONDS);
  }

  /** The running step's handle: repository connections of the console, its execution and output. */
  private static class StepManager implements CommandManager
  {
    private final ServletContext m_ctx;
    private final String m_execId;
    final StringBuffer m_output = new StringBuffer();

    StepManager(ServletContext ctx, String execId)
    {
      m_ctx = ctx;
      m_execId = execId;
    }

    public Connection getConnection() throws SQLException
    {
      return ((oracle.sysman.emSDK.svc.conn.ConnectionService) m_ctx.getAttribute(
        oracle.sysman.emSDK.svc.conn.ConnectionService.class.getName())).getConnection(null);
    }

    public String getExecutionId() { return m_execId; }

    public ServletContext getServletContext() { return m_ctx; }

    public void writeOutput(String text) { m_output.append(text).append('\n'); }

    /** Sets the execution's status bucket (and step status and output when given); the rows changed. */
    int status(int bucket, Integer status, String output) throws SQLException
    {
      Connection conn = getConnection();
      try
      {
        int n = update(conn, "update mgmt_job_exec_summary set status_bucket = ?, status = coalesce(?, status), "
                             + "output = coalesce(?, output) where execution_id = hextoraw(?)",
                       new Object[] { Integer.valueOf(bucket), status, output, m_execId });
        conn.commit();
        return n;
      }
      finally
      {
        conn.close();
      }
    }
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

  private static int update(Connection conn, String sql, Object[] binds) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    try
    {
      for (int i = 0; i < binds.length; i++)
        stmt.setObject(i + 1, binds[i]);
      return stmt.executeUpdate();
    }
    finally
    {
      stmt.close();
    }
  }
}
