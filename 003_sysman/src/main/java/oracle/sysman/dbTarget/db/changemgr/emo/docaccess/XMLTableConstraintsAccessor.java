/*
 * Wraps one table constraint node; its type path element is ".", the held node itself, so reads
 * start at the constraint element.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of one constraint of a table (the node is the constraint's element) in change-manager XML.
 */
public class XMLTableConstraintsAccessor extends XMLAccessor
{
   public XMLTableConstraintsAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return ".";
   }
}
