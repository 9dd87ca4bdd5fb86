package oracle.sysman.emo.xdb.config;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses mapping data (mime, lang, encoding or charset mappings) and
 * collects it as a list of XDBConfigMappingData objects.
 *
 */
public class XDBConfigMapDataParser extends DefaultHandler 
{
  // constants
  private static final String MIME_MAPPINGS_STR           = "mime-mappings";
  /**
   * Element names are matched against qName with equalsIgnoreCase. Case differences are accepted,
   * but a namespace prefix on the name prevents a match.
   */
  private static final String MIME_MAPPING_STR            = "mime-mapping";
  private static final String EXTENSION_STR               = "extension";
  private static final String MIMETYPE_STR                = "mime-type";
  
  private static final String LANG_MAPPINGS_STR           = "lang-mappings";
  private static final String LANG_MAPPING_STR            = "lang-mapping";
  private static final String LANG_STR                    = "lang";  
  
  private static final String ENCODING_MAPPINGS_STR       = "encoding-mappings";
  private static final String ENCODING_MAPPING_STR        = "encoding-mapping";
  private static final String ENCODING_STR                = "encoding";  

  private static final String CHARSET_MAPPINGS_STR        = "charset-mappings";
  private static final String CHARSET_MAPPING_STR         = "charset-mapping";
  private static final String CHARSET_STR                 = "charset";  

  /**
   * Logger
   */
  protected static final Category m_logger =
    Category.getInstance("em.xdb");

  /**
   * Which map type is the data processed.
   */
  private int m_iMapType;

  /**
   * List containing the extensions data.
   */
  private ArrayList m_arrExtData     = new ArrayList();


  /**
   * Object containing current mapping data.
   */
  private XDBConfigMappingData 
    m_objCurrMapData                 = null;

  /**
   * Indicator variable that signifies whether the current data is map data.
   */
  private boolean m_bMapData         = false;

  /**
   * Indicator variable that signifies whether the current data is extension.
   */
  private boolean m_bExtension       = false;

  /**
   * Indicator variable that signifies whether the current data is value.
   */
  private boolean m_bValue           = false;

  /**
   * Character data collected for the current extension or value.
   */
  private StringBuffer m_sbText      = new StringBuffer();

  /**
   * Constructor.
   */
  public XDBConfigMapDataParser(int type)
  {
    // One instance keeps its list and flags between calls. The list is reset only when the root
    // element for this map type is seen, so a document without that root adds to entries left from
    // an earlier parse.
    m_iMapType = type;
  }

  /**
   * Parses the mapping data and extracts the extensions and their values.
   * @param  extData reader to the string containing mapping data.
   *
   * @return list containing the extensions and values
   */
  public ArrayList parseExtData(Reader extData)
  {
    try
    {
      // A null reader skips parsing and returns the current list, which is empty for a new
      // instance.
      if(extData != null)
      {
        SAXParserFactory  factory = SAXParserFactory.newInstance();
        // external entities and DTDs are not resolved
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The features must be set before the parser is created, because only parsers made
        // afterwards use them. An implementation that does not recognize a feature throws here,
        // and the catch blocks below then return an empty list.
        SAXParser         parser  = factory.newSAXParser();
        InputSource inputSource   = new InputSource(extData);

        // This handler receives the callbacks, so the fields above carry the state of the mapping
        // being read.
        parser.parse(inputSource,this);
      }
      return m_arrExtData;
    }
    catch (ParserConfigurationException configExcp) 
    {
      String msg = "ParserConfigurationException exception occured in parseExtData method"                 
                 + ", message is:"+ configExcp.getMessage();
      logException(msg, configExcp, Priority.ERROR);
      // On a configuration, SAX or I/O failure, any entries collected so far are dropped and an
      // empty list is returned and kept.
      m_arrExtData = new ArrayList();
      return m_arrExtData;
    }
    catch (SAXException saxExcp) 
    {
      String msg = "SAXException exception occured in parseExtData method"
                 + ", message is:"+ saxExcp.getMessage();
      logException(msg, saxExcp, Priority.ERROR);
      m_arrExtData = new ArrayList();
      return m_arrExtData;
    }
    catch(IOException ioExcp)  
    {
      String msg = "IOException exception occured in parseExtData method"
                 + ", message is:"+ ioExcp.getMessage();
      logException(msg, ioExcp, Priority.ERROR);
      m_arrExtData = new ArrayList();
      return m_arrExtData;      
    }
    catch(Throwable th)
    {
      // any other failure returns the data collected so far
    }
    return m_arrExtData;
  }

