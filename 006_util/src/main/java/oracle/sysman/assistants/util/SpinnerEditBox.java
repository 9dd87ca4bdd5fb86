/*
 * Puts a text field and a spin button in one component, with BorderLayout giving the field the
 * centre and the button the east side. The component listens to its own button, reads the field as
 * a whole number, steps it and writes it back, so the field's text is the only state it keeps.
 */
package oracle.sysman.assistants.util;

import java.awt.BorderLayout;

import oracle.ewt.EwtComponent;
import oracle.ewt.button.SpinButton;
import oracle.ewt.button.SpinButtonEvent;
import oracle.ewt.button.SpinButtonListener;
import oracle.ewt.lwAWT.lwText.LWTextField;

/**
 * A whole-number edit box with a spin button beside it; spinning moves the number by one.
 */
public class SpinnerEditBox extends EwtComponent implements SpinButtonListener
{
  private final LWTextField m_editBox = new LWTextField();
  private final SpinButton m_spinButton = new SpinButton();

  public SpinnerEditBox()
  {
    setLayout(new BorderLayout());
    add(m_editBox, BorderLayout.CENTER);
    add(m_spinButton, BorderLayout.EAST);
    // added first, so the number has moved before the page's listeners hear of the spin
    m_spinButton.addSpinButtonListener(this);
  }

  public LWTextField getEditBox()
  {
    return m_editBox;
  }

  public SpinButton getSpinButton()
  {
    return m_spinButton;
  }

  /**
   * The number in the box, or -1 when the box holds no whole number.
   */
  public int getCurrent()
  {
    try
    {
      return Integer.parseInt(m_editBox.getText().trim());
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  public void setCurrent(int value)
  {
    m_editBox.setText(Integer.toString(value));
  }

  public void spinButtonSpinning(SpinButtonEvent event)
  {
    // A box that reads -1 counts as 0 first, so spinning up from an empty box gives 1; the result
    // is held at 0 or more, so spinning down from 0 leaves 0.
    int value = Math.max(getCurrent(), 0) + event.getDirection();
    setCurrent(Math.max(value, 0));
  }

  /**
   * Passes the flag to the field and the button as well, so they are never enabled apart from the
   * container.
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    m_editBox.setEnabled(enabled);
    m_spinButton.setEnabled(enabled);
  }
}
