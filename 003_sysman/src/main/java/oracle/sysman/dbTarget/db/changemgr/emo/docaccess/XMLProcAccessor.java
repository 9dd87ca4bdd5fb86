/*
 * Reads the schema, name, status and source text of stored code by selecting the text of fixed
 * child elements from the given node. Each path begins at the document root and accepts any root
 * element, matching the "*" type path element, so one reader serves all four kinds.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of stored code (package, package body, procedure, function) in
 * change-manager XML. The four kinds share the layout under their own root
 * element, so the paths start at any root element.
 */
public class XMLProcAccessor extends XMLSchemaObjAccessor
{
   /**
    * An absolute path: the root element of any name, then one of its children.
    */
   private static final String X_BASE   = "/*/";
   private static final String X_SCHEMA = X_BASE + "SCHEMA";
   private static final String X_NAME   = X_BASE + "NAME";
   private static final String X_STATUS = X_BASE + "STATUS";
   private static final String X_SOURCE = X_BASE + "SOURCE";

   public XMLProcAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "*";
   }

   public String getSchemaName()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_SCHEMA);
   }

   public String getObjectName()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_NAME);
   }

   public String getStatus()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_STATUS);
   }

   public String getSource()
   {
      return CMXMLUtils.selectTextValue(getXmlNode(), X_SOURCE);
   }
}
