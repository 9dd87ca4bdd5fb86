/*
 * Maps the page numbers the controllers use to page files in three folders: the backup wizard, the
 * recovery catalog pages and the cluster instance wizards. The table is a fixed array one longer
 * than the highest number used (237) and is filled on first use. Numbers with no page, such as 1
 * or 6, read as null, and 238 or higher throws. A static flag checked under the class lock makes
 * sure the table is filled only once.
 */
package oracle.sysman.db.util;

/**
 * Page files of the job pages and wizards of the database utilities
 * (backup, recovery catalogs, cluster instance wizards), by the number the
 * controllers know each page under. The controllers call initPageNames
 * before they read a number; numbers no page uses stay empty.
 **/
public class DBJobParams
{
  /** Page file by page number. */
  public static String[] pageNames = new String[238];

  /**
   * Read and written only inside the synchronized initPageNames, so callers racing on the first
   * call still fill the table once.
   */
  private static boolean s_initialized = false;

  private static final String BACKUP = "database/rec/backup/";
  private static final String CATALOG = "database/rec/catalog/";
  private static final String RCONFIG = "database/rconfig/";

  /** Fills pageNames; later calls find it filled. */
  public static synchronized void initPageNames()
  {
    if (s_initialized)
      return;

    // backup wizard
    pageNames[0] = BACKUP + "backupStrategy.jsp";
    pageNames[2] = BACKUP + "backupTablespaces.jsp";
    pageNames[3] = BACKUP + "backupDatafiles.jsp";
    pageNames[4] = BACKUP + "backupArchivelogs.jsp";
    pageNames[5] = BACKUP + "backupOptions.jsp";
    pageNames[7] = BACKUP + "backupSettings.jsp";
    pageNames[8] = BACKUP + "backupSchedule.jsp";
    pageNames[9] = BACKUP + "backupDestination.jsp";
    pageNames[10] = BACKUP + "backupReview.jsp";
    pageNames[11] = BACKUP + "backupScript.jsp";
    pageNames[12] = BACKUP + "backupAvailableTablespaces.jsp";
    pageNames[13] = BACKUP + "backupAvailableDatafiles.jsp";
    pageNames[16] = BACKUP + "backupSuggestedSetup.jsp";
    pageNames[17] = BACKUP + "backupSuggestedSchedule.jsp";
    pageNames[18] = BACKUP + "backupSuggestedReview.jsp";
    pageNames[19] = BACKUP + "backupJobSubmitted.jsp";
    pageNames[20] = BACKUP + "backupJobFailed.jsp";

    // recovery catalog settings of a database
    pageNames[31] = CATALOG + "catalogInfo.jsp";
    pageNames[33] = CATALOG + "catalogSettings.jsp";
    pageNames[34] = CATALOG + "catalogCredentials.jsp";

    // list of recovery catalogs
    pageNames[200] = CATALOG + "catalogErrorDetails.jsp";
    pageNames[201] = CATALOG + "catalogList.jsp";
    pageNames[210] = CATALOG + "catalogItem.jsp";
    pageNames[220] = CATALOG + "catalogRemove.jsp";
    pageNames[230] = CATALOG + "catalogUpgrade.jsp";

    // cluster instance wizards (add, delete, convert)
    pageNames[231] = RCONFIG + "rconfigCredentials.jsp";
    pageNames[232] = RCONFIG + "rconfigHostList.jsp";
    pageNames[233] = RCONFIG + "rconfigOptions.jsp";
    pageNames[234] = RCONFIG + "rconfigSharedStorage.jsp";
    pageNames[235] = RCONFIG + "rconfigReview.jsp";
    pageNames[236] = RCONFIG + "rconfigJobSubmitted.jsp";
    pageNames[237] = RCONFIG + "rconfigJobFailed.jsp";

    // Set last, so the flag is raised only after every entry is in place.
    s_initialized = true;
  }
}
