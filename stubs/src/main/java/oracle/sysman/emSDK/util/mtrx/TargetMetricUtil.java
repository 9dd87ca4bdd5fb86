// Stand-in for the console's target metadata helper (host platform): the display label of a
// target type, from the known types, else the type name itself.
package oracle.sysman.emSDK.util.mtrx;

import javax.servlet.http.HttpServletRequest;

public class TargetMetricUtil
{
  private static final String[][] LABELS = {
    { "oracle_database", "Database Instance" },
    { "rac_database", "Cluster Database" },
    { "host", "Host" },
    { "oracle_listener", "Listener" },
  };

  /**
   * The label of a metric column of the target type in the request's language: the label as the
   * metadata gives it (one language here).
   */
  public static String getLocalizedLabel(HttpServletRequest request, String type, String label, String nlsId)
  {
    return label;
  }

  /**
   * The message of an alert of the target type in the request's language, with its parameters:
   * the message as recorded (one language here).
   */
  public static String getLocalizedSeverityMessage(HttpServletRequest request, String type, String message,
                                                   String nlsId, String params)
  {
    return message;
  }

  public static String getLocalizedTargetTypeLabel(HttpServletRequest request, String type)
  {
    for (int i = 0; i < LABELS.length; i++)
      if (LABELS[i][0].equals(type))
        return LABELS[i][1];
    return type;
  }
}
