// Stand-in for the console's chart color table (host platform): the chip (an HTML color value) a
// chart draws a color with.
package oracle.sysman.emSDK.chart;

import java.awt.Color;

public class ChartColorTable
{
  private static final ChartColorTable s_default = new ChartColorTable();

  public static ChartColorTable getDefault()
  {
    return s_default;
  }

  /** The color as #rrggbb. */
  public String getColorChip(Color color)
  {
    return (color == null) ? null
           : String.format("#%02x%02x%02x", new Object[] { Integer.valueOf(color.getRed()),
                                                            Integer.valueOf(color.getGreen()),
                                                            Integer.valueOf(color.getBlue()) });
  }
}
