// Stand-in for the console help lookup (host platform): records the help topic of the page on
// the request, where the page's help link reads it.
package oracle.sysman.emSDK.util.help;

import javax.servlet.ServletRequest;

public class Help
{
  public static final String HELP_TOPIC_ATTR = "helpTopic";

  /** The help topic set on the request, or null. */
  public static String getHelpTopic(ServletRequest request)
  {
    return (String) request.getAttribute(HELP_TOPIC_ATTR);
  }

  public static void setHelpTopic(ServletRequest request, String topic)
  {
    request.setAttribute(HELP_TOPIC_ATTR, topic);
  }
}
