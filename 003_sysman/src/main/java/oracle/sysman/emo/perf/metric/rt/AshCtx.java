/*
 * Supplies the default, unfiltered way to read Active Session History: the SQL for the
 * pre-populate and raw queries against v$active_session_history, extra bind values, in-memory
 * filters and per-plan wait-state counting. AshSessCtx and AshSqlCtx override these hooks to
 * narrow the data to one session or one SQL statement. The base versions pass data through
 * unchanged, add no binds, report a plan hash of -1 and create no dimension. It also keeps a last
 * access time and a fixed timeout for the private timeout context contract.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import oracle.sysman.emo.perf.metric.ash.AshDimension;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.eng.PrivateTimeoutCtx;

/**
 * Default ASH Context - i.e. No Filtering
 */
public class AshCtx implements PrivateTimeoutCtx
{
  /**
   * Covers the last hour (sysdate - 1/24 in Oracle date arithmetic) and counts samples per event
   * and per flag ('W' when wait_time is 0, otherwise 'C'). Rows are grouped by trunc(sample_id/15)
   * and ordered by each bucket's latest sample time; for example, sample ids 30 to 44 all fall
   * into bucket 2.
   */
  String getPrePopulateSql()
  {
    return "SELECT event#, DECODE(wait_time, 0, 'W', 'C'), COUNT(*) " +
           " ,MAX(sample_time) end_time, trunc(sample_id/15) " +
           "FROM v$active_session_history " +
           " WHERE sample_time > sysdate - 1/24 " +
           " GROUP BY trunc(sample_id/15), event#, DECODE(wait_time, 0, 'W', 'C') " +
           " ORDER BY end_time";

  }

  /**
   * Two positional binds: an exclusive lower and an inclusive upper sample time. The string ends
   * in a space, so subclasses can append further conditions whose binds come after these two.
   */
  String getRawAshSql()
  {
    return "SELECT event#, sql_id, sql_plan_hash_value, sql_opcode, session_id, session_serial#, module, action, client_id, DECODE(wait_time, 0, 'W', 'C'), 1, time_waited, service_hash, user_id, program" +
           ", sample_time, p1, p2, p3, current_file#, current_obj#, current_block#, qc_session_id, qc_instance_id " +
           "FROM v$active_session_history " +
           "WHERE sample_time > ? " +
           "AND sample_time <= ? ";

  }

  /**
   * Returns null rather than an empty array when there are no binds beyond the time bounds.
   */
  Object[] getBindVariables()
  {
    return null;
  }

  AshRawData[] filter(AshRawData[] rawData) { return rawData; }

 /**
  * Filters an ASH wait event count created from the raw ASH data;
  * the default passes it through unchanged.
  */
  public DbAshWaitEvents.EventCount filter(DbAshWaitEvents.EventCount eventCount) { return eventCount; }

  /**
   * Null input gives null. The outer length is kept, and each inner array is replaced by whatever
   * the one-dimensional filter returns, so an override can shrink the rows.
   */
  AshRawData[][] filter(AshRawData[][] rawData)
  {
    if (rawData == null)
      return (AshRawData[][]) null;

    AshRawData[][] newData = new AshRawData[rawData.length][];
    for (int idx = 0; idx < rawData.length; idx++)
    {
      AshRawData[] oneRawData = rawData[idx];
      AshRawData[] newRawData = filter(oneRawData);
      newData[idx] = newRawData;
    }

    return newData;
  }

  /**
   * -1 means no plan hash; AshSqlCtx reads a real value here, and its incrWaitState relies on -1
   * to skip the extra totals.
   */
  long getSqlPlanHash(ResultSet results) throws SQLException
  {
    return -1L;
  }

  long getSqlPlanHash(AshRawData rawData)
  {
    return -1L;
  }

  void incrWaitState(DbAshWaitEvents.WaitStateCount waitStateCount,
          long sqlPlanHash,
          int waitStateIdx,
          String eventName,
          float count)
  {
    // wait state index 12 is not counted
    if (waitStateIdx != 12)
      waitStateCount.add(sqlPlanHash, waitStateIdx, eventName, count);
  }

  AshDimension createDimension() { return null; }

  public Date getLastAccessTime() { return m_privateLastAccessTime; }
  public void setLastAccessTime(Date time) { m_privateLastAccessTime = time; }
  public int getTimeout() { return 180; }

  /////////////////////
  // instance variables

  private Date m_privateLastAccessTime;
  /**
   * Built on the first call and then returned on every later call.
   */
  private static AshCtx s_blankCtx = null;
  public static AshCtx getBlankCtx()
  {
    if (s_blankCtx == null)
      s_blankCtx = new AshCtx();

    return s_blankCtx;
  }
}
