package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Upgrade Information": the assistant will upgrade the database named on the command line.
 */
public class UpgradeInformationPage extends DBMAWizardPageExt
{
  public UpgradeInformationPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("UPGRADE_INFORMATION_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.WELCOME_PAGE);
    addDescription("UPGRADE_INFORMATION_DESC");
  }

  /** With the database to upgrade known, the wizard keeps only the pages that fit it. */
  public boolean doNext()
  {
    if (getUICompManager().getDatabase() != null)
      ((DBMAWizard)getWizard()).enableDisableDBSpecificPages();
    return true;
  }
}
