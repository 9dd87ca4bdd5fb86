/*
 * Supplies the English texts of the long-operation progress page, the file table and pick-list
 * columns of export jobs, and the validation messages shared by the export, import and load
 * wizards' pages.
 */
package oracle.sysman.db.rsc.impexp;

import java.util.ListResourceBundle;

/**
 * Texts of the pages that run a long operation with a progress page.
 **/
public class ExportMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * The 30-character limit in JOB_NAME_INCORRECT exists only in the wording here, so changing the
   * text changes no check. No text has placeholders, so each is shown as written.
   */
  static final Object[][] contents = {
    { "IN_PROGRESS", "Processing: please wait." },
    // files of a monitored export or import job
    { "FILE_NAME", "File" },
    { "MAX_FILE_SIZE", "Maximum Size (MB)" },
    { "USED_SIZE_M", "Used (MB)" },
    { "USED_PERCENT", "Used (%)" },
    // columns of the pick lists of the export wizard
    { "USER", "User" },
    { "SCHEMA", "Schema" },
    { "TABLE", "Table" },
    { "TABLESPACE", "Tablespace" },
    // validation of the export, import and load wizards' pages
    { "HOST_USER_NAME_ERROR", "Enter the host user name." },
    { "HOST_PASSWORD_ERROR", "Enter the host password." },
    { "INCORRECT_PASSWORD_ERROR", "The host did not accept the user name and password." },
    { "JOB_NAME", "Job Name" },
    { "JOB_NAME_INCORRECT", "Enter a job name of at most 30 characters." },
    { "JOB_NAME_SPACE_ERROR", "The job name may not contain spaces." },
    { "ERROR_VALIDATION_TITLE", "Error" },
    { "ERROR_VALIDATION_TEXT", "Correct the entries shown and try again." },
  };
}
