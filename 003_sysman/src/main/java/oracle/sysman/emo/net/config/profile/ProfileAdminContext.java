/*
 * Carries what the profile's admin objects need in order to open: the session's web configuration
 * context, stored under the context-attribute key NetworkObject reads, and the client's locale.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.Locale;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.config.NetworkObject;

/**
 * The context the profile's admin objects are opened in: the session's loaded configuration and
 * the client's locale.
 */
public class ProfileAdminContext extends AdminObjectContext
{
  private final Locale m_locale;

  public ProfileAdminContext(WebConfigContext webContext, Locale locale)
  {
    m_locale = locale;
    // The web context is stored as a context attribute rather than a field, under the
    // NetworkObject.WEB_CONTEXT key.
    setContextAttribute(NetworkObject.WEB_CONTEXT, webContext);
  }

  public WebConfigContext getWebContext()
  {
    return (WebConfigContext) getContextAttribute(NetworkObject.WEB_CONTEXT);
  }

  public Locale getLocale()
  {
    return m_locale;
  }
}
