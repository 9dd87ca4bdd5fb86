/*
 * Reads a table's definition node: getTypePathElement names TABLE, and the three getters select
 * the XML schema URL, owner and root element of an XMLType table by fixed paths.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a table in change-manager XML. An XMLType table names its XML
 * schema (URL, owner, root element) under XMLSCHEMA.
 */
public class XMLTableAccessor extends XMLSchemaObjAccessor
{
   /**
    * The XMLSCHEMA paths are built on X_BASE, so all three getters read the same XMLSCHEMA child
    * of the document's TABLE root.
    */
   private static final String X_BASE           = "/TABLE/";
   private static final String X_XMLSCHEMA      = X_BASE + "XMLSCHEMA/";
   private static final String X_SCHEMA_URL     = X_XMLSCHEMA + "URL";
   private static final String X_SCHEMA_OWNER   = X_XMLSCHEMA + "OWNER";
   private static final String X_SCHEMA_ELEMENT = X_XMLSCHEMA + "ELEMENT";

   public XMLTableAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "TABLE";
   }

   public String getSchemaURL()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_SCHEMA_URL);
   }

   public String getSchemaOwner()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_SCHEMA_OWNER);
   }

   public String getSchemaElement()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_SCHEMA_ELEMENT);
   }
}
