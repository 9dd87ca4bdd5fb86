/*
 * Common base for readers of objects owned by a schema; it only passes the node on to XMLAccessor.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Base of the readers of objects that belong to a schema.
 */
public abstract class XMLSchemaObjAccessor extends XMLAccessor
{
   public XMLSchemaObjAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }
}
