package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Databases": choose the database to upgrade from the databases registered on this host.
 */
public class DatabasesPage extends DBMAWizardPageExt
{
  public DatabasesPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("DATABASES_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.DATABASES_PAGE);
    addDescription("DATABASES_DESC");
  }

  /** With the database to upgrade known, the wizard keeps only the pages that fit it. */
  public boolean doNext()
  {
    if (getUICompManager().getDatabase() != null)
      ((DBMAWizard)getWizard()).enableDisableDBSpecificPages();
    return true;
  }
}
