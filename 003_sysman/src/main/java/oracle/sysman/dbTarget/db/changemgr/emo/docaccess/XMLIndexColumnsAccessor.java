/*
 * Reads an index column element as handed in: its type path element is ".", the XPath step for the
 * node itself, so no child is named for a type.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of one column of an index (the node is the column's element) in change-manager XML.
 */
public class XMLIndexColumnsAccessor extends XMLAccessor
{
   public XMLIndexColumnsAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return ".";
   }
}
