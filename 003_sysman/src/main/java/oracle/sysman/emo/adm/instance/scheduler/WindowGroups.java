/*
 * Lists every window group, ordered by name, with no bind values. Next start times come back as
 * text to the minute, and the window count is the number the view reports.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;

/** The scheduler's window groups: name, enabled, how many windows, when one opens next, description. */
public class WindowGroups extends SchedulerObjectsTwoDDataSource
{
  public WindowGroups(EMConnection conn, String cancelURL) throws SQLException
  {
    // The next start is formatted in the database as YYYY-MM-DD HH24:MI, so the list shows it
    // exactly as that text.
    super(conn, "SELECT window_group_name, enabled, number_of_windows, to_char(next_start_date, 'YYYY-MM-DD HH24:MI'),"
                + " comments FROM all_scheduler_window_groups ORDER BY window_group_name", null,
          new String[] { "NAME", "ENABLED", "WINDOWS", "NEXT_START", "DESCRIPTION" }, cancelURL);
  }
}
