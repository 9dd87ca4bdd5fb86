/*
 * Answers job questions with single-row queries on the repository: getNextJobSequence draws from a
 * database sequence, while the schedule and status lookups go through queryOne, which binds a hex
 * id converted by hextoraw and returns the first column of the first row or null.
 * getCMJobExecStatus maps the stored state to a bucket, and getIsJobRunning builds on that bucket.
 * Every statement and result set is closed in a finally block, while the connection stays with the
 * caller.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.job;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Job facts of the change manager read from the job system's repository
 * tables: the next job sequence number, a job's schedule, and the state of
 * an execution as the pages group it (the "bucket").
 */
public class JobUtil
{
  /** Execution states, as the job system stores them. */
  private static final int SCHEDULED = 1;
  private static final int RUNNING = 2;
  private static final int ERROR = 3;
  private static final int FAILED = 4;
  private static final int SUCCEEDED = 5;
  private static final int SUSPENDED = 6;

  /** Buckets of execution states (the job status page groups them so). */
  static final int BUCKET_SCHEDULED = -1;
  static final int BUCKET_RUNNING = -2;
  static final int BUCKET_PROBLEM = -4;
  static final int BUCKET_SUCCEEDED = -5;
  static final int BUCKET_SUSPENDED = -6;

  /** The next number of the change manager's job sequence, which makes job names unique. */
  public static String getNextJobSequence(Connection conn) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select mgmt_cm_job_seq.nextval from dual");
      rs = stmt.executeQuery();
      // A select of nextval from dual yields exactly one row, so the outcome of next() is not
      // tested; each call uses up one number of the sequence.
      rs.next();
      return rs.getString(1);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The id of the job's schedule, or null for an unknown job. */
  public static String getJobScheduleId(Connection conn, String jobId) throws SQLException
  {
    return queryOne(conn, "select rawtohex(schedule_id) from mgmt_job where job_id = hextoraw(?)", jobId);
  }

  /**
   * The bucket of the execution's state: -1 scheduled, -2 running, -4
   * problem (error or failed), -5 succeeded, -6 suspended; 0 for an unknown
   * execution.
   */
  public static int getCMJobExecStatus(Connection conn, String execId) throws SQLException
  {
    String status = queryOne(conn, "select status from mgmt_job_exec_summary where execution_id = hextoraw(?)", execId);
    if (status == null)
      return 0;
    // Each bucket is the negative of its state code, except that error (3) joins failed (4) in -4;
    // for example a stored " 3 " trims to 3 and gives -4. A non-numeric status throws
    // NumberFormatException, and an unlisted code falls to 0 like an unknown execution.
    switch (Integer.parseInt(status.trim()))
    {
      case SCHEDULED: return BUCKET_SCHEDULED;
      case RUNNING: return BUCKET_RUNNING;
      case ERROR:
      case FAILED: return BUCKET_PROBLEM;
      case SUCCEEDED: return BUCKET_SUCCEEDED;
      case SUSPENDED: return BUCKET_SUSPENDED;
      default: return 0;
    }
  }

  /** True while the execution has not ended (scheduled or running). */
  public static boolean getIsJobRunning(Connection conn, String execId) throws SQLException
  {
    int bucket = getCMJobExecStatus(conn, execId);
    return bucket == BUCKET_SCHEDULED || bucket == BUCKET_RUNNING;
  }

  private static String queryOne(Connection conn, String sql, String bind) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, bind);
      rs = stmt.executeQuery();
      // Null both when no row matches and when the selected column is null; any rows after the
      // first are ignored.
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
