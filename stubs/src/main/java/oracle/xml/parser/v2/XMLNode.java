// Stand-in for the XML parser library's DOM node (outside library, not served): a view over a
// node of the JDK's DOM. Each JDK node has one view (kept in its user data), so the same node
// always gives the same object; XPath selections run through the JDK's javax.xml.xpath.
package oracle.xml.parser.v2;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;

/**
 * Wraps each JDK DOM node in one view object, found or made by wrap and cached in the node's user
 * data, so repeated lookups give the same object and == works between views. Every Node method
 * forwards to m_node, unwrapping node arguments and wrapping node results. Unlike the library,
 * which has its own DOM and XPath engine, selection here runs through javax.xml.xpath and printing
 * through a JDK Transformer.
 */
public class XMLNode implements Node
{
  private static final String VIEW_KEY = "oracle.xml.parser.v2.view";

  /** The JDK node this one stands for. */
  final Node m_node;

  XMLNode(Node node)
  {
    m_node = node;
  }

  /** The view of a JDK node (made on first use); null for null; a view is returned as it is. */
  public static Node wrap(Node node)
  {
    if (node == null || node instanceof XMLNode)
      return node;
    Object view = node.getUserData(VIEW_KEY);
    if (view != null)
      return (Node) view;
    XMLNode made;
    switch (node.getNodeType())
    {
      case Node.DOCUMENT_NODE: made = new XMLDocument((Document) node); break;
      case Node.ELEMENT_NODE: made = new XMLElement((Element) node); break;
      case Node.CDATA_SECTION_NODE: made = new XMLCDATA((CDATASection) node); break;
      case Node.TEXT_NODE: made = new XMLText((Text) node); break;
      case Node.ATTRIBUTE_NODE: made = new XMLAttr((Attr) node); break;
      case Node.COMMENT_NODE: made = new XMLComment((Comment) node); break;
      case Node.PROCESSING_INSTRUCTION_NODE: made = new XMLPI((ProcessingInstruction) node); break;
      case Node.DOCUMENT_FRAGMENT_NODE: made = new XMLDocumentFragment((DocumentFragment) node); break;
      default: made = new XMLNode(node);
    }
    node.setUserData(VIEW_KEY, made, null);
    return made;
  }

  /** The JDK node of a view; any other node is returned as it is. */
  static Node unwrap(Node node)
  {
    return (node instanceof XMLNode) ? ((XMLNode) node).m_node : node;
  }

  static NodeList wrap(final NodeList list)
  {
    return new NodeList()
    {
      public Node item(int i) { return wrap(list.item(i)); }
      public int getLength() { return list.getLength(); }
    };
  }

  static NamedNodeMap wrap(final NamedNodeMap map)
  {
    if (map == null)
      return null;
    return new NamedNodeMap()
    {
      public Node getNamedItem(String n) { return wrap(map.getNamedItem(n)); }
      public Node setNamedItem(Node a) { return wrap(map.setNamedItem(unwrap(a))); }
      public Node removeNamedItem(String n) { return wrap(map.removeNamedItem(n)); }
      public Node item(int i) { return wrap(map.item(i)); }
      public int getLength() { return map.getLength(); }
      public Node getNamedItemNS(String ns, String n) { return wrap(map.getNamedItemNS(ns, n)); }
      public Node setNamedItemNS(Node a) { return wrap(map.setNamedItemNS(unwrap(a))); }
      public Node removeNamedItemNS(String ns, String n) { return wrap(map.removeNamedItemNS(ns, n)); }
    };
  }

  // XPath

  /** The nodes the XPath expression selects, relative to this node. */
  public NodeList selectNodes(String xpath) throws XSLException
  {
    try
    {
      // No namespace context is given to the JDK XPath, so an expression with a prefixed name
      // cannot be resolved and ends in XSLException.
      final NodeList found = (NodeList) XPathFactory.newInstance().newXPath()
                                        .evaluate(xpath, m_node, XPathConstants.NODESET);
      return wrap(found);
    }
    catch (XPathExpressionException e)
    {
      throw new XSLException("bad XPath expression " + xpath + ": " + e.getMessage());
    }
  }

  /** The first node the XPath expression selects, or null. */
  public Node selectSingleNode(String xpath) throws XSLException
  {
    try
    {
      return wrap((Node) XPathFactory.newInstance().newXPath().evaluate(xpath, m_node, XPathConstants.NODE));
    }
    catch (XPathExpressionException e)
    {
      throw new XSLException("bad XPath expression " + xpath + ": " + e.getMessage());
    }
  }

  // printing

  /** Writes the node as XML text (UTF-8). */
  public void print(OutputStream out) throws java.io.IOException
  {
    write(new StreamResult(out));
    out.flush();
  }

  public void print(PrintWriter out) throws java.io.IOException
  {
    write(new StreamResult(out));
    out.flush();
  }

  public void print(Writer out) throws java.io.IOException
  {
    write(new StreamResult(out));
    out.flush();
  }

