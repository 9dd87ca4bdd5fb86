/*
 * Holds the SQL the baseline engines run, as static strings with positional binds listed in each
 * comment. Two private builders share pieces: _subintervalCode gives the expression that labels an
 * observation time with its sub-interval, used by the observation and statistics queries, and
 * _observations gives the observation query for either history view. The statistics query extends
 * the 95th percentile by the tail's mean excess times ln(0.05 / (1 - p)). For the 99th that factor
 * is ln 5, about 1.609, so a 95th of 100 with a tail mean of 120 gives about 132.2.
 */
package oracle.sysman.emo.bsln;

/**
 * Statements of the baseline engines.  The database side keeps its baselines, data sources,
 * statistics and threshold parameters in the dbsnmp.mgmt_bsln_* tables; observations come from
 * the workload repository (dba_hist_sysmetric_history) and, for the last hour, from
 * gv$sysmetric_history.
 */
class BaselineSQLList
{
  /**
   * The sub-interval code (see {@link WeeklySubdivision}) of a time for a subdivision key: the
   * hour (HH24), DY for 07:00 to 18:59 or NT, then ':' and the day (00 Saturday ... 06 Friday),
   * WD (Monday to Friday) or WE; XX where the key does not subdivide.
   */
  private static String _subintervalCode(String key, String time)
  {
    // The hour is an integer so the day/night test can use between, which is inclusive: 18:59 is
    // DY and 19:00 is NT.
    String hour = "cast(to_char(" + time + ", 'HH24') as integer)";
    // mod 7 folds the day number into the 0 to 6 range of the comment above, with Saturday 0 and
    // Sunday 1, so the weekday test below is simply day >= 2.
    String day = "mod(cast(to_char(" + time + ", 'D') as integer), 7)";
    // The key's first letter picks the hour part (H: two-digit hour, N: DY or NT) and its second
    // letter picks the day part (D: '0' followed by the day, W: WD or WE); any other letter gives
    // XX. For a Wednesday at 20:15, key HD yields 20:04, ND yields NT:04, NW yields NT:WD and XX
    // yields XX:XX.
    return "(case substr(" + key + ", 1, 1) when 'H' then to_char(" + time + ", 'HH24') "
      + "when 'N' then case when " + hour + " between 7 and 18 then 'DY' else 'NT' end else 'XX' end "
      + "|| ':' || "
      + "case substr(" + key + ", 2, 1) when 'D' then '0' || " + day + " "
      + "when 'W' then case when " + day + " >= 2 then 'WD' else 'WE' end else 'XX' end)";
  }

  /**
   * Observations of the registered data sources of an instance in an interval, in time order.
   * Binds: subdivision key, dbid, instance number, interval begin, interval end.
   * Columns: data source guid, value, time, metric id, sub-interval code.
   */
  private static String _observations(String history, String instanceColumn, String filter)
  {
    // The inline row p turns the five binds into named columns, so bind order is fixed by p's
    // select list and each value is bound once. Data sources are limited to the given dbid and
    // instance number, and history rows are joined on metric id and on instanceColumn, which names
    // the instance column of the chosen view. The filter text is spliced in just before the time
    // test, so it must end with a space, as both callers' filters do. Both interval ends are
    // inclusive, and rows come back in time order.
    return "select ds.datasource_guid, h.value, h.end_time, h.metric_id, "
      + _subintervalCode("p.subinterval_key", "h.end_time") + " subinterval_code "
      + "from (select cast(? as varchar2(2)) subinterval_key, cast(? as number) dbid, cast(? as number) instance_num, "
      + "cast(? as timestamp) interval_begin, cast(? as timestamp) interval_end from dual) p, "
      + "dbsnmp.mgmt_bsln_datasources ds, " + history + " h "
      + "where ds.dbid = p.dbid and ds.instance_num = p.instance_num "
      + "and h." + instanceColumn + " = ds.instance_num and h.metric_id = ds.metric_id " + filter
      + "and h.end_time >= p.interval_begin and h.end_time <= p.interval_end "
      + "order by h.end_time";
  }

  /**
   * Whether the console user may administer baselines of a target (known to the repository).
   * Binds: target name, target type, out: 0 if allowed.
   */
  static final String CMD_CHECKPRIVS =
    "declare l_count number; "
    + "begin "
    + "select count(*) into l_count from mgmt_targets t where t.target_name = ? and t.target_type = ?; "
    + "? := case when l_count > 0 then 0 else 1 end; "
    + "end;";

