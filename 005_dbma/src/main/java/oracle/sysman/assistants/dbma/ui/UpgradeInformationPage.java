/*
 * Builds a page whose description embeds a rename checkbox. The box is created in onCreatePage and
 * set from the clone attributes' rename flag in initializePage. On Next it is handed to
 * takeRenameChoice, and Next is never refused.
 */
package oracle.sysman.assistants.dbma.ui;

import java.awt.Component;

import oracle.ewt.lwAWT.LWCheckbox;

/**
 * Wizard page "Upgrade Information": the assistant will upgrade the database named on the command
 * line, renamed if the user chooses so.
 */
public class UpgradeInformationPage extends DBMAWizardPageExt
{
  private LWCheckbox m_renameChkBox;

  public UpgradeInformationPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("UPGRADE_INFORMATION_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.WELCOME_PAGE);
    m_renameChkBox = createRenameOption();
    addDescription("UPGRADE_INFORMATION_DESC", new String[] { null }, new Component[] { m_renameChkBox });
  }

  protected void initializePage()
  {
    m_renameChkBox.setState(getUICompManager().getCloneAttributes().getRenameDatabase());
  }

  public boolean doNext()
  {
    takeRenameChoice(m_renameChkBox);
    return true;
  }
}
