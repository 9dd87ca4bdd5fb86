// Stand-in for the console's chart texts (host platform): the labels the chart pages show.
package oracle.sysman.emSDK.chart;

import java.util.ListResourceBundle;

public class ChartMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return new Object[][] {
      { "ACTIVE_SESSIONS", "Active Sessions" },
      { "OTHER", "Other" },
      { "TIME", "Time" },
    };
  }
}
