/*
 * Pairs a parsed definition with its DDL, and clear() drops both so the same holder can be reused.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import oracle.xml.parser.v2.XMLDocument;

/**
 * The parsed definition of an object and the DDL made from it, as
 * CMProcessor.generateDDL leaves them.
 */
public class DocumentHolder
{
  public XMLDocument theDocument;
  public String theDDL;

  public void clear()
  {
    theDocument = null;
    theDDL = null;
  }
}
