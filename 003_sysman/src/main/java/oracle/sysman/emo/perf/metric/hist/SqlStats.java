/*
 * Reads one statement's statistics for a snapshot range and copies them onto the context's
 * SqlEntity. A database at version 10 or later gets AWR, which sums per-snapshot deltas,
 * optionally for one plan. Older ones get STATSPACK, which outer-joins the end snapshot's summary
 * row to the begin snapshot's and subtracts. The two return different columns, so one index
 * advances through both and AWR-only columns are read only when awr is set.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.sysman.emo.perf.bean.sql.SqlEntity;
import oracle.sysman.emo.perf.hist.DataGatherer;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The statistics of one statement over a snapshot range, put into its SqlEntity. Context:
 * {SqlEntity, begin snap (Integer), end snap (Integer), SQL id (hash value before release 10),
 * and the plan hash value when only one plan counts}. From release 10 the workload repository
 * keeps a delta per snapshot, summed from the begin snapshot to the end one; Statspack keeps
 * running totals, taken as the end snapshot's less the begin snapshot's. Gives the entity, with
 * its statistics marked found when the range holds the statement.
 */
public class SqlStats extends DataGatherer
{
  private static final String AWR =
    "SELECT SUM(executions_delta), SUM(elapsed_time_delta), SUM(cpu_time_delta), SUM(buffer_gets_delta), "
    + "SUM(disk_reads_delta), SUM(rows_processed_delta), SUM(fetches_delta), SUM(end_of_fetch_count_delta), "
    + "SUM(sorts_delta), SUM(loads_delta), SUM(invalidations_delta), SUM(parse_calls_delta), "
    + "SUM(direct_writes_delta), SUM(iowait_delta), SUM(clwait_delta), SUM(apwait_delta), SUM(ccwait_delta), "
    + "SUM(plsexec_time_delta), SUM(javexec_time_delta), MAX(sharable_mem), MAX(loaded_versions), "
    + "MAX(module), MAX(action), MAX(parsing_schema_id), COUNT(*) "
    + "FROM dba_hist_sqlstat WHERE dbid = ? AND instance_number = ? AND sql_id = ? "
    + "AND snap_id >= ? AND snap_id <= ?";

  /**
   * The (+) outer join keeps the end row when the begin snapshot lacks the statement; NVL then
   * counts the begin values as 0, so the delta is the end total.
   */
  private static final String STATSPACK =
    "SELECT e.executions - NVL(b.executions, 0), e.elapsed_time - NVL(b.elapsed_time, 0), "
    + "e.cpu_time - NVL(b.cpu_time, 0), e.buffer_gets - NVL(b.buffer_gets, 0), e.disk_reads - NVL(b.disk_reads, 0), "
    + "e.rows_processed - NVL(b.rows_processed, 0), e.sorts - NVL(b.sorts, 0), "
    + "e.parse_calls - NVL(b.parse_calls, 0), e.sharable_mem, e.module "
    + "FROM perfstat.stats$sql_summary e, perfstat.stats$sql_summary b "
    + "WHERE e.dbid = ? AND e.instance_number = ? AND e.hash_value = ? AND e.snap_id = ? "
    + "AND b.dbid (+) = e.dbid AND b.instance_number (+) = e.instance_number "
    + "AND b.hash_value (+) = e.hash_value AND b.address (+) = e.address AND b.snap_id (+) = ?";

  public Object getData(Object clientContext, long dbId, int instanceNumber, Interval interval) throws Exception
  {
    Object[] context = (Object[])clientContext;
    SqlEntity sql = (SqlEntity)context[0];
    int bsnap = ((Integer)context[1]).intValue();
    int esnap = ((Integer)context[2]).intValue();
    String id = (String)context[3];
    // A fifth element narrows the sums to one plan; only the AWR form uses it.
    String planHash = (context.length > 4) ? (String)context[4] : null;
    EMConnection conn = _getConnection();
    boolean awr = conn.isVersionEqualOrHigher("10");

    PreparedStatement stmt = null;
    ResultSet rs = null;
    // Cleared first, so an early return or a thrown SQL error leaves the entity marked not found.
    sql.setIsStatsFound(false);
    try
    {
      // The appended plan condition becomes the sixth placeholder.
      stmt = conn.prepareStatement(awr ? AWR + (planHash != null ? " AND plan_hash_value = ?" : "") : STATSPACK);
      stmt.setLong(1, dbId);
      stmt.setInt(2, instanceNumber);
      stmt.setString(3, id);
      if (awr)
      {
        stmt.setInt(4, bsnap);
        stmt.setInt(5, esnap);
        if (planHash != null)
          stmt.setString(6, planHash);
      }
      else
      {
        // STATSPACK's fourth placeholder is e.snap_id and its fifth b.snap_id, so the end snapshot
        // binds first, the reverse of AWR.
        stmt.setInt(4, esnap);
        stmt.setInt(5, bsnap);
      }
      rs = stmt.executeQuery();
      // AWR's aggregates always return one row, even with no match; STATSPACK returns none when
      // the end snapshot lacks the statement.
      if (!rs.next())
        return sql;
      // Sorts is column 9 for AWR, after fetches at 7 and end-of-fetch at 8, but column 7 for
      // STATSPACK; the last column is 25 (the count) for AWR and 10 (module) for STATSPACK.
      int i = 1;
      sql.setExecutions(rs.getLong(i++));
      sql.setElapsedTime(rs.getLong(i++));
      sql.setCpuTime(rs.getLong(i++));
      sql.setBufferGets(rs.getLong(i++));
      sql.setDiskReads(rs.getLong(i++));
      sql.setRowsProcessed(rs.getLong(i++));
      if (awr)
      {
        sql.setFetches(rs.getLong(i++));
        sql.setEndFetchCount(rs.getLong(i++));
      }
      sql.setSorts(rs.getInt(i++));
      if (awr)
      {
        sql.setLoads(rs.getInt(i++));
        sql.setInvalidations(rs.getInt(i++));
      }
      sql.setParseCalls(rs.getLong(i++));
      if (awr)
      {
        sql.setDirectWrites(rs.getLong(i++));
        sql.setIOWait(rs.getLong(i++));
        sql.setCLWait(rs.getLong(i++));
        sql.setAPWait(rs.getLong(i++));
        sql.setCCWait(rs.getLong(i++));
        sql.setPLSQLExecTime(rs.getLong(i++));
        sql.setJavaExecTime(rs.getLong(i++));
      }
      sql.setSharableMem(rs.getLong(i++));
      if (awr)
        sql.setLoadedVersions(rs.getInt(i++));
      sql.setModule(rs.getString(i++));
      if (awr)
      {
        sql.setAction(rs.getString(i++));
        sql.setParsingSchemaId(rs.getInt(i++));
        // COUNT(*) is 0 when no snapshot in the range held the statement, even though the row
        // itself exists.
        sql.setIsStatsFound(rs.getInt(i++) > 0);
      }
      else
        sql.setIsStatsFound(true);
      return sql;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
