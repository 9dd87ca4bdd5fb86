/*
 * Lists every window with no bind values, ordered by name. COLUMNS and COLUMN_KEYS are also used
 * by WindowGroupMembers, so a change to either changes both lists.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The scheduler's windows: name, the resource plan active while the window is open, enabled,
 * when it opens next, priority, how long it stays open (minutes), description.
 */
public class Windows extends SchedulerObjectsTwoDDataSource
{
  /** The columns of a window, and the windows they are read from (alias w). */
  static final String COLUMNS =
    "w.window_name, w.resource_plan, w.enabled, to_char(w.next_start_date, 'YYYY-MM-DD HH24:MI'), w.window_priority,"
    + " EXTRACT(DAY FROM w.duration)*1440 + EXTRACT(HOUR FROM w.duration)*60 + EXTRACT(MINUTE FROM w.duration),"
    + " w.comments";
  /**
   * Must stay in the same order and have the same length as COLUMNS. For example, a duration of 1
   * day 2 hours 30 minutes gives 1440 + 120 + 30 = 1590 in DURATION, and any seconds are dropped.
   */
  static final String[] COLUMN_KEYS =
    { "NAME", "RESOURCE_PLAN", "ENABLED", "NEXT_START", "PRIORITY", "DURATION", "DESCRIPTION" };

  public Windows(EMConnection conn, String cancelURL) throws SQLException
  {
    super(conn, "SELECT " + COLUMNS + " FROM all_scheduler_windows w ORDER BY w.window_name", null, COLUMN_KEYS,
          cancelURL);
  }
}
