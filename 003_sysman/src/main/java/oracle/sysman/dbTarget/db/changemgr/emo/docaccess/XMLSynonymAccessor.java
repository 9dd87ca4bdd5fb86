/*
 * Reads a synonym's definition node: each getter selects the text of one element under SYNONYM
 * through CMXMLUtils.selectTextValue, and getTypePathElement names SYNONYM for the inherited
 * schema-object logic.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a synonym in change-manager XML: its own schema, and the
 * schema, name and database link of the object it stands for.
 */
public class XMLSynonymAccessor extends XMLSchemaObjAccessor
{
   /**
    * As XPath these paths start at the document's SYNONYM root, so the result doesn't depend on
    * which node inside that document the accessor holds.
    */
   private static final String X_BASE        = "/SYNONYM/";
   private static final String X_SCHEMA      = X_BASE + "SCHEMA";
   private static final String X_OBJ_SCHEMA  = X_BASE + "OBJ_SCHEMA";
   private static final String X_OBJ_NAME    = X_BASE + "OBJ_NAME";
   private static final String X_OBJ_DBLINK  = X_BASE + "OBJ_DBLINK";

   public XMLSynonymAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "SYNONYM";
   }

   public String getSchema()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_SCHEMA);
   }

   public String getDestObjectName()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_OBJ_NAME);
   }

   public String getDestSchemaName()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_OBJ_SCHEMA);
   }

   public String getDestDBLink()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_OBJ_DBLINK);
   }
}
