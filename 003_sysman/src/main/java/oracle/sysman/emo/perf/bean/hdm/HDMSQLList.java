/*
 * Holds, as static string constants, the SQL queries and PL/SQL blocks a caller runs over JDBC
 * against the database advisor dictionary views and a monitoring repository. They read findings,
 * recommendations, actions, rationales, task parameters, status, snapshot times and reports, and
 * they create, reset, parameterise and execute advisor tasks. Several come in pairs that differ
 * only in the views they read, such as dba_advisor_parameters_proj against dba_advisor_parameters
 * or advisor_id against advisor_name, so a caller picks one of each pair. Every ? is bound by
 * position. The one method builds a snapshot-time query with the IDs written into the text, and no
 * state is shared.
 */
package oracle.sysman.emo.perf.bean.hdm;

//
// Class represents list of various sql statements
//
public class HDMSQLList
{
  // Grouping over all selected columns filters out duplicate
  // object_id/action_id/(command_id or recommendation type) rows
  // returned for a finding.
  public static final String REC_DETAILS_FOR_FINDING_SQL =
    "SELECT a.action_id, r.rec_id, a.message, r.benefit, r.type,\'\', "+
    "a.command, a.command_id, a.object_id, "+
    "a.attr1, a.attr2, a.attr3 "+
    " FROM dba_advisor_recommendations r, "+
    " dba_advisor_actions a "+
    " WHERE r.task_id=? "+
    "AND r.rec_id=a.rec_id "+
    "AND r.task_id=a.task_id "+  
    "AND r.finding_id=? "+
    " GROUP BY a.action_id," +
    "r.rec_id, a.message,"+
    " r.benefit, r.type, a.command," +
    "a.command_id, a.object_id,"+
    "a.attr1, a.attr2, a.attr3 " +
    "ORDER BY r.benefit DESC";

  /**
   * Binds the task id twice, first for the inner recommendation summary and then for the findings.
   * The inner view groups by finding and type, so a finding whose recommendations have two types
   * yields two rows. The (+) outer join keeps findings with no recommendations, with null type and
   * count. Only top-level findings (parent=0) that are neither INFORMATION nor WARNING are listed.
   */
  public static final String FINDINGS_LIST_SQL =
    "SELECT f.finding_id,f.message, "+ 
    " f.impact, " + 
    " recInfo.type, recInfo.recCount "+
    "FROM dba_advisor_findings f,"+
    "(SELECT finding_id, count(r.rec_id) recCount,"+
    "r.type FROM dba_advisor_recommendations r "+
    "WHERE task_id=? GROUP BY r.finding_id, r.type) recInfo "+
    "WHERE f.task_id=? AND f.type<>\'INFORMATION\' AND f.type<>\'WARNING\' "+
    "AND f.parent=0 AND "+
    " f.finding_id=recInfo.finding_id (+) "+
    " ORDER BY f.finding_id";

  /**
   * Reads precomputed findings from the repository by target GUID instead of querying advisor
   * views, returning id, message, impact, type and count as FINDINGS_LIST_SQL does.
   */
  public static final String REP_FINDINGS_LIST_SQL =
    "SELECT finding_id,message, "+
    " impact_pct, rec_type,rec_count "+
    "FROM  mgmt_db_latest_hdm_findings WHERE target_guid=? "+
    " ORDER BY finding_id";

    /**
     * Binds target name first, then target type.
     */
    public static final String getTargetGuid = "SELECT target_guid FROM mgmt_targets WHERE target_name = ? AND target_type = ?";

  /**
   * Fetches up to five named parameters of one task, each row holding value then name. Sorting by
   * name fixes the order of whichever rows exist: DB_ELAPSED_TIME, END_SNAPSHOT, END_TIME,
   * START_SNAPSHOT, START_TIME.
   */
  public static final String PARAM_INFO_SQL =
    "SELECT parameter_value,parameter_name "+
    "FROM dba_advisor_parameters_proj WHERE task_id=? AND "+
    "(parameter_name=\'START_SNAPSHOT\' "+
     "OR parameter_name=\'END_SNAPSHOT\' OR parameter_name=\'DB_ELAPSED_TIME\' "+
    "OR parameter_name=\'START_TIME\' OR parameter_name=\'END_TIME\') ORDER BY parameter_name";


