// Stand-in for the XML parser library's SAX parser (outside library, not served): the JDK's
// namespace-aware SAX parser behind the XMLReader interface.
package oracle.xml.parser.v2;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class SAXParser implements XMLReader
{
    private final XMLReader m_reader;

    public SAXParser()
    {
        try
        {
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setNamespaceAware(true);
            m_reader = f.newSAXParser().getXMLReader();
        }
        catch (ParserConfigurationException | SAXException e)
        {
            // When the JDK has no SAX parser to give, the constructor throws an
            // IllegalStateException here. The XML parser library's own SAXParser parses with its
            // own code and needs no JDK parser factory.
            throw new IllegalStateException("No SAX parser: " + e.getMessage(), e);
        }
    }

    public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException { return m_reader.getFeature(name); }
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException { m_reader.setFeature(name, value); }
    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException { return m_reader.getProperty(name); }
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException { m_reader.setProperty(name, value); }
    public void setEntityResolver(EntityResolver resolver) { m_reader.setEntityResolver(resolver); }
    public EntityResolver getEntityResolver() { return m_reader.getEntityResolver(); }
    public void setDTDHandler(DTDHandler handler) { m_reader.setDTDHandler(handler); }
    public DTDHandler getDTDHandler() { return m_reader.getDTDHandler(); }
    public void setContentHandler(ContentHandler handler) { m_reader.setContentHandler(handler); }
    public ContentHandler getContentHandler() { return m_reader.getContentHandler(); }
    public void setErrorHandler(ErrorHandler handler) { m_reader.setErrorHandler(handler); }
    public ErrorHandler getErrorHandler() { return m_reader.getErrorHandler(); }
    public void parse(InputSource input) throws IOException, SAXException { m_reader.parse(input); }
    public void parse(String systemId) throws IOException, SAXException { m_reader.parse(systemId); }
}
