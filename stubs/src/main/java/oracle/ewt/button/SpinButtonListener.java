// Stand-in for the window toolkit's spin-button listener (outside library, not served).
package oracle.ewt.button;

import java.util.EventListener;

public interface SpinButtonListener extends EventListener
{
  void spinButtonSpinning(SpinButtonEvent event);
}
