// Stand-in for the console platform's XML reader pool (host platform): hands out namespace-aware
// SAX readers from the JDK's parser and takes them back for reuse.
package oracle.sysman.emSDK.xml;

import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ReaderFactory
{
  private static final ReaderFactory s_instance = new ReaderFactory();

  private final SAXParserFactory m_factory;
  private final ArrayList m_free = new ArrayList();

  private ReaderFactory()
  {
    m_factory = SAXParserFactory.newInstance();
    m_factory.setNamespaceAware(true);
  }

  public static ReaderFactory instance()
  {
    return s_instance;
  }

  /** A free reader from the pool, or a new one when none is free. */
  public synchronized XMLReader getReader() throws ParserConfigurationException, SAXException
  {
    if (!m_free.isEmpty())
      return (XMLReader) m_free.remove(m_free.size() - 1);
    return m_factory.newSAXParser().getXMLReader();
  }

  public synchronized void returnReader(XMLReader reader)
  {
    if (reader != null)
      m_free.add(reader);
  }
}
