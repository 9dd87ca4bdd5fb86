/*
 * Reads the mounted disk groups through the context's shared ASMInstance and offers their names in
 * a Swing input dialog. The answer is kept for getSelectedDiskGroup, so show must run before the
 * result is read.
 */
package oracle.sysman.assistants.util.asm;

import java.awt.Frame;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.sysman.assistants.util.UIMessageHandler;
import oracle.sysman.assistants.util.UtilResource;
import oracle.sysman.assistants.util.step.StepContext;

/**
 * Lets the user pick one of the mounted disk groups of the ASM instance.
 */
public class AvailableDGDialog
{
  private final StepContext m_context;
  private String m_selected;

  public AvailableDGDialog(StepContext context)
  {
    m_context = context;
  }

  /** Shows the disk groups and waits for the choice. */
  public void show()
  {
    // Each call opens a session to read the groups, which come sorted by name.
    Vector groups = ASMInstance.getInstance(m_context).getAvailDiskgroups();
    String[] names = new String[groups.size()];
    for (int i = 0; i < names.length; i++)
      names[i] = ((DiskGroup)groups.elementAt(i)).getDiskGroupName();
    ResourceBundle rbundle = UtilResource.getUtilResource().getStringResource();
    // The dialog is owned by the assistant's visible window only when the handler is a
    // UIMessageHandler; otherwise it has no owner.
    Frame frame = (m_context.getMessageHandler() instanceof UIMessageHandler)
                  ? ((UIMessageHandler)m_context.getMessageHandler()).getTopLevelFrame() : null;
    m_selected = (String)JOptionPane.showInputDialog(frame, rbundle.getString("SELECT_DISKGROUP"),
                                                     rbundle.getString("AVAILABLE_DISKGROUPS_TITLE"),
                                                     JOptionPane.QUESTION_MESSAGE, null, names,
                                                     names.length > 0 ? names[0] : null);
  }

  /** The disk group chosen, as +NAME; null when none was. */
  public String getSelectedDiskGroup()
  {
    // A cancelled or closed dialog leaves null, and a choice of DATA comes back as +DATA.
    return (m_selected == null) ? null : "+" + m_selected;
  }
}