  /**
   * Receive notification of the beginning of a document.
   * 
   * @exception org.xml.sax.SAXException Any SAX exception, possibly
   *            wrapping another exception.
   */
  public void startDocument()
    throws SAXException 
  {
  }

  /**
   * Receive notification of the end of a document.
   * 
   * @exception org.xml.sax.SAXException Any SAX exception, possibly
   *            wrapping another exception.
   */
  public void endDocument()
    throws SAXException
  {
  }

  /**
   * Receive notification of the start of an element and hand it to the
   * handler for the current map type.
   *
   * @param uri The Namespace URI, or the empty string if the
   *        element has no Namespace URI or if Namespace
   *        processing is not being performed.
   * @param localName The local name (without prefix), or the
   *        empty string if Namespace processing is not being
   *        performed.
   * @param qName The qualified name (with prefix), or the
   *        empty string if qualified names are not available.
   * @param attrObj The attributes attached to the element.  If
   *        there are no attributes, it shall be an empty
   *        Attributes object.
   * @exception org.xml.sax.SAXException Any SAX exception, possibly
   *            wrapping another exception.
   */
  public void startElement (String uri, String localName, String qName, Attributes attrObj) 
    throws SAXException
  {
    // The type codes match XDBConfigMappingData.getXMLString: 0 mime, 1 lang, 2 encoding, 3
    // charset. Any other code recognizes no element, so the result is the empty initial list.
    if(0 == m_iMapType)
	{
      startElementForMimeMappings(uri,localName,qName,attrObj);
	}
	else if(1 == m_iMapType)
	{
      startElementForLangMappings(uri,localName,qName,attrObj);
	}
	else if(2 == m_iMapType)
	{
      startElementForEncodingMappings(uri,localName,qName,attrObj);
	}
	else if(3 == m_iMapType)
	{
      startElementForCharSetMappings(uri,localName,qName,attrObj);
	}
  }

  /**
   * Handles MIME mappings
   *
   */
  public void startElementForMimeMappings(String uri, String localName, String qName, Attributes attrObj) 
    throws SAXException
  {
    // The root element starts a new list and discards entries from an earlier parse with this
    // instance.
    if(qName.equalsIgnoreCase(MIME_MAPPINGS_STR))
    {
      m_arrExtData = new ArrayList(); 
    }   
    else if(qName.equalsIgnoreCase(MIME_MAPPING_STR)) 
    {
      // Each mapping element starts a fresh object with an empty extension and value, tagged with
      // this parser's map type.
      m_objCurrMapData = new XDBConfigMappingData(m_iMapType);
      m_bMapData       = true;
    }   
    else if(qName.equalsIgnoreCase(MIMETYPE_STR)) 
    {
      // This flag and the extension flag decide where the next character data is stored.
      m_bValue        = true;
    }          
    else if(qName.equalsIgnoreCase(EXTENSION_STR)) 
    {
      m_bExtension        = true;
    }          
  }



  /**
   * Handles LANG mappings
   *
   */
  public void startElementForLangMappings(String uri, String localName, String qName, Attributes attrObj) 
    throws SAXException
  {
    if(qName.equalsIgnoreCase(LANG_MAPPINGS_STR))
    {
      m_arrExtData = new ArrayList(); 
    }   
    else if(qName.equalsIgnoreCase(LANG_MAPPING_STR)) 
    {
      m_objCurrMapData = new XDBConfigMappingData(m_iMapType);
      m_bMapData       = true;
    }   
    else if(qName.equalsIgnoreCase(LANG_STR)) 
    {
      m_bValue        = true;
    }          
    else if(qName.equalsIgnoreCase(EXTENSION_STR)) 
    {
      m_bExtension        = true;
    }          
  }


  /**
   * Handles ENCODING mappings
   *
   */
  public void startElementForEncodingMappings(String uri, String localName, String qName, Attributes attrObj) 
    throws SAXException
  {
    if(qName.equalsIgnoreCase(ENCODING_MAPPINGS_STR))
    {
      m_arrExtData = new ArrayList(); 
    }   
    else if(qName.equalsIgnoreCase(ENCODING_MAPPING_STR)) 
    {
      m_objCurrMapData = new XDBConfigMappingData(m_iMapType);
      m_bMapData       = true;
    }   
    else if(qName.equalsIgnoreCase(ENCODING_STR)) 
    {
      m_bValue        = true;
    }          
    else if(qName.equalsIgnoreCase(EXTENSION_STR)) 
    {
      m_bExtension        = true;
    }          
  }


