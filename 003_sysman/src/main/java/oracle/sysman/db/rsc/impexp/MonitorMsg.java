/*
 * Supplies the English titles and column headings of the pages that monitor export and import
 * jobs.
 */
package oracle.sysman.db.rsc.impexp;

import java.util.ListResourceBundle;

/**
 * Texts of the pages that monitor the export and import jobs of a database.
 **/
public class MonitorMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * DATAPUMP_JOB puts its first argument into the title.
   */
  static final Object[][] contents = {
    { "DATAPUMP_JOBS", "Export and Import Jobs" },
    { "DATAPUMP_JOB", "Export or Import Job {0}" },
    { "JOB_NAME", "Job" },
    { "JOB_OWNER", "Owner" },
    { "JOB_STATUS", "Status" },
  };
}
