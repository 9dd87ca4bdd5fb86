// Stand-in for the console platform's monitoring texts (host platform): the texts of its metric
// pages that other pages link to.
package oracle.sysman.resources;

import java.util.ListResourceBundle;

public class MntrResourceBundle extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return new Object[][] {
      { "ALL_METRICS", "All Metrics" },
    };
  }
}
