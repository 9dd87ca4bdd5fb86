// Stand-in for the console platform's version helper (host platform): compares dotted version
// strings number by number.
package oracle.sysman.emSDK.util.jdk;

public class VersionUtil
{
  /** Below, equal to or above zero as version a is lower than, equal to or higher than b. */
  public static int compareVersions(String a, String b)
  {
    return oracle.sysman.util.jdk.VersionUtil.compareVersion(a, b);
  }
}
