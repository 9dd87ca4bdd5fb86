// Stand-in for the window toolkit's spin-button event (outside library, not served).
package oracle.ewt.button;

import java.util.EventObject;

public class SpinButtonEvent extends EventObject
{
  private final int m_direction;

  public SpinButtonEvent(Object source, int direction)
  {
    super(source);
    m_direction = direction;
  }

  /** +1 when spun up, -1 when spun down. */
  public int getDirection()
  {
    return m_direction;
  }
}
