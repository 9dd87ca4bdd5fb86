package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Move Database Files": choose whether to move the database files to a new location during the upgrade.
 */
public class MoveDatabaseFilesPage extends DBMAWizardPageExt
{
  public MoveDatabaseFilesPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("MOVE_DATABASE_FILES_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.MOVE_DATABASE_FILE_PAGE);
    addDescription("MOVE_DATABASE_FILES_DESC");
  }
}
