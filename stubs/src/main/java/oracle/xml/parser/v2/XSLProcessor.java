// Stand-in for the XML parser library's XSLT processor (outside library, not served): the JDK's
// XSLT transformer. Parameter values are XPath values as the library takes them: a quoted
// string ('x') is passed as the string, a number as a number.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class XSLProcessor
{
  private URL m_baseURL;
  private boolean m_showWarnings;
  private final Map m_params = new HashMap();

  /** Where relative references of the stylesheets resolve from. */
  public void setBaseURL(URL url)
  {
    m_baseURL = url;
  }

  public void showWarnings(boolean show)
  {
    m_showWarnings = show;
  }

  /** Sets a top-level parameter (the namespace is not used). */
  public void setParam(String namespace, String name, String value) throws XSLException
  {
    if (name == null)
      throw new XSLException("no parameter name");
    m_params.put(name, value);
  }

  public XSLStylesheet newXSLStylesheet(XMLDocument xsl) throws XSLException
  {
    if (xsl == null)
      throw new XSLException("no stylesheet document");
    try
    {
      DOMSource src = new DOMSource(XMLNode.unwrap(xsl));
      if (m_baseURL != null)
        src.setSystemId(m_baseURL.toExternalForm());
      return new XSLStylesheet(factory().newTemplates(src), new HashMap(m_params));
    }
    catch (TransformerException e)
    {
      throw new XSLException(e.getMessageAndLocation(), e);
    }
  }

  /** Transforms the document; the result nodes come back in a fragment. */
  public XMLDocumentFragment processXSL(XSLStylesheet sst, XMLDocument xml) throws XSLException
  {
    DOMResult result = new DOMResult();
    transform(sst, xml, result);
    Document doc = (Document) result.getNode();
    DocumentFragment frag = doc.createDocumentFragment();
    while (doc.getFirstChild() != null)
      frag.appendChild(doc.removeChild(doc.getFirstChild()));
    return (XMLDocumentFragment) XMLNode.wrap(frag);
  }

  /** Transforms the document and writes the result to the stream. */
  public void processXSL(XSLStylesheet sst, XMLDocument xml, OutputStream out) throws XSLException, IOException
  {
    transform(sst, xml, new StreamResult(out));
    out.flush();
  }

  private void transform(XSLStylesheet sst, XMLDocument xml, javax.xml.transform.Result result)
    throws XSLException
  {
    if (sst == null || xml == null)
      throw new XSLException("no stylesheet or no document");
    try
    {
      Transformer t = sst.m_templates.newTransformer();
      setParams(t, sst.m_params);
      setParams(t, m_params);
      Node src = XMLNode.unwrap(xml);
      t.transform(new DOMSource(src), result);
    }
    catch (TransformerException e)
    {
      throw new XSLException(e.getMessageAndLocation(), e);
    }
  }

  private static void setParams(Transformer t, Map params)
  {
    for (Iterator it = params.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry e = (Map.Entry) it.next();
      String v = (String) e.getValue();
      Object value = v;
      if (v != null && v.length() >= 2
          && ((v.startsWith("'") && v.endsWith("'")) || (v.startsWith("\"") && v.endsWith("\""))))
        value = v.substring(1, v.length() - 1);
      else if (v != null)
      {
        try
        {
          value = Double.valueOf(v.trim());
        }
        catch (NumberFormatException notANumber)
        {
          // A value that is neither quoted nor a number, such as a path like /doc/item, is handed
          // to the stylesheet here as that literal string, whereas the library's own processor
          // takes every parameter value as an XPath expression and evaluates it, which is why a
          // string there must carry its own quotes.
          value = v;
        }
      }
      t.setParameter((String) e.getKey(), value);
    }
  }

  private TransformerFactory factory()
  {
    TransformerFactory f = TransformerFactory.newInstance();
    if (!m_showWarnings)
      f.setErrorListener(new javax.xml.transform.ErrorListener()
      {
        public void warning(TransformerException e) { }
        public void error(TransformerException e) throws TransformerException { throw e; }
        public void fatalError(TransformerException e) throws TransformerException { throw e; }
      });
    return f;
  }
}
