/*
 * Lets the user enter the folder for moved database files, prefilled from the clone attributes.
 * validate expands variables in the typed text and checks the folder with the common verifier.
 * Only on success does it store the raw text back in the clone attributes.
 */
package oracle.sysman.assistants.dbma.ui;

import java.awt.Component;
import java.util.Vector;

import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.sysman.assistants.util.CommonVerifier;

/**
 * Wizard page "Database File Locations": give the folder the database files are moved to (it may
 * hold variables such as {ORACLE_HOME}); each file keeps its own name there.
 */
public class DatabaseAreaPage extends DBMAWizardPageExt
{
  private LWTextField m_locationEdit;

  public DatabaseAreaPage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("DATABASE_AREA_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.DATABASE_AREA_PAGE);
    m_locationEdit = new LWTextField();
    addDescription("DATABASE_AREA_DESC", new String[] { "DATABASE_AREA_LABEL" }, new Component[] { m_locationEdit });
  }

  protected void initializePage()
  {
    String location = getUICompManager().getCloneAttributes().getDatabaseFileLocation();
    // A null stored location shows as an empty field.
    m_locationEdit.setText(location == null ? "" : location);
    setInitialFocus(m_locationEdit);
  }

  /** The folder must be one that can be made or written in; the files are then moved there. */
  public boolean validate()
  {
    String location = m_locationEdit.getText().trim();
    Vector locations = new Vector();
    try
    {
      // Any expansion failure shows its message and keeps the user on the page.
      locations.addElement(getUICompManager().getCommonAttributes().replaceVariables(location));
    }
    catch (Exception e)
    {
      getUICompManager().getMessageHandler().showMessage(e.getMessage());
      return false;
    }
    if (!CommonVerifier.validateMultiplexLocations(getUICompManager(), locations))
      return false;
    // The unexpanded text is stored, so variables such as {ORACLE_HOME} stay in the saved value.
    getUICompManager().getCloneAttributes().setDatabaseFileLocation(location);
    return true;
  }
}
