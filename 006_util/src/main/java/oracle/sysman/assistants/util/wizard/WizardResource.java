/*
 * Supplies English text for the wizard's buttons and a help-topic caption as a ListResourceBundle
 * under fixed keys. The HELP_TOPIC entry carries a {0} placeholder that a message formatter fills
 * with the topic name.
 */
package oracle.sysman.assistants.util.wizard;

import java.util.ListResourceBundle;

/**
 * Labels of the wizard's buttons.
 */
public class WizardResource extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return new Object[][] {
      { "HELP_BTN", "Help" },
      { "BACK_BTN", "< Back" },
      { "NEXT_BTN", "Next >" },
      { "FINISH_BTN", "Finish" },
      { "CANCEL_BTN", "Cancel" },
      { "HELP_TOPIC", "Help topic: {0}" },
      { "OK_BTN", "OK" },
      { "YES_BTN", "Yes" },
      { "NO_BTN", "No" },
      { "RETRY_BTN", "Retry" },
      { "IGNORE_BTN", "Ignore" },
      { "ABORT_BTN", "Abort" },
      { "CONTINUE_BTN", "Continue" },
    };
  }
}
