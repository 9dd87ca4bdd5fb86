/*
 * Loads the historical details of one SQL statement into a SQLDetail: its text, the plan hash
 * values seen for it, its aggregate statistics and its execution plan tree. Each step picks its
 * query from version or feature checks on the EMConnection, reading dba_hist views or v$sql on
 * newer databases and perfstat tables on older ones, keyed by sql id or by hash value. Statistics
 * go through the instance's HistoricalDataService using a positional context array, while the plan
 * steps read the plan hash that findExecutionPlanInfo may first resolve and store on the
 * SQLDetail. The snapshot range comes from the SQLDetail's ExecActivityBean, shared by the plan
 * hash list and statistics steps.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.bean.SnapshotInfo;
import oracle.sysman.emo.perf.bean.sql.plan.ExecutionPlan;
import oracle.sysman.emo.perf.bean.sql.plan.SqlPlanStepEntity;
import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Initializer for historical SQL Details.
 */
public class SQLDetailHistInitializer extends SQLDetailInitializer
{
  /**
   * Bound as :4 in findExecutionPlanInfo when the SQLDetail has no master time interval, so the
   * plan search looks back sysdate - 1, that is one day.
   */
  protected final static int DEFAULT_INTERVAL = 1;  // days

  /**
   * Reads the text by sql id from dba_hist_sqltext when the feature check passes, and otherwise
   * joins the perfstat text pieces found by hash value.
   */
  protected void doInitSqlText(SQLDetail sqlDetail, EMConnection conn) throws Exception
  {
    boolean  b10i = false;

    b10i = conn.isFeatureEnabled(0x0);
    b10i = conn.isFeatureEnabled(0x0);

    if (b10i)
    {
      initSqlText10i(conn, sqlDetail);
    }
    else
    {
      initSqlTextPre10i(conn, sqlDetail);
    }
  }

