// Stand-in for the repository package mgmt_blackout (host): blackouts (mgmt_blackouts).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class MgmtBlackout
{
  /** stop_blackout(blackout_guid or name, target): the blackout ended. */
  public static void stop_blackout(Call c) throws SQLException
  {
    String id = c.str(1, "blackout_name");
    if (c.update("update mgmt_blackouts set blackout_status = 'Stopped', end_time = current_timestamp "
                 + "where blackout_guid = ? or blackout_name = ?", id, id) == 0)
      throw new SQLException("ORA-20700: blackout " + id + " does not exist", "42000", 20700);
  }
}
