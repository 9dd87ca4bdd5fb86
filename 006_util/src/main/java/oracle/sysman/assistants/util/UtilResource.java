/*
 * Gives the shared code one lazily made, synchronized singleton, through which it looks up two
 * fixed resource bundles by name: one for messages and one for labels.
 */
package oracle.sysman.assistants.util;

import java.util.ResourceBundle;

/**
 * The message and label bundles of the assistants' shared code.
 */
public class UtilResource
{
  private static final String MESSAGE_BUNDLE = "oracle.sysman.assistants.util.resources.UtilMsg";
  private static final String STRING_BUNDLE  = "oracle.sysman.assistants.util.resources.UtilString";

  private static UtilResource s_utilResource;

  private UtilResource()
  {
  }

  public static synchronized UtilResource getUtilResource()
  {
    if (s_utilResource == null)
      s_utilResource = new UtilResource();
    return s_utilResource;
  }

  /** Messages shown to the user (errors, warnings, questions). */
  public ResourceBundle getMessageResource()
  {
    // The bundle is looked up on every call, so a missing bundle shows up here as a
    // MissingResourceException, not when the singleton is made.
    return ResourceBundle.getBundle(MESSAGE_BUNDLE);
  }

  /** Labels and titles of the user interface. */
  public ResourceBundle getStringResource()
  {
    return ResourceBundle.getBundle(STRING_BUNDLE);
  }
}
