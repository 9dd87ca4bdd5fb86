/*
 * Holds the report pages' N/A filler and their note for a missing job output, looked up by key
 * through ListResourceBundle.
 */
package oracle.sysman.db.rsc.rec;

import java.util.ListResourceBundle;

/**
 * Texts of the backup report pages.
 **/
public class MaintenanceMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "N_A", "N/A" },
    { "OUTPUT_NA", "The job's output is not available." },
  };
}
