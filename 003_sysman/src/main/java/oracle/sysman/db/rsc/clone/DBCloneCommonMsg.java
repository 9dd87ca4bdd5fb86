/*
 * Texts of the clone wizard's pages, grouped by comments into titles, source, destination, and job
 * and targets. ListResourceBundle builds its key table from these pairs on first lookup, so every
 * key must be unique and non-null. Texts containing {0} and {1} take their arguments in that
 * order.
 */
package oracle.sysman.db.rsc.clone;

import java.util.ListResourceBundle;

/**
 * Texts of the database clone wizard.
 */
public class DBCloneCommonMsg extends ListResourceBundle
{
  /**
   * Returns the static array itself, not a copy.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Under java.text.MessageFormat a single quote starts quoted text, so TEMPLATE_READ_ERR writes
   * its apostrophe twice. With the arguments "a.xml" and "no access" it gives "The backup's
   * description a.xml could not be read: no access". A text shown without formatting keeps a
   * single apostrophe. BS_LOCATION_SPACE_WARN and DEST_LOCATION_SPACE_WARN take the directory as
   * {0} and a size in megabytes as {1}. An Integer 2048 passed as {1} prints as "2,048" in an
   * English locale.
   */
  static final Object[][] contents = {
    // titles and page messages
    { "ERR_TITLE_TEXT", "Error" },
    { "ERR_MAIN_TEXT", "Correct the entries marked and try again." },
    { "GENERAL_WARNING", "Warning" },
    { "WARNING_MAIN_TEXT", "Check the warnings. Do you want to continue?" },
    { "INTERNAL_ERR", "An internal error occurred." },
    { "EXCEPTION", "Exception" },
    { "SQL_EXCEPTION_ERR", "Database error" },
    { "INVALID_TGT", "The target of the wizard is missing or not known to the console." },
    { "APPLIED", "The changes were applied." },
    { "REVERTED", "The file locations were set back to those first proposed." },
    { "CANCELLED", "The changes were discarded." },
    { "SUBMIT_SUC_TITLETEXT", "Confirmation" },
    { "SUBMIT_SUC_MESSAGE", "The clone job was submitted." },
    { "SUBMIT_FAIL", "The clone job could not be submitted." },
    { "JOB_DESCRIPTION", "Clone of the database {0}" },
    // the source
    { "DATABASE_NOT_OPEN", "The source database must be open to be backed up for a clone." },
    { "TARGET_IS_REPOSITORY", "The source database holds the console's repository; it cannot be cloned here." },
    { "READONLY_TBS", "The source database has read-only tablespaces; make them read-write before cloning it." },
    { "OFFLINE_DATAFILE_ONLINE_TBS", "An online tablespace of the source database has an offline data file." },
    { "NO_SOURCE_CONNECTION", "There is no login to the source database." },
    { "NO_SOURCE_FILES", "The source database's files are not known yet." },
    { "SOURCE_HOST", "Source host" },
    { "NO_SOURCE_HOST", "The host of the source database is not known to the console." },
    { "SRC_HOST_USERNAME", "Source host user name" },
    { "SRC_HOST_PASSWORD", "Source host password" },
    { "SRC_BS_LOCATION", "Working directory" },
    { "EXISTING_BS_LOCATION", "Backup location" },
    { "BS_LOCATION_EMPTY", "Enter a full path of the host." },
    { "BS_LOCATION_NOT_EXIST", "Neither the directory {0} nor a directory above it exists on the host." },
    { "BS_LOCATION_PERMISSION_ERR", "The host user cannot write to the directory {0}." },
    { "BS_LOCATION_SPACE_WARN", "The directory {0} may have less free space than the backup needs ({1} MB)." },
    { "TEMPLATE_NOT_FOUND", "There is no backup of a clone here: {0} does not exist." },
    { "TEMPLATE_READ_ERR", "The backup''s description {0} could not be read: {1}" },
    { "SYSDBA_MEMBER_ERR", "The host user is not a member of the database administrators' group." },
    { "HOST_USERNAME_ERR", "Enter the host user name." },
    { "HOST_PASSWORD_ERR", "Enter the host password." },
    // the destination
    { "DEST_OH_ERR_MSG", "Select a destination host and home." },
    { "DEST_HOST_USERNAME", "Destination host user name" },
    { "DEST_HOST_PASSWORD", "Destination host password" },
    { "DEST_GLOBAL_NAME", "Global database name" },
    { "GLOBAL_NAME_EMPTY", "Enter the global name of the clone." },
    { "DEST_SID", "Instance name" },
    { "SID_INVALID", "The instance name must start with a letter and have at most 8 letters, digits or underscores." },
    { "SID_EXISTS", "The instance {0} already exists in the home {1}." },
    { "DEST_OH_NO_ORACLE", "The home {0} has no database software." },
    { "DEST_FILE_LOCATION", "Database files location" },
    { "DEST_LOCATION_INVALID", "Enter a full path of the destination host." },
    { "DEST_LOCATION_INVALID_NAMED", "{0} is not a full path of the destination host." },
    { "DEST_LOCATION_PERMISSION_ERR", "The host user cannot create the directory {0}." },
    { "DEST_LOCATION_SPACE_WARN", "The directory {0} may have less free space than the clone needs ({1} MB)." },
    { "DEST_BS_LOCATION", "Destination working directory" },
    { "DEST_FILE_NAME_INVALID", "{0} is not a full file name of the destination host." },
    { "DEST_FILE_DUPLICATE", "The file name {0} is given twice." },
    { "MULTIPLEX_LOCATION", "Redo log member location" },
    { "CONFIGURE_DATABASE", "Configure the database" },
    { "CONFIGURE_PASSWORDS_EMPTY", "Enter the passwords of the clone's administrator and monitoring users." },
    { "ASM_TARGET_NOT_EXIST_ERR", "The storage instance of the destination host is not a target of the console." },
    { "ADD_ASM_INSTANCE_TARGET", "Add the storage instance" },
    // the job and targets
    { "JOB_NAME_PROMPT", "Job name" },
    { "JOB_NAME_EMPTY", "Enter a job name." },
    { "JOB_NAME_EXIST", "A job named {0} already exists." },
    { "TARGET", "Target" },
    { "NO_TARGET", "Select a target." },
    { "TARGET_NOT_EXIST", "The console has no target {0}." },
  };
}
