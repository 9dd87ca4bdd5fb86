/*
 * Static helpers for the network pages: a source of the feature that reads and writes the
 * configuration files, and checks on typed numbers and names. The class cannot be instantiated.
 */
package oracle.sysman.emo.net.util;

/**
 * Helpers of the network configuration pages: the service name feature and the checks of typed
 * values.
 */
public class NetUtil
{
  private NetUtil()
  {
  }

  /** The feature that reads and writes the network configuration files. */
  public static ServiceNameFeatureInterface getServiceNameFeatureInterface()
  {
    // Each call returns a new feature, so no parsed files or data store are shared between
    // callers.
    return new ServiceNameFeature();
  }

  /** Digits only, at least one: "60" passes, "", "-1" and "1.5" fail. */
  public static boolean isValidNumber(String value)
  {
    if (value == null || value.length() == 0)
      return false;
    // Only the ASCII digits 0 to 9 pass, and there is no length limit, so a long digit string
    // passes even if it is too big for an int.
    for (int i = 0; i < value.length(); i++)
      if (value.charAt(i) < '0' || value.charAt(i) > '9')
        return false;
    return true;
  }

  /** ASCII letters, digits, '.', '_' and '-' only, at least one. */
  public static boolean isValidName(String value)
  {
    if (value == null || value.length() == 0)
      return false;
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      // "db-1.prod" and "my_db" pass; "my db", "db:1" and letters outside ASCII fail.
      if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
            || c == '.' || c == '_' || c == '-'))
        return false;
    }
    return true;
  }
}
