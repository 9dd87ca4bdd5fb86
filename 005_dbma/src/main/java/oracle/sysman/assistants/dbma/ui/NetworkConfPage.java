/*
 * Builds the network configuration page, setting only its title, the network files help topic and
 * a description from the wizard's resources.
 */
package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Network Configuration": choose the listeners and the directory service that the upgraded database
 * registers with.
 */
public class NetworkConfPage extends DBMAWizardPageExt
{
  public NetworkConfPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("NETWORK_CONF_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.NETWORK_FILES);
    addDescription("NETWORK_CONF_DESC");
  }
}
