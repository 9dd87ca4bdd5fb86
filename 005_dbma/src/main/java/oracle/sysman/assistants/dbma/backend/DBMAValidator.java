/*
 * Checks the clone attributes held by the given CompManager before the steps run. When files are
 * moved, the target must have room, checked on ASM or on the file system depending on the database
 * attributes. When a recovery area is set, it must expand and pass the location check. Errors in
 * path variables are shown through the manager's message handler, and every failure yields false.
 */
package oracle.sysman.assistants.dbma.backend;

import java.util.Vector;

import oracle.sysman.assistants.util.CommonVerifier;
import oracle.sysman.assistants.util.attributes.VariableFormatException;
import oracle.sysman.assistants.util.attributes.VariableNotFoundException;

/**
 * The checks the upgrade's choices must pass before the steps run.
 */
public class DBMAValidator
{
  private final CompManager m_mgr;

  public DBMAValidator(CompManager mgr)
  {
    m_mgr = mgr;
  }

  /**
   * Whether every choice can be carried out: room for the moved files, and the recovery area.
   */
  public boolean validate()
  {
    CloneAttributes cloneAttr = m_mgr.getCloneAttributes();
    // Space is checked only when files are moved; otherwise only the recovery area is tested.
    if (cloneAttr.getMoveDatabaseFiles())
    {
      CommonVerifier verifier = new CommonVerifier(m_mgr);
      // The choice of check follows the clone database attributes' getUseASM setting, not where
      // the current files live.
      boolean enoughSpace = cloneAttr.m_databaseAttr.getUseASM() ? verifier.validateSpaceOnASM()
                                                                 : verifier.validateSpaceOnFileSystem();
      if (!enoughSpace)
        return false;
    }
    return isRecoveryAreaValidated();
  }

  /**
   * Whether the recovery area, when there is one, can be used: an existing disk group under ASM,
   * otherwise a folder that can be made or written in.
   */
  public boolean isRecoveryAreaValidated()
  {
    CloneAttributes cloneAttr = m_mgr.getCloneAttributes();
    // No recovery area set means there is nothing to check, so it passes.
    if (!cloneAttr.isRecoveryAreaSet())
      return true;
    Vector locations = new Vector();
    try
    {
      // Variables in the path are replaced first so the check sees the real folder; a malformed or
      // unknown variable shows its message and fails.
      locations.addElement(m_mgr.getCommonAttributes().replaceVariables(cloneAttr.getRecoveryArea()));
    }
    catch (VariableFormatException e)
    {
      m_mgr.getMessageHandler().showMessage(e.getMessage());
      return false;
    }
    catch (VariableNotFoundException e)
    {
      m_mgr.getMessageHandler().showMessage(e.getMessage());
      return false;
    }
    return CommonVerifier.validateMultiplexLocations(m_mgr, locations);
  }
}