  /**
   * Same parameters and ordering as PARAM_INFO_SQL, read from dba_advisor_parameters.
   */
  public static final String PARAM_INFO_SQL_BETA =
    "SELECT parameter_value,parameter_name "+
    "FROM dba_advisor_parameters WHERE task_id=? AND "+
    "(parameter_name=\'START_SNAPSHOT\' "+
     "OR parameter_name=\'END_SNAPSHOT\' OR parameter_name=\'DB_ELAPSED_TIME\' "+
    "OR parameter_name=\'START_TIME\' OR parameter_name=\'END_TIME\') ORDER BY parameter_name";

  /**
   * One bind, the task id; returns owner, task name, status and error message.
   */
  public static final String STATUS_SQL =
    "SELECT owner, task_name, status,error_message FROM dba_advisor_tasks WHERE task_id=?";

  /**
   * Same columns as STATUS_SQL, but taken from dba_advisor_log.
   */
  public static final String STATUS_SQL_BETA =
    "SELECT owner, task_name, status,error_message FROM dba_advisor_log WHERE task_id=?";

  /**
   * DISTINCT collapses identical messages raised by several INFORMATION or WARNING findings into
   * one row.
   */
  public static final String NON_PROBLEM_SQL =
    "SELECT distinct message FROM dba_advisor_findings WHERE task_id=? AND type in (\'INFORMATION\', \'WARNING\') ";

  /**
   * Binds task id, then finding id.
   */
  public static final String FINDING_ADDITIONAL_INFO_SQL =
    "SELECT more_info FROM dba_advisor_findings WHERE task_id=? AND finding_id=?";

  /**
   * Only rationales with a non-null message are returned, ordered by rec_id so that all rationales
   * of one recommendation are adjacent.
   */
  public static final String RATIONALE_SQL =
    // outer join on object_id & task_id keeps rationales without an object
    "SELECT r.message,r.object_id,r.rec_id,o.type_id, "+
    "o.attr1, o.attr2, o.attr3, o.attr4 "+
    "FROM dba_advisor_rationale r, dba_advisor_objects o "+
    "WHERE r.task_id=? AND r.message IS NOT NULL "+
    "AND r.task_id=o.task_id(+) "+
    "AND r.object_id =o.object_id(+) " +
    "ORDER BY r.task_id,r.rec_id";

  /**
   * Binds the task id, then the root finding id. The inner view X first restricts rows to that
   * task, then CONNECT BY walks from the root to each child whose parent equals the prior
   * finding_id. LEVEL is 1 for the root and 2 for its children.
   */
  public static final String FINDING_TREE_SQL =
    "SELECT  finding_id,parent,message, "+
    "impact,level,more_info FROM "+
    "(SELECT finding_id,parent,message, " +
    "impact,more_info FROM "+
    "dba_advisor_findings WHERE task_id=?)X "+
    "START WITH finding_id=? "+
    " CONNECT BY parent=PRIOR finding_id";


  /**
   * One bind, the target GUID; returns each task's time window with the number of distinct
   * findings it holds.
   */
  public static final String TASK_INFO_FROM_REPOSITORY = 
    "SELECT distinct task_id, start_time, end_time, count(distinct finding_id) "+
    "FROM mgmt_db_latest_hdm_findings WHERE target_guid=? "+
    "GROUP BY task_id, start_time, end_time";

  // Targets whose task_available is -1 are excluded.
  public static final String HDMRUN_EXISTS_FROM_REPOSITORY =
    "SELECT task_available FROM mgmt_db_hdm_metric_helper WHERE target_guid=? "+
    "AND task_available!=-1";

  
  /**
   * Maps a task id to its name; GET_TASK_ID below maps the other way.
   */
  public static final String GET_TASK_NAME =
    "SELECT task_name FROM dba_advisor_tasks WHERE task_id=?";

  public static final String GET_TASK_ID =
    "SELECT task_id FROM dba_advisor_tasks WHERE task_name=?";

  /**
   * Ordering by name returns the END_TIME row before the START_TIME row when both exist.
   */
  public static final String GET_TASK_TIME_PERIOD =
    "SELECT parameter_value,parameter_name "+
    "FROM dba_advisor_parameters_proj WHERE task_id=? AND"+
    " (parameter_name=\'START_TIME\' OR parameter_name=\'END_TIME\') " +
    "ORDER BY parameter_name";


  /**
   * Same as GET_TASK_TIME_PERIOD, against dba_advisor_parameters.
   */
  public static final String GET_TASK_TIME_PERIOD_BETA =
    "SELECT parameter_value,parameter_name "+
    "FROM dba_advisor_parameters WHERE task_id=? AND"+
    " (parameter_name=\'START_TIME\' OR parameter_name=\'END_TIME\') " +
    "ORDER BY parameter_name";

