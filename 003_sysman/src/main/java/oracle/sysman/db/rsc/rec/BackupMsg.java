/*
 * Holds the English texts of the backup wizard: step titles, table headers and the messages that
 * report invalid option choices. ListResourceBundle loads the rows once through getContents and
 * looks up each text by key.
 */
package oracle.sysman.db.rsc.rec;

import java.util.ListResourceBundle;

/**
 * Texts of the backup wizard. Texts with {0} are MessageFormat patterns.
 **/
public class BackupMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row pairs a key with its text, and a key given twice keeps only its last text. The _ERR
   * and _ERROR texts each state one rule on combining options. A proxy copy cannot be incremental
   * level 1, and proxy copies of archived logs need compatible 10.0 or higher. Image copies cannot
   * be encrypted, nor can tape backups outside the backup service. An encrypted backup needs
   * encryption turned on, a mode, and a password entered twice the same way. None of these texts
   * takes a placeholder, and SIZE names its unit, bytes, in the header.
   */
  static final Object[][] contents = {
    { "BACKUP_WIZARD", "Schedule Backup" },
    { "BACKUP_STRATEGY", "Backup Strategy" },
    { "BACKUP_DESTINATION", "Backup Destination" },
    { "BACKUP_SETUP", "Setup" },
    { "BACKUP_SCHEDULE", "Schedule" },
    { "BACKUP_REVIEW", "Review" },
    { "BACKUP_OPTIONS", "Options" },
    { "BACKUP_TABLESPACES", "Tablespaces" },
    { "BACKUP_AVAILABLE_TS", "Available Tablespaces" },
    { "BACKUP_DATAFILES", "Datafiles" },
    { "BACKUP_AVAILABLE_DF", "Available Datafiles" },
    { "BACKUP_ARCHIVELOGS", "Archived Logs" },
    { "BACKUP_SETTINGS", "Settings" },
    { "VIEW_JOB", "View the job" },
    { "OFFLINE", "Offline backup" },
    { "OFFLINE_INTRO", "The database will be shut down for the backup and opened again afterwards." },
    { "RECOVERY_AREA", "Recovery area" },
    { "RA_REQUIRED", "The suggested backups need a recovery area; set one up in the recovery settings first." },
    { "STANDBY_CATALOG_ERR", "A standby database can be backed up only with a recovery catalog." },
    { "INCREMENTAL_OPTION_0", "Incremental level 0" },
    { "INCREMENTAL_OPTION_1", "Incremental level 1" },
    { "PROXY_COPY", "Proxy copy" },
    { "PROXY_INC_ERROR", "A proxy copy cannot be an incremental level 1 backup." },
    { "PROXY_AL_COMPATIBLE_ERROR", "Proxy copies of archived logs need the database's compatible setting at 10.0 or higher." },
    { "NO_TAPE_DRIVES_OSS", "Configure at least one tape drive for backups to tape." },
    { "NO_TAPE_DRIVES_OVERRIDE", "Enter the number of tape drives for this backup." },
    { "NO_TAPE_DEVICE_CONFIGURED", "No tape device is configured for the database." },
    { "ENCRYPT_IMAGECOPY_ERR", "Image copies cannot be encrypted." },
    { "ENCRYPT_TAPE_ERR", "Backups to tape can be encrypted only through the backup service." },
    { "ENCRYPT_NOMODE_ERR", "Choose how the encrypted backup is secured: by the wallet, by a password, or both." },
    { "ENCRYPT_NOSECURE_ERR", "An encryption mode was chosen but encryption is not on." },
    { "ENCRYPT_NOPASSWORD_ERR", "Enter the backup password and confirm it." },
    { "ENCRYPT_MISMATCHPASSWORD_ERR", "The backup password and its confirmation differ." },
    { "ENCRYPT_OEW", "Wallet" },
    { "TABLESPACE", "Tablespace" },
    { "STATUS", "Status" },
    { "TYPE", "Type" },
    { "DATAFILE_NUMBER", "Number" },
    { "NAME", "Name" },
    { "SIZE", "Size (bytes)" },
  };
}
