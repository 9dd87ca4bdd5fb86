// Stand-in for the window toolkit's base lightweight component (outside library, not served): a Swing panel.
package oracle.ewt;

import javax.swing.JPanel;

public class EwtComponent extends JPanel
{
  public EwtComponent()
  {
    super(null);
  }
}
