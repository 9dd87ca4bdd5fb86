// Stand-in for the window toolkit's label (outside library, not served): Swing-based.
package oracle.ewt.lwAWT;

import javax.swing.JLabel;

public class LWLabel extends JLabel
{
  public LWLabel(String text)
  {
    super(text);
  }
}
