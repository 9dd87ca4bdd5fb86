// Stand-in for the XML parser library's DOM parser (outside library, not served): the JDK's
// namespace-aware DocumentBuilder; without preserved whitespace the text nodes that hold only
// whitespace are left out of the document.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DOMParser
{
  private boolean m_preserveWhitespace = true;
  private XMLDocument m_document;

  public void setPreserveWhitespace(boolean preserve)
  {
    m_preserveWhitespace = preserve;
  }

  /** Forgets the last document, for the next parse. */
  public void reset()
  {
    m_document = null;
  }

  public void parse(URL url) throws XMLParseException, SAXException, IOException
  {
    InputSource in = new InputSource(url.toExternalForm());
    parse(in);
  }

  public void parse(InputStream in) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(in));
  }

  public void parse(Reader in) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(in));
  }

  public void parse(InputSource in) throws XMLParseException, SAXException, IOException
  {
    Document doc;
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setNamespaceAware(true);
      doc = f.newDocumentBuilder().parse(in);
    }
    catch (SAXParseException e)
    {
      throw new XMLParseException(e);
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
    if (!m_preserveWhitespace)
      dropWhitespace(doc);
    m_document = (XMLDocument) XMLNode.wrap(doc);
  }

  /** The document of the last parse. */
  public XMLDocument getDocument()
  {
    return m_document;
  }

  private static void dropWhitespace(Node node)
  {
    for (Node c = node.getFirstChild(); c != null; )
    {
      Node next = c.getNextSibling();
      if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().length() == 0)
        node.removeChild(c);
      else
        dropWhitespace(c);
      c = next;
    }
  }
}
