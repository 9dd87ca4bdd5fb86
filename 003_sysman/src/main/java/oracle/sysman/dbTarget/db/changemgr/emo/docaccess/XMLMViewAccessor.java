/*
 * Schema-object reader whose type path element is MATERIALIZED_VIEW, the element name it expects
 * for materialized views.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a materialized view in change-manager XML.
 */
public class XMLMViewAccessor extends XMLSchemaObjAccessor
{
   public XMLMViewAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "MATERIALIZED_VIEW";
   }
}
