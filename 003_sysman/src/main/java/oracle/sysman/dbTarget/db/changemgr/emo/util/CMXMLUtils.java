/*
 * Parses change-manager definitions into DOM trees, reads single text values out of a tree by
 * XPath, and runs an XSL stylesheet over a metadata document to produce text. Stylesheet paths go
 * through createURL first, so both real URLs and plain file paths are accepted. All methods are
 * static and share no state, so they can be called in any order.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * XML helpers of the change manager: parsing the stored object
 * definitions, reading single values by path, and turning a metadata
 * document into text with a stylesheet.
 */
public class CMXMLUtils
{
  /**
   * Parses a definition. Whitespace between elements is not kept, so two
   * definitions that differ only in layout give the same tree.
   */
  public static Document parseXMLDocument(InputStream in)
    throws IOException, SAXException, ParserConfigurationException
  {
    DOMParser parser = new DOMParser();
    parser.setPreserveWhitespace(false);
    parser.parse(in);
    return parser.getDocument();
  }

  /**
   * Does the same as the stream version, but for character input that has already been decoded.
   */
  public static Document parseXMLDocument(Reader in)
    throws IOException, SAXException, ParserConfigurationException
  {
    DOMParser parser = new DOMParser();
    parser.setPreserveWhitespace(false);
    parser.parse(in);
    return parser.getDocument();
  }

  /**
   * The text of the node the path selects from the given node, or null when
   * there is no node, nothing is selected or the path is not valid.
   */
  public static String selectTextValue(XMLNode node, String xpath)
  {
    // A null node or path returns null straight away instead of failing inside selectSingleNode.
    if (node == null || xpath == null)
      return null;
    try
    {
      // Only the first node the path selects is read, and getTextContent joins the text of all its
      // descendants.
      Node n = node.selectSingleNode(xpath);
      if (n == null)
        return null;
      return n.getTextContent();
    }
    catch (XSLException e)
    {
      // An invalid path is handled the same way as a path that selects nothing.
      return null;
    }
  }

  /**
   * A URL for a stylesheet location: a URL as it is, anything else as a
   * file path.
   */
  public static URL createURL(String location) throws MalformedURLException
  {
    if (location.indexOf(":/") > 1)
    {
      try
      {
        return new URL(location);
      }
      catch (MalformedURLException notAURL)
      {
        // a Windows path such as c:/dir/x.xsl
      }
    }
    // getAbsoluteFile resolves a relative path against the working directory before the path is
    // turned into a URL.
    return new File(location).getAbsoluteFile().toURI().toURL();
  }

  /**
   * Runs the stylesheet at the given path over the metadata document and
   * returns the output text.
   */
  public static String processMDXML(XMLDocument xml, String xslPath)
    throws IOException, SAXException, XSLException
  {
    URL xslURL = createURL(xslPath);
    DOMParser parser = new DOMParser();
    // Unlike definitions, the stylesheet is parsed with whitespace kept.
    parser.setPreserveWhitespace(true);
    parser.parse(xslURL);
    XSLProcessor processor = new XSLProcessor();
    // The base URL lets relative references inside the stylesheet resolve against the stylesheet's
    // own location.
    processor.setBaseURL(xslURL);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    processor.processXSL(processor.newXSLStylesheet(parser.getDocument()), xml, bos);
    // The output bytes are decoded as UTF-8, so stylesheet output in any other encoding would be
    // misread.
    return bos.toString("UTF-8");
  }
}
