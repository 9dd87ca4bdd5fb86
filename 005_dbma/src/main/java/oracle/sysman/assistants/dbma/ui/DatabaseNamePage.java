package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Database Identification": give the new global database name and instance name of the upgraded database.
 */
public class DatabaseNamePage extends DBMAWizardPageExt
{
  public DatabaseNamePage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("DATABASE_NAME_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.DATABASE_NAME_PAGE);
    addDescription("DATABASE_NAME_DESC");
  }
}
