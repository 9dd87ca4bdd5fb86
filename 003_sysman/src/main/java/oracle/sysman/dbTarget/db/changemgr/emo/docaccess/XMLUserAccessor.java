/*
 * Wraps a user's definition node, naming USER as type path element; as a non-schema object it
 * extends XMLAccessor.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a user in change-manager XML.
 */
public class XMLUserAccessor extends XMLAccessor
{
   public XMLUserAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "USER";
   }
}
