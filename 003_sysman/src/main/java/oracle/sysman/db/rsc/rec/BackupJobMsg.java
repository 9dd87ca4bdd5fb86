/*
 * Holds the one English text of the backup job's blackout step, looked up under the key
 * BLACKOUT_STOP through ListResourceBundle.
 */
package oracle.sysman.db.rsc.rec;

import java.util.ListResourceBundle;

/**
 * Texts of the backup job's steps.
 **/
public class BackupJobMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "BLACKOUT_STOP", "Stopping the blackout of the database for the backup." },
  };
}
