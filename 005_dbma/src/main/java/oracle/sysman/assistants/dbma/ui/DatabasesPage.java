/*
 * Lets the user pick the source database from the instance ids registered on the host and set the
 * rename option. initializePage rebuilds the list each time the page is shown and keeps an earlier
 * pick. doNext reloads the source database only when the pick changed, and then records the rename
 * choice.
 */
package oracle.sysman.assistants.dbma.ui;

import java.awt.Component;

import oracle.ewt.lwAWT.LWCheckbox;
import oracle.ewt.lwAWT.LWChoice;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManager;

/**
 * Wizard page "Databases": choose the database to upgrade from the databases registered on this
 * host, and whether it is renamed.
 */
public class DatabasesPage extends DBMAWizardPageExt
{
  private LWChoice   m_databaseChoice;
  private LWCheckbox m_renameChkBox;

  public DatabasesPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("DATABASES_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.DATABASES_PAGE);
    m_databaseChoice = new LWChoice();
    m_renameChkBox = createRenameOption();
    addDescription("DATABASES_DESC", new String[] { "DATABASES_LABEL", null },
                   new Component[] { m_databaseChoice, m_renameChkBox });
  }

  /** Lists the instances of the host's register, every home's. */
  protected void initializePage()
  {
    // Read before clearing, so the user's earlier pick can be reselected after the list is
    // rebuilt.
    String chosen = m_databaseChoice.getSelectedItem();
    m_databaseChoice.removeAllItems();
    try
    {
      String[] sids = InstanceEntryManager.getInstanceEntryManipulator(null).getSIDs();
      for (int i = 0; i < sids.length; i++)
      {
        m_databaseChoice.addItem(sids[i]);
        if (sids[i].equals(chosen))
          m_databaseChoice.select(i);
      }
    }
    catch (InstanceAccessException e)
    {
      // A read failure is traced and shown and leaves the list empty; validate then stops the user
      // from going on.
      Trace.out(e);
      getUICompManager().getMessageHandler().showMessage(e.getMessage());
    }
    m_renameChkBox.setState(getUICompManager().getCloneAttributes().getRenameDatabase());
  }

  public boolean validate()
  {
    // An empty list has no selection, so a failed or empty register stops the user here.
    if (m_databaseChoice.getSelectedItem() == null)
    {
      getUICompManager().getMessageHandler().showMessage(
          UIResource.getUIResource().getResource().getString("NO_DATABASE_CHOSEN"));
      return false;
    }
    return true;
  }

  /** The chosen instance names the database to upgrade (a database is named as its instance). */
  public boolean doNext()
  {
    String sid = m_databaseChoice.getSelectedItem();
    // Only a different instance id calls setSourceDatabase, passing the id as both the database
    // name and the instance.
    if (!sid.equals(getUICompManager().getCloneDatabaseAttributes().m_sourceInstanceName))
      getUICompManager().setSourceDatabase(sid, sid);
    // Runs after the source is set, so takeRenameChoice sees the current database when it filters
    // pages.
    takeRenameChoice(m_renameChkBox);
    return true;
  }
}
