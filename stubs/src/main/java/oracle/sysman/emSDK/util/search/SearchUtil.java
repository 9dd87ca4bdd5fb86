// Stand-in for the console's search helpers (host platform): the message shown when a search
// found more rows than a page may show.
package oracle.sysman.emSDK.util.search;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class SearchUtil
{
  /**
   * The message telling that only the first rows found are shown. itemName names the kind of rows
   * (null for plain "rows").
   */
  public static String getMaxRowsExceededMsg(ServletContext context, HttpServletRequest request, String itemName)
  {
    String items = (itemName == null) ? "rows" : itemName;
    return "The search found more " + items + " than can be shown; only the first " + items
           + " are listed. Narrow the search criteria to see the others.";
  }
}
