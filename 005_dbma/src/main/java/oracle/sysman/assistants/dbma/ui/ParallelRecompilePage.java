/*
 * Builds the recompile page, setting only its title, help topic and a description text from the
 * wizard's resource bundle; it adds no controls.
 */
package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Recompile Invalid Objects": choose whether the invalid objects are recompiled when the upgrade has
 * finished, and with how many processes.
 */
public class ParallelRecompilePage extends DBMAWizardPageExt
{
  public ParallelRecompilePage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("PARALLEL_RECOMPILE_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.PARALLEL_RECOMPILE_PAGE);
    addDescription("PARALLEL_RECOMPILE_DESC");
  }
}
