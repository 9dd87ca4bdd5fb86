/*
 * Draws a fixed text as several lines, wrapped by the given word wrapper with the label's font
 * metrics. The preferred height is the line count times the font height, so the layout gets more
 * rows as the width shrinks. Painting wraps again at the current width, so the lines drawn match
 * the height reported once the label has been laid out.
 */
package oracle.sysman.assistants.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

import oracle.ewt.textWrapper.WordWrapper;

/**
 * A read-only label of several lines: its text is wrapped to the width the layout gives it.
 */
public class ConstrainedMultiLineLabel extends JComponent
{
  // width asked for before the layout has given the label one
  private static final int DEFAULT_WIDTH = 450;

  private final WordWrapper m_wrapper;
  private final String m_text;

  public ConstrainedMultiLineLabel(WordWrapper wrapper, String text)
  {
    m_wrapper = wrapper;
    m_text = text;
    setFont(UIManager.getFont("Label.font"));
  }

  private String[] getLines(int width)
  {
    return m_wrapper.wrap(m_text == null ? "" : m_text, getFontMetrics(getFont()), width);
  }

  public Dimension getPreferredSize()
  {
    // Before the first layout getWidth() is 0, so 450 is used; e.g. text that wraps to 3 lines
    // with a 15-pixel font height asks for 450 by 45.
    int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
    FontMetrics fm = getFontMetrics(getFont());
    return new Dimension(width, getLines(width).length * fm.getHeight());
  }

  public Dimension getMinimumSize()
  {
    // A zero minimum width lets the layout narrow the label freely while keeping the height of the
    // wrapped text.
    return new Dimension(0, getPreferredSize().height);
  }

  protected void paintComponent(Graphics g)
  {
    FontMetrics fm = g.getFontMetrics(getFont());
    g.setFont(getFont());
    g.setColor(isEnabled() ? UIManager.getColor("Label.foreground")
                           : UIManager.getColor("Label.disabledForeground"));
    String[] lines = getLines(getWidth());
    for (int i = 0; i < lines.length; i++)
      g.drawString(lines[i], 0, fm.getAscent() + i * fm.getHeight());
  }
}
