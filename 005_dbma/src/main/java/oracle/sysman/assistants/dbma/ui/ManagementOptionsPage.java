/*
 * Builds the management options page, setting only its title, help topic and a description text
 * from the wizard's resources.
 */
package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Management Options": choose how the upgraded database is to be managed.
 */
public class ManagementOptionsPage extends DBMAWizardPageExt
{
  public ManagementOptionsPage(UICompManager compManager)
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("MGMT_OPTIONS_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.MGMT_OPTIONS_PAGE);
    addDescription("MGMT_OPTIONS_DESC");
  }
}
