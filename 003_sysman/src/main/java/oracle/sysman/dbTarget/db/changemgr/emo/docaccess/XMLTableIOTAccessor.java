/*
 * Wraps a table's index-organized part; its type path element is ".", the held node itself, so
 * reads start at that element.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of the index-organized part of a table (the node is the part's element) in change-manager XML.
 */
public class XMLTableIOTAccessor extends XMLAccessor
{
   public XMLTableIOTAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return ".";
   }
}
