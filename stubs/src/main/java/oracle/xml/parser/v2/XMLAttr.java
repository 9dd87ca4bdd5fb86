// Stand-in for the XML parser library's attribute node (outside library, not served): a view over
// an attribute of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

public class XMLAttr extends XMLNode implements Attr
{
  private final Attr m_a;

  XMLAttr(Attr a)
  {
    super(a);
    m_a = a;
  }

  public String getName() { return m_a.getName(); }
  public boolean getSpecified() { return m_a.getSpecified(); }
  public String getValue() { return m_a.getValue(); }
  public void setValue(String v) { m_a.setValue(v); }
  public Element getOwnerElement() { return (Element) wrap(m_a.getOwnerElement()); }
  public TypeInfo getSchemaTypeInfo() { return m_a.getSchemaTypeInfo(); }
  public boolean isId() { return m_a.isId(); }
}
