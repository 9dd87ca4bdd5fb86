// Stand-in for the window toolkit's up/down spin button (outside library, not served): two small
// Swing arrow buttons that tell their listeners which way they were spun.
package oracle.ewt.button;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class SpinButton extends JPanel
{
  private final Vector m_listeners = new Vector();
  private final BasicArrowButton m_up = new BasicArrowButton(SwingConstants.NORTH);
  private final BasicArrowButton m_down = new BasicArrowButton(SwingConstants.SOUTH);

  public SpinButton()
  {
    super(new GridLayout(2, 1));
    add(m_up);
    add(m_down);
    m_up.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { spin(1); }
    });
    m_down.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) { spin(-1); }
    });
  }

  public void addSpinButtonListener(SpinButtonListener l)
  {
    m_listeners.addElement(l);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    m_up.setEnabled(enabled);
    m_down.setEnabled(enabled);
  }

  /** Tells each listener that the button was spun one step (+1 up, -1 down). */
  public void spin(int direction)
  {
    SpinButtonEvent e = new SpinButtonEvent(this, direction);
    for (int i = 0; i < m_listeners.size(); i++)
      ((SpinButtonListener)m_listeners.elementAt(i)).spinButtonSpinning(e);
  }
}