  /**
   * The instance of a database target. Binds: target name, target type.
   * Columns: instance name, instance number.
   */
  static final String CMD_INSTANCEOFTARGET =
    "select i.instance_name, i.instance_number "
    + "from mgmt_targets t, mgmt_target_properties p, gv$instance i "
    + "where t.target_name = ? and t.target_type = ? "
    + "and p.target_guid = t.target_guid and p.property_name = 'SID' "
    + "and upper(i.instance_name) = upper(p.property_value)";

  /**
   * Statistics of each registered data source of an instance over an interval, per sub-interval,
   * computed from the workload repository's observations. The 99th, 99.9th and 99.99th
   * percentiles are estimated from the top 5% of the observations as an exponential tail
   * (95th percentile plus the tail's mean excess over it times ln(0.05 / (1 - p))); the estimates
   * count as supported by the data with at least 10 observations in the tail.
   * Binds: baseline name, interval begin, interval end, subdivision key, dbid, instance number.
   * Columns: metric name, metric column, metric id, data source guid, sub-interval code, sample
   * count, minimum, average, standard deviation, maximum, 25th, 50th, 75th, 90th and 95th
   * percentiles, estimated 99th percentile, tail sample count, fit quality (standard deviation
   * over mean of the excess, 1 for an exact exponential tail), estimated 99.9th and 99.99th
   * percentiles, 1 if the estimates are supported; ordered by metric id.
   */
  static final String CMD_DB_COMPUTE_STATISTICS =
    "select s.metric_name, s.metric_column, s.metric_id, s.datasource_guid, s.subinterval_code, "
    + "s.sample_count, s.minimum, s.average, s.sdev, s.maximum, "
    + "s.pctile_25, s.pctile_50, s.pctile_75, s.pctile_90, s.pctile_95, "
    + "s.pctile_95 + nvl(s.tail_mean - s.pctile_95, 0) * 1.6094379124341003 est_pctile_99, "
    + "s.est_sample_count, "
    + "case when s.tail_mean > s.pctile_95 then s.tail_sdev / (s.tail_mean - s.pctile_95) end est_fit_quality, "
    + "s.pctile_95 + nvl(s.tail_mean - s.pctile_95, 0) * 3.912023005428146 est_pctile_999, "
    + "s.pctile_95 + nvl(s.tail_mean - s.pctile_95, 0) * 6.214608098422191 est_pctile_9999, "
    + "case when s.est_sample_count >= 10 then 1 else 0 end data_ok "
    + "from (select w.metric_name, w.metric_column, w.metric_id, w.datasource_guid, w.subinterval_code, "
    + "count(w.value) sample_count, min(w.value) minimum, avg(w.value) average, stddev_samp(w.value) sdev, "
    + "max(w.value) maximum, "
    + "percentile_cont(0.25) within group (order by w.value) pctile_25, "
    + "percentile_cont(0.5) within group (order by w.value) pctile_50, "
    + "percentile_cont(0.75) within group (order by w.value) pctile_75, "
    + "percentile_cont(0.9) within group (order by w.value) pctile_90, "
    + "percentile_cont(0.95) within group (order by w.value) pctile_95, "
    + "count(case when w.value_rank > 0.95 then w.value end) est_sample_count, "
    + "avg(case when w.value_rank > 0.95 then w.value end) tail_mean, "
    + "stddev_samp(case when w.value_rank > 0.95 then w.value end) tail_sdev "
    + "from (select o.*, percent_rank() over (partition by o.datasource_guid, o.subinterval_code "
    + "order by o.value) value_rank "
    + "from (select a.internal_metric_category metric_name, a.internal_metric_name metric_column, "
    + "ds.metric_id, ds.datasource_guid, "
    + _subintervalCode("p.subinterval_key", "h.end_time") + " subinterval_code, h.value "
    + "from (select cast(? as varchar2(256)) bsln_name, cast(? as timestamp) interval_begin, "
    + "cast(? as timestamp) interval_end, cast(? as varchar2(2)) subinterval_key, "
    + "cast(? as number) dbid, cast(? as number) instance_num from dual) p, "
    + "dbsnmp.mgmt_bsln_datasources ds, v$threshold_types ta, v$alert_types a, dba_hist_sysmetric_history h "
    + "where ds.dbid = p.dbid and ds.instance_num = p.instance_num "
    + "and ta.metrics_id = ds.metric_id and a.reason_id = ta.alert_reason_id "
    + "and h.dbid = ds.dbid and h.instance_number = ds.instance_num and h.metric_id = ds.metric_id "
    + "and h.end_time >= p.interval_begin and h.end_time <= p.interval_end) o) w "
    + "group by w.metric_name, w.metric_column, w.metric_id, w.datasource_guid, w.subinterval_code) s "
    + "order by s.metric_id, s.datasource_guid, s.subinterval_code";

