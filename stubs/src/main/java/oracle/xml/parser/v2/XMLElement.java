// Stand-in for the XML parser library's element (outside library, not served): a view over an
// element of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * Every call goes to the wrapped JDK element; attribute nodes passed in are unwrapped and those
 * returned are wrapped, so callers only see views.
 */
public class XMLElement extends XMLNode implements Element
{
  private final Element m_e;

  XMLElement(Element e)
  {
    super(e);
    m_e = e;
  }

  public String getTagName() { return m_e.getTagName(); }
  public String getAttribute(String n) { return m_e.getAttribute(n); }
  public void setAttribute(String n, String v) { m_e.setAttribute(n, v); }
  public void removeAttribute(String n) { m_e.removeAttribute(n); }
  public Attr getAttributeNode(String n) { return (Attr) wrap(m_e.getAttributeNode(n)); }
  public Attr setAttributeNode(Attr a) { return (Attr) wrap(m_e.setAttributeNode((Attr) unwrap(a))); }
  public Attr removeAttributeNode(Attr a) { return (Attr) wrap(m_e.removeAttributeNode((Attr) unwrap(a))); }
  public NodeList getElementsByTagName(String n) { return wrap(m_e.getElementsByTagName(n)); }
  public String getAttributeNS(String ns, String n) { return m_e.getAttributeNS(ns, n); }
  public void setAttributeNS(String ns, String n, String v) { m_e.setAttributeNS(ns, n, v); }
  public void removeAttributeNS(String ns, String n) { m_e.removeAttributeNS(ns, n); }
  public Attr getAttributeNodeNS(String ns, String n) { return (Attr) wrap(m_e.getAttributeNodeNS(ns, n)); }
  public Attr setAttributeNodeNS(Attr a) { return (Attr) wrap(m_e.setAttributeNodeNS((Attr) unwrap(a))); }
  public NodeList getElementsByTagNameNS(String ns, String n) { return wrap(m_e.getElementsByTagNameNS(ns, n)); }
  public boolean hasAttribute(String n) { return m_e.hasAttribute(n); }
  public boolean hasAttributeNS(String ns, String n) { return m_e.hasAttributeNS(ns, n); }
  public TypeInfo getSchemaTypeInfo() { return m_e.getSchemaTypeInfo(); }
  public void setIdAttribute(String n, boolean id) { m_e.setIdAttribute(n, id); }
  public void setIdAttributeNS(String ns, String n, boolean id) { m_e.setIdAttributeNS(ns, n, id); }
  public void setIdAttributeNode(Attr a, boolean id) { m_e.setIdAttributeNode((Attr) unwrap(a), id); }
}
