/*
 * Supplies the English texts of the convert-to-storage-instance wizard, keyed by the names its
 * pages look up: page titles, the host and storage instance login checks, source and destination
 * options, and job submission. The ListResourceBundle base class asks getContents for the table on
 * the first lookup of each bundle instance and answers later getString calls from its own map. For
 * that reason every key must occur once, and no key or text may be null, or the load fails with a
 * NullPointerException. Texts ending in a space or a colon and space, such as WARNING_MAIN_TEXT
 * and DEST_FILE_ERR, keep that ending so text joined after them reads on.
 */
package oracle.sysman.db.rsc.convert;

import java.util.ListResourceBundle;

/**
 * Texts of the wizard that moves a database's files to a storage instance (convert to ASM),
 * also used by the clone wizard for a clone going to a storage instance.
 */
public class ConvertMsg extends ListResourceBundle
{
  /**
   * Returns the shared static table itself rather than a copy. The base class reads it once per
   * bundle instance and keeps its own key map, so rows changed after a bundle's first lookup are
   * not seen by that bundle.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Texts with placeholders are MessageFormat patterns: {n} takes the nth argument, and an
   * apostrophe is written twice because a single one starts quoted text. For example,
   * LARGE_POOL_SIZE_TOO_SMALL with 16 and 4 gives "The database's large pool must have at least 16
   * MB (4 MB a channel) to move the files." DISKGROUP_SIZE_TOO_SMALL takes four arguments, and a
   * caller passing fewer sees the rest printed as a literal {2} or {3}. Texts without
   * placeholders, such as ASM_CONNECTION_ERR, keep a single apostrophe and read as written only
   * when shown directly rather than formatted.
   */
  static final Object[][] contents = {
    // titles and page messages
    { "ERR_TITLE_TEXT", "Error" },
    { "ERR_MAIN_TEXT", "Correct the entries marked and try again." },
    { "GENERAL_ERROR", "Error" },
    { "GENERAL_WARNING", "Warning" },
    { "WARNING_MAIN_TEXT", "Check the warnings. " },
    { "WANT_TO_CONTINUE", "Do you want to continue?" },
    { "INFO_TITLE_TEXT", "Information" },
    { "INFO_MAIN_TEXT", "Check the information and continue." },
    { "INTERNAL_ERR", "An internal error occurred." },
    { "SQL_EXCEPTION_ERR", "Database error" },
    { "REMOTE_OP_ERROR", "Host check" },
    { "REPOSITORY_CONN_ERR", "The console's repository cannot be reached." },
    { "AGENT_VERSION", "The agent of the database's host must be of release 10.2 or later." },
    // the storage instance and the host login
    { "ASM_INSTANCE_NAME_PROMPT", "Storage instance" },
    { "ASM_CONNECTION_ERR", "The login to the storage instance failed: check its administrator's password." },
    { "ASM_CONN_ERR_RAC", "The storage instances of the cluster's hosts cannot all be reached." },
    { "ASM_TARGET_NAME", "Storage instance target" },
    { "ASM_TARGET_NAME_ERR", "Enter the name of the storage instance target." },
    { "ORACLE_HOME_PROMPT", "Home of the storage instance" },
    { "ASM_ORACLE_HOME_ERR", "Enter the home of the storage instance." },
    { "SYS_PASSWORD_PROMPT", "Administrator password" },
    { "ASM_PASSWORD_ERR", "Enter the password of the storage instance's administrator." },
    { "PORT", "Port" },
    { "ASM_PORT_ERR", "Enter the listener port of the storage instance." },
    { "SID", "SID" },
    { "ASM_SID_ERR", "Enter the SID of the storage instance." },
    { "USERNAME_PROMPT", "Host user name" },
    { "PASSWORD_PROMPT", "Host password" },
    { "HOST_USERNAME_ERR", "Enter the host user name." },
    { "HOST_PASSWORD_ERR", "Enter the host password." },
    { "SYSDBA_MEMBER_ERR", "The host user is not a member of the database administrators' group." },
    { "HOST_ASM_NUMBER_NOT_MATCH", "Some hosts of the cluster database have no storage instance." },
    { "HOST_ASM_NAME_NOT_MATCH", "A host of the cluster database has no storage instance." },
    // source options
    { "SOURCE_OPTIONS_HEADER_1", "Files to move" },
    { "NO_MIGRATION_OPTION_ERR", "Choose the database files, the recovery area, or both." },
    { "INIT_ORA_PATH", "Parameter file" },
    { "INIT_FILE_ERR", "Enter the parameter file of the database." },
    { "INIT_FILE_NOT_EXIST", "The parameter file {0} does not exist on the host." },
    { "INIT_FILE_PERMISSION_ERR", "The host user cannot write to the directory of the parameter file {0}." },
    { "DG_BROKER_START_ON", "The database's standby broker is started (dg_broker_start); stop it before moving the files." },
    { "LARGE_POOL_SIZE_TOO_SMALL", "The database''s large pool must have at least {0} MB ({1} MB a channel) to move the files." },
    { "WORKING_DIR_LOCATION", "Working directory" },
    { "WORK_LOCATION_NOT_SPECIFIED", "Enter the working directory." },
    { "WORK_LOCATION_NOT_EXIST", "Neither the directory {0} nor a directory above it exists on the host." },
    { "WORK_LOCATION_PERMISSION_ERR", "The host user cannot write to the directory {0}." },
    { "WORK_LOCATION_UNIQUE_SUBDIR", "No directory of the job''s own can be made for {0}." },
    { "WORK_LOCATION_SPACE_NOT_ENOUGH", "The redo logs ({0} MB) do not fit in the free space of {1}." },
    { "WORK_LOCATION_SUB_DIR_INVALID", "The job''s directory {0} exists already; another name was chosen." },
    { "WORKING_DIR_LOCATION_NOT_EXIST_WARN", "The directory {0} does not exist; it will be created." },
    // destination options
    { "DATABASE_FILE_LOCATIONS_HEADER", "Database files location" },
    { "RECOVERY_AREA_FILE_LOCATIONS_HEADER", "Recovery area location" },
    { "DF_DISKGROUP_ERR", "Enter the disk group of the database files." },
    { "RF_DISKGROUP_ERR", "Enter the disk group of the recovery area." },
    { "RECOVERY_AREA_SIZE", "Recovery area size" },
    { "RECOVERY_AREA_SIZE_ERR", "Enter the size of the recovery area as a whole number of MB." },
    { "RECOVERY_AREA_SIZE_WARN_1", "The disk group {0} may be too small for the recovery area." },
    { "DISKGROUP_INVALID_NAME", "The storage instance has no disk group of this name." },
    { "DISKGROUP_DISMOUNTED_ERROR", "The disk group is not mounted." },
    { "DISKGROUP_NOT_ENOUGH_SPACE_ERR", "The disk group has too little free space." },
    { "DISKGROUP_NAME_INVALID", "The storage instance has no disk group {0}." },
    { "DISKGROUP_SIZE_TOO_SMALL", "The disk groups {0} need {1} MB but have {2} MB free for the files {3}." },
    { "NO_CONFIGURED_DISKGROUP", "The storage instance has no disk groups." },
    { "CONVERT_SPFILE_LABEL", "Move the spfile" },
    { "CONVERT_SPFILE_ERROR", "The spfile's name in the disk group cannot be chosen." },
    { "DEST_FILE_ERR", "Correct the locations: " },
    { "DEST_FILE_DUPLICATE", "The locations above are given twice." },
    { "DEST_FILE_INVALID_CHAR", "The locations above have spaces or angle brackets." },
    { "DEST_FILE_LOCATION_EMPTY", "Enter a disk group for every file." },
    { "DEST_FILE_DISMOUNTED", "The disk groups above are not mounted." },
    { "DEST_FILE_SIZE_TOO_LARGE", "The files need {0} MB but the disk group has {1} MB free." },
    { "MULTIPLEX_APPLIED", "The redo log member locations were applied." },
    { "MULTIPLEX_CANCELLED", "The redo log member locations were not changed." },
    // the job
    { "JOB_NAME_PROMPT", "Job name" },
    { "JOB_NAME_EMPTY", "Enter a job name." },
    { "JOB_NAME_EXIST", "A job of this name exists already." },
    { "SUBMIT_SUC_TITLETEXT", "Confirmation" },
    { "SUBMIT_SUC_MESSAGE", "The job {0} was submitted." },
    { "SUBMIT_FAIL", "The job could not be submitted." },
  };
}
