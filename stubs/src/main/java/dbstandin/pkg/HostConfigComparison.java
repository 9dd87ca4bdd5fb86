// Stand-in for the repository package host_config_comparison (host): the host configuration
// snapshots the repository keeps in mgmt_ecm_snapshot.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class HostConfigComparison
{
  /**
   * get_curr_host_or_file_guid(target_name, snapshot_id): the snapshot of that id when the
   * repository has it, else the host's latest host configuration snapshot; null for none.
   */
  public static void get_curr_host_or_file_guid(Call c) throws SQLException
  {
    Object id = c.obj(2, "snapshot_id");
    if (id instanceof oracle.sql.RAW)
      id = ((oracle.sql.RAW) id).getBytes();
    Object guid = (id == null) ? null : c.value("select snapshot_guid from mgmt_ecm_snapshot where snapshot_guid = ?", id);
    if (guid == null)
      guid = c.value("select snapshot_guid from mgmt_ecm_snapshot where snapshot_type = 'host_configuration' "
                     + "and (target_name = ? or display_target_name = ?) order by start_timestamp desc",
                     c.str(1, "target_name"), c.str(1, "target_name"));
    c.ret(guid);
  }
}
