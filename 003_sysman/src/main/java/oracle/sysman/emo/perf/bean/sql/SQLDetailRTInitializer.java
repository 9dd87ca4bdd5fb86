/*
 * Fills a SQLDetail for one statement from the live monitored database, using ASH_WAIT_EVENTS
 * history and SESSION_SQL metric data through DBUtil plus direct queries on v$sql, v$sql_plan,
 * all_users and all_objects over an EMConnection. The protected doInit methods choose their SQL
 * text and bind layout from the connection's version checks (10.0, 9.2, 9.0) and privilege flag,
 * keying statements by sql_id on 10.0 and later and by hash value plus address before that. The
 * plan hash value stored on SQLDetail is shared state: doInitExecActivity may set it when only one
 * plan is seen, doInitStatistics runs that first and then filters by it, and doInitExplainPlan may
 * pick or adopt one before building an ExecutionPlan. Plan trees come from id-ordered v$sql_plan
 * rows through getPlanSteps or, before 9.0, from an explain run through executePlan and
 * getPlanSteps8i. Every statement and result set opened here is closed in a finally block through
 * JDBCUtil.close.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import oracle.jdbc.OracleResultSet;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.bean.sql.plan.ExecutionPlan;
import oracle.sysman.emo.perf.bean.sql.plan.FeatureDeterminant;
import oracle.sysman.emo.perf.bean.sql.plan.SqlCollectionUtils;
import oracle.sysman.emo.perf.bean.sql.plan.SqlPlanStepEntity;
import oracle.sysman.emo.perf.metric.rt.AshSqlCtx;
import oracle.sysman.emo.perf.metric.rt.DbAshWaitEvents;
import oracle.sysman.emo.perf.metric.rt.DbExplainPlan;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Initializes SQL details from real-time metrics and the target's cursor cache.
 */
public class SQLDetailRTInitializer extends SQLDetailInitializer
{
    /**
     * Rebuilds the detail's execution-activity vector from ASH_WAIT_EVENTS metric history for its
     * sql_id, one row per wait-event count, and records every plan hash seen. Each row is an
     * Object[3] of plan hash as String, compute Date and count as Double. When the detail already
     * holds a parseable plan hash value, only counts for that plan are kept. doInitStatistics
     * calls this first, so the single-plan case at the end can set the plan hash value that it
     * then filters by.
     */
    protected void doInitExecActivity(SQLDetail sqlDetail,
                                      EMConnection cnx) throws Exception
    {
        boolean b10g = cnx.isVersionEqualOrHigher("10.0");

        // Before 10.0 the method returns before the vector is cleared, so whatever rows it already
        // held stay in place.
        if (!b10g)
        {
            // Full execution activity is available only from 10g
            return;
        }

        Vector execActivity = sqlDetail.getExecActivityData();

        // Cleared first so a repeated call does not append onto rows from an earlier run; the loop
        // below adds to this same vector.
        execActivity.clear();

        String sqlId = sqlDetail.getSqlId();
        
        // Get the ASH wait event history for this SQL
        
        Vector v = DBUtil.getMetricHistory (
            sqlDetail.getServletRequest (),
            sqlDetail.getTargetName(),
            sqlDetail.getTargetType (),
            "ASH_WAIT_EVENTS",
            new AshSqlCtx (sqlId));

        // -1 means no plan filter. It stays -1 when getPlanHashValue is null or not a number,
        // because Long.parseLong then throws and the empty catch keeps the default; a stored "-1"
        // has the same effect. Example: "1234" keeps only plan 1234, null keeps every plan.
        long lplanHash=-1;

        try
        {
          lplanHash=Long.parseLong(sqlDetail.getPlanHashValue());
        }
        catch (Exception f)
        {
        }

        // Each history entry is a MetricResult whose data object is cast to WaitStateCount; an
        // entry with no data object or no event list adds nothing to the vector.
        for (int i=0; i<v.size(); i++)
        {
            MetricResult r = (MetricResult)v.elementAt(i);

            Date date = r.getComputeDate();

            DbAshWaitEvents.WaitStateCount waitStateCount = (DbAshWaitEvents.WaitStateCount)r.getDataObject ();
            ArrayList eventsArray = null;
            if (waitStateCount != null)
                eventsArray = waitStateCount.getAllEvents ();

            if (eventsArray != null)
            {
                for (int j=0; j<eventsArray.size(); j++)
                {
                    // addPlanHash runs for every event before the filter below, so the detail's
                    // plan list reflects all plans in the history even when only one plan's rows
                    // are kept.
                    long planHash = ((DbAshWaitEvents.EventCount)eventsArray.get (j)).getSqlPlanHash ();

                    sqlDetail.addPlanHash (planHash);

                    // Example: with lplanHash 1234, events with plan hash 1234 are kept and those
                    // with 5678 are dropped; with lplanHash -1 both are kept.
                    if (lplanHash == -1
                        ||
                        lplanHash == planHash)
                    {
                        Object[] row = new Object [3];

                        // Columns are read by position 0, 1, 2 by users of the vector, so this
                        // order and these types (String, Date, Double) must stay in step with
                        // them.
                        row[0] = planHash+"";
                        row[1] = date;

                        double count = ((DbAshWaitEvents.EventCount)eventsArray.get (j)).getCount ();

                        row[2] = new Double (count);

                        execActivity.addElement (row);
                    }
                }
            }
        }

        // When exactly one plan hash is known it becomes the detail's plan hash value; with none
        // or several the stored value is left as it was. The entry is cast to String, so a
        // non-String entry here would throw ClassCastException.
        ArrayList planHashList = sqlDetail.getPlanHashList ();
        if (planHashList.size () == 1)
            sqlDetail.setPlanHashValue ((String) planHashList.get (0));
    }

    /**
     * Reads SQL text and command type from the first row of the SESSION_SQL metric and derives the
     * type name with cnx.getSqlType. If the metric result is null, has no rows or a null first
     * row, the detail's text, command type and type name are left untouched.
     */
    protected void doInitSqlText(SQLDetail sqlDetail,
                                 EMConnection  cnx) throws Exception
    {
        String sqlText     = null;
        int    commandType = -1;


        String sqlAddr = sqlDetail.getAddress();
        String sqlHash = sqlDetail.getHashValue();
        String sqlId   = sqlDetail.getSqlId();

        Object context = null;

        // When isFeatureEnabled(0) holds and a sql_id is known, the metric is keyed by sql_id
        // alone; otherwise by the hash value, paired with the address in a two-element array when
        // an address exists. Example: hash "100" with no address gives context "100"; with address
        // "0A1B" it gives {"100", "0A1B"}.
        boolean bSWRF = cnx.isFeatureEnabled (0);

        if (bSWRF && sqlId!=null)
            context = sqlId;
        else
            context = sqlAddr==null ? (Object)sqlHash : new String[] {sqlHash, sqlAddr};

        MetricResult result = DBUtil.getMetricResult (
             sqlDetail.getServletRequest (),
             sqlDetail.getTargetName (),
             sqlDetail.getTargetType (),
             "SESSION_SQL",
             context);

        if (result != null)
        {
            // At this point, we have valid information for Text and Command type
            Vector rows = result.getValueRows ();

            if (rows != null)
            {
                int nrows = rows.size ();

                if (nrows > 0)
                {
                    // Only the first row is read; any further rows in the metric result are
                    // ignored.
                    ValueRow row = (ValueRow)rows.elementAt (0);

                    if (row != null)
                    {
                        sqlText = row.getValue ("sqlText");
                        sqlDetail.setSqlText (sqlText);

                        // The numeric value is narrowed to int, and that same int feeds both
                        // setCommandType and getSqlType, so the stored type name always matches
                        // the stored code.
                        commandType = (int)row.getNumValue ("sqlCommand");
                        sqlDetail.setCommandType (commandType);

                        String type = cnx.getSqlType (commandType);
                        sqlDetail.setSqlTypeName (type);
                    }
                }
            }
        }
    }

