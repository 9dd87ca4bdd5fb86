/*
 * Carries a repository failure with two texts. getMessage gives the plain text passed in.
 * getLocalizedMessage looks up the bundle key, fills in its arguments and falls back to the plain
 * text. Throwable.toString uses getLocalizedMessage, so a printed exception shows the user text.
 */
package oracle.sysman.eml.ecm.track;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A repository operation failed. Besides the plain message it names the bundle message that
 * describes the failure to the user.
 */
public class RepositoryOperationException extends Exception
{
  private String m_bundleName;
  private String m_messageKey;
  private Object[] m_messageArgs;

  /**
   * @param message     the plain message
   * @param bundleName  class name of the resource bundle holding messageKey
   * @param messageKey  key of the user message
   * @param messageArgs arguments of the user message, or null
   * @param cause       the failure underneath, or null
   */
  public RepositoryOperationException(String message, String bundleName, String messageKey,
                                      Object[] messageArgs, Throwable cause)
  {
    super(message, cause);
    m_bundleName = bundleName;
    m_messageKey = messageKey;
    m_messageArgs = messageArgs;
  }

  /**
   * The bundle message in the default locale, or the plain message when the bundle or key is
   * missing.
   */
  public String getLocalizedMessage()
  {
    // TrackUtilities builds its unknown-type errors with no bundle and no key, so those errors
    // always end up here.
    if (m_bundleName == null || m_messageKey == null)
      return getMessage();
    try
    {
      String text = ResourceBundle.getBundle(m_bundleName).getString(m_messageKey);
      // With no arguments the text is returned as stored, so braces or quotes in it are not
      // processed.
      return (m_messageArgs == null) ? text : MessageFormat.format(text, m_messageArgs);
    }
    catch (MissingResourceException mre)
    {
      return getMessage();
    }
  }
}
