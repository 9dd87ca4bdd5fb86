/*
 * Builds a wizard page that only shows a titled, localized description under its own help topic;
 * it takes no input and keeps no state.
 */
package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "SYSAUX Tablespace": the upgrade creates the sysaux tablespace with the attributes shown.
 */
public class SysauxTablespacePage extends DBMAWizardPageExt
{
  public SysauxTablespacePage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("SYSAUX_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.SYSAUX_PAGE);
    addDescription("SYSAUX_DESC");
  }
}
