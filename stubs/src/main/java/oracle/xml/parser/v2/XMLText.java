// Stand-in for the XML parser library's text node (outside library, not served): a view over a
// text node of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.Text;

public class XMLText extends XMLNode implements Text
{
  private final Text m_t;

  XMLText(Text t)
  {
    super(t);
    m_t = t;
  }

  public String getData() { return m_t.getData(); }
  public void setData(String d) { m_t.setData(d); }
  public int getLength() { return m_t.getLength(); }
  public String substringData(int o, int n) { return m_t.substringData(o, n); }
  public void appendData(String a) { m_t.appendData(a); }
  public void insertData(int o, String a) { m_t.insertData(o, a); }
  public void deleteData(int o, int n) { m_t.deleteData(o, n); }
  public void replaceData(int o, int n, String a) { m_t.replaceData(o, n, a); }
  public Text splitText(int o) { return (Text) wrap(m_t.splitText(o)); }
  public boolean isElementContentWhitespace() { return m_t.isElementContentWhitespace(); }
  public String getWholeText() { return m_t.getWholeText(); }
  public Text replaceWholeText(String c) { return (Text) wrap(m_t.replaceWholeText(c)); }
}
