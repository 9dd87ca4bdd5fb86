/*
 * Reads the fields of a DBLINK document, which the factory builds for type code 10. It exposes the
 * schema, link name, user, host and the public flag, each by an absolute path under /DBLINK.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.parser.v2.XMLNode;

public class XMLDbLinkAccessor extends XMLSchemaObjAccessor{
   
   /**
    * Absolute paths from the document root, unlike the relative DBLINK/NAME path used by the
    * inherited getName.
    */
   private static final String X_BASE         = "/DBLINK/";
   private static final String X_SCHEMA       = X_BASE + "SCHEMA";
   private static final String X_NAME         = X_BASE + "NAME";
   private static final String X_PUBLIC       = X_BASE + "PUBLIC"; 
   private static final String X_USERID       = X_BASE + "USERID";
   private static final String X_HOST         = X_BASE + "HOST";
   
   public XMLDbLinkAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "DBLINK";
   }
   
   public String getSchemaName()
   {
      String schemaName = CMXMLUtils.selectTextValue(getXmlNode(),  X_SCHEMA);
      return schemaName;
   }

   public String getObjectName()
   {
      String objName = CMXMLUtils.selectTextValue(getXmlNode(),  X_NAME);
      return objName;
   }

   /**
    * Only the exact text Y counts as public; a missing element or any other value, such as N,
    * yields false.
    */
   public boolean getPublic()
   {
      String pub = CMXMLUtils.selectTextValue(getXmlNode(),  X_PUBLIC);
      return pub != null && pub.length() > 0 && "Y".equals(pub);
   }   

   public String getUserName()
   {
      String userName = CMXMLUtils.selectTextValue(getXmlNode(),  X_USERID);
      return userName;
   }
   
   public String getHost()
   {
      String host = CMXMLUtils.selectTextValue(getXmlNode(),  X_HOST);
      return host;
   }
   
   public String toString()
   {
      return super.toString();     
   }

} //end of XMLDbLinkAccessor class