  /**
   * Returns a query whose IN list holds the given snapshot IDs as literals. The dbid and
   * instance_number placeholders stay for the caller to bind. Each element is trimmed and parsed
   * with Long.parseLong, so text that is not a number throws NumberFormatException before any SQL
   * is returned, and a null array or element throws NullPointerException. Example: {" 101", "102
   * "} yields "... snap_id in (101,102)". An empty array yields "in ()".
   */
  public static final String getSnapshotTimesCmd(String issnapId[])
  {
    StringBuffer cmd= new StringBuffer( 
                          "SELECT snap_id, end_interval_time from dba_hist_snapshot ");
    cmd.append("where dbid=? and instance_number=? and snap_id in ");
    cmd.append('(');

    for(int i=0; i<issnapId.length; i++)
        {
          // A comma goes before every ID except the first, giving "101,102" rather than a leading
          // or trailing comma.
          if(i!=0)
              cmd.append(',');
             // The parsed long is appended rather than the raw string, so only its decimal digits
             // and sign reach the statement.
             cmd.append(Long.parseLong(issnapId[i].trim()));
         }

     cmd.append(')');

     return cmd.toString();
    }

    /**
     * Excludes values equal to 'UNUSED'. Descending name order puts END_TIME before END_SNAPSHOT,
     * so the first row is the end time when one is set and the end snapshot otherwise.
     */
    public static final String GET_TASK_END_TIME =
    "SELECT parameter_value,parameter_name " +
    "FROM dba_advisor_parameters_proj " +
    "WHERE task_id=? AND parameter_name in ('END_TIME', 'END_SNAPSHOT') AND "
    + "parameter_value!='UNUSED' order by parameter_name desc";

    /**
     * Same as GET_TASK_END_TIME, against dba_advisor_parameters.
     */
    public static final String GET_TASK_END_TIME_BETA =
    "SELECT parameter_value,parameter_name " +
    "FROM dba_advisor_parameters " +
    "WHERE task_id=? AND parameter_name in ('END_TIME', 'END_SNAPSHOT') AND "
    + "parameter_value!='UNUSED' order by parameter_name desc";

  /**
   * Calls dbms_advisor.create_task for the advisor named in the literal with two bound values and
   * NULL for the remaining two arguments. The blocks below reset a task, set one parameter (task,
   * name, value) and execute a task.
   */
  public static final String CREATE_HDM_TASK =
    "begin   sys.dbms_advisor.create_task('ADDM', ?, ?, NULL, NULL); end; ";
  public static final String RESET_TASK =
   "begin   sys.dbms_advisor.reset_task(?); end; ";
  public static final String SET_TASK_PARAMETER = 
   "begin   sys.dbms_advisor.set_task_parameter(?, ?, ?); end; ";
  public static final String EXECUTE_TASK = 
   "begin   sys.dbms_advisor.execute_task(?); end; ";


