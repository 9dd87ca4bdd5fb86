/*
 * Non-schema object reader whose type path element is ROLLBACK_SEGMENT, the element it expects for
 * rollback segments.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a rollback segment in change-manager XML.
 */
public class XMLRbSegmentAccessor extends XMLAccessor
{
   public XMLRbSegmentAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "ROLLBACK_SEGMENT";
   }
}
