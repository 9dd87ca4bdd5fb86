// Stand-in for the page toolkit's styled message text (outside library, not served): a text with
// the style class it is shown in.
package oracle.cabo.ui.beans.message;

public class MessageStyledTextBean
{
  private final String m_text;
  private final String m_styleClass;

  public MessageStyledTextBean(String text, String styleClass)
  {
    m_text = text;
    m_styleClass = styleClass;
  }

  public String getText()
  {
    return m_text;
  }

  public String getStyleClass()
  {
    return m_styleClass;
  }

  public String toString()
  {
    return String.valueOf(m_text);
  }
}
