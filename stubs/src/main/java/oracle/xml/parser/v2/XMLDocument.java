// Stand-in for the XML parser library's document (outside library, not served): a view over a
// document of the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Each method hands the call to the wrapped JDK document and passes any node result through
 * XMLNode.wrap, so created or found nodes are the shared views; the library's own document builds
 * nodes of its own DOM instead.
 */
public class XMLDocument extends XMLNode implements Document
{
  private final Document m_d;

  XMLDocument(Document d)
  {
    super(d);
    m_d = d;
  }

  /** A new empty document. */
  public XMLDocument()
  {
    this(newJdkDocument());
  }

  private static Document newJdkDocument()
  {
    try
    {
      return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (javax.xml.parsers.ParserConfigurationException e)
    {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  public DocumentType getDoctype() { return m_d.getDoctype(); }
  public DOMImplementation getImplementation() { return m_d.getImplementation(); }
  public Element getDocumentElement() { return (Element) wrap(m_d.getDocumentElement()); }
  public Element createElement(String n) { return (Element) wrap(m_d.createElement(n)); }
  public DocumentFragment createDocumentFragment() { return (DocumentFragment) wrap(m_d.createDocumentFragment()); }
  public Text createTextNode(String d) { return (Text) wrap(m_d.createTextNode(d)); }
  public Comment createComment(String d) { return (Comment) wrap(m_d.createComment(d)); }
  public CDATASection createCDATASection(String d) { return (CDATASection) wrap(m_d.createCDATASection(d)); }
  public ProcessingInstruction createProcessingInstruction(String t, String d) { return (ProcessingInstruction) wrap(m_d.createProcessingInstruction(t, d)); }
  public Attr createAttribute(String n) { return (Attr) wrap(m_d.createAttribute(n)); }
  /**
   * Unlike the other factory methods here, the entity reference comes back as the bare JDK node,
   * not as an XMLNode view.
   */
  public EntityReference createEntityReference(String n) { return m_d.createEntityReference(n); }
  public NodeList getElementsByTagName(String n) { return wrap(m_d.getElementsByTagName(n)); }
  public Node importNode(Node n, boolean deep) { return wrap(m_d.importNode(unwrap(n), deep)); }
  public Element createElementNS(String ns, String n) { return (Element) wrap(m_d.createElementNS(ns, n)); }
  public Attr createAttributeNS(String ns, String n) { return (Attr) wrap(m_d.createAttributeNS(ns, n)); }
  public NodeList getElementsByTagNameNS(String ns, String n) { return wrap(m_d.getElementsByTagNameNS(ns, n)); }
  public Element getElementById(String id) { return (Element) wrap(m_d.getElementById(id)); }
  public String getInputEncoding() { return m_d.getInputEncoding(); }
  public String getXmlEncoding() { return m_d.getXmlEncoding(); }
  public boolean getXmlStandalone() { return m_d.getXmlStandalone(); }
  public void setXmlStandalone(boolean s) { m_d.setXmlStandalone(s); }
  public String getXmlVersion() { return m_d.getXmlVersion(); }
  public void setXmlVersion(String v) { m_d.setXmlVersion(v); }
  public boolean getStrictErrorChecking() { return m_d.getStrictErrorChecking(); }
  public void setStrictErrorChecking(boolean s) { m_d.setStrictErrorChecking(s); }
  public String getDocumentURI() { return m_d.getDocumentURI(); }
  public void setDocumentURI(String u) { m_d.setDocumentURI(u); }
  public Node adoptNode(Node n) { return wrap(m_d.adoptNode(unwrap(n))); }
  public DOMConfiguration getDomConfig() { return m_d.getDomConfig(); }
  public void normalizeDocument() { m_d.normalizeDocument(); }
  public Node renameNode(Node n, String ns, String q) { return wrap(m_d.renameNode(unwrap(n), ns, q)); }
}
