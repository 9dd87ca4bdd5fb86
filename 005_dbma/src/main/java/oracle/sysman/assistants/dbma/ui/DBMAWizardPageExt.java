package oracle.sysman.assistants.dbma.ui;

import oracle.sysman.assistants.util.wizard.WizardPageExt;

/**
 * A page of the upgrade assistant's wizard: it reaches the assistant's state through the wizard
 * it belongs to.
 */
public abstract class DBMAWizardPageExt extends WizardPageExt
{
  public DBMAWizardPageExt()
  {
    super();
  }

  public UICompManager getUICompManager()
  {
    return ((DBMAWizard)getWizard()).getUICompManager();
  }

  /**
   * Fills the interactive area with the page's description (text under key in the wizard's
   * texts), kept at the top of the page.
   */
  protected void addDescription(String key)
  {
    addDescriptionText(UIResource.getUIResource().getResource().getString(key));
  }
}
