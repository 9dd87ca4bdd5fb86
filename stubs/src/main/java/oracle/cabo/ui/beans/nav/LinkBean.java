// Stand-in for the page toolkit's link (outside library, not served): a text and the URL it
// leads to.
package oracle.cabo.ui.beans.nav;

public class LinkBean
{
  private final String m_text;
  private final String m_destination;

  public LinkBean(String text, String destination)
  {
    m_text = text;
    m_destination = destination;
  }

  public String getText()
  {
    return m_text;
  }

  public String getDestination()
  {
    return m_destination;
  }

  public String toString()
  {
    return m_text + " <" + m_destination + ">";
  }
}
