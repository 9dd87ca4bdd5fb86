/*
 * Lists every program that all_scheduler_programs shows, ordered by owner and then by name, as six
 * text columns. The query has no bind values, so null is passed as the binds.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;

/** The scheduler's programs: name, owner, type, action, enabled, description. */
public class Programs extends SchedulerObjectsTwoDDataSource
{
  /**
   * The query's column order must match the heading keys, because each row is read by column
   * index.
   */
  public Programs(EMConnection conn, String cancelURL) throws SQLException
  {
    super(conn, "SELECT program_name, owner, program_type, program_action, enabled, comments"
                + " FROM all_scheduler_programs ORDER BY owner, program_name", null,
          new String[] { "NAME", "OWNER", "TYPE", "ACTION", "ENABLED", "DESCRIPTION" }, cancelURL);
  }
}
