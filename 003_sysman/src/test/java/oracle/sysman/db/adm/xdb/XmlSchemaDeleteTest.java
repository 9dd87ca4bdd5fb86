/*
 * Inserts a second schema row straight into the registry's table, then drives the console's schema
 * search page through a logged-in session. The list shows both rows, a delete post without a
 * chosen row is refused, and a delete of row 0 removes the inserted schema while the other one
 * stays. The insert has to come before the first search, or the new row would not be listed.
 */
package oracle.sysman.db.adm.xdb;

import static oracle.sysman.db.adm.xdb.XdbConsole.assertContains;
import static org.junit.Assert.assertFalse;

import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * XML schemas deleted from their search page through the console start: the schemas of the
 * registry's query, a delete without a chosen row, then the global one deleted with the option
 * their confirmation page posts (2: cascade), gone from the list.
 */
public class XmlSchemaDeleteTest
{
  private static final String SEARCH = "database/xdb/XMLSchemaSearch";

  @BeforeClass
  public static void start() throws Exception
  {
    XdbConsole.start();
  }

  @Test
  public void schemasDeletedFromTheSearchPageOnceChosen() throws Exception
  {
    Connection db = XdbConsole.h2("xdbdb;NON_KEYWORDS=VALUE", "system", "manager");
    // The doubled quote is SQL escaping, so the stored URL holds a single apostrophe, which is how
    // the pages show it.
    XdbConsole.update(db, "insert into dba_xml_schemas (owner, schema_url, local, schema)"
                          + " values ('SCOTT', 'http://www.example.com/it''s.xsd', 'NO', '<schema/>')");
    db.close();

    XdbConsole b = XdbConsole.login();
    String page = b.get(SEARCH, "event=search&otype=XMLSCHEMA");
    assertContains(page, "- SCOTT | http://www.example.com/it's.xsd | YES\n  - SCOTT | http://www.example.com/po.xsd | NO");
    page = b.post(SEARCH, "event=delete&otype=XMLSCHEMA&deleteOption=2");
    assertContains(page, "mainText = Select at least one row.");
    // DBObjectsList:selected:0=0 marks table row 0, the first one listed, which is the inserted
    // schema.
    page = b.post(SEARCH, "event=delete&otype=XMLSCHEMA&deleteOption=2&DBObjectsList:selected:0=0");
    assertContains(page, "mainText = The operation completed.");
    page = b.get(SEARCH, "event=search&otype=XMLSCHEMA");
    assertContains(page, "- SCOTT | http://www.example.com/po.xsd | NO");
    // The page is passed as the assertion's message, so a failure prints the whole list that still
    // held the deleted URL.
    assertFalse(page, page.contains("it's.xsd"));
  }
}
