/*
 * Supplies the English axis title and legend entries of the SGA advice chart.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the memory advice graphs.
 **/
public class MemoryMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * The units are part of the texts, so the charted values must be in MB and percent to match
   * them.
   */
  static final Object[][] contents = {
    { "TOTAL_SGA_SIZE_MB", "Total SGA Size (MB)" },
    { "SGA_ADVICE_CHART_Y_AXIS", "Improvement in DB Time (%)" },
    { "SGA_ADVICE_CURVE_LEGEND", "Improvement in DB Time" },
    { "SGA_ADVICE_HIGHLTPT_LEGEND", "Current SGA Target" },
    { "MAX_SGA_SIZE_LEGEND", "Maximum SGA Size" },
  };
}
