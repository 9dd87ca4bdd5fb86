/*
 * Wraps a trigger's definition node, naming TRIGGER as type path element for the inherited
 * schema-object reading.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a trigger in change-manager XML.
 */
public class XMLTriggerAccessor extends XMLSchemaObjAccessor
{
   public XMLTriggerAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "TRIGGER";
   }
}
