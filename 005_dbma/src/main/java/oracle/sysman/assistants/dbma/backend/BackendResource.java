/*
 * A lazily created single instance that holds the assistant's two resource bundles. The bundles
 * are loaded once, when the instance is built. A missing bundle makes that first
 * getBackendResource call fail with MissingResourceException.
 */
package oracle.sysman.assistants.dbma.backend;

import java.util.ResourceBundle;

/**
 * The message and string bundles of the upgrade assistant's steps.
 */
public class BackendResource
{
  private static BackendResource s_instance;

  private final ResourceBundle m_messages =
      ResourceBundle.getBundle("oracle.sysman.assistants.dbma.backend.BackendMessages");
  private final ResourceBundle m_strings =
      ResourceBundle.getBundle("oracle.sysman.assistants.dbma.backend.BackendStrings");

  /**
   * synchronized so that threads racing on the first call all get the same instance.
   */
  public static synchronized BackendResource getBackendResource()
  {
    if (s_instance == null)
      s_instance = new BackendResource();
    return s_instance;
  }

  public ResourceBundle getMessageResource()
  {
    return m_messages;
  }

  public ResourceBundle getStringResource()
  {
    return m_strings;
  }
}
