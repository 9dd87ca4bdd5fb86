/*
 * Holds one lazily created instance that loads the wizard's string bundle once; getUIResource is
 * synchronized, so concurrent first calls still create only one instance.
 */
package oracle.sysman.assistants.dbma.ui;

import java.util.ResourceBundle;

/**
 * The texts of the upgrade assistant's wizard.
 */
public class UIResource
{
  private static UIResource s_instance;

  private final ResourceBundle m_strings =
      ResourceBundle.getBundle("oracle.sysman.assistants.dbma.ui.UIStrings");

  public static synchronized UIResource getUIResource()
  {
    if (s_instance == null)
      s_instance = new UIResource();
    return s_instance;
  }

  public ResourceBundle getResource()
  {
    return m_strings;
  }
}