  /**
   * Observations in an interval from the workload repository; see {@link #_observations}.
   */
  static final String CMD_DB_DS_HISTORIC =
    _observations("dba_hist_sysmetric_history", "instance_number", "and h.dbid = ds.dbid ");

  /**
   * Observations of the last hour (the long-duration system metrics) of the running
   * instances; see {@link #_observations}.
   */
  static final String CMD_DB_DS_CURRENT =
    _observations("gv$sysmetric_history", "inst_id", "and h.group_id = 2 ");

  /**
   * The registered data sources of an instance. Binds: dbid, instance number.
   * Columns: data source guid, metric id.
   */
  static final String CMD_DB_DS_REGISTERED =
    "select ds.datasource_guid, ds.metric_id from dbsnmp.mgmt_bsln_datasources ds "
    + "where ds.dbid = ? and ds.instance_num = ?";

  /**
   * Stored statistics of the active baseline of an instance, per data source and sub-interval,
   * oldest computation first. Binds: dbid, instance number.
   * Columns: data source guid, sub-interval code, then as mgmt_bsln_statistics: sample count,
   * minimum, average, standard deviation, maximum, 25th to 95th percentiles, estimated 99th
   * percentile, tail sample count, fit quality, estimated 99.9th and 99.99th percentiles (-1 if
   * missing).
   */
  static final String CMD_DB_DS_STATS =
    "select s.datasource_guid, utl_raw.cast_to_varchar2(s.subinterval_code), s.sample_count, s.minimum, s.average, "
    + "s.sdev, s.maximum, s.pctile_25, s.pctile_50, s.pctile_75, s.pctile_90, s.pctile_95, s.est_pctile_99, "
    + "s.est_sample_count, s.est_fit_quality, nvl(s.est_pctile_999, -1), nvl(s.est_pctile_9999, -1) "
    + "from dbsnmp.mgmt_bsln_baselines b, dbsnmp.mgmt_bsln_statistics s "
    + "where b.target_uid = dbsnmp.mgmt_bsln.target_uid(?, ?) and b.status = 'ACTIVE' "
    + "and s.bsln_guid = b.bsln_guid "
    + "order by s.compute_date";

  /**
   * Replaces the threshold parameters of the given number of data sources of a baseline; a data
   * source whose method is null keeps none. Binds: dbid, instance number, baseline name, then
   * for each data source: guid, threshold method, warning parameter, critical parameter,
   * occurrences, no-data action.
   */
  static String CMD_DB_SETTHRESHOLDS(int dataSourceCount)
  {
    // Opens a PL/SQL block that resolves the target uid from the first two binds and the baseline
    // guid from the third. SELECT INTO raises NO_DATA_FOUND when no baseline has that name, so the
    // block stops before any change. The block takes 3 + 6 × dataSourceCount binds, so two data
    // sources need 15.
    StringBuffer sql = new StringBuffer(
      "declare l_target_uid dbsnmp.mgmt_bsln_baselines.target_uid%type := dbsnmp.mgmt_bsln.target_uid(?, ?); "
      + "l_bsln_guid dbsnmp.mgmt_bsln_baselines.bsln_guid%type; "
      + "l_ds dbsnmp.mgmt_bsln_datasources.datasource_guid%type; "
      + "begin "
      + "select b.bsln_guid into l_bsln_guid from dbsnmp.mgmt_bsln_baselines b "
      + "where b.target_uid = l_target_uid and b.name = ?; ");
    // Each data source adds six binds in this order: guid (hex text turned into raw by hextoraw),
    // method, warning, critical, occurrences, action. Its old parameters are always deleted. The
    // insert selects from a one-row view filtered on a non-null method, so a null method inserts
    // nothing and leaves the data source without parameters. A count of 0 builds a block that only
    // looks up the baseline and commits.
    for (int i = 0; i < dataSourceCount; i++)
      sql.append("l_ds := hextoraw(?); ")
         .append("delete from dbsnmp.mgmt_bsln_threshold_parms where bsln_guid = l_bsln_guid and datasource_guid = l_ds; ")
         .append("insert into dbsnmp.mgmt_bsln_threshold_parms (bsln_guid, datasource_guid, threshold_method, ")
         .append("warning_param, critical_param, num_occurrences, fail_action) ")
         .append("select l_bsln_guid, l_ds, m.threshold_method, m.warning_param, m.critical_param, m.num_occurrences, m.fail_action ")
         .append("from (select ? threshold_method, ? warning_param, ? critical_param, ? num_occurrences, ? fail_action from dual) m ")
         .append("where m.threshold_method is not null; ");
    // One commit at the end makes all the deletes and inserts of the call durable together; a
    // statement that fails earlier raises before the commit is reached.
    sql.append("commit; end;");
    return sql.toString();
  }
}
