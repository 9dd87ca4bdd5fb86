/*
 * Runs the catalog path on the main home console, where the catalog is a schema in orcl itself.
 * Setup creates the catalog owner and a version row, gives orcl a dbid and the home property, and
 * starts an agent on a copied host tree. The test adds the catalog through the list, reads its
 * generated guid from the repository, and registers orcl against it. It then checks that a
 * repeated registration sends no command to the agent and that unregistering empties rc_database.
 */
package oracle.sysman.db.util.rec;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import agent.AgentMain;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.Test;

/**
 * On the main home: a recovery catalog added from the list (its schema rman in orcl,
 * the test's own), read back on the list and chosen on orcl's recovery catalog settings page,
 * whose registration runs RMAN (the agent of rec/host) connected to that catalog: orcl's row in
 * the catalog's rc_database; a second registration finds it there, unregistering removes it.
 */
public class CatalogMainHomeTest
{
  /**
   * Connect descriptor of orcl on dbhost; the list shows it as dbhost:1521:orcl, and RMAN's
   * connect line carries it verbatim.
   */
  private static final String RCAT = "(DESCRIPTION=(ADDRESS=(HOST=dbhost)(PORT=1521))(CONNECT_DATA=(SID=orcl)))";

  @Test
  public void addedCatalogIsListedAndChosenForTheDatabase() throws Exception
  {
    MainHomeConsole.start();
    // The catalog owner must exist in orcl and rcver must hold a version, which the list shows
    // beside the owner.
    MainHomeConsole.rows("create user rman password 'rman' admin", "insert into rcver (version) values ('10.02.00.00')",
                         "insert into v$database (dbid, name) values (1234567890, 'ORCL')");
    MainHomeConsole.repositoryRows("insert into mgmt_target_properties (target_guid, property_name, property_value) values "
                                   + "((select target_guid from mgmt_targets where target_name = 'orcl'), 'OracleHome', '"
                                   + RecConsole.ORACLE_HOME + "')");
    ConsoleBrowser.agent(ConsoleBrowser.copy("/rec/host"), "emrep");
    MainHomeConsole browser = MainHomeConsole.login();
    // The database login is made before the catalog pages are opened.
    assertEquals(null, browser.post("database/login", "event=apply&userName=system&password=manager&role=SYSDBA"));
    browser.get("database/rec/catalogList", "event=start");
    assertEquals(null, browser.post("database/rec/catalogList", "event=add"));
    browser.follow();
    // The descriptor is encoded because its parentheses and equals signs would otherwise break the
    // form body.
    assertEquals(null, browser.post("database/rec/catalogItem", "event=ok&rcUsername=rman&rcPassword=rman&rcDatabase="
                                    + ConsoleBrowser.enc(RCAT)));
    String page = browser.follow();
    assertContains(page, "    - dbhost:1521:orcl | Database | ");
    assertContains(page, " | dbhost | rman | 10.02.00.00\n");

    Connection rep = ConsoleBrowser.h2("emrep", "sysman", "sysman");
    String guid = ConsoleBrowser.query(rep, "select rcvcat_guid from mgmt_rcvcat_config where rcvcat_username = 'rman'");
    rep.close();
    browser.get("database/rec/catalog", "event=start");
    assertContains(browser.post("database/rec/catalog", "event=register&useRC=true&rcGUID=" + guid), "  rcGUID = " + guid + "\n");
    assertEquals(null, browser.post("database/rec/catalog", "event=okFunction&" + RecConsole.HOST_LOGIN));
    assertContains(browser.follow(), "titleText = Register Database");
    assertContains(RecConsole.lastRemoteOp()[1], "connect catalog 'rman/rman\\@" + RCAT + "';\nregister database;");
    // Registration leaves orcl's row, with the dbid seeded above, in the catalog's rc_database.
    assertEquals("ORCL", ConsoleBrowser.query(MainHomeConsole.database(), "select name from rc_database where dbid = 1234567890"));

    // registered already: the second register runs no RMAN; unregister removes the database from the catalog
    int ops = AgentMain.getRemoteOps().size();
    browser.post("database/rec/catalog", "event=register&useRC=true&rcGUID=" + guid);
    browser.post("database/rec/catalog", "event=okFunction&" + RecConsole.HOST_LOGIN);
    assertEquals(ops, AgentMain.getRemoteOps().size());
    browser.post("database/rec/catalog", "event=unregister");
    assertEquals(null, browser.post("database/rec/catalog", "event=okFunction&" + RecConsole.HOST_LOGIN));
    assertContains(browser.follow(), "titleText = Unregister Database");
    // null means no row at all remains in rc_database.
    assertEquals(null, ConsoleBrowser.query(MainHomeConsole.database(), "select name from rc_database"));
  }
}
