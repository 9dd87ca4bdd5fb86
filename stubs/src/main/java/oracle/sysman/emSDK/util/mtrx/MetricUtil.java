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
}
