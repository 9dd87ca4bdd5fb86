/*
 * Reads an index segment element as handed in: its type path element is ".", the XPath step for
 * the node itself, not a typed child.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of the segment part of an index (the node is the part's element) in change-manager XML.
 */
public class XMLIndexSegmentAccessor extends XMLAccessor
{
   public XMLIndexSegmentAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return ".";
   }
}
