/*
 * Supplies the English page headers, prompts, instance state words and result messages of the
 * startup, shutdown and restart pages, looked up by key through ResourceBundle.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the pages that start up, shut down and restart a database instance.
 **/
public class ChangeStateMsg extends ListResourceBundle
{
  /**
   * Returns the static table itself, so all instances share it.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * CHANGE_STATE_UPDATE_MESSAGE_TEXT takes the old and new states in that order: with the
   * STATE_SHUTDOWN and STATE_OPEN texts as arguments it reads "The database changed from shut down
   * to open." The state words are lower case so they read correctly inside such a sentence.
   * RESTART_DB_ARCHIVELOGMODE_UPDATE_MESSAGE_TEXT takes a mode word as {0}. No text here has an
   * apostrophe, so none needs doubling for MessageFormat.
   */
  static final Object[][] contents = {
    { "ACTIVITY_HEADER", "Startup/Shutdown: Activity Information" },
    { "CHANGE_STATE_SYSOPER_UPDATE_MESSAGE_TEXT", "The database is now {0}." },
    { "CHANGE_STATE_UPDATE_MESSAGE_TEXT", "The database changed from {0} to {1}." },
    { "CORRECT_ERROR", "Correct the fields marked in error." },
    { "CURRENT_OPERATION_HEADER", "Startup/Shutdown: Confirmation" },
    { "DB_CONSOLE_RESTART_DB_LABEL", "The database is being restarted. The console is unavailable until the database is open again." },
    { "DB_CONSOLE_SHUTDOWN_DB_LABEL", "The database is being shut down. The console is unavailable until the database is started again." },
    { "ERROR_MESSAGE_TEXT", "The operation failed. View the details for the output of the operation." },
    { "ERROR_MESSAGE_TEXT_RECOVERY", "The database could not be started. It may need recovery." },
    { "ERROR_MESSAGE_TITLE", "Error" },
    { "OPEN_OPTIONS_HEADER", "Startup/Shutdown: Advanced Open Options" },
    { "PERFORM_RECOVERY", "Perform Recovery" },
    { "RESTART_DB_ARCHIVELOGMODE_UPDATE_MESSAGE_TEXT", "The database was restarted in {0} mode." },
    { "RESTART_DB_UPDATE_MESSAGE_TEXT", "The database was restarted." },
    { "SELECT_OPERATION", "Select an operation." },
    { "SHUTDOWN_OPTIONS_HEADER", "Startup/Shutdown: Advanced Shutdown Options" },
    { "SPECIFY_CREDENTIALS_HEADER", "Startup/Shutdown: Specify Host and Target Database Credentials" },
    { "SPECIFY_FIELD_ERROR", "A value is required." },
    { "SPECIFY_OPERATION_HEADER", "Startup/Shutdown: Select Operation" },
    { "SPECIFY_PFILENAME", "Specify the initialization parameter file to start with, or use the default configuration." },
    { "SQL_HEADER", "Startup/Shutdown: Show SQL" },
    { "STARTUP_OPTIONS_HEADER", "Startup/Shutdown: Advanced Startup Options" },
    { "STATE_MOUNTED", "mounted" },
    { "STATE_OPEN", "open" },
    { "STATE_SHUTDOWN", "shut down" },
    { "STATE_STARTED", "started" },
    { "UPDATE_MESSAGE_TEXT", "The operation completed." },
    { "UPDATE_MESSAGE_TITLE", "Information" },
    { "VALIDATION_ERROR", "Validation Error" },
    { "VIEW_DETAILS", "View Details" },
    { "VIEW_UPDATE_DETAILS", "Startup/Shutdown: Details" },
    { "VIEW_UPDATE_DETAILS_FOR_RESTART_DB", "Restart Database: Details" },
  };
}
