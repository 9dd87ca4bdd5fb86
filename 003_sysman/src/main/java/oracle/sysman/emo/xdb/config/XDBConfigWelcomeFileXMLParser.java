package oracle.sysman.emo.xdb.config;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This parser class is used to parse the xmldb configuration welcome-file-list tag of the XDB Configuration.
 * The welcome file names are kept in an ArrayList.
 * The format of XML is:
 * 
 * <welcome-file-list>
 *      <welcome-file>.....</welcome-file>
 *       |
 *       |
  * </welcome-file-list>
 *
 *
 */
public class XDBConfigWelcomeFileXMLParser extends DefaultHandler
{
  // node tags
  private static final String WELCOMEFILELIST_STR = "welcome-file-list";
  private static final String WELCOMEFILE  = "welcome-file";
  private   int m_iMapType;

  /**
   * Filled by the SAX callbacks. It is replaced on each welcome-file-list start tag and after a
   * parse error.
   */
  private ArrayList m_arrFileList  = new ArrayList();
  /**
   * Set between a welcome-file start tag and the next end tag. Text arriving in that span belongs
   * to the current file name.
   */
  private boolean       m_bFileName = false;
  private String        m_strCurrFileName = null;




  /** Empty Constructor */
  public XDBConfigWelcomeFileXMLParser() 
  {  
    // do Nothing just create the Object
  } 

  /**
   * Parse the welcome file xml data in extData and return the list of welcome file names 
   */
   public ArrayList parseWelcomeFileData(Reader extData)
   {
      try
      {
       // A null reader parses nothing and returns the list as it stands, which is empty for a new
       // parser.
       if(extData != null)
       {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // do not resolve external entities
        try
        {
          // With external entities disabled, content referenced by the document is not loaded. A
          // parser that rejects these features is used with its defaults.
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch(Exception featureExcp)
        {
          // feature not supported by this parser
        }
        SAXParser parser = factory.newSAXParser();
      
        InputSource inputSource = new InputSource(extData);

        parser.parse(inputSource, this);
       }
        return m_arrFileList;
       } 
       catch(ParserConfigurationException configExcp)
       {
          // Parse errors discard anything read so far and return an empty list.
          m_arrFileList = new ArrayList();
         return m_arrFileList;
       }
       catch(SAXException saxExcp)
       {
          m_arrFileList = new ArrayList();
         return m_arrFileList;
       }       
       catch(IOException ioExcp)
       {
          m_arrFileList = new ArrayList();
         return m_arrFileList;
       }
       // any other error returns the list parsed so far
       catch(Throwable t)
       {
        // Any other failure keeps the entries read before it.
        return m_arrFileList;
       }
   }


    /**
     * Receive notification of the beginning of the document.
     *
     * <p>By default, do nothing.  Application writers may override this
     * method in a subclass to take specific actions at the beginning
     * of a document (such as allocating the root node of a tree or
     * creating an output file).</p>
     *
     * @exception org.xml.sax.SAXException Any SAX Exception, 
     */
    public void startDocument() throws SAXException
    {

    }

    /**
     * Receive notification of the end of the document.
     *
     * <p>By default, do nothing.  Application writers may override this
     * method in a subclass to take specific actions at the end
     * of a document (such as finalising a tree or closing an output
     * file).</p>
     *
     * @exception org.xml.sax.SAXException Any SAX exception, possibly
     *            wrapping another exception. 
     */
    public void endDocument() throws SAXException
    {

    }

    /**
     * Receive notification of the start of an element.
     *
     * @param uri The enclosing namespace name.
     * @param localName The simple name (without namespace prefix).
     * @param qName The qualified name (with namespace prefix).
     * @param attrObj The specified or defaulted attributes.
     */
    public void startElement(String uri, String localName, String qName, Attributes attrObj) throws SAXException
    {
      // Names are matched on qName ignoring case, so prefixed names such as "x:welcome-file" do
      // not match. A second welcome-file-list drops the entries read before it.
      if(qName.equalsIgnoreCase(WELCOMEFILELIST_STR))
      {
        m_arrFileList = new ArrayList();
      }
      else if(qName.equalsIgnoreCase(WELCOMEFILE))
      { 
         m_bFileName = true;
         m_strCurrFileName = null;
      }
    }

    /**
     * Receive notification of the end of an element.
     *
     * @param uri The enclosing namespace name.
     * @param localName The simple name (without namespace prefix).
     * @param qName The qualified name (with namespace prefix).
     */
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
      // Any end tag closes the current entry. An element with no text adds null.
      if(m_bFileName)
       {
          m_arrFileList.add(m_strCurrFileName);
          m_bFileName = false; 
       }
    }

    /**
     * Receive notification of character data.
     *
     * @param ch The characters.
     * @param start The starting position in the character array.
     * @param length The number of characters to use from the
     *               character array.
     */
    public void characters (char ch[], int start, int length)  throws SAXException
    {

       // Chunks are joined; for example, "index" and ".html" give "index.html". Surrounding
       // whitespace is kept.
       if(m_bFileName)
       {
          // the text of one element may arrive in several chunks
          m_strCurrFileName = (m_strCurrFileName == null ? "" : m_strCurrFileName) + new String(ch, start, length);
       }
    }

}
// END OF CALSS - XDBConfigWelcomeFileXMLParser
