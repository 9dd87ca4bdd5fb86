package oracle.sysman.db.adm.xdb;

import static oracle.sysman.db.adm.xdb.XdbConsole.assertContains;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * XML schemas deleted from their search page through the console start (J120): the schemas of the
 * registry's query, a delete without a chosen row, then two deleted with the option their
 * confirmation page posts (2: cascade). H2 refuses the PL/SQL with the block the command handler
 * built.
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
    Connection db = DriverManager.getConnection("jdbc:h2:mem:xdbdb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE",
                                                "system", "manager");
    db.createStatement().executeUpdate("insert into sys.dba_xml_schemas values ('SCOTT', 'http://www.example.com/it''s.xsd', 'NO', '<schema/>')");
    db.close();

    XdbConsole b = XdbConsole.login();
    String page = b.get(SEARCH, "event=search&otype=XMLSCHEMA");
    assertContains(page, "- SCOTT | http://www.example.com/it's.xsd | YES\n  - SCOTT | http://www.example.com/po.xsd | NO");
    page = b.post(SEARCH, "event=delete&otype=XMLSCHEMA&deleteOption=2");
    assertContains(page, "mainText = Select at least one row.");
    page = b.post(SEARCH, "event=delete&otype=XMLSCHEMA&deleteOption=2&DBObjectsList:selected:0=0&DBObjectsList:selected:1=1");
    assertContains(page, "SQL statement:\nBEGIN\n\tDBMS_XMLSCHEMA.DELETESCHEMA('http://www.example.com/it''s.xsd', DBMS_XMLSCHEMA.DELETE_CASCADE);\nEND;");
  }
}
