package oracle.sysman.emo.xdb.config;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * One extension-to-value entry of a mime, lang, encoding or charset mapping. The type code decides
 * which element names getXMLString writes.
 */
public class XDBConfigMappingData implements Cloneable
{
  /**
   * Logger
   */
  protected static final Category m_logger =
    Category.getInstance("em.xdb");

  public static final String MIMEMAPPINGS = "mime-mappings";
  public static final String MIMEMAPPINGS_XML_FRAG_BEGIN = "<mime-mappings>";
  public static final String MIMEMAPPING_XML_FRAG_BEGIN = "<mime-mapping>";
  public static final String EXTENSION_XML_FRAG_BEGIN = "<extension>";
  public static final String MIMETYPE_XML_FRAG_BEGIN = "<mime-type>";

  public static final String MIMEMAPPINGS_XML_FRAG_END = "</mime-mappings>";
  public static final String MIMEMAPPING_XML_FRAG_END = "</mime-mapping>";
  public static final String EXTENSION_XML_FRAG_END = "</extension>";
  public static final String MIMETYPE_XML_FRAG_END = "</mime-type>";

  public static final String LANGMAPPINGS = "lang-mappings";
  public static final String LANGMAPPINGS_XML_FRAG_BEGIN = "<lang-mappings>";
  public static final String LANGMAPPING_XML_FRAG_BEGIN = "<lang-mapping>";
  public static final String LANG_XML_FRAG_BEGIN = "<lang>";

  public static final String LANGMAPPINGS_XML_FRAG_END = "</lang-mappings>";
  public static final String LANGMAPPING_XML_FRAG_END = "</lang-mapping>";
  public static final String LANG_XML_FRAG_END = "</lang>";

  public static final String CHARSETMAPPINGS = "charset-mappings";
  public static final String CHARSETMAPPINGS_XML_FRAG_BEGIN = "<charset-mappings>";
  public static final String CHARSETMAPPING_XML_FRAG_BEGIN = "<charset-mapping>";
  public static final String CHARSET_XML_FRAG_BEGIN = "<charset>";

  public static final String CHARSETMAPPINGS_XML_FRAG_END = "</charset-mappings>";
  public static final String CHARSETMAPPING_XML_FRAG_END = "</charset-mapping>";
  public static final String CHARSET_XML_FRAG_END = "</charset>";

  public static final String ENCODINGMAPPINGS = "encoding-mappings";
  public static final String ENCODINGMAPPINGS_XML_FRAG_BEGIN = "<encoding-mappings>";
  public static final String ENCODINGMAPPING_XML_FRAG_BEGIN = "<encoding-mapping>";
  public static final String ENCODING_XML_FRAG_BEGIN = "<encoding>";

  public static final String ENCODINGMAPPINGS_XML_FRAG_END = "</encoding-mappings>";
  public static final String ENCODINGMAPPING_XML_FRAG_END = "</encoding-mapping>";
  public static final String ENCODING_XML_FRAG_END = "</encoding>";

  /**
   * Extension associated with the map data
   */
  private String m_strExtension = "";

  /**
   * Value data
   */
  private String m_strValue     = "";

  /**
   * Mapping type that this instance represents (Mime,Lang,Encoding,Charset)
   */
  private int m_iMapType        = 0;

  /**
   * Constructor. 
   */
  public XDBConfigMappingData(int type)
  {
    // Starts with an empty extension and value, so isEmpty is true until both are set.
    this("","",type);
  }

  /**
   * Constructor. 
   */
  public XDBConfigMappingData(String ext, String val, int type)
  {
    // The strings are stored as given. They must not be null, because clone and isEmpty call
    // methods on them.
    m_strExtension  = ext;
    m_strValue      = val;
    m_iMapType      = type;
  }

  /**
   * Returns the map type of this instance
   *
   * @return The map type of this instance
   */
  public int getMapType()
  {
    return m_iMapType;
  }


  /**
   * Returns the extension data.
   * 
   *
   * @return extension data
   */
  public String getExtension()
  {
    return m_strExtension;
  }

  /**
   * Set the extension data.
   * @param val extension data
   */
  public void setExtension(String val) 
  {
    m_strExtension = val;
  }

  /**
   * Returns the value data.
   * 
   *
   * @return value data
   */
  public String getValue()
  {
    return m_strValue;
  }

  /**
   * Set the value data.
   * @param val value data
   */
  public void setValue(String val) 
  {
    m_strValue = val;
  }

