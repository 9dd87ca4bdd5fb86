/*
 * Holds query strings only; callers prepare them and bind in the order the class comment gives.
 * Each groups by snap_id and orders by it, so every row is one snapshot in ascending order. The
 * release 10 forms read per-snapshot deltas, and their other time is elapsed less CPU less I/O
 * wait: 900, 500 and 300 give 100. The perfstat forms return the summary table's values as stored,
 * and the release 8 form pads two zero columns to keep the four-column shape of release 9.
 */
package oracle.sysman.emo.perf.metric.hist;

/**
 * The queries of a statement's history per snapshot. Each takes the database id, the instance
 * number, the statement (SQL id, or hash value before release 10), the first and the last
 * snapshot; the plan variant also the plan hash value.
 */
public class SqlSQLList
{
  /**
   * Release 10: snapshot, executions, CPU time, I/O wait time, other time (elapsed less both,
   * microseconds), disk reads and buffer gets of the snapshot's interval.
   */
  public static final String getSQLElapsedExec10g =
    "SELECT snap_id, SUM(executions_delta), SUM(cpu_time_delta), SUM(iowait_delta), " +
    "SUM(elapsed_time_delta) - SUM(cpu_time_delta) - SUM(iowait_delta), " +
    "SUM(disk_reads_delta), SUM(buffer_gets_delta) " +
    "FROM dba_hist_sqlstat " +
    "WHERE dbid = ? AND instance_number = ? AND sql_id = ? AND snap_id >= ? AND snap_id <= ? " +
    "GROUP BY snap_id ORDER BY snap_id";

  /** The same for one plan of the statement. */
  public static final String getSQLElapsedExecPlan10g =
    "SELECT snap_id, SUM(executions_delta), SUM(cpu_time_delta), SUM(iowait_delta), " +
    "SUM(elapsed_time_delta) - SUM(cpu_time_delta) - SUM(iowait_delta), " +
    "SUM(disk_reads_delta), SUM(buffer_gets_delta) " +
    "FROM dba_hist_sqlstat " +
    "WHERE dbid = ? AND instance_number = ? AND sql_id = ? AND snap_id >= ? AND snap_id <= ? " +
    "AND plan_hash_value = ? " +
    "GROUP BY snap_id ORDER BY snap_id";

  /** Release 9 (Statspack): snapshot, executions, CPU time and elapsed time, cumulative. */
  public static final String getSQLElapsedExec9 =
    "SELECT snap_id, SUM(executions), SUM(cpu_time), SUM(elapsed_time) " +
    "FROM perfstat.stats$sql_summary " +
    "WHERE dbid = ? AND instance_number = ? AND hash_value = ? AND snap_id >= ? AND snap_id <= ? " +
    "GROUP BY snap_id ORDER BY snap_id";

  /** Release 8 (Statspack keeps no times): snapshot, executions, 0, 0. */
  public static final String getSQLElapsedExec8 =
    "SELECT snap_id, SUM(executions), 0, 0 " +
    "FROM perfstat.stats$sql_summary " +
    "WHERE dbid = ? AND instance_number = ? AND hash_value = ? AND snap_id >= ? AND snap_id <= ? " +
    "GROUP BY snap_id ORDER BY snap_id";

  /** Statspack: snapshot, executions, disk reads and buffer gets, cumulative. */
  public static final String getSQLDiskReadBufGets =
    "SELECT snap_id, SUM(executions), SUM(disk_reads), SUM(buffer_gets) " +
    "FROM perfstat.stats$sql_summary " +
    "WHERE dbid = ? AND instance_number = ? AND hash_value = ? AND snap_id >= ? AND snap_id <= ? " +
    "GROUP BY snap_id ORDER BY snap_id";

  /**
   * Never instantiated; the class exists only for its constants.
   */
  private SqlSQLList()
  {
  }
}
