// Stand-in for the repository package emd_mntr (host): the details of one metric column of a
// target for the metric detail pages: its description (mgmt_metrics), thresholds
// (mgmt_metric_thresholds), latest and current values (mgmt_current_metrics), its open alerts
// (mgmt_current_severity) and whether the session user may see them (mgmt_priv_grants:
// SUPER_USER or VIEW_TARGET).
package dbstandin.pkg;

import java.sql.ResultSet;
import java.sql.SQLException;

import dbstandin.Call;

public class EmdMntr
{
  /**
   * get_metric_details(target, type, metric, column, key, page type, latest value OUT, its time OUT,
   * warning OUT, critical OUT, occurrences OUT, privilege OUT, description OUT, key parts OUT, the
   * key's values OUT, all keys' values OUT, alerts OUT, current alert OUT).
   */
  public static void get_metric_details(Call c) throws SQLException
  {
    Object[] ids = ids(c);
    ResultSet latest = c.query("select string_value, \"VALUE\", collection_timestamp from mgmt_current_metrics where target_guid = ? "
                               + "and metric_guid = ? and coalesce(key_value, ' ') = coalesce(?, ' ')", ids[0], ids[1], c.str(5, null));
    boolean found = latest.next();
    c.out(7, null, found ? (latest.getString(1) != null ? latest.getString(1) : latest.getString(2)) : null);
    c.out(8, null, found ? latest.getTimestamp(3) : null);
    latest.getStatement().close();
    details(c, ids, 9);
  }

  /**
   * get_current_metric_details(target, type, metric, column, key, warning OUT, critical OUT,
   * occurrences OUT, privilege OUT, description OUT, key parts OUT, the key's values OUT, all
   * keys' values OUT, alerts OUT, current alert OUT).
   */
  public static void get_current_metric_details(Call c) throws SQLException
  {
    details(c, ids(c), 6);
  }

  /** The target's and the metric column's guids. */
  private static Object[] ids(Call c) throws SQLException
  {
    Object target = c.value("select target_guid from mgmt_targets where target_name = ? and target_type = ?", c.str(1, null), c.str(2, null));
    Object metric = c.value("select min(metric_guid) from mgmt_metrics where metric_name = ? and coalesce(metric_column, ' ') = "
                            + "coalesce(?, ' ')", c.str(3, null), c.str(4, null));
    return new Object[] { target, metric };
  }

  /** The OUT arguments from the warning threshold (at) on. */
  private static void details(Call c, Object[] ids, int at) throws SQLException
  {
    String key = c.str(5, null);
    ResultSet t = c.query("select warning_threshold, critical_threshold, num_occurences from mgmt_metric_thresholds where target_guid = ? "
                          + "and metric_guid = ? and coalesce(key_value, ' ') = coalesce(?, ' ')", ids[0], ids[1], key);
    boolean found = t.next();
    for (int i = 0; i < 3; i++)
      c.out(at + i, null, found ? t.getString(i + 1) : null);
    t.getStatement().close();
    String user = c.conn().getMetaData().getUserName().toUpperCase();
    c.out(at + 3, null, Integer.valueOf(c.value("select 1 from mgmt_priv_grants where upper(grantee) = ? and priv_name in ('SUPER_USER', "
                                                + "'VIEW_TARGET')", user) != null ? 1 : 0));
    c.out(at + 4, null, c.query("select 0 statefull, metric_label, cast(null as varchar2(64)) metric_label_nlsid, column_label, "
                                + "cast(null as varchar2(64)) column_label_nlsid, metric_column, 'NUMBER' metric_type_str, 0 metric_type, "
                                + "cast(null as varchar2(64)) key_column, 0 key_order, 0 num_keys from mgmt_metrics where metric_guid = ?",
                                ids[1]));
    c.out(at + 5, null, c.query("select cast(? as varchar2(256)) key_part1_value, cast(null as varchar2(256)) key_part2_value, "
                                + "cast(null as varchar2(256)) key_part3_value, cast(null as varchar2(256)) key_part4_value, "
                                + "cast(null as varchar2(256)) key_part5_value from dual", key));
    String values = "select key_value, \"VALUE\", string_value, collection_timestamp from mgmt_current_metrics where target_guid = ? "
      + "and metric_guid = ?";
    c.out(at + 6, null, c.query(values + " and coalesce(key_value, ' ') = coalesce(?, ' ')", ids[0], ids[1], key));
    c.out(at + 7, null, c.query(values + " order by key_value", ids[0], ids[1]));
    String alerts = " from mgmt_current_severity where target_guid = ? and metric_guid = ? and coalesce(key_value, ' ') = coalesce(?, ' ')";
    c.out(at + 8, null, c.query("select cast(null as varchar2(32)) severity_guid, severity_code, collection_timestamp, "
                                + "cast(null as varchar2(256)) user_name, message, message_nlsid, message_params, 0 annotation_count" + alerts
                                + " order by collection_timestamp desc", ids[0], ids[1], key));
    c.out(at + 9, null, c.query("select severity_code, cast(null as varchar2(4000)) action_message, cast(null as varchar2(64)) action_nlsid, "
                                + "cast(null as varchar2(4000)) action_message_params, cast(null as varchar2(64)) advisory_id" + alerts,
                                ids[0], ids[1], key));
  }
}
