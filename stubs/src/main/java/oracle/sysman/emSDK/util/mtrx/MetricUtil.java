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

  /** The name of the availability state in the locale's language (one language here). */
  public static String getAvailabilityLabel(java.util.Locale locale, int availabilityState)
  {
    return getAvailabilityLabel((javax.servlet.http.HttpServletRequest) null, availabilityState);
  }

  /** The small clickable image, under the web application's images folder (no context path). */
  public static String getAvailClickableShortIconSource(int availabilityState)
  {
    return "/images/availShort" + availabilityState + ".gif";
  }

  /** The image of an alert severity (20 warning, 25 critical), under the images folder. */
  public static String getSeverityIconSource(int severity)
  {
    return (severity >= 25) ? "/images/criticalAlertIcon.gif"
         : (severity >= 20) ? "/images/warningAlertIcon.gif" : "/images/clearAlertIcon.gif";
  }

  /** The small clickable image of the availability state, under the web application's images folder. */
  public static String getAvailClickableShortIconDest(javax.servlet.http.HttpServletRequest request,
                                                      int availabilityState)
  {
    return request.getContextPath() + "/images/availShort" + availabilityState + ".gif";
  }
}
