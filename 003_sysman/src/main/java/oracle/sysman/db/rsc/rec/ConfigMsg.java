/*
 * Holds the English texts of the backup settings pages, looked up by key through
 * ListResourceBundle after it reads getContents once.
 */
package oracle.sysman.db.rsc.rec;

import java.util.ListResourceBundle;

/**
 * Texts of the backup settings pages. Texts with {0} are MessageFormat patterns.
 **/
public class ConfigMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * The test backup texts pair up by device. Disk and tape each have a success text, a failure
   * text, and a progress page header, message and title, marked _DISK or _TAPE. The _ERR texts
   * state the form's rules: the number of tape drives is a whole number, the recovery window is at
   * least one day, and a disk location is needed when there is no recovery area.
   */
  static final Object[][] contents = {
    { "BACKUP_SETTINGS", "Backup Settings" },
    { "DISK_BACKUP_SUCCESS", "The test backup to disk succeeded." },
    { "DISK_BACKUP_FAILURE", "The test backup to disk failed." },
    { "TAPE_BACKUP_SUCCESS", "The test backup to tape succeeded." },
    { "TAPE_BACKUP_FAILURE", "The test backup to tape failed." },
    { "NO_DEFAULT_BEAN", "The settings of the database are not loaded; open the settings again." },
    { "NO_REP_CONN", "The repository cannot be reached." },
    { "PROGRESS_PAGE_HEADER_DISK", "Test Disk Backup" },
    { "PROGRESS_PAGE_MESSAGE_DISK", "Backing up to disk" },
    { "PROGRESS_PAGE_TITLE_DISK", "Testing a backup to disk" },
    { "PROGRESS_PAGE_HEADER_TAPE", "Test Tape Backup" },
    { "PROGRESS_PAGE_MESSAGE_TAPE", "Backing up to tape" },
    { "PROGRESS_PAGE_TITLE_TAPE", "Testing a backup to tape" },
    { "UPDATE_ERR", "The settings could not be saved." },
    { "TAPE_PARALLELISM_ERR", "The number of tape drives must be a whole number." },
    { "RECOVERY_WINDOW_ERR", "The recovery window must be at least one day." },
    { "DISK_LOCATION_ERR", "Enter a disk backup location; the database has no recovery area." },
    { "TAPE_DRIVES_ERR", "Enter the number of tape drives." },
  };
}
