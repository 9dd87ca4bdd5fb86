/*
 * Holds the English texts of the restore point and flashback pages, looked up by key through
 * ListResourceBundle, which reads the table through getContents on first use.
 */
package oracle.sysman.db.rsc.rec;

import java.util.ListResourceBundle;

/**
 * Texts of the recovery pages (restore points, flashback). Texts with {0} are MessageFormat patterns.
 **/
public class RecoveryMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * CREATE_ACTION and DELETE_ACTION are lower-case verbs that fit {0} of BOUNCE_CONFIRM and
   * BOUNCE_DB_RP: "delete" and "rp1" give "To delete the guaranteed restore point rp1 the database
   * is restarted...". The _NO_CONN texts take the restore point as {0} and the connection error as
   * {1}.
   */
  static final Object[][] contents = {
    { "MANAGE_RESTORE_POINTS", "Manage Restore Points" },
    { "CREATE_RESTORE_POINT", "Create Restore Point" },
    { "DELETE_RESTORE_POINT", "Delete Restore Point" },
    { "FLASHBACK_DB_TO", "Flashback Database" },
    { "INFO_TITLE", "Information" },
    { "ERROR_TITLE", "Error" },
    { "CREATE_ACTION", "create" },
    { "DELETE_ACTION", "delete" },
    { "RP_NAME_ERROR", "Enter a name for the restore point." },
    { "RP_CREATION_SUCCESS", "The restore point {0} was created." },
    { "RP_CREATION_FAILURE", "The restore point {0} could not be created." },
    { "RP_CREATION_SUCCESS_NO_CONN", "The restore point {0} was created, but the database cannot be reached again: {1}" },
    { "RP_DELETION_CONFIRM", "Delete the restore point {0}?" },
    { "RP_DELETION_SUCCESS", "The restore point {0} was deleted." },
    { "RP_DELETION_FAILURE", "The restore point {0} could not be deleted." },
    { "RP_DELETION_SUCCESS_NO_CONN", "The restore point {0} was deleted, but the database cannot be reached again: {1}" },
    { "BOUNCE_CONFIRM", "To {0} the guaranteed restore point {1} the database is restarted to the mount state and opened again. Go on?" },
    { "BOUNCE_DB_RP", "The database is being restarted to {0} the restore point; this page refreshes when it is open again." },
    { "BOUNCE_DB_RP_REC", "The database is being restarted to the mount state for the flashback; this page refreshes when it is done." },
    { "RP_FLASHBACK_CONFIRM", "Flash the database back to the restore point {0}?" },
    { "RP_FLASHBACK_CONFIRM_DBCTRL", "Flashing the database back to the restore point {0} restarts it to the mount state. Go on?" },
  };
}
