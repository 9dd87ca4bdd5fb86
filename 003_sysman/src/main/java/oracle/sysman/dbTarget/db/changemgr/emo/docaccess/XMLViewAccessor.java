/*
 * Wraps a view's definition node, naming VIEW as type path element for the inherited schema-object
 * reading.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a view in change-manager XML.
 */
public class XMLViewAccessor extends XMLSchemaObjAccessor
{
   public XMLViewAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "VIEW";
   }
}
