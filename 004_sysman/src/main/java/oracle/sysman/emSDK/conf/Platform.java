/*
 * Maps the os.name system property to a platform id by prefix. A name starting "Windows" gives
 * WINDOWS_NT and one starting "Linux" gives LINUX. Any other name, or no property at all, gives
 * OTHER.
 */
package oracle.sysman.emSDK.conf;

/**
 * Tells the platform the program runs on, by the numeric platform ids the installer uses.
 */
public class Platform
{
  public static final int WINDOWS_NT = 912;
  public static final int LINUX = 46;
  /** Any other operating system. */
  public static final int OTHER = 0;

  /**
   * The id of the running platform, from the os.name system property.
   */
  public static int getCurPlatform()
  {
    String os = System.getProperty("os.name", "");
    if (os.startsWith("Windows"))
      return WINDOWS_NT;
    if (os.startsWith("Linux"))
      return LINUX;
    return OTHER;
  }
}
