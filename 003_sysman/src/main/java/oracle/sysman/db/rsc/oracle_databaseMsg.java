/*
 * Maps the metric name invalid_objects to its display text; the lower-case key is matched exactly.
 */
package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/**
 * Texts of the database target's metrics, by metric name.
 **/
public class oracle_databaseMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "invalid_objects", "Invalid Objects by Schema" },
  };
}
