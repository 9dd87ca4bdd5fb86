/*
 * Reads one advisor task by id through a connection supplied by init, which must come first. Task
 * name, status, end time and the type of its first object are fetched together by readTask on the
 * first getter call and cached until setTaskId changes the id; getSqlObjectId and
 * findStmtByAdvisorObjectId query afresh on every call.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The properties of a tuning advisor task (DBA_ADVISOR_TASKS): its name, status and end of
 * execution, the kind of object it tuned, and its statements (advisor objects). Read on first
 * use.
 */
public class TuningResults
{
  /** The advisor object type of a single statement. */
  static final int SQL_OBJECT_TYPE = 7;

  private EMConnection m_conn;
  private int m_taskId = -1;
  /**
   * True only after both queries of readTask succeed, so a failure leaves it false and the next
   * getter tries again.
   */
  private boolean m_read;
  private String m_taskName;
  private String m_taskStatus;
  private Date m_executionEnd;
  private int m_tunedObjectType = -1;

  public void init(EMConnection conn) throws SQLException
  {
    if (conn == null)
      throw new SQLException("no connection to read the tuning task with");
    m_conn = conn;
  }

  public void setTaskId(int taskId)
  {
    m_taskId = taskId;
    // Clearing the flag makes the next getter re-read for the new task.
    m_read = false;
  }

  private void readTask() throws SQLException
  {
    if (m_read)
      return;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement("SELECT task_name, status, execution_end FROM dba_advisor_tasks WHERE task_id = ?");
      stmt.setInt(1, m_taskId);
      rs = stmt.executeQuery();
      // A missing task is an error rather than nulls, so every getter throws for an unknown id,
      // including the default -1.
      if (!rs.next())
        throw new SQLException("no tuning task " + m_taskId);
      m_taskName = rs.getString(1);
      m_taskStatus = rs.getString(2);
      Timestamp end = rs.getTimestamp(3);
      // Copies into a java.util.Date holding the same milliseconds; a null end stays null.
      m_executionEnd = (end == null) ? null : new Date(end.getTime());
      JDBCUtil.close(stmt, rs);
      // the object the task was made on comes first: a statement, or a tuning set
      stmt = m_conn.prepareStatement("SELECT type_id FROM dba_advisor_objects WHERE task_id = ? ORDER BY object_id");
      stmt.setInt(1, m_taskId);
      rs = stmt.executeQuery();
      // -1 when the task has no advisor objects.
      m_tunedObjectType = rs.next() ? rs.getInt(1) : -1;
      m_read = true;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  public String getTaskName() throws SQLException
  {
    readTask();
    return m_taskName;
  }

  public String getTaskStatus() throws SQLException
  {
    readTask();
    return m_taskStatus;
  }

  /** The advisor object type of what the task tuned: SQL_OBJECT_TYPE for one statement. */
  public int getTunedObjectType() throws SQLException
  {
    readTask();
    return m_tunedObjectType;
  }

  public Date getExecutionEndDate() throws SQLException
  {
    readTask();
    return m_executionEnd;
  }

  /** The advisor object of the task's (first) statement, or -1 when it has none. */
  public int getSqlObjectId() throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement("SELECT object_id FROM dba_advisor_objects WHERE task_id = ? AND type_id = ? "
                                     + "ORDER BY object_id");
      stmt.setInt(1, m_taskId);
      stmt.setInt(2, SQL_OBJECT_TYPE);
      rs = stmt.executeQuery();
      // When several objects match, the lowest object_id is returned.
      return rs.next() ? rs.getInt(1) : -1;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The statement an advisor object of the task names (sql_id, plan hash value), or null. */
  public SQLStmt findStmtByAdvisorObjectId(int advisorObjectId) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_conn.prepareStatement("SELECT attr1, attr3 FROM dba_advisor_objects WHERE task_id = ? AND object_id = ?");
      stmt.setInt(1, m_taskId);
      stmt.setInt(2, advisorObjectId);
      rs = stmt.executeQuery();
      if (!rs.next())
        return null;
      String planHash = rs.getString(2);
      // attr1 becomes the SQL id and attr3 the plan hash, trimmed and parsed, e.g. " 123 " gives
      // 123; a null attr3 gives -1 and non-numeric text throws NumberFormatException. The text
      // stays null until initAll.
      return new SQLStmt(rs.getString(1), null, (planHash == null) ? -1 : Long.parseLong(planHash.trim()));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
