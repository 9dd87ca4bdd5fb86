/*
 * Builds an informational wizard page with a localized title, a description and its own help
 * topic; it has no fields and keeps no state.
 */
package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Upgrade Operations": an automatic storage management instance runs on this host.
 */
public class UpgradeOperationsPage extends DBMAWizardPageExt
{
  public UpgradeOperationsPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("UPGRADE_OPERATIONS_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.UPGRADE_OPERATIONS_PAGE);
    addDescription("UPGRADE_OPERATIONS_DESC");
  }
}
