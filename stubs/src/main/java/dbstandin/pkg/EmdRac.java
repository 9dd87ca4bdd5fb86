// Stand-in for the repository package emd_rac (host): the overview of a cluster or cluster
// database and the targets of a cluster, read from the repository's targets (mgmt_targets), their
// memberships, availability (mgmt_current_availability), open alerts (mgmt_current_severity:
// 20 warning, 25 critical, with the metric of mgmt_metrics and its current value of
// mgmt_current_metrics) and properties (mgmt_target_properties).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class EmdRac
{
  /** The targets' rows the pages list: name, type, display type, host, availability %, status, warnings, load time, criticals, Oracle home. */
  private static final String TARGETS =
    "select t.target_name, t.target_type, t.type_display_name, t.host_name, "
    + "case when a.current_status = 1 then 100 else 0 end, coalesce(a.current_status, 2), "
    + "(select count(*) from mgmt_current_severity s where s.target_guid = t.target_guid and s.severity_code = 20), t.last_load_time, "
    + "(select count(*) from mgmt_current_severity s where s.target_guid = t.target_guid and s.severity_code = 25), "
    + "(select min(property_value) from mgmt_target_properties p where p.target_guid = t.target_guid and p.property_name = 'OracleHome') "
    + "from mgmt_targets t left outer join mgmt_current_availability a on a.target_guid = t.target_guid ";

  /** get_overview_info(target_name, target_type, display_type OUT, last_load OUT, status OUT, availability OUT, ...). */
  public static void get_overview_info(Call c) throws SQLException
  {
    overview(c, c.str(1, null), c.str(2, null));
  }

  /** get_db_overview_info(target_name, type, display_type, last_load, status, availability, oracle_home, cluster, version, db_name, service, ..., guid OUT). */
  public static void get_db_overview_info(Call c) throws SQLException
  {
    String guid = overview(c, c.str(1, null), c.str(2, null));
    String[] props = { "OracleHome", "ClusterName", "DBVersion", "DBName", "ServiceName" };
    for (int i = 0; i < props.length; i++)
      c.out(7 + i, null, property(c, guid, props[i]));
    c.out(12, null, null);
    c.out(13, null, Integer.valueOf(0));
    c.out(14, null, Integer.valueOf(0));
    c.out(15, null, property(c, guid, "TimeZone"));
    c.out(16, null, guid);
  }

  /** get_cluster_db_list(cluster, cluster_type, db_type, cursor OUT): the cluster's databases of the type. */
  public static void get_cluster_db_list(Call c) throws SQLException
  {
    c.out(4, null, c.query(TARGETS + "where t.target_type = ? and (exists (select 1 from mgmt_target_memberships m where "
                           + "m.composite_target_name = ? and m.composite_target_type = ? and m.member_target_name = t.target_name "
                           + "and m.member_target_type = t.target_type) or exists (select 1 from mgmt_target_properties p where "
                           + "p.target_guid = t.target_guid and p.property_name = 'ClusterName' and p.property_value = ?)) "
                           + "order by t.target_name", c.str(3, null), c.str(1, null), c.str(2, null), c.str(1, null)));
  }

  /**
   * getalltargetsincluster(cluster, cluster_type, display_type OUT, cursor OUT): the cluster's member
   * targets and their own members (a cluster database's instances).
   */
  public static void getalltargetsincluster(Call c) throws SQLException
  {
    c.out(3, null, c.value("select type_display_name from mgmt_targets where target_name = ? and target_type = ?", c.str(1, null),
                           c.str(2, null)));
    c.out(4, null, c.query(TARGETS + "where exists (select 1 from mgmt_target_memberships m left outer join mgmt_target_memberships g "
                           + "on g.member_target_name = m.composite_target_name and g.member_target_type = m.composite_target_type "
                           + "where m.member_target_name = t.target_name and m.member_target_type = t.target_type and "
                           + "((m.composite_target_name = ? and m.composite_target_type = ?) or (g.composite_target_name = ? and "
                           + "g.composite_target_type = ?))) order by t.target_type, t.target_name", c.str(1, null), c.str(2, null),
                           c.str(1, null), c.str(2, null)));
  }

  /** OUT 3 to 6 of a target: display type, last load time, status (2 when unknown), availability %; its guid. */
  private static String overview(Call c, String name, String type) throws SQLException
  {
    Object guid = c.value("select target_guid from mgmt_targets where target_name = ? and target_type = ?", name, type);
    if (guid == null)
      throw new SQLException("ORA-20201: target " + name + " (" + type + ") does not exist", "42000", 20201);
    Object status = c.value("select current_status from mgmt_current_availability where target_guid = ?", guid);
    c.out(3, null, c.value("select type_display_name from mgmt_targets where target_guid = ?", guid));
    c.out(4, null, c.value("select last_load_time from mgmt_targets where target_guid = ?", guid));
    c.out(5, null, (status == null) ? Integer.valueOf(2) : status);
    c.out(6, null, Integer.valueOf(status != null && ((Number) status).intValue() == 1 ? 100 : 0));
    return dbstandin.Values.text(guid);
  }

  private static Object property(Call c, String guid, String name) throws SQLException
  {
    return c.value("select min(property_value) from mgmt_target_properties where target_guid = ? and property_name = ?", guid, name);
  }

  /**
   * The open alerts of the targets the condition selects (t is the target), newest first: name,
   * type, display type, severity, message, time, current value (number, text), metric, column, key,
   * metric label, column label, message id, message parameters.
   */
  static java.sql.ResultSet alerts(Call c, String where, Object... binds) throws SQLException
  {
    return c.query("select t.target_name, t.target_type, t.type_display_name, s.severity_code, s.message, s.collection_timestamp, "
                   + "cm.\"VALUE\", cm.string_value, m.metric_name, m.metric_column, s.key_value, m.metric_label, m.column_label, "
                   + "s.message_nlsid, s.message_params from mgmt_targets t join mgmt_current_severity s on s.target_guid = t.target_guid "
                   + "join mgmt_metrics m on m.metric_guid = s.metric_guid left outer join mgmt_current_metrics cm on cm.target_guid = "
                   + "s.target_guid and cm.metric_guid = s.metric_guid and coalesce(cm.key_value, ' ') = coalesce(s.key_value, ' ') "
                   + "where " + where + " order by s.collection_timestamp desc", binds);
  }

  private static final String MEMBER = "exists (select 1 from mgmt_target_memberships g where g.composite_target_name = ? and "
    + "g.composite_target_type = ? and g.member_target_name = t.target_name and g.member_target_type = t.target_type)";

  /** get_alerts_info(target, type, cursor OUT): the open alerts of the target and of its members. */
  public static void get_alerts_info(Call c) throws SQLException
  {
    c.out(3, null, alerts(c, "((t.target_name = ? and t.target_type = ?) or " + MEMBER + ")", c.str(1, null), c.str(2, null),
                          c.str(1, null), c.str(2, null)));
  }

  /** get_listener_alerts_info(cluster, type, cursor OUT): the open alerts of the listeners on the cluster's hosts. */
  public static void get_listener_alerts_info(Call c) throws SQLException
  {
    c.out(3, null, alerts(c, "t.target_type = 'oracle_listener' and (" + MEMBER + " or exists (select 1 from mgmt_target_memberships g "
                          + "where g.composite_target_name = ? and g.composite_target_type = ? and g.member_target_type = 'host' "
                          + "and g.member_target_name = t.host_name))", c.str(1, null), c.str(2, null), c.str(1, null), c.str(2, null)));
  }

  /**
   * getstorageinfo(target, type, tablespace count OUT, severity OUT, storage performance count OUT,
   * severity OUT): the open alerts of the target and its members on tablespace space (problemTbsp)
   * and on I/O throughput (instance_throughput), how many and the worst severity.
   */
  public static void getstorageinfo(Call c) throws SQLException
  {
    String[] metrics = { "problemTbsp", "instance_throughput" };
    for (int i = 0; i < metrics.length; i++)
    {
      java.sql.ResultSet rs = c.query("select count(*), coalesce(max(s.severity_code), 0) from mgmt_targets t join mgmt_current_severity s "
                                      + "on s.target_guid = t.target_guid join mgmt_metrics m on m.metric_guid = s.metric_guid where "
                                      + "m.metric_name = ? and ((t.target_name = ? and t.target_type = ?) or " + MEMBER + ")", metrics[i],
                                      c.str(1, null), c.str(2, null), c.str(1, null), c.str(2, null));
      rs.next();
      c.out(3 + 2 * i, null, rs.getObject(1));
      c.out(4 + 2 * i, null, rs.getObject(2));
      rs.getStatement().close();
    }
  }
}
