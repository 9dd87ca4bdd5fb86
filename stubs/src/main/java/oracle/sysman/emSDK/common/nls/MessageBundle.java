// Stand-in for the console platform's message bundle (host platform): loads the facility's
// messages (oracle/sysman/emSDK/common/nls/<facility>.properties) and looks them up by number.
package oracle.sysman.emSDK.common.nls;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageBundle
{
  private final String m_facility;
  private final ResourceBundle m_bundle;

  public MessageBundle(String facility)
  {
    m_facility = facility;
    m_bundle = ResourceBundle.getBundle("oracle.sysman.emSDK.common.nls." + facility);
  }

  /**
   * The text of message id; with withId the text is led by the facility and the five-digit
   * number, for example "VTOG-03002: Bytes".
   */
  public String getMessage(String id, boolean withId)
  {
    String text;
    try
    {
      text = m_bundle.getString(id);
    }
    catch (MissingResourceException e)
    {
      text = id;
    }
    if (!withId)
      return text;
    String num = "00000" + id;
    return m_facility.toUpperCase() + "-" + num.substring(num.length() - 5) + ": " + text;
  }
}
