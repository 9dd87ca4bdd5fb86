// Stand-in for the repository package mgmt_target (host): the targets the repository knows
// (mgmt_targets).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class MgmtTarget
{
  /** get_target_guid(target_name, target_type): the target's guid; an unknown target is refused. */
  public static void get_target_guid(Call c) throws SQLException
  {
    Object guid = c.value("select target_guid from mgmt_targets where target_name = ? and target_type = ?", c.str(1, "target_name_in"),
                          c.str(2, "target_type_in"));
    if (guid == null)
      throw new SQLException("ORA-20201: target " + c.str(1, "target_name_in") + " (" + c.str(2, "target_type_in") + ") does not exist",
                             "42000", 20201);
    c.ret(guid);
  }
}
