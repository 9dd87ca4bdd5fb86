/*
 * Parses a collection file with SAX, doing all the work inside the constructor, and keeps the
 * proxy attributes of the first CollectionTarget element for the getters to return. External
 * general and parameter entities are turned off before parsing. Construction fails with
 * SAXException when a proxy target lacks PROXY_HOST or PROXY_HOME, or when the file has no
 * CollectionTarget, so every constructed object has seen exactly one counted target.
 */
package oracle.sysman.ccr.collector.cmd;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a collection file for the upload headers: whether its CollectionTarget was collected
 * through a proxy installation, and that installation's host, home and config home:
 * <pre>
 *   &lt;CollectionTarget IS_PROXY="true" PROXY_HOST=".." PROXY_HOME=".." PROXY_CFG_HOME=".."&gt;
 * </pre>
 * Only the first CollectionTarget counts; a file without one is not a collection file.
 */
public class CollectionXMLFileParser extends DefaultHandler
{
    /**
     * Set by the first CollectionTarget; later ones are ignored, and endDocument uses it to reject
     * a file without one.
     */
    private boolean m_seen = false;
    private boolean m_proxy = false;
    private String m_proxyHost = null;
    private String m_proxyHome = null;
    private String m_proxyCfgHome = null;

    public CollectionXMLFileParser(File collectionFile) throws SAXException, IOException
    {
        try
        {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This object is the handler, so startElement and endDocument fill the fields before
            // the constructor returns.
            spf.newSAXParser().parse(collectionFile, this);
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException("Unable to create the parser for collection files", e);
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException
    {
        if (m_seen || !qName.equals("CollectionTarget"))
            return;
        m_seen = true;
        // Boolean.valueOf gives true only for "true", ignoring case; an absent or other value
        // means not a proxy, and the three proxy fields stay null.
        m_proxy = Boolean.valueOf(attrs.getValue("IS_PROXY")).booleanValue();
        if (m_proxy)
        {
            m_proxyHost = attrs.getValue("PROXY_HOST");
            m_proxyHome = attrs.getValue("PROXY_HOME");
            m_proxyCfgHome = attrs.getValue("PROXY_CFG_HOME");
            if (m_proxyHost == null || m_proxyHome == null)
                throw new SAXException("Proxy CollectionTarget without PROXY_HOST or PROXY_HOME");
            // A proxy target without PROXY_CFG_HOME gets an empty string rather than null.
            if (m_proxyCfgHome == null)
                m_proxyCfgHome = "";
        }
    }

    public void endDocument() throws SAXException
    {
        if (!m_seen)
            throw new SAXException("No CollectionTarget in the collection file");
    }

    public boolean isProxyTarget()
    {
        return m_proxy;
    }

    public String getProxyHost()
    {
        return m_proxyHost;
    }

    public String getProxyHome()
    {
        return m_proxyHome;
    }

    public String getProxyCfgHome()
    {
        return m_proxyCfgHome;
    }
}
