// Stand-in for the window toolkit's push button (outside library, not served): Swing-based.
package oracle.ewt.lwAWT;

import javax.swing.JButton;

public class LWButton extends JButton
{
  private boolean m_leftmost;
  private boolean m_rightmost;

  public LWButton(String text)
  {
    super(text);
  }

  /** Marks the button as the left end of a button row (the toolkit rounds that edge). */
  public void setLeftmost(boolean leftmost)
  {
    m_leftmost = leftmost;
  }

  /** Marks the button as the right end of a button row. */
  public void setRightmost(boolean rightmost)
  {
    m_rightmost = rightmost;
  }
}