  /**
   * Binds four values in order: lower end time, upper end time, instance, database id. The decode
   * turns 'UNUSED' into null before to_timestamp, so such rows give no timestamp and fail both
   * range tests. to_char makes the numeric binds comparable with the text parameter_value. The
   * outer join on f keeps tasks with no problem findings, with a null count.
   */
  public static final String GET_RUNS_TIME =
    "SELECT /*+ NO_MERGE(t) USE_NL(t) USE_NL(p) ORDERED */ "+
    "       t.task_id, t.task_name, "+
    "       to_timestamp(p.parameter_value, \'MM-DD-YYYY HH24:MI:SS\'), f.num_findings "+
    "FROM   (SELECT task_id, task_name "+
    "        FROM   dba_advisor_tasks "+
    "        WHERE  advisor_id = 1 "+
    "       ) t, "+
    "       dba_advisor_parameters_proj p, "+
    "       dba_advisor_parameters_proj p1, "+
    "       dba_advisor_parameters_proj p2, "+
    "(SELECT task_id,COUNT(finding_id) num_findings FROM  dba_advisor_findings " +
    " WHERE type<>'INFORMATION' " +
    " AND type<>'WARNING' GROUP BY task_id) f " +
    "WHERE  p.task_id = t.task_id "+
    "  AND  p.parameter_name = 'END_TIME' "+
    "  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, "+
    "              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') "+
    "              >= ? "+
    "  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, "+
    "              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') "+
    "              <= ? "+
    "  AND  p1.task_id = t.task_id "+
    "  AND  p1.parameter_name = 'INSTANCE' "+
    "  AND  p1.parameter_value = to_char(?) "+
    "  AND  p2.task_id = t.task_id "+
    "  AND  p2.parameter_name = 'DB_ID' "+
    "  AND  p2.parameter_value = to_char(?) "+
    "  AND  t.task_id=f.task_id(+)";

/**
 * Same binds and logic as GET_RUNS_TIME, selecting tasks by advisor_name and reading
 * dba_advisor_parameters.
 */
public static final String GET_RUNS_TIME_BETA =
    "SELECT /*+ NO_MERGE(t) USE_NL(t) USE_NL(p) ORDERED */ "+
    "       t.task_id, t.task_name, "+
    "       to_timestamp(p.parameter_value, \'MM-DD-YYYY HH24:MI:SS\'), f.num_findings "+
    "FROM   (SELECT task_id, task_name "+
    "        FROM   dba_advisor_tasks "+
    "        WHERE  advisor_name = \'ADDM\' "+
    "       ) t, "+
    "       dba_advisor_parameters p, "+
    "       dba_advisor_parameters p1, "+
    "       dba_advisor_parameters p2, "+
    "(SELECT task_id,COUNT(finding_id) num_findings FROM  dba_advisor_findings WHERE "+
    " type<>\'INFORMATION\' AND type<>\'WARNING\'" +
    " GROUP BY task_id) f " +
    "WHERE  p.task_id = t.task_id "+
    "  AND  p.parameter_name = 'END_TIME' "+
    "  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, "+
    "              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') "+
    "              >= ? "+
    "  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, "+
    "              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') "+
    "              <= ? "+
    "  AND  p1.task_id = t.task_id "+
    "  AND  p1.parameter_name = 'INSTANCE' "+
    "  AND  p1.parameter_value = to_char(?) "+
    "  AND  p2.task_id = t.task_id "+
    "  AND  p2.parameter_name = 'DB_ID' "+
    "  AND  p2.parameter_value = to_char(?) "+
    "  AND  t.task_id=f.task_id(+)";

  /**
   * Binds the database id first and the instance second, the reverse of GET_RUNS_TIME. Returns
   * each task in FATAL ERROR status with its END_SNAPSHOT value.
   */
  public static final String GET_ERROR_RUNS =
        "SELECT t.task_id, t.task_name, p1.parameter_value "+
    "FROM dba_advisor_tasks t, dba_advisor_parameters_proj p1, "+
        "dba_advisor_parameters_proj p2, dba_advisor_parameters_proj p3 "+
    "WHERE t.task_id=p1.task_id and t.task_id=p2.task_id and t.task_id=p3.task_id "+
        "and t.advisor_id=1 "+
    "and t.status=\'FATAL ERROR\' "+
    "and p1.parameter_name=\'END_SNAPSHOT\' "+
    "and p2.parameter_name=\'DB_ID\' "+
        "and p2.parameter_value=to_char(?) "+
    "and p3.parameter_name=\'INSTANCE\' "+
        "and p3.parameter_value=to_char(?)";

    /**
     * Same binds as GET_ERROR_RUNS, but takes the FATAL ERROR status from dba_advisor_log joined
     * on task id.
     */
    public static final String GET_ERROR_RUNS_BETA =
       "SELECT t.task_id, t.task_name, p1.parameter_value "+
       "FROM dba_advisor_tasks t, dba_advisor_log l,"+
       "dba_advisor_parameters p1, dba_advisor_parameters p2, dba_advisor_parameters p3 "+
       "WHERE t.task_id=l.task_id and t.task_id=p1.task_id and t.task_id=p2.task_id and t.task_id=p3.task_id "+
       "and t.advisor_name=\'ADDM\' "+
       "and l.status=\'FATAL ERROR\' "+
       "and p1.parameter_name=\'END_SNAPSHOT\' "+
       "and p2.parameter_name=\'DB_ID\' "+
       "and p2.parameter_value=to_char(?) "+
       "and p3.parameter_name=\'INSTANCE\' "+
       "and p3.parameter_value=to_char(?)";

    /**
     * Binds dbid, instance number and snapshot id, in that order.
     */
    public static final String GET_SNAPSHOT_TIME =
    "SELECT end_interval_time from dba_hist_snapshot where dbid=? "+
    "and instance_number=? and snap_id=? ";

