/*
 * Non-schema object reader whose type path element is ROLE, the element it expects for a role.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a role in change-manager XML.
 */
public class XMLRoleAccessor extends XMLAccessor
{
   public XMLRoleAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "ROLE";
   }
}
