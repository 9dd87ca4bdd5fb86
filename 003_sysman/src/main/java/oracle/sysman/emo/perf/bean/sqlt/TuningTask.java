/*
 * Drives one SQL tuning advisor task through the database's tuning and scheduler packages over a
 * connection given by initialize, which must be called before any other method. One of the create
 * methods makes the task, and the name the database returns is kept in m_taskName. execute later
 * uses that kept name to submit a scheduler job, so it needs a create call first on the same
 * object. The other methods take a task name explicitly and read status or ids from the user's
 * advisor and scheduler views.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A task of the database's SQL tuning advisor: created for one statement (from the cursor cache
 * or from the workload repository's period) or for a tuning set, executed at once or by a
 * scheduler job, and its state (the advisor's task status, the job's status) and details (its id
 * and its statement's object id).
 */
public class TuningTask
{
  /**
   * Null until initialize runs, so every statement method needs initialize first.
   */
  private EMConnection m_conn;
  /**
   * Set only by create; execute reads it, and m_taskName.replaceAll fails while it is still null.
   */
  private String m_taskName;

  public void initialize(EMConnection conn) throws Exception
  {
    if (conn == null)
      throw new SQLException("no connection to create the tuning task on");
    m_conn = conn;
  }

  /** Runs the call, which answers the task's name in its first parameter. */
  private String create(String call, Object[] binds) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      // The first parameter is the function result, so the caller's binds are placed from position
      // 2 onward.
      stmt = m_conn.prepareCall(call);
      stmt.registerOutParameter(1, Types.VARCHAR);
      for (int i = 0; i < binds.length; i++)
        stmt.setObject(i + 2, binds[i]);
      stmt.execute();
      m_taskName = stmt.getString(1);
      return m_taskName;
    }
    finally
    {
      // The statement is closed whether the call succeeds or throws.
      JDBCUtil.close(stmt);
    }
  }

  /** A task for a statement of the cursor cache; its name. */
  public String createFromCacheForOneSQL(SQLStmt stmt) throws SQLException
  {
    return create("BEGIN ? := dbms_sqltune.create_tuning_task(sql_id => ?, plan_hash_value => ?); END;",
                  new Object[] { stmt.getSqlId(), new Long(stmt.getPlanHashValue()) });
  }

  /** A task for a statement of the repository's period; its name. */
  public String createFromSWRFForOneSQL(SQLStmt stmt) throws SQLException
  {
    return create("BEGIN ? := dbms_sqltune.create_tuning_task(begin_snap => ?, end_snap => ?, sql_id => ?, "
                  + "plan_hash_value => ?); END;",
                  new Object[] { new Integer(stmt.getBeginSnapId()), new Integer(stmt.getEndSnapId()), stmt.getSqlId(),
                                 new Long(stmt.getPlanHashValue()) });
  }

  /** A task for a tuning set; its name. */
  public String createFromSTS(String stsName, String stsOwner) throws SQLException
  {
    return create("BEGIN ? := dbms_sqltune.create_tuning_task(sqlset_name => ?, sqlset_owner => ?); END;",
                  new Object[] { stsName, stsOwner });
  }

  /** Executes the task now. */
  public void executeNow(String taskName) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      stmt = m_conn.prepareCall("BEGIN dbms_sqltune.execute_tuning_task(task_name => ?); END;");
      stmt.setString(1, taskName);
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** Executes the last task created by a scheduler job that the console submits to start at once. */
  public void execute(ScheduleBean schedule) throws SQLException
  {
    CallableStatement stmt = null;
    try
    {
      // Because start_date is SYSTIMESTAMP and enabled is TRUE, the job runs as soon as it is
      // created.
      stmt = m_conn.prepareCall("BEGIN dbms_scheduler.create_job(job_name => ?, job_type => 'PLSQL_BLOCK', "
                                + "job_action => ?, start_date => SYSTIMESTAMP, enabled => TRUE); END;");
      stmt.setString(1, jobName(m_taskName));
      // The task name is embedded in a quoted literal of the job's block, so each single quote is
      // doubled; a task named a'b becomes 'a''b'.
      stmt.setString(2, "BEGIN dbms_sqltune.execute_tuning_task(task_name => '" + m_taskName.replaceAll("'", "''")
                        + "'); END;");
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /**
   * Both execute and getJobStatus derive the job name here, so the prefix must stay the same in
   * both places for the status lookup to find the job.
   */
  private static String jobName(String taskName)
  {
    return "SQLT_" + taskName;
  }

  /**
   * Binds the single string parameter and answers the first column of the first row, or null when
   * there are no rows; any further rows are ignored.
   */
  private String queryOne(String sql, String bind) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement(sql);
      stmt.setString(1, bind);
      rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The advisor's status of the task (INITIAL, EXECUTING, COMPLETED ...). */
  public String getTaskStatus(String taskName) throws SQLException
  {
    String status = queryOne("SELECT status FROM user_advisor_tasks WHERE task_name = ?", taskName);
    // A missing task is reported as an error, whereas getJobStatus answers null when there is no
    // job.
    if (status == null)
      throw new SQLException("no tuning task " + taskName);
    return status;
  }

  /** The status of the task's job (SCHEDULED, RUNNING, SUCCEEDED ...), or null without one. */
  public String getJobStatus(String taskName) throws SQLException
  {
    return queryOne("SELECT state FROM user_scheduler_jobs WHERE job_name = ?", jobName(taskName));
  }

  /** The task's id and its statement's object id. */
  public int[] getTaskDetailsForOneStmt(String taskName) throws SQLException
  {
    // For a one-statement task the join yields the task's advisor objects, and details keeps only
    // the first row.
    return details("SELECT t.task_id, o.object_id FROM user_advisor_tasks t, user_advisor_objects o "
                   + "WHERE t.task_name = ? AND o.task_id = t.task_id", taskName);
  }

  /** The task's id (the set's statements are its objects). */
  public int[] getTaskDetailsForSTS(String taskName) throws SQLException
  {
    // The constant 0 fills the second slot, so both detail methods return a two-element array.
    return details("SELECT task_id, 0 FROM user_advisor_tasks WHERE task_name = ?", taskName);
  }

  private int[] details(String sql, String taskName) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement(sql);
      stmt.setString(1, taskName);
      rs = stmt.executeQuery();
      // Returns { task id, object id } from the first row, or null when the task name matches
      // nothing.
      return rs.next() ? new int[] { rs.getInt(1), rs.getInt(2) } : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