  /**
   * Binds task id, task id again, then finding id. Actions of the finding's recommendations are
   * inner-joined to the task's objects, so actions without a matching object are dropped. Rows are
   * ordered by rec_id.
   */
  public static final String SQL_TEXT_FOR_ACTION =
    "SELECT o.object_id, o.attr1,o.attr2, o.attr4,o.type_id," +
    "act.rec_id, act.action_id, act.command_id "+
    "FROM (SELECT  task_id, object_id, attr1,attr2, attr4,type_id FROM "+
    "dba_advisor_objects  WHERE task_id=?) o,"+
    "(SELECT a.task_id,a.rec_id,a.action_id,a.command_id, "+ 
    "a.object_id  FROM "+
    "dba_advisor_actions a,dba_advisor_recommendations r "+
    "WHERE r.task_id=? AND "+
    "r.finding_id=? AND r.task_id=a.task_id AND "+
    "r.rec_id=a.rec_id) act "+
    "WHERE "+
    "o.task_id=act.task_id AND o.object_id=act.object_id "+
    "ORDER BY act.rec_id" ;

  /**
   * Five binds in order: snapshot id, then task id three times, then finding id.
   * MAX(PLAN_HASH_VALUE) keeps one plan hash per sql_id when that snapshot recorded several, and
   * attr1 is matched against sql_id.
   */
  public static final String TEMP_SQL_TEXT_FOR_ACTION =
    "SELECT object_id, attr1,sqlhist.plan_hash , attr4 "+
    "FROM dba_advisor_objects o,"+
    "(SELECT sql_id, MAX(PLAN_HASH_VALUE) plan_hash "+
    "FROM dba_hist_sqlstat WHERE snap_id=? "+
    "GROUP BY sql_id) sqlhist "+
    "WHERE task_id=? AND object_id "+
    "IN "+
    "(SELECT object_id FROM dba_advisor_actions WHERE task_id=? "+
    "AND command_id=1 AND rec_id IN "+
    "(SELECT rec_id FROM dba_advisor_recommendations "+
    "WHERE task_id=? AND finding_id=?))"+
    "AND o.attr1=sqlhist.sql_id";

    /**
     * Binds end snapshot, start snapshot, instance and database id. Only the last two pass through
     * to_char; the snapshot binds are compared to parameter_value directly.
     */
    public static final String TASKID_FROM_ENDSNAPSHOT_SQL =
        "SELECT pend.task_id "+
        "FROM   dba_advisor_parameters_proj pend, "+
        "       dba_advisor_parameters_proj pstart, "+
        "       dba_advisor_parameters_proj p1, "+
        "       dba_advisor_parameters_proj p2 "+
        "WHERE  pend.task_id = pstart.task_id "+
        "  AND  pend.task_id = p1.task_id "+
        "  AND  pend.task_id = p2.task_id "+
        "  AND  pend.parameter_name = 'END_SNAPSHOT' "+
        "  AND  pend.parameter_value = ? "+
        "  AND  pstart.parameter_name = 'START_SNAPSHOT' "+
        "  AND  pstart.parameter_value = ? "+
        "  AND  p1.parameter_name = 'INSTANCE' "+
        "  AND  p1.parameter_value = to_char(?) "+
        "  AND  p2.parameter_name = 'DB_ID' "+
        "  AND  p2.parameter_value = to_char(?)";

    /**
     * Same binds as TASKID_FROM_ENDSNAPSHOT_SQL, against dba_advisor_parameters.
     */
    public static final String TASKID_FROM_ENDSNAPSHOT_SQL_BETA =
        "SELECT pend.task_id "+
        "FROM   dba_advisor_parameters pend, "+
        "       dba_advisor_parameters pstart, "+
        "       dba_advisor_parameters p1, "+
        "       dba_advisor_parameters p2 "+
        "WHERE  pend.task_id = pstart.task_id "+
        "  AND  pend.task_id = p1.task_id "+
        "  AND  pend.task_id = p2.task_id "+
        "  AND  pend.parameter_name = 'END_SNAPSHOT' "+
        "  AND  pend.parameter_value = ? "+
        "  AND  pstart.parameter_name = 'START_SNAPSHOT' "+
        "  AND  pstart.parameter_value = ? "+
        "  AND  p1.parameter_name = 'INSTANCE' "+
        "  AND  p1.parameter_value = to_char(?) "+
        "  AND  p2.parameter_name = 'DB_ID' "+
        "  AND  p2.parameter_value = to_char(?)";

