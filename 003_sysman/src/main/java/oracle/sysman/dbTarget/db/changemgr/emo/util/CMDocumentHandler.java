/*
 * Captures the owner, object name and modification time of one metadata object during a SAX parse,
 * and stops the parse by throwing a SAXException once the values it needs are read. startElement
 * sets one of three capture flags when it meets a matching element, and characters stores the next
 * text and clears that flag. processDocument then combines those values with rowXml, hashes the
 * DDL that the registered CMProcessor generates from it, and reports the result. oneType and the
 * CMProcessor must be set before parsing, and the source connection must also be set if a time is
 * captured.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.io.StringReader;
import java.io.Writer;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.sysman.util.jdbc.EMConnection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CMDocumentHandler extends DefaultHandler 
{
  
  public Writer out;
  static int i = 1;
  public StringBuffer textBuffer;
  public StringBuffer rowXmlBuffer;
  public String rowXml;

  private CMProcessor cmp = null;
  private String m_schemaName = null;
  private String m_objectName = null;
  private String m_mtime = null;
  private boolean m_settingSchemaName = false;
  private boolean m_settingObjectName = false;
  private boolean m_settingMtime      = false;
  private boolean isSchemaType        = false;
  private String oneType = null;
  /**
   * Passed unchanged to reportParseResult; the values 2 and 4 make processDocument take the schema
   * from oneType when isSchemaType is false.
   */
  private int flag = 0;
  private EMConnection m_srcConn = null;

  public void setIsSchemaType(boolean isSchema)
  {
    isSchemaType = isSchema;
  }

  public int getFlag(){
    return flag;
  }

  public void setFlag(int flg){
    flag = flg;
  }

  void setSourceConnection( EMConnection conn)
  {
    m_srcConn = conn;
  }

  public void setOneType(String otype){
    oneType = otype;
  }

  public String getSchemaName() 
  { 
    return(m_schemaName); 
  }

  public String getObjectName() 
  { 
    return(m_objectName);
  }

  public String getMtime() 
  { 
    return(m_mtime);
  }

  public void registerCMProcessor(CMProcessor cmp) 
  { 
    this.cmp = cmp; 
  }

  public void writeOutput(String s)
    throws SAXException
  {
    // The buffer is created on first use, so appending works without setup.
    if (rowXmlBuffer == null) 
    {
      rowXmlBuffer = new StringBuffer();
    }
    rowXmlBuffer.append(s);
  }
  
  public void createNewLine()
  throws SAXException
{
  if(rowXmlBuffer == null)
  {
    rowXmlBuffer = new StringBuffer();
  }
  rowXmlBuffer.append(System.getProperty("line.separator"));
}

  /**
   * Clears only the captured values and capture flags, so one handler can be reused across parses;
   * oneType, flag and the buffers keep their values.
   */
  public void startDocument () 
  throws SAXException
  {    
    m_schemaName        = null;
    m_objectName        = null;
    m_mtime             = null;
    m_settingSchemaName = false;
    m_settingObjectName = false;
    m_settingMtime      = false;
  }

  
  public void endDocument ()
      throws SAXException
  {
  }

  /**
   * Only schema types use the parsed owner and time; for flags 2 and 4 the schema comes from
   * oneType instead.
   */
  public void processDocument()
  {  
    String schema    = null;
    String mtime     = null;
    Timestamp lastDDL = null;
    String hashKey   = null;
    
    if(isSchemaType)
    {
      schema = getSchemaName();
      mtime  = getMtime();
    }
    else if (flag == 2 || flag == 4)
    {
      schema  = oneType;
      // From here oneType is "", so the type checks below fail and MDAPITypeToIntType receives "".
      oneType = "";
    }

    if(mtime != null)
    {
      // This needs m_srcConn, which must be set whenever a time was captured.
      if(m_srcConn.isVersionEqualOrHigher("10.1") || (m_srcConn.isVersionEqualOrHigher("9.2") && oneType.equals("MATERIALIZED_VIEW_LOG")))
      {
        // Keeps the first ten characters, puts a space at index 10 and appends everything from
        // index 11, because Timestamp.valueOf needs a space between the date and the time.
        mtime = new StringBuffer().append(mtime.substring(0,10)).append(" ").append(mtime.substring(11, mtime.length())).toString();
      }
      lastDDL = Timestamp.valueOf(mtime);
    }
        
    // A failure in DDL generation or hashing is only printed and leaves hashKey null, and the
    // result is still reported below.
    try
    {
      StringReader sr = new StringReader(rowXml);
      String DDL = cmp.generateDDL(sr);
      hashKey = CMIOUtils.getEncodedKey(DDL);

      if(oneType.equals("MATERIALIZED_VIEW_LOG") ||oneType.equals("MATERIALIZED_VIEW"))
      {
        // Materialized views and their logs are reported with no last-DDL time.
        lastDDL = null;
      }

    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace(); 
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    
    String object = getObjectName();
    int objType   = CMProcessor.MDAPITypeToIntType(oneType);
    try
    {
      cmp.reportParseResult(flag, objType, schema, object, lastDDL, hashKey, rowXml);
    }
    catch (SQLException sqe)
    {
      sqe.printStackTrace();
    }
    
    
  }  
  
  public void startElement (String namespaceURI,
                            String localName,
                            String qName,
                            Attributes attrs)
  throws SAXException
  {
    
    // Because && binds tighter than ||, each alternative is a complete test; the null checks mean
    // only the first matching element for each value sets its flag.
    if ( m_schemaName == null  && CMMDDescriptors.s_ownerXpathSuffix.equals(localName)||
       ( oneType.equals("MATERIALIZED_VIEW_LOG") &&
         m_schemaName == null && CMMDDescriptors.s_mownerXpathSuffix.equals(localName)))
    {
       m_settingSchemaName = true;
    }
    else if ( m_objectName == null  && CMMDDescriptors.s_objectXpathSuffix.equals(localName)||
             ( oneType.equals("MATERIALIZED_VIEW_LOG") &&
               m_objectName == null && CMMDDescriptors.s_masterXpathSuffix.equals(localName))||
             ( oneType.equals("PROFILE") &&
                m_objectName == null && CMMDDescriptors.s_profileXpathSuffix.equals(localName)) )
    {
      m_settingObjectName = true;
    }
    else if( m_mtime == null && CMMDDescriptors.s_mtimeXpathSuffix.equals(localName))
    {
       m_settingMtime = true;
    }
        
  }
  
  public void endElement (String namespaceURI,
                          String sName,
                          String qName)
      throws SAXException
  {
  }

  /**
   * Only the first text call after a flag is set is stored, and the flag is cleared at once, so
   * later text is ignored.
   */
  public void characters (char buf [], int offset, int len)
  throws SAXException
  {
    
    if (m_schemaName == null && m_settingSchemaName)
    {
      m_schemaName = new String (buf, offset, len);
      m_settingSchemaName = false;
    } 
    else if (m_objectName == null && m_settingObjectName)
    {
      m_objectName = new String(buf, offset, len);
      m_settingObjectName = false;
    
      // all needed values are known; abort the parse early
      if(!isSchemaType || oneType.equals("DB_LINK"))
      {
        throw new SAXException("Done parsing");
      }
      
    } 
    else if (m_mtime == null && m_settingMtime)
    {
      m_mtime = new String(buf, offset, len);
      m_settingMtime = false;
          
      // For schema types the time is read after the other values, so the parse can end here.
      throw new SAXException("Done parsing");
    }
  }

  public void echoText() 
    throws SAXException
  {
   
    // Moves any pending text into the row buffer and clears it, so the same text is never written
    // twice.
    if (textBuffer == null) return;
    writeOutput(textBuffer.toString());
    textBuffer = null;
  }

}
