package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the database instance pages.
 **/
public class DBMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "CLUSTER_DATABASE", "Cluster Database" },
    { "HOMEPAGE_HEADER", "Database Instance: {0}" },
    { "LOGOUT_DB", "Log out of the database {0}" },
    { "LOGOUT_OSM", "Log out of the storage instance {0}" },
    { "LOGOUT_OSM_RECONNECT", "Log in again to the instance" },
    { "LOGOUT_OSM_RECONNECT_TIP", "Log out, then show the login page of the same instance" },
    { "LOGOUT_RECONNECT", "Log in again to the database" },
    { "LOGOUT_RECONNECT_TIP", "Log out, then show the login page of the same database" },
    { "SWRF_BASELINES", "Baselines" },
    { "SWRF_SNAPSHOTS", "Snapshots" },
    { "TOP_CONSUMERS", "Top Consumers" },
    { "REPDOWN_INTRO_TEXT", "The database that holds the console's repository is down or cannot be reached." },
    { "REPDOWN_INTRO_TEXT_RAC", "The cluster database that holds the console's repository is down or cannot be reached." },
    { "WINDOW_TITLE_TEXT", "Database Instance: {0} - " },
    { "WORKLOAD_REPOSITORY", "Workload Repository" },
    // performance pages
    { "BASELINE_DETAILS", "Preserved Snapshot Set Details" },
    { "COMPARE_RESULTS", "Compare Periods: Results" },
    { "CORRECT_ERROR", "Correct the errors and try again." },
    { "CREATING_REPORT", "Creating the report" },
    { "SERVICE_DETAILS", "Service: {0}" },
    { "SMA_DETAILS", "Action: {0}" },
    { "SM_DETAILS", "Module: {0}" },
    { "SNAPSHOT_DETAILS", "Snapshot Details" },
    { "SWRF_BAD_RANGE", "The first snapshot must come before the last one." },
    { "SWRF_NO_BASELINE", "The workload repository has no such preserved snapshot set." },
    { "SWRF_NO_SNAPSHOT", "The workload repository does not hold both snapshots." },
    { "VALIDATION_ERROR", "Validation Error" },
    { "VIEW_REPORT", "View Report" },
    { "DURATION", "Duration (seconds)" },
    { "EM_SQL_HISTORY", "SQL History" },
    { "INFORMATION", "Information" },
    { "NO_SQL_STMTS_TO_SAVE", "There are no SQL statements to save." },
    { "SPOT_SQL_DETAIL_TEXT", "Time" },
    { "SQL", "SQL" },
    { "URL", "Page" },
    // a value that cannot be given (a dismounted disk group's usage, a rate without I/O)
    { "N_A", "n/a" },
    // audit pages
    { "AUDIT_SETTINGS", "Audit Settings" },
    // wait details
    { "ACTION", "Action" },
    { "ACTION_HEADER", "Top Actions" },
    { "ACTIVE_SESSIONS_OF_CLASS", "Active Sessions Waiting: {0}" },
    { "ACTIVITY_PER", "Activity (%)" },
    { "ALL_OTHERS", "All Others" },
    { "AVERAGE_WAIT_TIME", "Average Wait Time (ms)" },
    { "DROPPED_USER", "(dropped user)" },
    { "LOCK_OBJECT_NAME", "Object Name" },
    { "LOCK_OBJECT_TYPE", "Object Type" },
    { "LOCK_SID", "Session ID" },
    { "MODULE", "Module" },
    { "MODULE_HEADER", "Top Modules" },
    { "NAME", "Name" },
    { "NO_STATEMENTS_SELECTED_ERROR", "Select at least one statement." },
    { "OBJECT_NUMBER", "Object Number" },
    { "OTHER", "Other" },
    { "PROGRAM", "Program" },
    { "SERVICE", "Service" },
    { "SERVICE_HEADER", "Top Services" },
    { "SQL_HASH", "Plan Hash Value" },
    { "SQL_ID", "SQL ID" },
    { "SQL_TYPE", "SQL Type" },
    { "STS_DESC_BY_TOP_SQL", "Statements chosen among the top SQL" },
    { "TBLUSE_TABLESPACE", "Tablespace" },
    { "TOP_ACTIVITY", "Top Activity" },
    { "TOP_OBJ_FOR_EVENT", "Top Objects" },
    { "TOP_SERVICES", "Top Services" },
    { "TOP_SESSIONS_HEADER", "Top Sessions" },
    { "TOP_SESS_FOR_CLASS", "Top Sessions: {0}" },
    { "TOP_SM", "Top Modules" },
    { "TOP_SMA", "Top Actions" },
    { "TOP_SQL_FOR_CLASS", "Top SQL: {0}" },
    { "TOP_SQL_HEADER", "Top SQL" },
    { "TOTAL_SAMPLE_COUNT", "Total sample count: {0}" },
    { "UNAVAILABLE", "Unavailable" },
    { "USR_NAME", "User Name" },
    { "WAIT_EVENTS_SESS_FOR_CLASS", "Top Sessions: {0}" },
    { "WAIT_EVENTS_SQL_FOR_CLASS", "Top SQL: {0}" },
  };
}
