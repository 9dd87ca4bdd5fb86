/*
 * Supplies the English texts for picking advisor runs and snapshots on the performance chart.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the diagnostic advisor's runs and snapshots on the performance chart.
 **/
public class HDMMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * {0} is the range start and {1} is its end, so TIME_RANGE_VALUE with 10:00 and 11:00 gives
   * "10:00 - 11:00".
   */
  static final Object[][] contents = {
    { "CLICK_TO_SELECT_RUNS", "Click to select the advisor runs from {0} to {1}" },
    { "CLICK_TO_SELECT_SNAPSHOT", "Click to select the snapshot from {0} to {1}" },
    { "TIME_RANGE_VALUE", "{0} - {1}" },
  };
}
