// Stand-in for the window toolkit's password field (outside library, not served): Swing-based,
// with AWT-style text listeners and a cap on the number of characters.
package oracle.ewt.lwAWT.lwText;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Swing password field whose filter trims inserted text to the room left under setMaximumChars
 * (negative, the default, means no cap), and which tells each added TextListener after every
 * insert or removal.
 */
public class LWPasswordField extends JPasswordField
{
  private final Vector m_textListeners = new Vector();
  private int m_maxChars = -1;

  public LWPasswordField()
  {
    super();
    getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e) { fireTextChanged(); }
      public void removeUpdate(DocumentEvent e) { fireTextChanged(); }
      public void changedUpdate(DocumentEvent e) { }
    });
    ((AbstractDocument)getDocument()).setDocumentFilter(new DocumentFilter()
    {
      public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
          throws BadLocationException
      {
        replace(fb, offset, 0, text, attr);
      }

      public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
          throws BadLocationException
      {
        if (text != null && m_maxChars >= 0)
        {
          int room = m_maxChars - (fb.getDocument().getLength() - length);
          if (text.length() > room)
            text = text.substring(0, Math.max(room, 0));
        }
        fb.replace(offset, length, text, attrs);
      }
    });
  }

  public void setMaximumChars(int maxChars)
  {
    m_maxChars = maxChars;
  }

  public String getText()
  {
    return new String(getPassword());
  }

  public void addTextListener(TextListener l)
  {
    m_textListeners.addElement(l);
  }

  private void fireTextChanged()
  {
    TextEvent e = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
    for (int i = 0; i < m_textListeners.size(); i++)
      ((TextListener)m_textListeners.elementAt(i)).textValueChanged(e);
  }
}
