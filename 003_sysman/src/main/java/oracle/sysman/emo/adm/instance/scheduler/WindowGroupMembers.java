/*
 * Lists the windows of one window group, bound by the group's name, with the same columns and
 * headings as Windows. The members are joined to the windows by window name and ordered by that
 * name.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;

/** The windows of a window group, with the columns of a window (Windows). */
public class WindowGroupMembers extends SchedulerObjectsTwoDDataSource
{
  public WindowGroupMembers(EMConnection conn, String windowGroup, String cancelURL) throws SQLException
  {
    // The group name is the single bind value and matches the ? in the WHERE clause.
    super(conn, "SELECT " + Windows.COLUMNS + " FROM all_scheduler_wingroup_members m, all_scheduler_windows w"
                + " WHERE m.window_group_name = ? AND m.window_name = w.window_name ORDER BY w.window_name",
          new String[] { windowGroup }, Windows.COLUMN_KEYS, cancelURL);
  }
}
