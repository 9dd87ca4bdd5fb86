// Stand-in for the window toolkit's drop-down choice (outside library, not served): a Swing combo
// box; like the toolkit, adding or selecting items from code notifies no item listener.
package oracle.ewt.lwAWT;

import java.awt.event.ItemEvent;

import javax.swing.JComboBox;

public class LWChoice extends JComboBox
{
  private boolean m_quiet;

  public LWChoice()
  {
    super();
  }

  public void addItem(String item)
  {
    m_quiet = true;
    try
    {
      super.addItem(item);
    }
    finally
    {
      m_quiet = false;
    }
  }

  public void select(int index)
  {
    m_quiet = true;
    try
    {
      setSelectedIndex(index);
    }
    finally
    {
      m_quiet = false;
    }
  }

  public String getSelectedItem()
  {
    Object item = super.getSelectedItem();
    return item == null ? null : item.toString();
  }

  protected void fireItemStateChanged(ItemEvent e)
  {
    if (!m_quiet)
      super.fireItemStateChanged(e);
  }
}
