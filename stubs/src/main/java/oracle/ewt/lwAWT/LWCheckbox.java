// Stand-in for the window toolkit's checkbox (outside library, not served): Swing-based; like the
// toolkit, setting the state from code notifies no item listener, only a user's click does.
package oracle.ewt.lwAWT;

import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;

public class LWCheckbox extends JCheckBox
{
  private boolean m_quiet;

  public LWCheckbox(String text)
  {
    super(text);
  }

  public boolean getState()
  {
    return isSelected();
  }

  public void setState(boolean state)
  {
    m_quiet = true;
    try
    {
      setSelected(state);
    }
    finally
    {
      m_quiet = false;
    }
  }

  protected void fireItemStateChanged(ItemEvent e)
  {
    if (!m_quiet)
      super.fireItemStateChanged(e);
  }
}
