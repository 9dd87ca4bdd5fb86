// Stand-in for the page toolkit's accessibility mode (outside library, not served): the
// "accessibilityMode" setting of the configuration ("inaccessible" turns the accessible markup off).
package oracle.cabo.share.config;

public class AccessibilityMode
{
  public static final String ACCESSIBILITY_MODE = "accessibilityMode";

  public static boolean isInaccessibleMode(Configuration config)
  {
    return config != null && "inaccessible".equals(config.getProperty(ACCESSIBILITY_MODE));
  }
}
