/*
 * Supplies the English labels and notes of the recovery settings page, looked up by key through
 * ResourceBundle.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the recovery settings page: archive-log destinations, the recovery area and its use,
 * the mean time to recover.
 **/
public class RecoveryMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * LOGFILENUMMSG and LOGFILENUMMSG2 are the two halves of one sentence with a count between them.
   * With 10 they read "Up to 10 archive log destinations can be set.", which is why the first ends
   * in a space and the second starts with one. CONTROLFILE through ONLINELOG name the file types
   * shown in the recovery area's usage.
   */
  static final Object[][] contents = {
    { "LOGFILENUMMSG", "Up to " },
    { "LOGFILENUMMSG2", " archive log destinations can be set." },
    { "ERRORMSGNO1", "Enter a number." },
    { "ERRORMSGNO2", "Enter a number that is not negative." },
    { "DEST_NUMBER", "Number" },
    { "DEST_VALUE", "Archive Log Destination" },
    { "DEST_STATUS", "Status" },
    { "CONTROLFILE", "Control File" },
    { "ARCHIVELOG", "Archived Log" },
    { "BACKUPPIECE", "Backup Piece" },
    { "FLASHBACKLOG", "Flashback Log" },
    { "IMAGECOPY", "Image Copy" },
    { "ONLINELOG", "Online Log" },
    { "USABLE", "Usable" },
    { "NOT_APPLICABLE", "n/a" },
    { "RECOVERYAREAMSG", "No flash recovery area is set." },
    { "RECOVERYAREAMSG_PRE_TENTWO", "The flash recovery area holds recovery files." },
    { "RECOVERYAREAMSG_TENTWO_PLUS", "The chart shows how the flash recovery area is used, by file type." },
    { "RESTART_ARCHIVE_MODE", "Changing the archive log mode restarts the database." },
  };
}
