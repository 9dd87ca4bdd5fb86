/*
 * Builds the backup wizard page, which only sets its title, help topic and a description text from
 * the wizard's resource bundle.
 */
package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Backup": choose whether the assistant backs up the database before it upgrades it.
 */
public class BackupPage extends DBMAWizardPageExt
{
  public BackupPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("BACKUP_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.BACKUP_PAGE);
    addDescription("BACKUP_DESC");
  }
}
