// Stand-in for the repository package emd_mntr_host (host): the members of a group (a cluster, a
// cluster database) of one type (mgmt_target_memberships), with the summary metrics of that type
// (the metrics of mgmt_metrics that have a short name), their current values
// (mgmt_current_metrics) and open severities (mgmt_current_severity), and each member's
// availability and alert counts.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class EmdMntrHost
{
  private static final String MEMBERS = "select member_target_name from mgmt_target_memberships where composite_target_name = ? "
    + "and composite_target_type = ? and member_target_type = ?";

  /**
   * gettypedgroupmembersinfo(group, group type, member type, group guid OUT, summary columns OUT,
   * values OUT, severities OUT, members OUT).
   */
  public static void gettypedgroupmembersinfo(Call c) throws SQLException
  {
    String group = c.str(1, null);
    String type = c.str(2, null);
    String member = c.str(3, null);
    c.out(4, null, c.value("select target_guid from mgmt_targets where target_name = ? and target_type = ?", group, type));
    c.out(5, null, c.query("select metric_name, metric_column, short_name, short_name_nlsid from mgmt_metrics where target_type = ? "
                           + "and short_name is not null order by short_name", member));
    String summary = "from mgmt_targets t join mgmt_metrics m on m.target_type = t.target_type and m.short_name is not null join ";
    String of = " x on x.target_guid = t.target_guid and x.metric_guid = m.metric_guid where t.target_type = ? and t.target_name in ("
      + MEMBERS + ")";
    c.out(6, null, c.query("select t.target_guid, m.short_name, x.key_value, x.\"VALUE\" " + summary + "mgmt_current_metrics" + of, member,
                           group, type, member));
    c.out(7, null, c.query("select t.target_guid, m.short_name, x.key_value, x.severity_code " + summary + "mgmt_current_severity" + of,
                           member, group, type, member));
    c.out(8, null, c.query("select t.target_name, t.target_type, t.target_guid, t.type_display_name, coalesce(a.current_status, 2), "
                           + "(select count(*) from mgmt_current_severity s where s.target_guid = t.target_guid and s.severity_code = 20), "
                           + "(select count(*) from mgmt_current_severity s where s.target_guid = t.target_guid and s.severity_code = 25) "
                           + "from mgmt_targets t left outer join mgmt_current_availability a on a.target_guid = t.target_guid "
                           + "where t.target_type = ? and t.target_name in (" + MEMBERS + ") order by t.target_name", member, group, type,
                           member));
  }
}