    /**
     * Binds a lower end-time bound, instance and database id. It returns tasks ending at or after
     * that time in ascending id order, and 'UNUSED' end times are excluded through the null
     * decode.
     */
    public static final String TASKID_FROM_TIMECONTEXT_SQL =
        "SELECT p.task_id  "+
        "FROM   dba_advisor_parameters_proj p, dba_advisor_parameters_proj p1, dba_advisor_parameters_proj p2 "+
        "WHERE p.parameter_name = 'END_TIME' "+
        "AND to_timestamp(decode(p.parameter_value, 'UNUSED', null,p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') >= ? "+
        "  AND  p1.task_id = p.task_id "+
        "  AND  p1.parameter_name = 'INSTANCE' "+
        "  AND  p1.parameter_value = to_char(?) "+
        "  AND  p2.task_id = p.task_id "+
        "  AND  p2.parameter_name = 'DB_ID' "+
        "  AND  p2.parameter_value = to_char(?) "+
        "ORDER BY p.task_id";

    /**
     * Same as TASKID_FROM_TIMECONTEXT_SQL, against dba_advisor_parameters.
     */
    public static final String TASKID_FROM_TIMECONTEXT_SQL_BETA =
        "SELECT p.task_id  "+
        "FROM   dba_advisor_parameters p, dba_advisor_parameters p1, dba_advisor_parameters p2 "+
        "WHERE p.parameter_name = 'END_TIME' "+
        "AND to_timestamp(decode(p.parameter_value, 'UNUSED', null,p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') >= ? "+
        "  AND  p1.task_id = p.task_id "+
        "  AND  p1.parameter_name = 'INSTANCE' "+
        "  AND  p1.parameter_value = to_char(?) "+
        "  AND  p2.task_id = p.task_id "+
        "  AND  p2.parameter_name = 'DB_ID' "+
        "  AND  p2.parameter_value = to_char(?) "+
        "ORDER BY p.task_id";

    /**
     * Takes no binds; the instance comes from sys_context('USERENV','INSTANCE'). The inner view
     * sorts completed tasks newest-first, and rownum = 1 is applied outside it so that it picks
     * the newest row rather than an arbitrary one.
     */
    public static final String LATEST_TASK_ID_SQL =
        "SELECT task_list.task_id " +
        "FROM (SELECT  t.task_id, t.created " +
                    "FROM dba_advisor_tasks t, dba_advisor_parameters p, dba_advisor_log l " +
                    "WHERE t.advisor_name=\'ADDM\' " +
                    "AND t.task_id = p.task_id "+
                    "AND t.task_id = l.task_id "+
                    "AND t.owner = p.owner "+
                    "AND t.owner = l.owner "+
                    "AND l.status = 'COMPLETED' "+ 
                    "AND p.parameter_name = 'INSTANCE' "+  
                    "AND p.parameter_value = sys_context('USERENV','INSTANCE') "+
                    "ORDER BY t.created DESC"+ 
                 ")  task_list "+
        "where rownum = 1 ";

      /**
       * One bind, the object id; returns owner, name and type.
       */
      public static final String OBJECT_DETAILS_SQL = 
        "SELECT owner, object_name, object_type from dba_objects  "+
        "WHERE object_id=?";
  
      /**
       * The first ? is the OUT bind that receives the text report and the second is the task;
       * HDM_REPORT_SQL below adds one more input bind after the fixed arguments.
       */
      public static final String HDM_REPORT_SQL_BETA =
        "begin ? := dbms_advisor.get_task_report(?,\'TEXT\',\'TYPICAL\');  end;";

      public static final String HDM_REPORT_SQL =
        "begin ? := dbms_advisor.get_task_report(?,\'TEXT\',\'TYPICAL\',\'ALL\',?);  end;";

      /**
       * Binds a parameter name and reads its current value from v$system_parameter.
       */
      public static final String GET_CURRENT_PARAM_VALUE =
        "SELECT value FROM v$system_parameter WHERE name=?";

      /**
       * Takes no binds and returns attr1 of each SQL-type object belonging to a completed task
       * with advisor_id 4.
       */
      public static final String GET_SQL_TUNING_HISTORY_AVAILABLE = 
        "SELECT o.attr1 FROM dba_advisor_log l, dba_advisor_objects o, " +
          "dba_advisor_tasks t WHERE t.advisor_id=4 AND l.task_id=t.task_id " +
          "AND l.status=\'COMPLETED\' AND o.task_id=t.task_id AND o.type=\'SQL\'";

}
