/*
 * Non-schema object reader whose type path element is PROFILE, the element it expects for a
 * profile.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a profile in change-manager XML.
 */
public class XMLProfileAccessor extends XMLAccessor
{
   public XMLProfileAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "PROFILE";
   }
}
