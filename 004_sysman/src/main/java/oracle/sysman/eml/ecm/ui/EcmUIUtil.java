/*
 * Looks up a message in a resource bundle for the request's locale and, when arguments are given,
 * fills them in with a MessageFormat of that same locale, so numbers and dates follow it too. A
 * missing bundle or key is not caught here; MissingResourceException reaches the caller.
 */
package oracle.sysman.eml.ecm.ui;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers of the configuration pages.
 */
public class EcmUIUtil
{
  /**
   * The message key of bundle bundleName, in the request's locale (the default locale when there
   * is no request), with args filled in when given.
   */
  public static String getResourceString(HttpServletRequest request, String bundleName,
                                         String key, Object[] args)
  {
    Locale locale = (request == null) ? Locale.getDefault() : request.getLocale();
    String text = ResourceBundle.getBundle(bundleName, locale).getString(key);
    if (args == null)
      return text;
    return new MessageFormat(text, locale).format(args);
  }
}
