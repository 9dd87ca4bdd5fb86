/*
 * Holds the icon image until the JFrame exists, and applies it both when the window is made and on
 * later changes.
 */
package oracle.sysman.assistants.util.wizard;

import java.awt.Image;

import javax.swing.JFrame;

/**
 * The wizard's top-level window. The window itself is made only when the wizard is shown, so a
 * wizard and its pages can be built where there is no display.
 */
public class WizardFrame
{
  private Image  m_iconImage;
  private JFrame m_window;

  /** The image shown for the window when it is iconified. */
  public void setIconImage(Image icon)
  {
    m_iconImage = icon;
    // Applied at once only if the window exists; otherwise getWindow applies it when it makes the
    // window.
    if (m_window != null)
      m_window.setIconImage(icon);
  }

  /** The window, made on the first call. */
  public JFrame getWindow()
  {
    if (m_window == null)
    {
      m_window = new JFrame();
      m_window.setIconImage(m_iconImage);
    }
    return m_window;
  }

  /** Whether the window has been made. */
  public boolean hasWindow()
  {
    // Lets close avoid making a window just to dispose it.
    return m_window != null;
  }
}
