/*
 * Wraps a tablespace datafile node; its type path element is ".", the XPath for the held node
 * itself, which already is the file's element.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.xml.parser.v2.XMLNode;

/**
 * Reader of one datafile of a tablespace (the node is the file's element) in change-manager XML.
 */
public class XMLTSDatafileAccessor extends XMLAccessor
{
   public XMLTSDatafileAccessor(XMLNode xmlNode)
   {
      super(xmlNode);
   }

   protected String getTypePathElement()
   {
      return ".";
   }
}
