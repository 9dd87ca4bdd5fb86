/*
 * Reads a partition element as handed in: its type path element is ".", the XPath step for the
 * node itself.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of one partition (the node is the partition's element) in change-manager XML.
 */
public class XMLPartitionsAccessor extends XMLAccessor
{
   public XMLPartitionsAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return ".";
   }
}
