// Stand-in for the console's metric display helper (host platform): the image of an availability
// state, under the web application's images folder.
package oracle.sysman.emSDK.util.mtrx;

public class MetricUtil
{
  /** Traffic-light image of the availability state (for example 6: unreachable). */
  public static String getAvailTrafficIconSource(int availabilityState)
  {
    return "images/availTraffic" + availabilityState + ".gif";
  }

  /** Names of the availability states by number. */
  private static final String[] AVAIL_LABELS = { "Down", "Up", "Metric Error", "Agent Down", "Unreachable",
                                                 "Blackout", "Pending" };

  /** The name of the availability state (0 down, 1 up, 2 metric error ... 6 pending). */
  public static String getAvailabilityLabel(javax.servlet.http.HttpServletRequest request, int availabilityState)
  {
    return (availabilityState >= 0 && availabilityState < AVAIL_LABELS.length) ? AVAIL_LABELS[availabilityState]
                                                                                : "Unknown";
  }

  /** The small clickable image of the availability state, under the web application's images folder. */
  public static String getAvailClickableShortIconDest(javax.servlet.http.HttpServletRequest request,
                                                      int availabilityState)
  {
    return request.getContextPath() + "/images/availShort" + availabilityState + ".gif";
  }
}