  /**
   * Gathers the distinct plan hash values recorded for the statement between the first and last
   * snapshot of the ExecActivityBean and stores them on the SQLDetail as a Long array.
   */
  private void initPlanHashListFromStats(SQLDetail sqlDetail, EMConnection conn) throws Exception
  {
    ExecActivityBean   chart    = null;
    PreparedStatement  stmt     = null;
    ResultSet          rs       = null;
    boolean            b9i      = false,
                       b92      = false,
                       b10g     = false;

    chart = sqlDetail.getExecActivityBean();

    try
    {
      b10g = conn.isVersionEqualOrHigher("10.0");
      b92  = conn.isVersionEqualOrHigher("9.2");
      b9i  = conn.isVersionEqualOrHigher("9.0");

      // On 10.0 and higher the source is either active session history or dba_hist_sqlstat,
      // depending on the SQLDetail's ASH flag; both group by plan hash, so each hash appears once.
      if (b10g)
      {
        boolean isAsh = sqlDetail.getIsAsh();

        if (isAsh)
        {
          stmt = conn.prepareStatement(
              "SELECT  sql_plan_hash_value, MAX(snap_id) " +
              "FROM dba_hist_active_sess_history " +
              "WHERE dbid=:1 AND instance_number=:2 AND sql_id=:3 AND " +
              "snap_id >= :4 AND snap_id <= :5 " +
              "GROUP BY sql_plan_hash_value");
        }
        else
        {
            stmt = conn.prepareStatement(
              "SELECT  plan_hash_value, MAX(snap_id) " +
              "FROM dba_hist_sqlstat " +
              "WHERE dbid=:1 AND instance_number=:2 AND sql_id =:3 AND " +
              "snap_id >= :4 AND snap_id <= :5 " +
              "GROUP BY plan_hash_value");
        }
      }
      else if (b92)
      {
          // The 9.2 query filters perfstat plan usage by database id, instance and snapshot range,
          // like the 10.0 queries.
          stmt = conn.prepareStatement(
          "SELECT distinct s.plan_hash_value " +
          "FROM perfstat.stats$sql_plan_usage s " +
          "WHERE s.dbid=:1 AND s.instance_number=:2 AND s.hash_value = :3 AND " +
          "s.snap_id >= :4 AND s.snap_id <= :5");
      }
      else // b9i
      {
        // Below 9.2 the only filter is the hash value, so plan hashes from every database,
        // instance and snapshot in perfstat are returned.
        stmt = conn.prepareStatement(
          "SELECT distinct s.plan_hash_value " +
          "FROM perfstat.stats$sql_plan_usage s " +
          "WHERE s.hash_value = :1");
      }

      // Binds follow the placeholder order: database id and instance when the 9.2 check passes,
      // then the statement key, then the snapshot bounds; the pre-9.2 query takes only :1.
      int         idx = 1;

      if (b92)
      {
        stmt.setLong(idx++, conn.getDBID());
        stmt.setInt(idx++, conn.getInstanceNumber());
      }

      // Queries for 10.0 and higher key on sql_id; the older perfstat tables key on the hash
      // value.
      if (b10g)
      {
        stmt.setString(idx++, sqlDetail.getSqlId());
      }
      else
      {
        stmt.setString(idx++, sqlDetail.getHashValue());
      }

      // Snapshot bounds come from the ends of the chart's snapshot array: ids 101, 102 and 105
      // give the range 101 to 105, a single snapshot 101 gives 101 to 101, and an empty array
      // leaves both at -1.
      if (b92 || b10g)
      {
        SnapshotInfo[]  snapshots = null;
        long            bSnapId   = -1,
                        eSnapId   = -1;

        snapshots = chart.getSnapshots();

        if (snapshots.length >= 2)
        {
          bSnapId = snapshots[0].snapid;
          eSnapId = snapshots[snapshots.length - 1].snapid;
        }
        else if (snapshots.length == 1)
        {
          bSnapId = snapshots[0].snapid;
          eSnapId = bSnapId;
        }

          stmt.setLong(idx++, bSnapId);
          stmt.setLong(idx++, eSnapId);
      }

      rs = stmt.executeQuery();

      ArrayList  list   = null;
      list = new ArrayList();
      Long       plans[] = null;

      // Only column 1 is read; the MAX(snap_id) returned by the 10.0 queries is ignored.
      while (rs != null && rs.next())
      {
        list.add(new Long(rs.getLong(1)));
      }

      // When no row is returned, plans stays null, so the SQLDetail receives null rather than an
      // empty array.
      if (list.size() > 0)
      {
        plans = (Long[]) list.toArray(new Long[0]);
      }

      sqlDetail.setPlanHashList(plans);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Builds the positional context that the "SQL_STATS" data source reads: [0] the SqlEntity to
   * fill, [1] and [2] the begin and end snapshot ids, [3] the sql id or hash value, and [4] the
   * plan hash when one is usable.
   */
  protected void doInitStatistics(SQLDetail sqlDetail, EMConnection conn) throws Exception
  {
    Object[]              context = null;
    int                   bsnap   = -1;
    ExecActivityBean      execAct = null;

    execAct = sqlDetail.getExecActivityBean();

    if (conn.isVersionEqualOrHigher("10"))
    {
      boolean   isPlanHash = false;
      String    planHash   = null;

      planHash = sqlDetail.getPlanHashValue();

      try
      {
        if (planHash != null)
        {
          // A plan hash counts only if it parses to a number of zero or more: "12345" enables it,
          // while "-1", null or a non-numeric string leaves it off, since the parse error is
          // swallowed.
          isPlanHash = (Long.parseLong(planHash) > -1);
        }
      }
      catch (Exception e)
      {
        // do nothing
      }

      if (isPlanHash)
      {
        // The array's length tells the data source whether a plan hash filter is present, so slot
        // 4 exists only in this case.
        context = new Object[5];
        context[4] = planHash;
      }
      else
      {
        context = new Object[4];
      }

      context[3] = sqlDetail.getSqlId();
      // Version 10 and higher take the start snapshot id, while older versions take the begin
      // snapshot id; both come from the ExecActivityBean.
      bsnap = execAct.getStartSnapId();
    }
    else
    {
      context = new Object[4];
      context[3] = sqlDetail.getHashValue();
      bsnap = execAct.getBeginSnapId();
    }

    int esnap = execAct.getEndSnapId();

    SqlEntity sql = sqlDetail.getSqlEntity();

    context[0] = sql;
    context[1] = new Integer(bsnap);
    context[2] = new Integer(esnap);

    // The service is called only when both snapshot ids are known; otherwise the SqlEntity is
    // marked as having no statistics.
    if (bsnap != -1 && esnap != -1)
    {
      try
      {
        OraInstance           instance = null;
        HistoricalDataService ds       = null;

        instance = execAct.getInstance();
        ds       = instance.getHistoricalDataService();

        // Any exception from the service is swallowed, leaving the SqlEntity with whatever values
        // it already had.
        ds.getData("SQL_STATS", context, conn.getDBID(), conn.getInstanceNumber(), execAct.getIconInterval());
      }
      catch (Exception e)
      {
        // Nothing here
      }
    }
    else
    {
        sql.setIsStatsFound(false);
    }
  }

  /**
   * The historical initializer loads no execution activity here.
   */
  protected void doInitExecActivity(SQLDetail sqlDetail, EMConnection conn) throws Exception
  {
    // Nothing here
  }

  /**
   * Reads cursor statistics aggregated over all child cursors in v$sql for the sql id, narrowed to
   * one plan hash when a usable one is set and the statement is not PL/SQL, and copies selected
   * columns into the SqlEntity.
   */
  protected void doInitStatistics2(SQLDetail sqlDetail, EMConnection conn) throws Exception
  {
    PreparedStatement   stmt      = null;
    ResultSet           rset      = null;
    boolean             isPlanHash = false;
    try
    {
      // Same rule as in doInitStatistics: the plan hash is used only if it parses to a
      // non-negative number.
      String planHash   = sqlDetail.getPlanHashValue();

      if (planHash != null)
      {
        isPlanHash = (Long.parseLong(planHash) > -1);
      }
    }
    catch (Exception e)
    {
      // do nothing
    }

    try
    {
      String cmd;

      // Outer joins to all_users make the parsing schema and user names fall back to the current
      // user when no user id matches.
      cmd = "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), SUM(s.sorts), SUM(s.loaded_versions), SUM(s.fetches), SUM(s.end_of_fetch_count), SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, 'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations), SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.direct_writes), SUM(s.buffer_gets), SUM(s.application_wait_time),  SUM(s.concurrency_wait_time), SUM(s.cluster_wait_time), SUM(s.user_io_wait_time), SUM(s.plsql_exec_time), SUM(s.java_exec_time), SUM(s.rows_processed), MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), SUM(s.cpu_time), SUM(s.elapsed_time), MAX(s.remote), MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), SUM(s.child_latch), MAX(s.program_id), MAX(s.program_line#), MAX(NVL(u.username, user)) parsingSchema, MAX(NVL(u1.username, user)) parsingUser, count(1) FROM v$sql s, all_users u , all_users u1 WHERE s.sql_id = :1 AND s.parsing_schema_id = u.user_id(+) AND s.parsing_user_id = u1.user_id(+) GROUP BY  s.sql_id";

      // The narrower query adds :2 for plan_hash_value and groups by it as well, so it still
      // yields at most one row.
      if (isPlanHash && !sqlDetail.isPLSQL())
      {
        cmd = "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), SUM(s.sorts), SUM(s.loaded_versions), SUM(s.fetches), SUM(s.end_of_fetch_count), SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, 'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations), SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.direct_writes), SUM(s.buffer_gets), SUM(s.application_wait_time),  SUM(s.concurrency_wait_time), SUM(s.cluster_wait_time), SUM(s.user_io_wait_time), SUM(s.plsql_exec_time), SUM(s.java_exec_time), SUM(s.rows_processed), MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), SUM(s.cpu_time), SUM(s.elapsed_time), MAX(s.remote), MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), SUM(s.child_latch), MAX(s.program_id), MAX(s.program_line#), MAX(NVL(u.username, user)) parsingSchema, MAX(NVL(u1.username, user)) parsingUser, count(1) FROM v$sql s, all_users u, all_users u1 WHERE s.sql_id = :1 AND s.plan_hash_value = :2 AND s.parsing_schema_id = u.user_id(+) AND s.parsing_user_id = u1.user_id(+) GROUP BY  s.sql_id, s.plan_hash_value";
      }

      stmt = conn.prepareStatement(cmd);
      stmt.setString(1, sqlDetail.getSqlId());

      // This condition must match the one that chose the query; otherwise the bound parameters
      // would not match the placeholders.
      if(isPlanHash && !sqlDetail.isPLSQL())
      {
         stmt.setString(2, sqlDetail.getPlanHashValue());
      }

      rset = stmt.executeQuery();

      // No matching cursor means no row, and the SqlEntity is left unchanged.
      if (rset != null && rset.next())
      {
        SqlEntity sql = sqlDetail.getSqlEntity();
          // Columns are read by their position in the select list: for example 9 is
          // SUM(executions), 30 SUM(cpu_time) and 31 SUM(elapsed_time). Some selected columns,
          // such as 11, 13 and 38 to 40, are not copied, and reordering the select list would
          // shift every index.
          sql.setSharableMem(rset.getLong(1));
          sql.setTotalSharableMem(rset.getLong(2));
          sql.setLoadedVersions(rset.getInt(6));
          sql.setModule(rset.getString(28));
          sql.setAction(rset.getString(29));
          sql.setParsingUserId(rset.getInt(25));
          sql.setFetches(rset.getLong(7));
          sql.setEndFetchCount(rset.getLong(8));
          sql.setSorts(rset.getInt(5));
          sql.setExecutions(rset.getLong(9));
          sql.setLoads(rset.getInt(10));
          sql.setInvalidations(rset.getInt(12));
          sql.setDiskReads(rset.getLong(14));
          sql.setBufferGets(rset.getLong(16));
          sql.setRowsProcessed(rset.getLong(23));
          sql.setCpuTime(rset.getLong(30));
          sql.setElapsedTime(rset.getLong(31));
          sql.setIOWait(rset.getLong(20));
          sql.setCLWait(rset.getLong(19));
          sql.setAPWait(rset.getLong(17));
          sql.setCCWait(rset.getLong(18));
          sql.setDirectWrites(rset.getLong(15));
          sql.setPLSQLExecTime(rset.getLong(21));
          sql.setJavaExecTime(rset.getLong(22));
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rset);
    }
  }

  /**
   * Rebuilds the text from perfstat pieces in piece order and takes the command type from the
   * first row only. With no rows the text becomes an empty string and neither the command type nor
   * the type name is set.
   */
  protected void initSqlTextPre10i(EMConnection conn, SQLDetail sqlDetail) throws SQLException
  {
    StringBuffer       sqlText = new StringBuffer();
    PreparedStatement  stmt    = null;
    ResultSet          rset    = null;

    try
    {
      String    cmd = null;

      cmd = "SELECT sql_text, command_type " +
             "FROM perfstat.stats$sqltext " +
             "WHERE hash_value = ? " +
             "ORDER BY piece";

      stmt = conn.prepareStatement(cmd);
      stmt.setString(1, sqlDetail.getHashValue());

      rset = stmt.executeQuery();

      boolean isCommandSet = false;

      while (rset.next())
      {
        sqlText.append(rset.getString(1));

        if (!isCommandSet)
        {
          sqlDetail.setCommandType(rset.getInt(2));
          isCommandSet = true;
        }
      }

      // Resolves the command type to a type name through the connection, and only when at least
      // one row supplied a command type.
      if (isCommandSet)
      {
        String type = conn.getSqlType(sqlDetail.getCommandType());
        sqlDetail.setSqlTypeName(type);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rset);
    }

    // Reached only when the query succeeded; an exception propagates after the finally block and
    // leaves the text unset.
    sqlDetail.setSqlText(sqlText.toString());
  }

  /**
   * Reads the text as a CLOB together with the command type for the sql id and database id; with
   * no row, neither value is set.
   */
  static void initSqlText10i(EMConnection conn, SQLDetail sqlDetail) throws Exception
  {
    PreparedStatement stmt = null;
    ResultSet         rset = null;

    try
    {
      String cmd = null;

      cmd = "SELECT sql_text, command_type " +
             "FROM dba_hist_sqltext " +
             "WHERE sql_id = :1 AND dbid = :2";

      stmt = conn.prepareStatement(cmd);
      stmt.setString(1, sqlDetail.getSqlId());
      stmt.setLong(2, conn.getDBID());

      rset = stmt.executeQuery();

      boolean isCommandSet = false;

      if (rset.next())
      {
        Clob sqltextLob     = rset.getClob(1);
        // JDBC Clob positions start at 1, so reading from 1 for the full length returns the whole
        // text.
        String sqltext      = sqltextLob.getSubString((long)1, (int)sqltextLob.length());

        sqlDetail.setSqlText(sqltext);
        sqlDetail.setCommandType(rset.getInt(2));
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rset);
    }
  }

  /**
   * Finds the snapshot row for the sql id in dba_hist_sqlstat within the master time interval, or
   * within the default look-back, optionally limited to a known plan hash. On a match it registers
   * an ExecutionPlan and the plan hash on the SQLDetail and returns true. It returns false when
   * the feature check fails or no row matches.
   */
  protected boolean findExecutionPlanInfo(SQLDetail sqlDetail,
                                          EMConnection conn)
    throws SQLException
  {
    PreparedStatement   stmt    = null;
    ResultSet           rset    = null;
    boolean             b10g    = false;
    boolean             found   = false;

    try
    {
      b10g = conn.isFeatureEnabled(0x0);

      if (!b10g)
      {
        return found;
      }

      TimeInterval   interval  = null;
      String         query     = null;
      String         planHashValueStr = null;

      interval  = sqlDetail.getMasterTimeInterval();
      planHashValueStr = sqlDetail.getPlanHashValue();

      // A plan hash counts as given whenever the string is non-empty; its numeric value is not
      // checked here.
      boolean bPlanExisted = ( planHashValueStr == null
                                      || planHashValueStr.length() <= 0)
                                    ? false : true;

      if (bPlanExisted == false)
      {
        // The inner query sorts by newest snapshot first, with ties broken by the highest total
        // elapsed time, and the outer rownum = 1 keeps the top row; the sort has to happen in the
        // subquery for rownum to pick that row.
        query = "SELECT p.plan_hash_value, " +
                     "p.parsing_schema_id, " +
                     "p.snap_id, " +
                     "p.end_interval_time " +
  "from (SELECT s.plan_hash_value, " + 
            "s.parsing_schema_id, " +
            "s.snap_id, " +
            "t.end_interval_time " + 
            "FROM dba_hist_sqlstat s, " +
             "dba_hist_snapshot t " +
            "WHERE s.dbid = :1 " + 
            "AND s.instance_number = :2 " + 
            "AND s.sql_id = :3 " +
            "AND s.snap_id = t.snap_id " +
            "AND s.dbid = t.dbid " +
            "AND s.instance_number = t.instance_number ";

        // Without an interval, :4 is a number of days subtracted from sysdate.
        if (interval == null)
        {
            query += "AND t.begin_interval_time >= sysdate - :4 " +
                     "ORDER BY s.snap_id desc, elapsed_time_total desc) p " +
                     "WHERE rownum = 1";
        }
        else
        {
          query += "AND t.begin_interval_time >= :4 " +
                   "AND t.end_interval_time <= :5 " +
                   "ORDER BY s.snap_id desc, elapsed_time_total desc) p " +
                   "WHERE rownum = 1";
        }
      }
      else
      {
        query = "SELECT p.plan_hash_value, " +
                     "p.parsing_schema_id, " +
                     "p.snap_id, " +
                     "p.end_interval_time " +
  "from (SELECT s.plan_hash_value, " + 
            "s.parsing_schema_id, " +
            "s.snap_id, " +
            "t.end_interval_time " + 
            "FROM dba_hist_sqlstat s, " +
             "dba_hist_snapshot t " +
            "WHERE s.dbid = :1 " + 
            "AND s.instance_number = :2 " + 
            "AND s.sql_id = :3 " +
            "AND s.snap_id = t.snap_id " +
            "AND s.dbid = t.dbid " +
            "AND s.instance_number = t.instance_number ";

        // Adding the plan hash filter shifts its placeholder to :5 without an interval and to :6
        // with one, and the binding below follows the same order.
        if (interval == null)
        {
            query += "AND t.begin_interval_time >= sysdate - :4 " +
                     "AND s.plan_hash_value = :5 " +
                     "ORDER BY s.snap_id desc, elapsed_time_total desc) p " +
                     "WHERE rownum = 1";
        }
        else
        {
          query += "AND t.begin_interval_time >= :4 " +
                   "AND t.end_interval_time <= :5 " +
                   "AND s.plan_hash_value = :6 " +
                   "ORDER BY s.snap_id desc, elapsed_time_total desc) p " +
                   "WHERE rownum = 1";
        }
      }

      stmt = conn.prepareStatement(query);

      int idx = 1;

      long dbId = conn.getDBID();
      stmt.setLong(idx++, dbId);
      int instanceNumber = conn.getInstanceNumber();
      stmt.setInt(idx++, instanceNumber);

      stmt.setString(idx++, sqlDetail.getSqlId());

      // With an interval, the master begin and end timestamps are bound as :4 and :5; without one,
      // DEFAULT_INTERVAL is bound. In both cases the plan hash comes last when given.
      if (interval != null)
      {
        stmt.setTimestamp(idx++, sqlDetail.getMasterBeginTimestamp());
        stmt.setTimestamp(idx++, sqlDetail.getMasterEndTimestamp()); 
        if (bPlanExisted)
        {
           stmt.setString(idx++, sqlDetail.getPlanHashValue());
        }
      }
      else
      {
        stmt.setInt(idx++, DEFAULT_INTERVAL);
        if (bPlanExisted)
        {
           stmt.setString(idx++, sqlDetail.getPlanHashValue());
        }
      }

      rset = stmt.executeQuery();

      if (rset.next())
      {
        idx = 1;

        long planHashValue = rset.getLong(idx++);
        // The plan hash found in the row replaces the requested string; for example a row value of
        // 1234 becomes "1234".
        planHashValueStr = new Long(planHashValue).toString();
        String parsingSchemaId = rset.getString(idx++);
        long snapId = rset.getLong(idx++);
        Timestamp endingTime = rset.getTimestamp(idx++);

        ExecutionPlan plan = new ExecutionPlan(planHashValueStr);
        plan.setPlanCaptureTime(endingTime);
        plan.setSnapId(snapId);

        String parsingSchema = null;

        // Failures of the schema lookup are swallowed, and the plan is then left without a parsing
        // schema.
        try
        {
          parsingSchema = findSchemaName(parsingSchemaId, sqlDetail, conn);
        }
        catch (Exception e)
        {
          // Nothing here
        }

        if (parsingSchema != null)
        {
          plan.setParsingSchema(parsingSchema);
        }

        // Sets the plan
        sqlDetail.addExecutionPlan(plan);
        // Storing the chosen hash back on the SQLDetail lets doInitExplainPlan bind it when it
        // queries dba_hist_sql_plan.
        sqlDetail.setPlanHashValue(planHashValueStr);
        sqlDetail.addPlanHash(planHashValue);

        found = true;
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rset);
    }

    return found;
  }

  /**
   * Returns the username for the user id from all_users, or null when no row matches.
   */
  protected String findSchemaName(String schemaId, SQLDetail sqlDetail,
                                  EMConnection conn)
    throws SQLException
  {
    PreparedStatement   stmt    = null;
    ResultSet           rset    = null;
    String              schemaName = null;

    try
    {
      String query = "SELECT username FROM all_users WHERE user_id = :1";

      stmt = conn.prepareStatement(query);
      stmt.setString(1, schemaId);

      rset = stmt.executeQuery();

      if (rset.next())
      {
        schemaName = rset.getString(1);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rset);
    }

    return schemaName;
  }

  /**
   * Builds the execution plan tree of SqlPlanStepEntity steps for the statement and attaches its
   * root to the SQLDetail's ExecutionPlan. Nothing is loaded below version 9.0.
   */
  protected void doInitExplainPlan(SQLDetail sqlDetail, EMConnection conn)
    throws SQLException
  {
    SqlPlanStepEntity   planRoot    = null;
    PreparedStatement   stmt        = null;
    ResultSet           rset        = null;
    boolean             b9i         = false;

    try
    {
      b9i = conn.isVersionEqualOrHigher("9.0");

      if (!b9i)
      {
        return;
      }

      boolean b92  = conn.isVersionEqualOrHigher("9.2");
      boolean b10i = conn.isFeatureEnabled(0x0);

      long planHashValue = sqlDetail.getPlanHashValueLong();

      // When the feature check passes and no plan hash is set (negative), the plan is first
      // resolved from snapshot history; if none is found, no steps are loaded.
      if ((planHashValue < 0) && b10i)
      {
        if (!findExecutionPlanInfo(sqlDetail, conn))
        {
          return;
        }
      }

      String   cmd = null;
      if (b10i)
      {
        // Sorting by parent_id NULLS FIRST puts the root row first, with siblings in position
        // order.
        cmd =
        "SELECT p.cost, " +
        "p.cardinality, " +
        "p.bytes, " +
        " p.operation, " +
        "p.options, " +
        "p.object_owner, " +
        "p.object_name, " +
        "p.id, " +
        "p.parent_id, " +
        "p.object_node, " +
        "p.cpu_cost, " +
        "p.io_cost, " +
        "time, " +
        "p.plan_hash_value, " +
        "p.optimizer, " +
        "p.object_type " +
        "FROM dba_hist_sql_plan p " +
        "WHERE p.dbid = :1 " +
        "AND p.sql_id = :2 " +
        "AND p.plan_hash_value =:3 " +
        "ORDER BY p.parent_id NULLS FIRST, p.position";
      }
      else if (b92)
      {
        // The 9.2 query joins plan usage to snapshots filtered by database id, instance, hash
        // value and text subset. It can return several plan hashes, sorted by plan hash, and
        // columns 17 and 18 carry the snapshot id and end time.
        cmd =
          "SELECT p.cost, " +
                 "p.cardinality, " +
                 "p.bytes,  " +
                 "p.operation, " +
                 "p.options, " +
                 "p.object_owner, " +
                 "p.object_name, " +
                 "p.id, " +
                 "p.parent_id, " +
                 "p.object_node, " +
                 "p.cpu_cost, " +
                 "p.io_cost, " +
                 "-1 time, " +
                 "pu.plan_hash_value, " +
                 "p.optimizer, " +
                 "'' object_type, " +
                 "pu.snapId, " +
                 "pu.ending_interval_time " +
          "FROM perfstat.stats$sql_plan p, " +
               "(SELECT u.plan_hash_value, u.hash_value, u.snap_id snap_id, " +
                        "MAX(u.cost), s.snapId, s.ending_interval_time " +
                "FROM perfstat.stats$sql_plan_usage u, perfstat.stats$snapshot s " +
                "WHERE s.dbid = :1 AND s.instance_number = :2 AND s.dbid = u.dbid " +
                 "AND s.instance_number = u.instance_number AND s.snap_id = u.snap_id " +
                "AND u.hash_value = :3 " +
                "AND u.text_subset = :4 " +
                "GROUP BY u.dbid, u.instance_number, u.snap_id, u.hash_value, u.text_subset, u.plan_hash_value, " +
                         "s.snapId, s.ending_interval_time" +
               ") pu " +
          "WHERE p.plan_hash_value = pu.plan_hash_value " +
          "ORDER BY p.plan_hash_value, p.parent_id NULLS FIRST, p.position";
      }
      else // b9i
      {
        // Below 9.2, rownum = 1 picks a single plan usage row, and the snapshot columns are
        // constants.
        cmd =
          "SELECT p.cost, " +
                 "p.cardinality, " +
                 "p.bytes,  " +
                 "p.operation, " +
                 "p.options, " +
                 "p.object_owner, " +
                 "p.object_name, " +
                 "p.id, " +
                 "p.parent_id, " +
                 "p.object_node, " +
                 "p.cpu_cost, " +
                 "p.io_cost, " +
                 "-1 time, " +
                 "pu.plan_hash_value, " +
                 "p.optimizer, " +
                 "'' object_type, " +
                 "-1 snapId, " +
                 "null ending_interval_time " +
          "FROM perfstat.stats$sql_plan p, " +
               "(SELECT u.plan_hash_value, u.hash_value, cost " +
              "FROM perfstat.stats$sql_plan_usage u " +
              "WHERE u.hash_value = :1 " +
              "AND u.text_subset = :2 " +
              "AND rownum = 1) pu " +
          "WHERE p.plan_hash_value = pu.plan_hash_value " +
          "ORDER BY p.parent_id NULLS FIRST, p.position";
      }

      stmt = conn.prepareStatement(cmd);

      int idx = 1;

      if (b10i)
      {
        long dbId = conn.getDBID();
        stmt.setLong(idx++, dbId);
        stmt.setString(idx++, sqlDetail.getSqlId());
        stmt.setString(idx, sqlDetail.getPlanHashValue());
      }
      else
      {
        if (b92)
        {
          long dbId = conn.getDBID();
          int instanceNumber = conn.getInstanceNumber();

          stmt.setLong(idx++, dbId);
          stmt.setInt(idx++, instanceNumber);
        }

        stmt.setString(idx++, sqlDetail.getHashValue());

        // The text subset bound as the last parameter is the stored subset when present, otherwise
        // the first 31 characters of the text (a 50-character text gives characters 0 to 30), or
        // the whole text when it has 31 characters or fewer.
        if (   (sqlDetail.getSqlTextSubset() != null)
            && (sqlDetail.getSqlTextSubset().length() > 0))
        {
          stmt.setString(idx, sqlDetail.getSqlTextSubset());
        }
        else if (sqlDetail.getSqlText().length() > 31)
        {
          stmt.setString(idx, sqlDetail.getSqlText().substring(0, 31));
        }
        else
        {
          stmt.setString(idx, sqlDetail.getSqlText());
        }
      }

      rset = stmt.executeQuery();

      // Steps are kept in a list indexed by step id, with null filling ids not yet read; deferrals
      // holds child-parent links whose parent has not been read yet.
      ArrayList   steps   = new ArrayList(32);
      LinkedList  deferrals = new LinkedList();

      final int PARENTID_POS = 0;  // position of parentId in relationship
      final int CHILD_POS   = 1; // position of child step in relationship

      while (rset.next())
      {
        String operation = rset.getString(4);
        SqlPlanStepEntity step;

        int id = rset.getInt(8);

        // Step id 0 is the root; every other id is linked to its parent through parent_id.
        if (id != 0)
        {
          // All child steps
          int parentId = rset.getInt(9);
          SqlPlanStepEntity parent = null;

          // A null slot means the parent row has not been read yet, so the link is recorded in the
          // deferral list and set after the loop.
          parent = (SqlPlanStepEntity)steps.get(parentId);
          step = new SqlPlanStepEntity(null, parent, id, operation);

          // If the parent is not yet in steps, we need to defer this
          // assignment. Create a two-element Object array to track
          // relationship.
          if (parent == null)
          {
            Object[]   parentChildRel = new Object[2];

            parentChildRel[PARENTID_POS] = new Integer(parentId);
            parentChildRel[CHILD_POS]    = step;
            deferrals.add(parentChildRel);
          }
        }
        else
        {
          // Root step
          step = new SqlPlanStepEntity(null, id, operation);
          planRoot = step;

          // The root row's plan hash overwrites the SQLDetail's plan hash, which matters for the
          // 9.2 and older queries that were not bound to a specific hash.
          planHashValue = rset.getLong(14);
          String planHashValueStr = new Long(planHashValue).toString();
          sqlDetail.setPlanHashValue(planHashValueStr);

          ExecutionPlan plan = sqlDetail.getExecutionPlan();

          // An ExecutionPlan already on the SQLDetail, such as one registered by
          // findExecutionPlanInfo, is kept; a new one is created only when none exists.
          if (plan == null)
          {
            plan = new ExecutionPlan(planHashValueStr);
            sqlDetail.addExecutionPlan(plan);

            // Snapshot id and capture time are read only for the 9.2 query; the 10.0 query has no
            // columns 17 and 18, and the older query returns constants there.
            if (b92 && !b10i)
            {
              plan.setSnapId(rset.getLong(17));
              plan.setPlanCaptureTime(rset.getTimestamp(18));
            }
          }
        }

        step.setOptions(rset.getString(5));

        long cost = rset.getLong(1);

        // getLong returns 0 for SQL NULL, so cost, CPU cost, I/O cost and time are set only when
        // positive and otherwise keep the step's defaults.
        if (cost > 0)
        {
          step.setCost(cost);
        }

        step.setCardinality(rset.getLong(2));
        step.setBytes(rset.getLong(3));
        step.setObjectOwner(rset.getString(6));
        step.setObjectName(rset.getString(7));
        step.setOptimizer(rset.getString(15));
        step.setObjectType(rset.getString(16));
        step.setObjectNode(rset.getString(10));

        long cpuCost = rset.getLong(11);

        if (cpuCost > 0)
        {
          step.setCpuCost(cpuCost);
        }

        long ioCost = rset.getLong(12);

        if (ioCost > 0)
        {
          step.setIoCost(ioCost);
        }

        // Queries below the feature-checked branch select -1 as time, so time is set only from
        // dba_hist_sql_plan rows.
        long time = rset.getLong(13);

        if (time > 0)
        {
          step.setTime(time);
        }

        // The step is stored at the index equal to its id: with size 2 and id 5, nulls are added
        // at 2, 3 and 4 and the step is placed at 5. An id below the size replaces the existing
        // slot.
        int stepCount = steps.size();

        if (id < stepCount)
        {
          steps.set(id, step);
        }
        else
        {
          while (stepCount++ < id)
          {
            steps.add(null);
          }
          steps.add(step);
        }
      }

      // Now process the parent-child relationship deferrals
      ListIterator deferralIter = deferrals.listIterator();
      // After all rows are read, each deferred child gets its parent from the filled list of
      // steps.
      while (deferralIter.hasNext())
      {
        Object[]              parentChildRel = (Object[])deferralIter.next();
        SqlPlanStepEntity     child          = (SqlPlanStepEntity)parentChildRel[1];
        SqlPlanStepEntity     parent         = (SqlPlanStepEntity)steps.get(((Integer)parentChildRel[0]).intValue());

        child.setParent(parent);
      }

      ExecutionPlan plan = sqlDetail.getExecutionPlan();

      // The root's optimizer value becomes the plan's optimizer mode, and the plan gets its steps
      // only when both the plan and a root row exist.
      if (plan != null && planRoot != null)
      {
        plan.setExecutionPlanSteps(planRoot);
        plan.setOptimizerMode(planRoot.getOptimizer());
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rset);
    }
  }

  /**
   * Loads the plan hash list only when bit value 4 is set in functionCode and the version is 9.0
   * or higher: functionCode 5 gives 5 & 4 = 4 and loads it, while 3 skips it.
   */
  protected void initPlanHashList(SQLDetail sqlDetail, EMConnection conn, int functionCode) throws Exception
  {
    if (((functionCode & 4) > 0)
        && conn.isVersionEqualOrHigher("9.0"))
    {
      initPlanHashListFromStats(sqlDetail, conn);
    }
  }

}
