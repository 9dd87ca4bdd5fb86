/*
 * Builds the server parameter file page, setting only its title, help topic and a description text
 * from the wizard's resources.
 */
package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Server Parameter File": give the location of the server parameter file shared by the instances of the
 * cluster database.
 */
public class SPFilePage extends DBMAWizardPageExt
{
  public SPFilePage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("SPFILE_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.SPFILE_PAGE);
    addDescription("SPFILE_DESC");
  }
}