  private void write(StreamResult result) throws java.io.IOException
  {
    // Text and CDATA nodes skip the Transformer: only <, > and & are escaped, and a CDATA section
    // prints as escaped text, not inside CDATA markers.
    if (m_node.getNodeType() == Node.TEXT_NODE || m_node.getNodeType() == Node.CDATA_SECTION_NODE)
    {
      // a text node prints as its escaped characters
      String s = escape(m_node.getNodeValue());
      if (result.getWriter() != null)
        result.getWriter().write(s);
      else
        result.getOutputStream().write(s.getBytes("UTF-8"));
      return;
    }
    try
    {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      // Only a whole document gets an XML declaration; any other node prints without one.
      if (m_node.getNodeType() != Node.DOCUMENT_NODE)
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      t.transform(new DOMSource(m_node), result);
    }
    catch (javax.xml.transform.TransformerException e)
    {
      throw new java.io.IOException(e.getMessage(), e);
    }
  }

  static String escape(String s)
  {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '<') sb.append("&lt;");
      else if (c == '>') sb.append("&gt;");
      else if (c == '&') sb.append("&amp;");
      else sb.append(c);
    }
    return sb.toString();
  }

  public String toString()
  {
    return m_node.toString();
  }

  // org.w3c.dom.Node, over the JDK node
  public String getNodeName() { return m_node.getNodeName(); }
  public String getNodeValue() { return m_node.getNodeValue(); }
  public void setNodeValue(String v) { m_node.setNodeValue(v); }
  public short getNodeType() { return m_node.getNodeType(); }
  public Node getParentNode() { return wrap(m_node.getParentNode()); }
  public NodeList getChildNodes() { return wrap(m_node.getChildNodes()); }
  public Node getFirstChild() { return wrap(m_node.getFirstChild()); }
  public Node getLastChild() { return wrap(m_node.getLastChild()); }
  public Node getPreviousSibling() { return wrap(m_node.getPreviousSibling()); }
  public Node getNextSibling() { return wrap(m_node.getNextSibling()); }
  public NamedNodeMap getAttributes() { return wrap(m_node.getAttributes()); }
  public Document getOwnerDocument() { return (Document) wrap(m_node.getOwnerDocument()); }
  public Node insertBefore(Node c, Node ref) { return wrap(m_node.insertBefore(unwrap(c), unwrap(ref))); }
  public Node replaceChild(Node c, Node old) { return wrap(m_node.replaceChild(unwrap(c), unwrap(old))); }
  public Node removeChild(Node old) { return wrap(m_node.removeChild(unwrap(old))); }
  public Node appendChild(Node c) { return wrap(m_node.appendChild(unwrap(c))); }
  public boolean hasChildNodes() { return m_node.hasChildNodes(); }
  public Node cloneNode(boolean deep) { return wrap(m_node.cloneNode(deep)); }
  public void normalize() { m_node.normalize(); }
  public boolean isSupported(String f, String v) { return m_node.isSupported(f, v); }
  public String getNamespaceURI() { return m_node.getNamespaceURI(); }
  public String getPrefix() { return m_node.getPrefix(); }
  public void setPrefix(String p) { m_node.setPrefix(p); }
  public String getLocalName() { return m_node.getLocalName(); }
  public boolean hasAttributes() { return m_node.hasAttributes(); }
  public String getBaseURI() { return m_node.getBaseURI(); }
  public short compareDocumentPosition(Node o) { return m_node.compareDocumentPosition(unwrap(o)); }
  public String getTextContent() { return m_node.getTextContent(); }
  public void setTextContent(String t) { m_node.setTextContent(t); }
  public boolean isSameNode(Node o) { return m_node.isSameNode(unwrap(o)); }
  public String lookupPrefix(String ns) { return m_node.lookupPrefix(ns); }
  public boolean isDefaultNamespace(String ns) { return m_node.isDefaultNamespace(ns); }
  public String lookupNamespaceURI(String p) { return m_node.lookupNamespaceURI(p); }
  public boolean isEqualNode(Node o) { return m_node.isEqualNode(unwrap(o)); }
  public Object getFeature(String f, String v) { return m_node.getFeature(f, v); }
  public Object setUserData(String k, Object d, UserDataHandler h) { return m_node.setUserData(k, d, h); }
  public Object getUserData(String k) { return m_node.getUserData(k); }

  /** A comment node. */
  static class XMLComment extends XMLNode implements Comment
  {
    private final Comment m_c;
    XMLComment(Comment c) { super(c); m_c = c; }
    public String getData() { return m_c.getData(); }
    public void setData(String d) { m_c.setData(d); }
    public int getLength() { return m_c.getLength(); }
    public String substringData(int o, int n) { return m_c.substringData(o, n); }
    public void appendData(String a) { m_c.appendData(a); }
    public void insertData(int o, String a) { m_c.insertData(o, a); }
    public void deleteData(int o, int n) { m_c.deleteData(o, n); }
    public void replaceData(int o, int n, String a) { m_c.replaceData(o, n, a); }
  }

  /** A processing instruction. */
  static class XMLPI extends XMLNode implements ProcessingInstruction
  {
    private final ProcessingInstruction m_pi;
    XMLPI(ProcessingInstruction pi) { super(pi); m_pi = pi; }
    public String getTarget() { return m_pi.getTarget(); }
    public String getData() { return m_pi.getData(); }
    public void setData(String d) { m_pi.setData(d); }
  }

  /** A CDATA section. */
  static class XMLCDATA extends XMLText implements CDATASection
  {
    XMLCDATA(CDATASection c) { super(c); }
  }
}
