/*
 * Wraps a tablespace definition node, naming TABLESPACE as type path element; as a non-schema
 * object it extends XMLAccessor directly.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a tablespace in change-manager XML.
 */
public class XMLTablespaceAccessor extends XMLAccessor
{
   public XMLTablespaceAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "TABLESPACE";
   }
}
