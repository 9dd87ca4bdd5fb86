/*
 * Supplies the English texts of the load-from-files wizard: field labels, the errors its pages
 * report, the upload of a data file from the browser, and job submission. Nothing here formats
 * text. The ListResourceBundle base class reads the table from getContents on its first lookup and
 * answers getString from that.
 */
package oracle.sysman.db.rsc.impexp;

import java.util.ListResourceBundle;

/**
 * Texts of the wizard that loads data from files with the loader.
 **/
public class LoadMsg extends ListResourceBundle
{
  /**
   * Returns the static table itself, so every instance of this bundle shares the same rows.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Messages ending in a bare colon, such as FILE_NOT_FOUND, TABLE_NOT_FOUND, JOB_NAME_EXISTS and
   * UPLOAD_TO_TARGET_FAILED, carry no trailing space, so text placed right after them gets no gap
   * unless it brings its own. UPLOAD_FILE_EXCEPTION already ends in a space. CONTROL_FILE_TYPE and
   * CONTROL_FILE share the text "Control File" under two keys, so editing one leaves the other
   * unchanged. No text here has a {n} placeholder, and FIND_FILE_NYI's single apostrophe shows as
   * written when the text is used directly.
   */
  static final Object[][] contents = {
    { "TITLE_CONTROL_FILE_TYPE", "Load Data from User Files" },
    // field names of the pages
    { "CONTROL_FILE_TYPE", "Control File" },
    { "CONTROL_FILE", "Control File" },
    { "DATA_FILE", "Data File" },
    { "DATA_FILE_ON_SERVER", "Data File on the Database Host" },
    { "DATA_FILE_ON_BROWSER", "Data File on Your Machine" },
    { "TABLE", "Table" },
    { "FIELD_DELIMITER", "Field Delimiter" },
    { "RECORD_DELIMITER", "Record Delimiter" },
    { "RECORD_LENGTH", "Record Length" },
    { "START", "Start" },
    { "LENGTH", "Length" },
    { "NULLIF", "Null If" },
    { "DEFAULTIF", "Default If" },
    { "LOAD_METHOD", "Load Method" },
    { "MAX_LOAD_RECORDS", "Records to Load" },
    { "SKIP", "Records to Skip" },
    { "DISCARD_MAX", "Records to Discard" },
    { "LOG_FILE", "Log File" },
    { "BAD_FILE", "Bad File" },
    { "DISCARD_FILE", "Discard File" },
    { "DATABASE_FILE", "Database File" },
    { "JOB_NAME", "Job Name" },
    { "HOST_CREDENTIALS", "Host Credentials" },
    // errors of the pages
    { "CONTROL_FILE_TYPE_ERROR", "Choose whether to create a control file or to use an existing one." },
    { "CONTROL_FILE_ERROR", "Enter the name of the control file." },
    { "DATA_FILE_ERROR", "Enter the name of the data file." },
    { "FILE_NOT_FOUND", "The file cannot be read on the database host:" },
    { "TABLE_ERROR", "Enter the table to load." },
    { "TABLE_NOT_FOUND", "The table does not exist:" },
    { "FIELD_DELIMITER_ERROR", "Enter the character that separates the fields." },
    { "RECORD_DELIMITER_ERROR", "Enter the characters that end a record." },
    { "SPECIFY_INTEGER_GREATER_THAN_ZERO", "Enter a whole number greater than zero." },
    { "MUST_START_WITH_EQUAL_SIGN", "The condition must start with = or !=." },
    { "SEE_HELP_FOR_VALUE_FORMATS", "The value is not in a form the loader reads; see the help for the value formats." },
    { "FILE_NAME_ERROR", "Enter the name of the file." },
    { "JOB_NAME_ERROR", "Enter a name for the job." },
    { "JOB_NAME_EXISTS", "A job of this name exists:" },
    { "HOST_CREDENTIALS_ERROR", "Enter the user name and password of the database host." },
    { "INVALID_LOAD_CONTROL_FILE_PARAMETERFILE_ERR", "The load needs a control file." },
    { "INVALID_LOAD_LOAD_TYPE_ERR", "The load method must be conventional, direct or parallel direct." },
    // the upload of a data file
    { "UPLOAD_FILE_TOO_LARGE", "The file is too large to upload." },
    { "UPLOAD_FILE_EXCEPTION", "The file could not be uploaded: " },
    { "UPLOAD_FILE_EMPTY", "The file is empty." },
    { "UPLOAD_FILE_UNKNOWN_ERROR", "The file could not be uploaded." },
    { "UPLOAD_TO_TARGET_FAILED", "The file could not be copied to the database host:" },
    // messages of the wizard
    { "FIND_FILE_NYI", "Browsing the files of the database host is not available here; enter the file's name." },
    { "CONTROL_FILE_CONTENTS_OVERWRITTEN_TITLE", "Information" },
    { "CONTROL_FILE_CONTENTS_OVERWRITTEN_TEXT", "The job writes over the control file of this name on the database host." },
    { "CONTROL_FILE_CONTENTS_UPDATED", "The control file contents have been changed." },
    { "ERROR_SUBMIT_FAILURE_TITLE", "The load job could not be submitted" },
  };
}
