/*
 * Reads a sequence's definition node; it only names SEQUENCE as its type path element and inherits
 * all reading.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of a sequence in change-manager XML.
 */
public class XMLSequenceAccessor extends XMLSchemaObjAccessor
{
   public XMLSequenceAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return "SEQUENCE";
   }
}