  /**
   * Handles CHARSET mappings
   *
   */
  public void startElementForCharSetMappings(String uri, String localName, String qName, Attributes attrObj) 
    throws SAXException
  {
    if(qName.equalsIgnoreCase(CHARSET_MAPPINGS_STR))
    {
      m_arrExtData = new ArrayList(); 
    }   
    else if(qName.equalsIgnoreCase(CHARSET_MAPPING_STR)) 
    {
      m_objCurrMapData = new XDBConfigMappingData(m_iMapType);
      m_bMapData       = true;
    }   
    else if(qName.equalsIgnoreCase(CHARSET_STR)) 
    {
      m_bValue        = true;
    }          
    else if(qName.equalsIgnoreCase(EXTENSION_STR)) 
    {
      m_bExtension        = true;
    }          
  }


  /**
   * Receive notification of the end of an element. A completed mapping
   * is added to the list.
   *
   * @param uri The Namespace URI, or the empty string if the
   *        element has no Namespace URI or if Namespace
   *        processing is not being performed.
   * @param localName The local name (without prefix), or the
   *        empty string if Namespace processing is not being
   *        performed.
   * @param qName The qualified name (with prefix), or the
   *        empty string if qualified names are not available.
   * @exception org.xml.sax.SAXException Any SAX exception, possibly
   *            wrapping another exception.
   */
  public void endElement(String uri, String localName, String qName) 
    throws SAXException
  {
    // An entry is added only when an end tag arrives with neither the extension flag nor the value
    // flag set, which is the closing tag of the mapping itself. For
    // `<mime-mapping><extension>gif</extension><mime-type>image/gif</mime-type></mime-mapping>`,
    // the two inner end tags only clear their flags and the third adds the entry. Entries are not
    // checked with isEmpty, and duplicate extensions are kept.
    if(m_bMapData && !m_bExtension && !m_bValue)
    {
      m_arrExtData.add(m_objCurrMapData);
      m_objCurrMapData           = null;
      m_bMapData                 = false;
    }
    // After any end tag both flags are false.
    m_bValue     = (m_bValue)               ? false                : m_bValue;
    m_bExtension = (m_bExtension)           ? false                : m_bExtension;
    m_sbText.setLength(0);
  }

  /**
   * Receive notification of character data inside an element and store
   * it as extension or value of the current mapping.
   *
   * @param ch The characters.
   * @param start The start position in the character array.
   * @param length The number of characters to use from the
   *               character array.
   * @exception org.xml.sax.SAXException Any SAX exception, possibly
   *            wrapping another exception.
   */
  public void characters (char[] ch, int start, int length)
    throws SAXException 
  {
    // Chunks of one element are collected, so the stored extension or value holds its whole text.
    // Text between elements arrives with no flag set and is ignored.
    if(m_bExtension || m_bValue)
    {
      m_sbText.append(ch, start, length);
    }
    String value      = m_sbText.toString();
    if(m_bExtension)
    {
      m_objCurrMapData.setExtension(value);
    }   
    else if(m_bValue) 
    {
      m_objCurrMapData.setValue(value);
    }          
  }

  /**
   * Logs exceptions.
   * @param msg exception message.
   * @param th exception/throwable object.
   * @param priority of the log message.
   */
  protected void logException(String msg, Throwable th, Priority priority) 
  {
    // DEBUG messages are written only when debug logging is enabled. Other priorities are logged
    // unconditionally.
    if (priority.equals(Priority.DEBUG)) 
    {
      logDebugMessage(msg, th);
    } 
    else 
    {
      m_logger.log(priority, msg, th);
    }
  }

  /**
   * Write debug statements to log file.
   * @param msg
   *     Error string to write to log file.
   * @param th
   *     Exception object
   */
  protected void logDebugMessage(String msg, Throwable th)
  {
    if(m_logger.isDebugEnabled()) 	
    {
      m_logger.log(Priority.DEBUG, msg, th);
    }
  }
}
