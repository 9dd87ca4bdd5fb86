/*
 * Supplies the single English text, under the key NA, shown where a job value does not apply.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the jobs of a database.
 **/
public class JobsMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "NA", "Not Applicable" },
  };
}
