/*
 * Builds the summary page, setting only its title, help topic and a description text from the
 * wizard's resources.
 */
package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Summary": the upgrade is about to start; press finish to run it.
 */
public class SummaryPage extends DBMAWizardPageExt
{
  public SummaryPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("SUMMARY_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.SUMMARY_PAGE);
    addDescription("SUMMARY_DESC");
  }
}
