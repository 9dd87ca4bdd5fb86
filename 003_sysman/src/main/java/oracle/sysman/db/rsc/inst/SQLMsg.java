package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the SQL pages: the response time baseline, SQL details and SQL tuning.
 **/
public class SQLMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    // response time baseline
    { "ADDRESS_COL", "Address" },
    { "BASELINE_ERROR", "Error" },
    { "BASELINE_PAGE_TITLE", "SQL Response Time Baseline" },
    { "BASELINE_RESET_OK", "The baseline has been reset." },
    { "BASELINE_SUCCESS", "Confirmation" },
    { "CAPTURED_ELAPSED_TIME_COL", "Captured Elapsed Time per Execution (ms)" },
    { "CAPTURED_EXECUTIONS_COL", "Captured Executions" },
    { "CAPTURED_EXECUTIONS_PER_COL", "Captured Executions (%)" },
    { "CAPTURE_ID_COL", "Capture" },
    { "CHANGE_COL", "Change (%)" },
    { "DELETE_CONFIRM_MSG", "Are you sure you want to delete this statement from the baseline?" },
    { "ELAPSED_TIME_COL", "Elapsed Time per Execution (ms)" },
    { "EXECUTIONS_COL", "Executions" },
    { "HASH_VALUE_COL", "Hash Value" },
    { "HIST_PAGE_TITLE", "SQL Response Time History" },
    { "RESET_CONFIRM_MSG", "Are you sure you want to reset the baseline? Its statements will be captured anew." },
    { "RESP_BREAD_CRUMB", "Baseline" },
    { "RESP_HIST_BREAD_CRUMB", "History" },
    { "SQL_DELETED_OK", "The statement has been deleted from the baseline." },
    { "SQL_ID_COL", "SQL ID" },
    { "SQL_STMT_COL", "SQL Statement" },
    // SQL tuning
    { "CREATE_STS_ERROR", "The SQL tuning set could not be created: " },
    { "CREATE_STS_STEP", "Creating the SQL tuning set" },
    { "CREATE_TASK_ERROR", "The tuning task could not be created: " },
    { "CREATE_TASK_STEP", "Creating the tuning task" },
    { "EXECUTE_TASK_STEP", "Running the tuning task" },
    { "JOB_STATUS_MSG", " The tuning job is {0}." },
    { "NO_STATEMENT_TO_TUNE", "Choose a statement or a SQL tuning set to tune." },
    { "TUNING_SQL_STMT_ERROR", "The statements could not be tuned: " },
    { "TUNING_TASK_DONE", "The SQL tuning advisor has finished." },
  };
}
