package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Database File Locations": give the location for the moved database files.
 */
public class DatabaseAreaPage extends DBMAWizardPageExt
{
  public DatabaseAreaPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("DATABASE_AREA_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.DATABASE_AREA_PAGE);
    addDescription("DATABASE_AREA_DESC");
  }
}
