/*
 * Supplies the English titles, column headings, action names and errors of the resource consumer
 * group and plan pages.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the resource manager's pages: consumer groups with their users, and plans with their
 * directives and group switching.
 **/
public class RsrcMsg extends ListResourceBundle
{
  /**
   * Returns the static table itself, so all instances share it.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * GROUP_IN_USE takes the group as {0} and the plans as {1}: with LOW and "DAY, NIGHT" it reads
   * "The consumer group LOW is used by the resource plans DAY, NIGHT; remove it from them first."
   * SWITCH_TO_GROUP_FMT and SWITCH_TIME_NUMBER each take a group name as {0}. Headings such as
   * TIMEOUT and MAX_UNDO_SPACE carry their unit, sec or KB, in the text itself.
   */
  static final Object[][] contents = {
    // consumer groups
    { "CREATE_GROUP", "Create Resource Consumer Group" },
    { "EDIT_GROUP", "Edit Resource Consumer Group: {0}" },
    { "GROUP_NAME_SPECIFY", "Specify a name for the consumer group." },
    { "GROUP_IN_USE", "The consumer group {0} is used by the resource plans {1}; remove it from them first." },
    { "USER", "User" },
    { "ADMIN_OPTION", "Admin Option" },
    { "INITIAL_GROUP", "Initial Group" },
    // plans and their directives
    { "EDIT_PLAN", "Edit Resource Plan: {0}" },
    { "VIEW_PLAN", "View Resource Plan: {0}" },
    { "GROUP", "Group/Subplan" },
    { "MAX_DEGREE_PARALLELISM", "Maximum Degree of Parallelism" },
    { "MAX_NUM_SESSIONS", "Maximum Number of Active Sessions" },
    { "TIMEOUT", "Activation Queue Timeout (sec)" },
    { "MAX_UNDO_SPACE", "Maximum Undo Space (KB)" },
    { "EST_EXEC_TIME", "Maximum Estimated Execution Time (sec)" },
    { "MAX_IDLE_TIME", "Maximum Idle Time (sec)" },
    { "MAX_IDLE_BLOCKER_TIME", "Maximum Idle Time if Blocking Another Session (sec)" },
    { "EXEC_TIME_IN_GROUP", "Execution Time in Group (sec)" },
    { "MAX_EXEC_TIME", "Maximum Execution Time (sec)" },
    { "SWITCH_BACK_AFTER_CALL", "Switch Back at End of Call" },
    { "SWITCH_TO_GROUP", "Switch to Group" },
    { "ACTION_TO_TAKE", "Action" },
    { "USE_ESTIMATE_QUESTION", "Use Estimate?" },
    { "KILL_SESSION", "Kill Session" },
    { "CANCEL_SQL", "Cancel SQL" },
    { "SWITCH_TO_GROUP_FMT", "Switch to {0}" },
    { "SWITCH_TIME_NUMBER", "The execution time of group {0} must be a whole number of seconds." },
  };
}
