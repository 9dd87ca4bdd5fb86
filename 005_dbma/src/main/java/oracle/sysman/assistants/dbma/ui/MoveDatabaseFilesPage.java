/*
 * Shows a single checkbox for moving database files, initialised from the clone attributes. doNext
 * stores the choice and turns the wizard's database area pages on or off to match.
 */
package oracle.sysman.assistants.dbma.ui;

import java.awt.Component;

import oracle.ewt.lwAWT.LWCheckbox;

/**
 * Wizard page "Move Database Files": choose whether to move the database files to a new location
 * during the upgrade; the page for that location follows only when they are moved.
 */
public class MoveDatabaseFilesPage extends DBMAWizardPageExt
{
  private LWCheckbox m_moveChkBox;

  public MoveDatabaseFilesPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("MOVE_DATABASE_FILES_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.MOVE_DATABASE_FILE_PAGE);
    m_moveChkBox = new LWCheckbox(UIResource.getUIResource().getResource().getString("MOVE_DATABASE_FILES_OPTION"));
    addDescription("MOVE_DATABASE_FILES_DESC", new String[] { null }, new Component[] { m_moveChkBox });
  }

  protected void initializePage()
  {
    m_moveChkBox.setState(getUICompManager().getCloneAttributes().getMoveDatabaseFiles());
  }

  public boolean doNext()
  {
    boolean move = m_moveChkBox.getState();
    getUICompManager().getCloneAttributes().setMoveDatabaseFiles(move);
    if (move)
    {
      // Enabling the pages brings the location page into the wizard's path.
      getWizard().enablePages(DBMAWizard.DATABASE_AREA_PAGES);
    }
    else
    {
      getWizard().disablePages(DBMAWizard.DATABASE_AREA_PAGES);
      // Clearing the stored location keeps a folder from an earlier choice to move files from
      // carrying over, for example into the space check.
      getUICompManager().getCloneAttributes().setDatabaseFileLocation(null);
    }
    return true;
  }
}
