/*
 * Holds the English texts shared by the backup and recovery pages: common labels, a summary of the
 * current database state, job submission results, and the header, title and message of the
 * progress page for each catalog operation. ListResourceBundle reads the table once through
 * getContents.
 */
package oracle.sysman.db.rsc.rec;

import java.util.ListResourceBundle;

/**
 * Texts shared by the backup and recovery pages. Texts with {0} are MessageFormat patterns.
 **/
public class CommonMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * A key found neither here nor in any parent bundle makes getString throw
   * MissingResourceException, so a page that asks for an absent key fails. The PP_ rows come in
   * threes per operation (HEADER, TITLE and MESSAGE), and REGISTER, UNREGISTER and RESYNCH each
   * have all three. None of these texts takes a placeholder, so each can be shown as it is.
   */
  static final Object[][] contents = {
    { "ERROR", "Error" },
    { "WARNING", "Warning" },
    { "OK", "OK" },
    { "YES", "Yes" },
    { "NO", "No" },
    { "NONE", "None" },
    { "NOT_APPLICABLE", "Not applicable" },
    { "PASSWORD", "Password" },
    { "ERROR_VALIDATION_TITLE", "Some entries are not valid" },
    { "ERROR_VALIDATION_TEXT", "Correct the entries shown and try again." },
    { "CURRENT_DB_INFO", "Current state of the database" },
    { "DB_STATUS", "Database status" },
    { "OFFLINE_TS", "Offline tablespaces" },
    { "NUM_DF_NEED_RECOVERY", "Datafiles that need recovery" },
    { "NUM_DF_CORRUPTED", "Datafiles with corrupt blocks" },
    { "ONGOING_BACKUPS", "Backups in progress" },
    { "ONGOING_BACKUP_WARNING", "A backup of the database is running now." },
    { "BACKUP_JOBS_TITLE", "Scheduled backup jobs" },
    { "BACKUP_JOBS_INFO", "Backup jobs of this database are scheduled." },
    { "JOB_SUCCESS", "The job was submitted." },
    { "JOB_FAILURE", "The job could not be submitted." },
    { "VIEW_JOB_DBCONTROL", "The database is shut down for the backup; the console waits until it is open again before it shows the job." },
    { "NOT_SUPPORTED_SE", "Incremental backups are not supported by this edition of the database." },
    { "NO_TABLESPACE_ERROR", "Add at least one tablespace to back up." },
    { "NO_DATAFILE_ERROR", "Add at least one datafile to back up." },
    { "INC_BACKUP_TITLE", "Incremental backup" },
    { "COPY_INCR_ERR", "Image copies cannot be incremental backups; choose backup sets or a full backup." },
    { "NO_EMD_ERROR", "The agent of the host cannot be reached." },
    { "VIEW_ERROR", "View error details" },
    { "PP_HEADER_REGISTER", "Register Database" },
    { "PP_TITLE_REGISTER", "Registering the database in the recovery catalog" },
    { "PP_MESSAGE_REGISTER", "Registering the database" },
    { "PP_HEADER_UNREGISTER", "Unregister Database" },
    { "PP_TITLE_UNREGISTER", "Unregistering the database from the recovery catalog" },
    { "PP_MESSAGE_UNREGISTER", "Unregistering the database" },
    { "PP_HEADER_RESYNCH", "Resynchronize Catalog" },
    { "PP_TITLE_RESYNCH", "Resynchronizing the recovery catalog with the database" },
    { "PP_MESSAGE_RESYNCH", "Resynchronizing the recovery catalog" },
  };
}
