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
  };
}
