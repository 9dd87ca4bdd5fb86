// Stand-in for the console job pages' helpers (host platform): the time zone region of the
// repository as a Java time zone id.
package oracle.sysman.eml.jobs;

import java.util.TimeZone;

public class JobUtil
{
  /**
   * The region as Java knows it: an offset such as "+05:30" becomes
   * "GMT+05:30", a name Java does not know becomes "GMT".
   */
  public static String fixReposRegionValue(String region)
  {
    if (region == null)
      return null;
    String r = region.trim();
    if (r.startsWith("+") || r.startsWith("-"))
      return "GMT" + r;
    if (!"GMT".equals(r) && "GMT".equals(TimeZone.getTimeZone(r).getID()))
      return "GMT";
    return r;
  }
}
