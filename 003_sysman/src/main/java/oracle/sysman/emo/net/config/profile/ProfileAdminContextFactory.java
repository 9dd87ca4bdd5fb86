/*
 * Creates a ProfileAdminContext from a web configuration context and a locale; every call returns
 * a new instance.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.Locale;

import oracle.sysman.emo.net.common.WebConfigContext;

/**
 * Gives the admin context for the profile of a loaded configuration.
 */
public class ProfileAdminContextFactory
{
  /**
   * Only the static method is meant to be used.
   */
  private ProfileAdminContextFactory()
  {
  }

  public static ProfileAdminContext getProfileAdminContext(WebConfigContext webContext, Locale locale)
  {
    return new ProfileAdminContext(webContext, locale);
  }
}