    /** Statistics in described by the SqlEntity class are fed directly
     * from the SQL statement below.
     */
    protected void doInitStatistics(SQLDetail sqlDetail,
                                    EMConnection  cnx) throws Exception
    {
        // Execution activity is loaded first because its single-plan case can set the plan hash
        // value, which decides below whether the cursor-cache query is narrowed to one plan.
        doInitExecActivity (sqlDetail, cnx);

        ResultSet         rset = null;
        PreparedStatement stmt = null;

        SqlEntity sql  = sqlDetail.getSqlEntity();

        // Cleared up front so that a missing row, or an exception from the query, leaves the
        // entity marked as having no statistics; only a fetched row sets it back to true.
        sql.setIsStatsFound(false);

        try
        {
            String cmd = "";

            // Four query families are chosen by version: 10.0 and later key v$sql by sql_id; 9.2
            // and 9.0 by hash value and address; older databases use one form with no plan
            // filtering. sysPriv switches the user-name lookup between sys.user$ (name, user#) and
            // all_users (username, user_id) while keeping the same result columns.
            boolean b10i = cnx.isVersionEqualOrHigher ("10.0");
            boolean b92  = cnx.isVersionEqualOrHigher ("9.2");
            boolean b90  = cnx.isVersionEqualOrHigher ("9.0");
            boolean sysPriv = cnx.hasAdditionalDbappsPrivs();
            boolean isPlanHash = false;

            try
            {
                // isPlanHash is true only on 9.0 and later, for non-PL/SQL statements whose stored
                // plan hash parses to a value above -1. Example: "0" or "1234" turn it on; "-1",
                // null or "x" leave it false, parse errors being swallowed. Since the pre-9.0
                // query has only two placeholders, this guard means no third bind is ever set
                // against it.
                if (b90 && !sqlDetail.isPLSQL ())
                {
                    String planHash = sqlDetail.getPlanHashValue ();

                    if (planHash != null)
                        isPlanHash = Long.parseLong (planHash) > -1;
                }
            }
            catch (Exception f)
            {
            }

            if (b10i)
            {
                // Every variant folds all child cursors of the statement into one row with GROUP
                // BY: counters and sizes are summed, persistent and runtime memory averaged, the
                // earliest first load and latest last load kept, and count(1) gives the number of
                // child cursors. The (+) outer joins keep cursors whose user ids find no match,
                // and NVL then falls back to the session's own user name. The plan-hash form adds
                // plan_hash_value to both the filter and the grouping, giving statistics for that
                // plan only.
                if (sysPriv)
                    cmd =
                    (!isPlanHash
                        ?
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), SUM(s.sorts), "+
                        "SUM(s.loaded_versions), SUM(s.fetches), SUM(s.end_of_fetch_count), SUM(s.executions), SUM(s.loads), "+
                        "MIN(to_date(s.first_load_time, 'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations), SUM(s.parse_calls), "+
                        "SUM(s.disk_reads), SUM(s.direct_writes), SUM(s.buffer_gets), SUM(s.application_wait_time),  SUM(s.concurrency_wait_time), "+
                        "SUM(s.cluster_wait_time), SUM(s.user_io_wait_time), SUM(s.plsql_exec_time), SUM(s.java_exec_time), "+
                        "SUM(s.rows_processed), MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), "+
                        "SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), SUM(s.cpu_time), "+
                        "SUM(s.elapsed_time), MAX(s.remote), MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), "+
                        "SUM(s.child_latch), MAX(s.program_id), MAX(s.program_line#), MAX(NVL(u.name, user)) parsingSchema, MAX(NVL(u1.name, user)) parsingUser, count(1) "+
                        "FROM v$sql s, sys.user$ u , sys.user$ u1 WHERE s.sql_id = :1 "+
                        "AND s.parsing_schema_id = u.user#(+) AND s.parsing_user_id = u1.user#(+) "+
                        "GROUP BY  s.sql_id"
                        :
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), SUM(s.sorts), "+
                        "SUM(s.loaded_versions), SUM(s.fetches), SUM(s.end_of_fetch_count), SUM(s.executions), SUM(s.loads), "+
                        "MIN(to_date(s.first_load_time, 'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations), SUM(s.parse_calls), "+
                        "SUM(s.disk_reads), SUM(s.direct_writes), SUM(s.buffer_gets), SUM(s.application_wait_time),  SUM(s.concurrency_wait_time), "+
                        "SUM(s.cluster_wait_time), SUM(s.user_io_wait_time), SUM(s.plsql_exec_time), SUM(s.java_exec_time), "+
                        "SUM(s.rows_processed), MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), "+
                        "SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), SUM(s.cpu_time), "+
                        "SUM(s.elapsed_time), MAX(s.remote), MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), "+
                        "SUM(s.child_latch), MAX(s.program_id), MAX(s.program_line#), MAX(NVL(u.name, user)) parsingSchema, MAX(NVL(u1.name, user)) parsingUser, count(1) "+
                        "FROM v$sql s, sys.user$ u, sys.user$ u1 WHERE s.sql_id = :1 AND s.plan_hash_value = :2 "+
                        "AND s.parsing_schema_id = u.user#(+) AND s.parsing_user_id = u1.user#(+) "+
                        "GROUP BY  s.sql_id, s.plan_hash_value"
                    );
                else
                    cmd =
                    (!isPlanHash
                        ?
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), SUM(s.sorts), "+
                        "SUM(s.loaded_versions), SUM(s.fetches), SUM(s.end_of_fetch_count), SUM(s.executions), SUM(s.loads), "+
                        "MIN(to_date(s.first_load_time, 'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations), SUM(s.parse_calls), "+
                        "SUM(s.disk_reads), SUM(s.direct_writes), SUM(s.buffer_gets), SUM(s.application_wait_time),  SUM(s.concurrency_wait_time), "+
                        "SUM(s.cluster_wait_time), SUM(s.user_io_wait_time), SUM(s.plsql_exec_time), SUM(s.java_exec_time), "+
                        "SUM(s.rows_processed), MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), "+
                        "SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), SUM(s.cpu_time), "+
                        "SUM(s.elapsed_time), MAX(s.remote), MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), "+
                        "SUM(s.child_latch), MAX(s.program_id), MAX(s.program_line#), MAX(NVL(u.username, user)) parsingSchema, MAX(NVL(u1.username, user)) parsingUser, count(1) "+
                        "FROM v$sql s, all_users u , all_users u1 WHERE s.sql_id = :1 "+
                        "AND s.parsing_schema_id = u.user_id(+) AND s.parsing_user_id = u1.user_id(+) "+
                        "GROUP BY  s.sql_id"
                    :
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), SUM(s.sorts), "+
                        "SUM(s.loaded_versions), SUM(s.fetches), SUM(s.end_of_fetch_count), SUM(s.executions), SUM(s.loads), "+
                        "MIN(to_date(s.first_load_time, 'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations), SUM(s.parse_calls), "+
                        "SUM(s.disk_reads), SUM(s.direct_writes), SUM(s.buffer_gets), SUM(s.application_wait_time),  SUM(s.concurrency_wait_time), "+
                        "SUM(s.cluster_wait_time), SUM(s.user_io_wait_time), SUM(s.plsql_exec_time), SUM(s.java_exec_time), "+
                        "SUM(s.rows_processed), MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), "+
                        "SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), SUM(s.cpu_time), "+
                        "SUM(s.elapsed_time), MAX(s.remote), MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), "+
                        "SUM(s.child_latch), MAX(s.program_id), MAX(s.program_line#), MAX(NVL(u.username, user)) parsingSchema, MAX(NVL(u1.username, user)) parsingUser, count(1) "+
                        "FROM v$sql s, all_users u, all_users u1 WHERE s.sql_id = :1 AND s.plan_hash_value = :2 "+
                        "AND s.parsing_schema_id = u.user_id(+) AND s.parsing_user_id = u1.user_id(+) "+
                        "GROUP BY  s.sql_id, s.plan_hash_value"
                    );
            }
            else if (b92)
            {
                // The 9.2 forms have no end_of_fetch_count, direct_writes, wait-time breakdown,
                // PL/SQL or Java time, or program columns; the reading code below skips those
                // positions through its b10i checks, so the column order here must match that
                // sequence exactly.
                if (sysPriv)
                    cmd =
                    (!isPlanHash
                        ?
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), " +
                        "AVG(s.runtime_mem), SUM(s.sorts), SUM(s.loaded_versions), SUM(s.fetches), " +
                        "SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, " +
                        "'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations),  " +
                        "SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.buffer_gets), SUM(s.rows_processed), " +
                        "MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), " +
                        "SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), SUM(s.cpu_time), " +
                        "SUM(s.elapsed_time), MAX(s.remote), " +
                        "MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), " +
                        "SUM(s.child_latch), MAX(NVL(u.name, user)) parsingSchema, MAX(NVL(u1.name, user)) parsingUser, count(1) " +
                        "FROM v$sql s, sys.user$ u, sys.user$ u1 " +
                        "WHERE s.hash_value = :1 AND s.address = HEXTORAW(:2) " +
                        "AND s.parsing_schema_id = u.user#(+) AND s.parsing_user_id = u1.user#(+) " +
                        "GROUP BY s.hash_value, s.address"
                        :
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), " +
                         "AVG(s.runtime_mem), SUM(s.sorts), SUM(s.loaded_versions), SUM(s.fetches), " +
                         "SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, " +
                         "'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations),  " +
                         "SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.buffer_gets), SUM(s.rows_processed), " +
                         "MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), " +
                         "SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), SUM(s.cpu_time), " +
                         "SUM(s.elapsed_time), MAX(s.remote), " +
                         "MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), " +
                         "SUM(s.child_latch), MAX(NVL(u.name, user)) parsingSchema, MAX(NVL(u1.name, user)) parsingUser, count(1) " +
                         "FROM v$sql s, sys.user$ u, sys.user$ u1 " +
                         "WHERE s.hash_value = :1 AND s.address = HEXTORAW(:2) AND s.plan_hash_value = :3 " +
                         "AND s.parsing_schema_id = u.user#(+) AND s.parsing_user_id = u1.user#(+) " +
                         "GROUP BY s.hash_value, s.address, s.plan_hash_value"
                    );
                else
                    cmd =
                    (!isPlanHash
                        ?
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), " +
                        "AVG(s.runtime_mem), SUM(s.sorts), SUM(s.loaded_versions), SUM(s.fetches), " +
                        "SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, " +
                        "'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations),  " +
                        "SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.buffer_gets), SUM(s.rows_processed), " +
                        "MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), " +
                        "SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), SUM(s.cpu_time), " +
                        "SUM(s.elapsed_time), MAX(s.remote), " +
                        "MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), " +
                        "SUM(s.child_latch), MAX(NVL(u.username, user)) parsingSchema, MAX(NVL(u1.username, user)) parsingUser, count(1) " +
                        "FROM v$sql s, all_users u, all_users u1 " +
                        "WHERE s.hash_value = :1 AND s.address = HEXTORAW(:2) " +
                        "AND s.parsing_schema_id = u.user_id(+) AND s.parsing_user_id = u1.user_id(+) " +
                        "GROUP BY s.hash_value, s.address"
                        :
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), " +
                         "AVG(s.runtime_mem), SUM(s.sorts), SUM(s.loaded_versions), SUM(s.fetches), " +
                         "SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, " +
                         "'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations),  " +
                         "SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.buffer_gets), SUM(s.rows_processed), " +
                         "MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), " +
                         "SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), SUM(s.cpu_time), " +
                         "SUM(s.elapsed_time), MAX(s.remote), " +
                         "MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), " +
                         "SUM(s.child_latch), MAX(NVL(u.username, user)) parsingSchema, MAX(NVL(u1.username, user)) parsingUser, count(1) " +
                         "FROM v$sql s, all_users u, all_users u1 " +
                         "WHERE s.hash_value = :1 AND s.address = HEXTORAW(:2) AND s.plan_hash_value = :3 " +
                         "AND s.parsing_schema_id = u.user_id(+) AND s.parsing_user_id = u1.user_id(+) " +
                         "GROUP BY s.hash_value, s.address, s.plan_hash_value"
                    );
            }
            else if (b90)
            {
                // The 9.0 forms select a literal -1 in place of fetches and child_latch so that
                // every later column keeps the same position as in the 9.2 layout; the getters
                // then store -1 for those two statistics.
                if (sysPriv)
                    cmd =
                    (!isPlanHash
                        ?
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), SUM(s.sorts), "+
                        "SUM(s.loaded_versions), -1, SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, 'YYYY-MM-DD/HH24:MI:SS')), "+
                        "SUM(s.invalidations), SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.buffer_gets), SUM(s.rows_processed), "+
                        "MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), SUM(s.serializable_aborts), "+
                        "MAX(s.module), MAX(s.action), SUM(s.cpu_time), SUM(s.elapsed_time), MAX(s.remote), "+
                        "MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), -1, MAX(NVL(u.name, user)) parsingSchema, "+
                        "MAX(NVL(u1.name, user)) parsingUser, count(1) "+
                        "FROM v$sql s, sys.user$ u, sys.user$ u1 WHERE s.hash_value = :1 AND s.address = HEXTORAW(:2) "+
                        "AND s.parsing_schema_id = u.user#(+) AND s.parsing_user_id = u1.user#(+) "+
                        "GROUP BY s.hash_value, s.address"
                        :
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), SUM(s.sorts), "+
                        "SUM(s.loaded_versions), -1, SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, 'YYYY-MM-DD/HH24:MI:SS')), "+
                        "SUM(s.invalidations), SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.buffer_gets), SUM(s.rows_processed), "+
                        "MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), SUM(s.serializable_aborts), "+
                        "MAX(s.module), MAX(s.action), SUM(s.cpu_time), SUM(s.elapsed_time), MAX(s.remote), "+
                        "MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), -1, MAX(NVL(u.name, user)) parsingSchema, "+
                        "MAX(NVL(u1.name, user)) parsingUser, count(1) "+
                        "FROM v$sql s, sys.user$ u, sys.user$ u1 WHERE s.hash_value = :1 AND s.address = HEXTORAW(:2) "+
                        " AND s.plan_hash_value = :3 "+
                        " AND s.parsing_schema_id = u.user#(+) AND s.parsing_user_id = u1.user#(+) "+
                        "GROUP BY s.hash_value, s.address, s.plan_hash_value"
                    );
                else
                    cmd =
                    (!isPlanHash
                        ?
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), SUM(s.sorts), "+
                        "SUM(s.loaded_versions), -1, SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, 'YYYY-MM-DD/HH24:MI:SS')), "+
                        "SUM(s.invalidations), SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.buffer_gets), SUM(s.rows_processed), "+
                        "MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), SUM(s.serializable_aborts), "+
                        "MAX(s.module), MAX(s.action), SUM(s.cpu_time), SUM(s.elapsed_time), MAX(s.remote), "+
                        "MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), -1, MAX(NVL(u.username, user)) parsingSchema, "+
                        "MAX(NVL(u1.username, user)) parsingUser, count(1) "+
                        "FROM v$sql s, all_users u, all_users u1 WHERE s.hash_value = :1 AND s.address = HEXTORAW(:2) "+
                        "AND s.parsing_schema_id = u.user_id(+) AND s.parsing_user_id = u1.user_id(+) "+
                        "GROUP BY s.hash_value, s.address"
                        :
                        "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), SUM(s.sorts), "+
                        "SUM(s.loaded_versions), -1, SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, 'YYYY-MM-DD/HH24:MI:SS')), "+
                        "SUM(s.invalidations), SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.buffer_gets), SUM(s.rows_processed), "+
                        "MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), SUM(s.serializable_aborts), "+
                        "MAX(s.module), MAX(s.action), SUM(s.cpu_time), SUM(s.elapsed_time), MAX(s.remote), "+
                        "MAX(to_date(s.last_load_time, 'YYYY-MM-DD/HH24:MI:SS')), MAX(s.is_obsolete), -1, MAX(NVL(u.username, user)) parsingSchema, "+
                        "MAX(NVL(u1.username, user)) parsingUser, count(1) "+
                        "FROM v$sql s, all_users u, all_users u1 WHERE s.hash_value = :1 AND s.address = HEXTORAW(:2) "+
                        " AND s.plan_hash_value = :3 "+
                        "AND s.parsing_schema_id = u.user_id(+) AND s.parsing_user_id = u1.user_id(+) "+
                        "GROUP BY s.hash_value, s.address, s.plan_hash_value"
                    );
            }
            else if (sysPriv)
            {
                // Before 9.0 there is no plan-hash variant, and literals stand in for fetches
                // (-1), cpu and elapsed time (-1), remote and is_obsolete (null) and child_latch
                // (-1). No last_load_time column is selected, which matches the b90 check that
                // skips setLastLoadTime when reading.
                cmd =
                "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), "+
                "SUM(s.sorts), SUM(s.loaded_versions), -1, SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, "+
                "'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations), SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.buffer_gets), "+
                "SUM(s.rows_processed), MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id), "+
                "SUM(s.serializable_aborts), MAX(s.module), MAX(s.action), -1, -1, null, "+
                "null, -1, MAX(NVL(u.name, user)) parsingSchema, MAX(NVL(u1.name, user)) parsingUser, count(1) "+
                "FROM v$sql s, sys.user$ u, sys.user$ u1 WHERE s.hash_value = :1 AND s.address = HEXTORAW(:2) "+
                "AND s.parsing_schema_id = u.user#(+) AND s.parsing_user_id = u1.user#(+) "+
                "GROUP BY s.hash_value, s.address";
            }
            else
            {
                // Same column layout as the sys.user$ form above, with parsing user names taken
                // from all_users instead.
                cmd =
                "SELECT MAX(s.sharable_mem), SUM(s.sharable_mem), AVG(s.persistent_mem), AVG(s.runtime_mem), "+
                "SUM(s.sorts), SUM(s.loaded_versions), -1, SUM(s.executions), SUM(s.loads), MIN(to_date(s.first_load_time, "+
                "'YYYY-MM-DD/HH24:MI:SS')), SUM(s.invalidations),  SUM(s.parse_calls), SUM(s.disk_reads), SUM(s.buffer_gets), SUM(s.rows_processed),  "+
                "MAX(s.command_type), MAX(s.parsing_user_id), MAX(s.parsing_schema_id),  SUM(s.serializable_aborts), "+
                "MAX(s.module), MAX(s.action), -1, -1, null, null, -1, MAX(NVL(u.username, user)) parsingSchema, "+
                "MAX(NVL(u1.username, user)) parsingUser, count(1) FROM v$sql s, all_users u, all_users u1 "+
                "WHERE s.hash_value = :1 AND s.address = HEXTORAW(:2) AND s.parsing_schema_id = u.user_id(+) "+
                "AND s.parsing_user_id = u1.user_id(+) GROUP BY s.hash_value, s.address";
            }


            stmt = cnx.prepareStatement(cmd);

            // Binds follow the chosen text: on 10.0 and later sql_id is :1 and the plan hash :2;
            // earlier, hash value is :1, address :2 (converted by HEXTORAW in SQL) and plan hash
            // :3. All are bound as strings and converted by the database.
            if (b10i)
            {
                stmt.setString(1, sqlDetail.getSqlId ());
                if (isPlanHash)
                    stmt.setString (2, sqlDetail.getPlanHashValue ());
            }
            else
            {
                stmt.setString(1, sqlDetail.getHashValue());
                stmt.setString(2, sqlDetail.getAddress());
                if (isPlanHash)
                    stmt.setString (3, sqlDetail.getPlanHashValue ());

            }

            rset = stmt.executeQuery();

            // Because the filter pins a single group key, the query yields at most one row; with
            // no matching cursor the entity keeps isStatsFound false and its earlier values.
            if (rset != null && rset.next())
            {
                // idx walks the select list in order, skipping version-only columns under the same
                // conditions used to build the query. Example: on 10.0 and later fetches is column
                // 7, end_of_fetch_count 8 and executions 9; on 9.x executions is column 8 because
                // no end-of-fetch column exists.
                int idx = 1;

                sql.setSharableMem(rset.getLong(idx++));
                sql.setTotalSharableMem(rset.getLong(idx++));
                sql.setPersistentMem(rset.getLong(idx++));
                sql.setRuntimeMem(rset.getLong(idx++));
                sql.setSorts(rset.getInt(idx++));
                sql.setLoadedVersions(rset.getInt(idx++));
                sql.setFetches(rset.getLong(idx++));

                if (b10i)
                    sql.setEndFetchCount(rset.getLong(idx++));

                sql.setExecutions(rset.getLong(idx++));
                sql.setLoads(rset.getInt(idx++));
                // first_load_time is converted with to_date inside the query, so MIN picks the
                // earliest load across child cursors by date and the value arrives here as a
                // timestamp.
                sql.setFirstLoadTime(rset.getTimestamp(idx++));
                sql.setInvalidations(rset.getInt(idx++));
                sql.setParseCalls(rset.getLong(idx++));
                sql.setDiskReads(rset.getLong(idx++));

                if (b10i)
                    sql.setDirectWrites(rset.getLong(idx++));

                sql.setBufferGets(rset.getLong(idx++));

                if (b10i)
                {
                    sql.setAPWait(rset.getLong(idx++));
                    sql.setCCWait(rset.getLong(idx++));
                    sql.setCLWait(rset.getLong(idx++));
                    sql.setIOWait(rset.getLong(idx++));
                    sql.setPLSQLExecTime(rset.getLong(idx++));
                    sql.setJavaExecTime(rset.getLong(idx++));
                }

                sql.setRowsProcessed(rset.getLong(idx++));
                sql.setCommandType(rset.getInt(idx++));
                sql.setParsingUserId(rset.getInt(idx++));
                sql.setParsingSchemaId(rset.getInt(idx++));
                sql.setSerialAborts(rset.getInt(idx++));
                sql.setModule(rset.getString(idx++));
                sql.setAction(rset.getString(idx++));
                sql.setCpuTime(rset.getLong(idx++));
                sql.setElapsedTime(rset.getLong(idx++));
                // remote and is_obsolete are read as strings; before 9.0 both columns are literal
                // nulls, so both are set to null.
                sql.setIsRemote(rset.getString(idx++));

                // Only 9.0 and later select last_load_time; skipping the read otherwise keeps idx
                // aligned with the pre-9.0 select list.
                if (b90)
                    sql.setLastLoadTime(rset.getTimestamp(idx++));

                sql.setIsObsolete(rset.getString(idx++));
                sql.setChildLatch(rset.getInt(idx++));

                if (b10i)
                {
                       sql.setProgramId(rset.getLong(idx++));
                       sql.setProgramLineNum(rset.getLong(idx++));
                }

                sql.setParsingSchema(rset.getString(idx++));
                sql.setParsingUser(rset.getString(idx++));

                // The trailing count(1) is the number of v$sql rows grouped together, that is, the
                // child cursors matching the key and, when filtered, the plan hash.
                sql.setNumberOfChildCursors(rset.getInt(idx++));

                // On 10.0 and later a positive program_id triggers an all_objects lookup of the
                // owning object through setProgramInfo; zero or less clears any program info set
                // earlier.
                if (b10i)
                {
                    if (sql.getProgramId() > 0)
                        setProgramInfo(cnx, sql);
                    else
                        sql.resetProgramInfo();
                }



                sql.setIsStatsFound(true);
            }
        }
        finally
        {
            JDBCUtil.close (stmt, rset);
        }
    }


    /** Feed plan step steps directly from the generated query */
    protected void doInitExplainPlan (SQLDetail     sqlDetail,
                                      EMConnection  cnx    ) throws Exception
    {
        // Before 9.0 the plan is not read from v$sql_plan; an explain of the SQL text is run
        // through executePlan and its rows are turned into a step tree by getPlanSteps8i.
        boolean b9i = cnx.isVersionEqualOrHigher ("9.0");

        if (!b9i)
        {

            MetricResult result = executePlan(cnx, sqlDetail);

            SqlPlanStepEntity rootStep = getPlanSteps8i (result);

            if ((rootStep != null))
            {
                // An existing cursor-cache plan for the current plan hash is updated in place; a
                // missing plan, or one from historical data, is replaced by a new cursor-cache
                // plan registered with the detail. Capture time is the current client time because
                // the explain has just run.
                ExecutionPlan plan = sqlDetail.getExecutionPlan (sqlDetail.getPlanHashValue ());

                if (plan == null || plan.getHistoricalDS())
                {
                    plan = new ExecutionPlan(sqlDetail.getPlanHashValue ());
                    plan.setCursorCacheDS();
                    sqlDetail.addExecutionPlan (plan);
                }

                plan.setExecutionPlanSteps(rootStep);
                plan.setPlanCaptureTime (new Timestamp (System.currentTimeMillis()));
                plan.setOptimizerMode	(rootStep.getOptimizer());

                // When the plan has no parsing schema yet, the detail's database user stands in
                // for it.
                if (!plan.getParsingSchemaFound())
                    plan.setParsingSchema(sqlDetail.getDbUser ());
            }

            return;
        }

        PreparedStatement stmt = null;
        ResultSet         rset = null;

        try
        {
            boolean b10g = cnx.isVersionEqualOrHigher ("10.0");
            boolean currentPlanValid = sqlDetail.isPlanHashValueValid ();
            long planHashValue = -1;

            // Use the current plan hash value if it is valid, otherwise a valid one
            // known to the SQL detail, which then becomes the current one
            if (currentPlanValid)
            {
                planHashValue = sqlDetail.getPlanHashValueLong ();
            }
            else
            {
                // getValidPlanHashValue may return 0 or less when no plan is known; the stored
                // value is then left unchanged and the query below runs without a plan filter.
                planHashValue = sqlDetail.getValidPlanHashValue ();

                if (planHashValue > 0)
                {
                    sqlDetail.setPlanHashValue (String.valueOf (planHashValue));
                }
            }

            // If plan hash value is found and we already have an execution plan with that PHV, we are done
            if (planHashValue > 0 && sqlDetail.getExecutionPlan (String.valueOf (planHashValue)) != null)
            {
                // Any stored plan with that value ends the method, including one marked
                // historical; such plans are replaced only on runs that reach the query below.
                return;
            }

            String query = null;

            if (b10g)
            {
                // Both forms select the same 29 leading columns in the layout getPlanSteps reads
                // (id at 11, parent id at 12, cost at 14, time at 28); the form without a plan
                // hash adds plan_hash_value as column 30. NVL turns missing numbers into -1, and
                // rows are ordered by child_number then id so each child's plan begins at its id 0
                // row.
                query =  (
                    planHashValue > 0
                    ?
                    "SELECT sysdate TIMESTAMP, "+
                    "OPERATION, OPTIONS, OBJECT_NODE, OBJECT_OWNER, OBJECT_NAME, "+
                    "-1 OBJECT_INSTANCE, OBJECT_TYPE, OPTIMIZER, "+
                    "NVL(SEARCH_COLUMNS, -1), NVL(ID, -1) ID, NVL(PARENT_ID, -1), "+
                    "NVL(POSITION, -1), NVL(COST, -1), NVL(CARDINALITY, -1), NVL(BYTES, -1), "+
                    "OTHER_TAG, PARTITION_START, PARTITION_STOP, NVL(PARTITION_ID, -1), OTHER, "+
                    "DISTRIBUTION, NVL(CPU_COST, -1), NVL(IO_COST, -1), NVL(TEMP_SPACE, -1), NVL(OBJECT#, -1), "+
                    "NVL(DEPTH, -1), NVL(TIME, -1), child_number "+
                    "FROM v$sql_plan WHERE sql_id = :1 and plan_hash_value = :2 ORDER BY child_number, id"
                    :
                    "SELECT sysdate TIMESTAMP, "+
                    "OPERATION, OPTIONS, OBJECT_NODE, OBJECT_OWNER, OBJECT_NAME, "+
                    "-1 OBJECT_INSTANCE, OBJECT_TYPE, OPTIMIZER, "+
                    "NVL(SEARCH_COLUMNS, -1), NVL(ID, -1) ID, NVL(PARENT_ID, -1), "+
                    "NVL(POSITION, -1), NVL(COST, -1), NVL(CARDINALITY, -1), NVL(BYTES, -1), "+
                    "OTHER_TAG, PARTITION_START, PARTITION_STOP, NVL(PARTITION_ID, -1), OTHER, "+
                    "DISTRIBUTION, NVL(CPU_COST, -1), NVL(IO_COST, -1), NVL(TEMP_SPACE, -1), NVL(OBJECT#, -1), "+
                    "NVL(DEPTH, -1), NVL(TIME, -1), child_number, plan_hash_value "+
                    "FROM v$sql_plan WHERE sql_id = :1 ORDER BY child_number, id"
                );
            }
            else if (b9i)
            {
                // The 9.x forms join v$sql_plan to v$sql on address, hash value and child number
                // so the plan hash filter and column can be taken from v$sql. OBJECT_TYPE,
                // SEARCH_COLUMNS and TIME are literals so column positions match the 10.0 query.
                query = (
                    planHashValue > 0
                    ?
                    "SELECT SYSDATE TIMESTAMP, "+
                    "p.OPERATION, p.OPTIONS, p.OBJECT_NODE, p.OBJECT_OWNER, p.OBJECT_NAME, -1 OBJECT_INSTANCE,  '' OBJECT_TYPE, "+
                    "p.OPTIMIZER, -1 SEARCH_COLUMNS, NVL(p.ID, -1) ID, NVL(p.PARENT_ID, -1) PARENT_ID, "+
                    "NVL(p.POSITION, -1) POSITION, NVL(p.COST, -1) COST, NVL(p.CARDINALITY, -1) CARDINALITY, NVL(p.BYTES, -1) BYTES, "+
                    "p.OTHER_TAG, p.PARTITION_START, p.PARTITION_STOP, NVL(p.PARTITION_ID, -1) PARTITION_ID, p.OTHER, "+
                    "p.DISTRIBUTION, NVL(p.CPU_COST, -1) CPU_COST, NVL(p.IO_COST, -1) IO_COST, NVL(p.TEMP_SPACE, -1) TEMP_SPACE, "+
                    "NVL(p.OBJECT#, -1) OBJECT#, NVL(p.DEPTH, -1) DEPTH, -1 TIME, s.child_number "+
                    "FROM v$sql_plan p, v$sql s "+
                    "WHERE p.address = s.address "+
                    "AND p.hash_value = s.hash_value "+
                    "AND p.child_number = s.child_number "+
                    "AND p.hash_value = :1 "+
                    "AND s.plan_hash_value = :2 "+
                    "ORDER BY p.hash_value, p.address, p.child_number, p.id"
                    :
                    "SELECT SYSDATE TIMESTAMP, "+
                    "p.OPERATION, p.OPTIONS, p.OBJECT_NODE, p.OBJECT_OWNER, p.OBJECT_NAME, -1 OBJECT_INSTANCE,  '' OBJECT_TYPE, "+
                    "p.OPTIMIZER, -1 SEARCH_COLUMNS, NVL(p.ID, -1) ID, NVL(p.PARENT_ID, -1) PARENT_ID, "+
                    "NVL(p.POSITION, -1) POSITION, NVL(p.COST, -1) COST, NVL(p.CARDINALITY, -1) CARDINALITY, NVL(p.BYTES, -1) BYTES, "+
                    "p.OTHER_TAG, p.PARTITION_START, p.PARTITION_STOP, NVL(p.PARTITION_ID, -1) PARTITION_ID, p.OTHER, "+
                    "p.DISTRIBUTION, NVL(p.CPU_COST, -1) CPU_COST, NVL(p.IO_COST, -1) IO_COST, NVL(p.TEMP_SPACE, -1) TEMP_SPACE, "+
                    "NVL(OBJECT#, -1) OBJECT#, NVL(p.DEPTH, -1) DEPTH, -1 TIME, s.child_number, s.plan_hash_value "+
                    "FROM v$sql_plan p, v$sql s "+
                    "WHERE p.hash_value = s.hash_value "+
                    "AND p.address = s.address "+
                    "AND p.child_number = s.child_number "+
                    "AND p.hash_value = :1 " +
                    "ORDER BY p.hash_value, p.address, p.child_number, p.id"
                );
            }

            // Only 9.0 and later reach this point, earlier versions having returned above, so b9i
            // holds and a query is always prepared.
            if (b10g || b9i)
            {
                stmt = cnx.prepareStatement(query);

                if (b10g)
                {
                    stmt.setString(1, sqlDetail.getSqlId());
                }
                else
                {
                    stmt.setString(1, sqlDetail.getHashValue());
                }

                // The :2 placeholder exists only in the plan-hash forms, so it is bound exactly
                // when planHashValue > 0, the same test that chose the text.
                if (planHashValue > 0)
                {
                    stmt.setLong (2, planHashValue);
                }

                rset = stmt.executeQuery();

                // next() positions on the first row, and getPlanSteps expects the cursor already
                // on a row and continues from there. With no rows no plan is built, and an unknown
                // plan hash stays unknown.
                if (rset.next())
                {
                    // SYSDATE from the first row becomes the capture time, so it follows the
                    // database clock rather than the client's.
                    Timestamp captureTime = rset.getTimestamp (1);
                    // If no plan hash value was known, take it from the
                    // PLAN_HASH_VALUE column of the query above
                    if (planHashValue <= 0)
                    {
                        // Column 30 exists only in the forms without a plan filter, which are
                        // exactly those chosen when planHashValue <= 0. The first row belongs to
                        // the lowest child number, so that cursor's plan hash is adopted and added
                        // to the detail's list.
                        planHashValue = rset.getLong (30);
                        sqlDetail.setPlanHashValue (String.valueOf (planHashValue));
                        sqlDetail.addPlanHash (planHashValue);
                    }

                    // getPlanSteps stops at the next id 0 row, so when several child cursors come
                    // back only the first child's plan tree is kept.
                    SqlPlanStepEntity rootStep = getPlanSteps (sqlDetail, rset);

                    if (rootStep != null)
                    {
                        ExecutionPlan plan = sqlDetail.getExecutionPlan (sqlDetail.getPlanHashValue ());

                        // Same replacement rule as the pre-9.0 path: a historical or missing plan
                        // is replaced by a new cursor-cache plan.
                        if (plan == null || plan.getHistoricalDS())
                        {
                            plan = new ExecutionPlan(sqlDetail.getPlanHashValue ());
                            plan.setCursorCacheDS();
                            sqlDetail.addExecutionPlan (plan);
                        }

                        plan.setExecutionPlanSteps(rootStep);
                        plan.setPlanCaptureTime (captureTime);
                        plan.setOptimizerMode (rootStep.getOptimizer());

                        // The schema lookup runs only when the plan does not already carry a
                        // parsing schema.
                        if (!plan.getParsingSchemaFound())
                            initParsingSchema(plan, cnx);

                    }
                }
            }
        }
        finally
        {
            JDBCUtil.close (stmt, rset);
        }
    }

    /**
     * Sets the plan's parsing schema id and user name from one v$sql row with the plan's hash
     * value whose parsing_schema_id is found in all_users; rownum = 1 limits the result to a
     * single row. The match uses plan hash value alone, so the row may come from any cursor with
     * that value. With no row the plan is left unchanged.
     */
    protected void initParsingSchema(ExecutionPlan plan, EMConnection cnx)
     throws Exception {
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = cnx.prepareStatement("SELECT v.parsing_schema_id, u.username FROM v$sql v, all_users u WHERE v.plan_hash_value = :1 AND v.parsing_schema_id = u.user_id AND rownum = 1");
            stmt.setString(1, plan.getPlanHashValue());
            rset = stmt.executeQuery();
            if (rset.next()) {
                plan.setParsingSchemaId(rset.getString(1));
                plan.setParsingSchema(rset.getString(2));
            }
        }
        finally
        {
            JDBCUtil.close(stmt, rset);
        }

    }
    /**
     * Replaces the detail's plan hash list with the distinct plan_hash_value values in v$sql for
     * the statement, in ascending order; on 10.0 and later the statement is keyed by sql_id,
     * earlier by hash value and address. With no rows setPlanHashList receives null rather than an
     * empty array, and before 9.0 the method returns without changing the list.
     */
    protected void initPlanHashList(SQLDetail sqlDetail, EMConnection cnx, int flag) throws Exception
    {
        PreparedStatement stmt = null;
        OracleResultSet   rs = null;

        try
        {
            boolean b10g = cnx.isVersionEqualOrHigher("10.0");
            boolean b9i  = cnx.isVersionEqualOrHigher("9.0");

            if (!b9i)
            {
                return;
            }

            if (b10g)
            {
                stmt = cnx.prepareStatement("SELECT distinct plan_hash_value FROM v$sql WHERE sql_id = :1 order by 1");
                stmt.setString(1, sqlDetail.getSqlId());
            }
            else
            {
                stmt = cnx.prepareStatement("SELECT distinct plan_hash_value FROM v$sql WHERE hash_value = :1 AND address = HEXTORAW(:2) order by 1");
                stmt.setString(1, sqlDetail.getHashValue ());
                stmt.setString(2, sqlDetail.getAddress ());
            }

            rs = (OracleResultSet)stmt.executeQuery();

            ArrayList list = new ArrayList ();

            while (rs != null && rs.next())
            {
                // Values are boxed as Long so the list converts directly into the Long[] passed to
                // the detail.
                list.add (new Long (rs.getLong(1)));
            }

            Long[] plans = null;

            if (list.size() > 0)
            {
                plans = (Long[])list.toArray(new Long[0]);
            }

            sqlDetail.setPlanHashList(plans);
        }
        finally
        {
            JDBCUtil.close (stmt, rs);
        }
    }

    /**
     * Fills program owner, name and type from all_objects for the entity's program_id. A null
     * connection or a version below 10 returns with nothing changed, as does an id that matches no
     * visible object. doInitStatistics calls it only for program ids above 0.
     */
    protected void setProgramInfo(EMConnection cxn, SqlEntity sql) throws Exception {
        ResultSet rset = null;
        PreparedStatement stmt = null;
        if (cxn == null)
            return;

        try
        {
            if (!cxn.isVersionEqualOrHigher("10"))
                return;

            String cmd =
                "SELECT owner, object_name, object_type FROM all_objects WHERE object_id = :1";

            stmt = cxn.prepareStatement(cmd);
            stmt.setLong(1, sql.getProgramId());

            rset = stmt.executeQuery();

            if (rset.next()) {
                int idx = 1;

                sql.setProgramOwner(rset.getString(idx++));
                sql.setProgramName(rset.getString(idx++));
                sql.setProgramType(rset.getString(idx++));
            }
        }
        finally {
            JDBCUtil.close(stmt, rset);
        }
    }

    /**
     Get plan steps for the given cursor into the SqlPlanStepEntity structure.
     */
    private SqlPlanStepEntity getPlanSteps (SQLDetail sqlDetail, ResultSet rset ) throws Exception
    {
        // Builds a step tree from the result set starting at its current row, which the caller
        // must already have positioned with next(). The id 0 row becomes the root, and reading
        // stops at a second id 0 row, so one child cursor's plan is returned. Column positions
        // follow the doInitExplainPlan queries.
        SqlPlanStepEntity step        = null;
        SqlPlanStepEntity rootStep    = null;

        boolean           planFound   = false;
        // parents is indexed by step id, so a row's parent is found with get(parentId); rows
        // ordered by id put each parent before its children. A parent id beyond the list size
        // makes get throw IndexOutOfBoundsException, and a padded slot yields a null parent.
        ArrayList         parents     = new ArrayList(10);

        do
        {
            // Rows come ordered by id; a step's parent is looked up among
            // the steps already read, indexed by id
            int id          = (int)rset.getInt(11);
            String operation = rset.getString(2);

            if (id == 0)
            {
                if (planFound)
                {
                    // New plan entry starts here
                    return rootStep;
                }
                else
                {
                    planFound = true;
                }

                step  = new SqlPlanStepEntity(null, id, operation);
                rootStep = step;
            }
            else
            {
                int parentId = (int)rset.getInt(12);

                SqlPlanStepEntity parent = (SqlPlanStepEntity)parents.get(parentId);

                step = new SqlPlanStepEntity(null, parent, id ,operation);
            }

            step.setOptions        (rset.getString(3));
            step.setCost           (rset.getLong(14));
            step.setCardinality    (rset.getLong(15));
            step.setBytes          (rset.getLong(16));
            step.setObjectOwner    (rset.getString(5));
            step.setObjectName     (rset.getString(6));
            step.setOptimizer      (rset.getString(9));
            step.setObjectNode     (rset.getString(4));
            step.setObjectType     (rset.getString(8));
            step.setCpuCost        (rset.getLong(23));
            step.setIoCost         (rset.getLong(24));
            step.setTime           (rset.getLong(28));

            int parentCount = parents.size();

            // Pads with nulls up to the step's id and then appends, so the step lands at index id.
            // Example: with size 2 and id 4, nulls go to 2 and 3 and the step to 4; a repeated id
            // overwrites its slot through set.
            if (id >= parentCount)
            {
                while (parentCount++ < id)
                {
                    parents.add(null);
                }

                parents.add (step);
            }
            else
            {
                parents.set (id, step);
            }
        }
        while (rset.next());

        return rootStep;
    }

    ////////////////////////////////////////////////////////////////////////////

    /** For 8i entry point  */
    private static MetricResult executePlan(EMConnection conn, SQLDetail sql) throws Exception
    {
        // Runs an explain of the statement through FeatureDeterminant and
        // SqlCollectionUtils.explainSql and converts the returned arrays into a MetricResult with
        // DbExplainPlan.getExplainPlanData. Settings carry address, hash value, SQL text, an
        // optional child number and the upper-cased database user as parsing schema.
        Properties settings = new Properties();

        ArrayList[]      planData =   null;
        MetricResult        result =   null;

        DbExplainPlan.addSetting(settings, "Address", sql.getAddress());
        DbExplainPlan.addSetting(settings, "HashValue", sql.getHashValue());

        String childNum = sql.getChildNumber();

        // ChildNumber is added only when the detail holds a non-empty child number; otherwise the
        // setting is left out entirely.
        if (childNum != null && !"".equals(childNum))
        {
            DbExplainPlan.addSetting(settings, "ChildNumber", childNum);
        }

        DbExplainPlan.addSetting(settings, "SqlText", sql.getSqlText());

        String dbUser = sql.getDbUser();
        if (dbUser != null)
        {
            // Upper-cased before use as ParsingSchema; a null user is passed on as null.
            dbUser = dbUser.toUpperCase();
        }

        DbExplainPlan.addSetting(settings, "ParsingSchema", dbUser);

        Connection        cxn = conn;
        FeatureDeterminant det = null;

        try
        {
            // Auto-commit is turned off for the explain and set back to true in finally even when
            // the explain fails, after the determinant is disposed; the connection therefore
            // leaves this method with auto-commit on, whatever it was on entry.
            cxn.setAutoCommit(false);

            det = new FeatureDeterminant(settings, cxn);
            planData = SqlCollectionUtils.explainSql(det);
            result = DbExplainPlan.getExplainPlanData(planData);
        }
        finally
        {
            if (det != null)
            {
                det.dispose();
            }

            if (cxn != null)
            {
                cxn.setAutoCommit(true);
            }
        }

        return result;
    }

    /** 8i */
    private SqlPlanStepEntity getPlanSteps8i(MetricResult result)
    {
        // Builds the plan tree from the explain rows using the same id-indexed parents list as
        // getPlanSteps. A null result, a null row vector or no rows give a null root, and null
        // rows are skipped. Unlike getPlanSteps every row is read, so a later id 0 row replaces
        // the root.
        SqlPlanStepEntity rootStep = null;

       if (result != null)
       {
           Vector rows = result.getValueRows ();

           if (rows != null)
           {
                SqlPlanStepEntity step  = null;

                int numRows =  rows.size();

                ArrayList  parents = new ArrayList(numRows);

                for (int i=0; i < numRows; i++)
                {
                    ValueRow row = (ValueRow)rows.elementAt(i);

                    if (row != null)
                    {
                        int id          = (int)row.getNumValue("id");
                        String operation = row.getValue("operation");

                        if (id == 0)
                        {
                            step  = new SqlPlanStepEntity(null, id, operation);

                            rootStep = step;
                        }
                        else
                        {
                            // The parent id is read as a number and cast to int; it must index a
                            // step already stored in parents.
                            SqlPlanStepEntity parent = (SqlPlanStepEntity)parents.get((int)row.getNumValue("parentId"));

                            step = new SqlPlanStepEntity(null, parent, id ,operation);
                        }

                        step.setOptions         (row.getValue ("options"));
                        step.setCost            ((long)row.getNumValue ("cost"));
                        step.setCardinality     ((long)row.getNumValue ("cardinality"));
                        step.setBytes           ((long)row.getNumValue ("bytes"));
                        step.setObjectOwner     (row.getValue ("objectOwner"));
                        step.setObjectName      (row.getValue ("objectName"));
                        step.setOptimizer       (row.getValue ("optimizer"));
                        step.setObjectNode      (row.getValue ("objectNode"));
                        step.setObjectType      (row.getValue ("objectType"));
                        step.setCpuCost         ((long)row.getNumValue ("cpuCost"));
                        step.setIoCost          ((long)row.getNumValue ("ioCost"));
                        step.setTime            ((long)row.getNumValue ("time"));

                        int parentCount = parents.size();

                        // Same padding as in getPlanSteps: nulls fill the gap so the step sits at
                        // index id, and a repeated id overwrites its slot.
                        if (id >= parentCount)
                        {
                            while (parentCount++ < id)
                            {
                                parents.add(null);
                            }

                            parents.add (step);
                        }
                        else
                        {
                            parents.set (id, step);
                        }
                    }
                }
           }
        }

       return rootStep;
    }
    ////////////////////////////////////////////////////////////////////////////

    static final Category s_log    = Category.getInstance("em.db.perf.sql");

}
