/*
 * Supplies the English titles, column headings and validation errors of the scheduler's schedule,
 * job, program and window pages.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the scheduler's pages: schedules, jobs, and the lists of programs, windows and window
 * groups.
 **/
public class SchedulerMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Titles ending in a colon and space, such as EDIT_SCHEDULE and VIEW_JOB, have the object's name
   * joined after them. No text here has placeholders, so nothing is formatted in.
   */
  static final Object[][] contents = {
    { "CREATE_SCHEDULE", "Create Schedule" },
    { "EDIT_SCHEDULE", "Edit Schedule: " },
    { "VIEW_JOB", "View Job: " },
    { "EDIT_JOB", "Edit Job: " },
    { "NAME_SPECIFY", "Specify a name." },
    { "OWNER_SPECIFY", "Specify the owner." },
    { "INTERVAL_POSITIVE", "The repeat interval must be a positive whole number." },
    { "MAX_RUNS_NUMBER", "The maximum number of runs must be a positive whole number." },
    { "NAME", "Name" },
    { "OWNER", "Owner" },
    { "TYPE", "Type" },
    { "ACTION", "Action" },
    { "ENABLED", "Enabled" },
    { "DESCRIPTION", "Description" },
    { "RESOURCE_PLAN", "Resource Plan" },
    { "NEXT_START", "Next Open" },
    { "DURATION", "Duration" },
    { "PRIORITY", "Priority" },
    { "ACTIVE", "Active" },
    { "WINDOWS", "Windows" },
  };
}
