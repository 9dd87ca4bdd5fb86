// Stand-in for the window toolkit's one-line text field (outside library, not served): Swing-based.
package oracle.ewt.lwAWT.lwText;

import javax.swing.JTextField;

public class LWTextField extends JTextField
{
  public LWTextField()
  {
    super();
  }
}
