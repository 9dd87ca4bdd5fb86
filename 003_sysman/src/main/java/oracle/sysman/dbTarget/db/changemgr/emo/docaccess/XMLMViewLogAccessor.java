/*
 * Schema-object reader whose type path element is MATERIALIZED_VIEW_LOG, the element name it
 * expects for materialized view logs.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a materialized view log in change-manager XML.
 */
public class XMLMViewLogAccessor extends XMLSchemaObjAccessor
{
   public XMLMViewLogAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "MATERIALIZED_VIEW_LOG";
   }
}