  /**
   * Returns the info as a string.
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() 
  {
    StringBuffer buff = new StringBuffer();
    buff.append("Map type: "+m_iMapType);
    buff.append(",extension is: "+m_strExtension);
    buff.append(",value is: "+ m_strValue);
    return buff.toString();
  }

  /**
   * Compares 'this' object to another object passed in parameter.
   * @param obj the other object  to compare to
   *
   * @return true if the values are equal
   *         false otherwise
   */
  public boolean equals(Object obj) 
  {
    boolean same = false;              

    if (this == obj) 
    {
      same = true;
    } 
    else if (obj instanceof XDBConfigMappingData) 
    {
      XDBConfigMappingData rhs = (XDBConfigMappingData) obj;
      // The comparison is case-sensitive and includes the map type, so the same extension and
      // value under different types are not equal.
      if ( (rhs.m_strExtension.equals(m_strExtension))
           && (rhs.m_strValue.equals(m_strValue)) 
           && (rhs.m_iMapType == m_iMapType) 
      )
      same = true;
    }

     return same;
  }

  /**
   * Returns a deep clone of this instance of XDBConfigMappingData
   *
   * @return a deep clone of this instance of XDBConfigMappingData
   */
  public Object clone()
  {
    XDBConfigMappingData cloneObj = null;
    try
    {
      // Object.clone copies every field. The reassignments give the copy distinct String objects.
      // Because the class implements Cloneable, the catch branch is reached only if super.clone
      // throws, and then the result is null.
      cloneObj                    = (XDBConfigMappingData) super.clone();
      cloneObj.m_iMapType         = m_iMapType;
      cloneObj.m_strExtension     = new String(m_strExtension);
      cloneObj.m_strValue         = new String(m_strValue);
    }
    catch (java.lang.CloneNotSupportedException excp)
    {
      cloneObj = null;
      String msg = "CloneNotSupportedException exception occured in clone() method"
                   + ", message is:"+ excp.getMessage();
      logException(msg, excp, Priority.ERROR);
    }
    return cloneObj;
  }


  /**
   * Returns the extension details in the form of XML string
   *
   * @return the details in the form of XML string
   */
  public String getXMLString()
  {
    StringBuffer buff = new StringBuffer();

    // map types: 0 mime, 1 lang, 2 encoding, 3 charset
    switch (m_iMapType) {
      // Writes one mapping element with the extension and value children, each line ending in a
      // newline. For example, extension "gif" and value "image/gif" give four lines:
      // `<mime-mapping>`, `<extension>gif</extension>`, `<mime-type>image/gif</mime-type>` and
      // `</mime-mapping>`. The text is appended as is, without XML escaping.
      case 0:  
      {
        buff.append(MIMEMAPPING_XML_FRAG_BEGIN+"\n");
        buff.append(EXTENSION_XML_FRAG_BEGIN);
        buff.append(m_strExtension);
        buff.append(EXTENSION_XML_FRAG_END+"\n");
        buff.append(MIMETYPE_XML_FRAG_BEGIN);
        buff.append(m_strValue);
        buff.append(MIMETYPE_XML_FRAG_END+"\n");
        buff.append(MIMEMAPPING_XML_FRAG_END+"\n");
        break;
      }
      case 1:  
      {
        buff.append(LANGMAPPING_XML_FRAG_BEGIN+"\n");
        buff.append(EXTENSION_XML_FRAG_BEGIN);
        buff.append(m_strExtension);
        buff.append(EXTENSION_XML_FRAG_END+"\n");
        buff.append(LANG_XML_FRAG_BEGIN);
        buff.append(m_strValue);
        buff.append(LANG_XML_FRAG_END+"\n");
        buff.append(LANGMAPPING_XML_FRAG_END+"\n");
        break;
      }
      case 2:  
      {
        buff.append(ENCODINGMAPPING_XML_FRAG_BEGIN+"\n");
        buff.append(EXTENSION_XML_FRAG_BEGIN);
        buff.append(m_strExtension);
        buff.append(EXTENSION_XML_FRAG_END+"\n");
        buff.append(ENCODING_XML_FRAG_BEGIN);
        buff.append(m_strValue);
        buff.append(ENCODING_XML_FRAG_END+"\n");
        buff.append(ENCODINGMAPPING_XML_FRAG_END+"\n");
        break;
      }
      case 3:  
      {
        buff.append(CHARSETMAPPING_XML_FRAG_BEGIN+"\n");
        buff.append(EXTENSION_XML_FRAG_BEGIN);
        buff.append(m_strExtension);
        buff.append(EXTENSION_XML_FRAG_END+"\n");
        buff.append(CHARSET_XML_FRAG_BEGIN);
        buff.append(m_strValue);
        buff.append(CHARSET_XML_FRAG_END+"\n");
        buff.append(CHARSETMAPPING_XML_FRAG_END+"\n");
        break;
      }
      // An unknown type code produces an empty string.
      default:
        break;
     }

    return buff.toString();
  }

  /**
   * Returns whether this instance represents a valid mapping data 
   *
   * @return true/false indicating whether the instance is valid data
   */
  public boolean isEmpty()
  {
    // An entry counts as empty when either part has zero length. A value made only of whitespace
    // counts as present.
    return (m_strExtension.length() <= 0 || m_strValue.length() <= 0);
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
