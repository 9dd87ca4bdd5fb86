/*
 * Drives the recovery-catalog pages of the console started by RecConsole.start and checks both
 * what the pages show and what the actions leave behind: rows in the repository tables, and the
 * last remote operation sent to recdb's host. Each test first sets up its own rows in
 * mgmt_rcvcat_config, so the tests do not depend on the order they run in. Sessions come from
 * RecConsole.login, and follow() loads the page a redirect points to. The register, resync and
 * unregister actions each need the host login posted with okFunction before they run. The
 * privilege test does not go through a page; it builds a CatalogItemBean directly against a
 * proxied request.
 */
package oracle.sysman.db.util.rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.crypt.Crypt;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Recovery catalogs through the console start: the catalog database is the H2 database rcat (its
 * catalog owner rman); the catalog operations run RMAN on recdb's host through the agent, whose
 * RMAN runner echoes the script and keeps recdb's row in rcat's rc_database.
 */
public class CatalogConsoleTest
{
  /**
   * Used both as the stored connect string and as the text expected inside the generated RMAN
   * script, so one change here moves both sides together.
   */
  private static final String RCAT = "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=cathost)(PORT=1521))(CONNECT_DATA=(SID=rcat)))";

  @BeforeClass
  public static void start() throws Exception
  {
    // Started once for the class; every test uses this console and its agent.
    RecConsole.start();
  }

  /** Register recdb in a catalog, resynchronize the catalog, unregister. */
  @Test
  public void registerResyncUnregister() throws Exception
  {
    // Removes earlier catalog rows, so only RC1 exists for the register post to name by rcGUID.
    RecConsole.update("delete from mgmt_rcvcat_config", null);
    // Stores the password encrypted under the same key that addAndRemoveACatalog later decrypts
    // with.
    RecConsole.update("insert into mgmt_rcvcat_config (rcvcat_guid, rcvcat_username, rcvcat_password, rcvcat_connect_str)"
                      + " values ('RC1', 'rman', ?, '" + RCAT + "')", new Crypt().encrypt("rman", "mgmt_recovery_catalog"));
    RecConsole browser = RecConsole.login();
    String page = browser.get("database/rec/catalog", "event=start");
    assertTrue(page, page.startsWith("page: database/rec/catalog/catalogSettings.jsp"));

    page = browser.post("database/rec/catalog", "event=register&useRC=true&rcGUID=RC1");
    assertTrue(page, page.startsWith("page: database/rec/catalog/catalogCredentials.jsp"));
    // A null result means a redirect instead of a page. follow() then loads the confirmation page.
    assertEquals(null, browser.post("database/rec/catalog", "event=okFunction&" + RecConsole.HOST_LOGIN));
    page = browser.follow();
    assertTrue(page, page.contains("titleText = Register Database"));
    // lastRemoteOp()[1] holds the script text sent to the agent. The @ of the connect string
    // appears escaped with a backslash inside the double-quoted $rman_script assignment.
    assertTrue(RecConsole.lastRemoteOp()[1], RecConsole.lastRemoteOp()[1].contains(
      "$rman_script = \"connect catalog 'rman/rman\\@" + RCAT + "';\nregister database;\n\";"));
    // Registering writes recdb's backup settings: use_rcvcat becomes YES and rcvcat_guid names the
    // chosen catalog.
    assertEquals("YES", setting("use_rcvcat"));
    assertEquals("RC1", setting("rcvcat_guid"));

    browser.post("database/rec/catalog", "event=resync");
    assertEquals(null, browser.post("database/rec/catalog", "event=okFunction&" + RecConsole.HOST_LOGIN));
    page = browser.follow();
    assertTrue(page, page.contains("titleText = Resynchronize Catalog"));
    assertTrue(RecConsole.lastRemoteOp()[1], RecConsole.lastRemoteOp()[1].contains("resync catalog;"));

    browser.post("database/rec/catalog", "event=unregister");
    assertEquals(null, browser.post("database/rec/catalog", "event=okFunction&" + RecConsole.HOST_LOGIN));
    page = browser.follow();
    assertTrue(page, page.contains("titleText = Unregister Database"));
    // Unregistering turns use_rcvcat back to NO.
    assertEquals("NO", setting("use_rcvcat"));
  }

  /**
   * Add a recovery catalog from the list (a missing password first), then remove it (the
   * page the list's Remove leads to).
   */
  @Test
  public void addAndRemoveACatalog() throws Exception
  {
    RecConsole.update("delete from mgmt_rcvcat_config", null);
    RecConsole browser = RecConsole.login();
    String page = browser.get("database/rec/catalogList", "event=start");
    assertTrue(page, page.startsWith("page: database/rec/catalog/catalogList.jsp"));

    assertEquals(null, browser.post("database/rec/catalogList", "event=add"));
    page = browser.follow();
    assertTrue(page, page.startsWith("page: database/rec/catalog/catalogItem.jsp"));
    // The form ends with an empty rcPassword. The first post is refused with the message checked
    // next, and the second post appends the password to the same form.
    String item = "event=ok&rcDatabase=" + RCAT + "&rcUsername=rman&rcPassword=";
    page = browser.post("database/rec/catalogItem", item);
    assertTrue(page, page.contains("mainText = Enter the catalog database, the catalog owner and the owner's password."));
    assertEquals(null, browser.post("database/rec/catalogItem", item + "rman"));
    page = browser.follow();
    assertTrue(page, page.startsWith("page: database/rec/catalog/catalogList.jsp"));
    // The new row is found by its recorded version, not by its connect string. The remove step
    // below needs its guid.
    String guid = RecConsole.query("select rcvcat_guid from mgmt_rcvcat_config where rcvcat_version = '10.02.00.00'", null);
    // Decrypting the stored password with the key used in registerResyncUnregister shows that the
    // page saved it encrypted.
    assertEquals("rman", new Crypt().decrypt(RecConsole.query("select rcvcat_password from mgmt_rcvcat_config", null),
                                             "mgmt_recovery_catalog"));

    // The remove page is reached with a GET that carries the guid. The ok post that follows
    // deletes the row, which the final query confirms.
    page = browser.get("database/rec/catalogItem", "event=remove&catalogGuid=" + guid);
    assertTrue(page, page.startsWith("page: database/rec/catalog/catalogRemove.jsp"));
    assertEquals(null, browser.post("database/rec/catalogItem", "event=ok"));
    assertEquals(null, RecConsole.query("select rcvcat_guid from mgmt_rcvcat_config", null));
  }

  /** The review of a catalog whose owner lacks the session privilege names that privilege. */
  @Test
  public void reviewNamesThePrivilegeTheOwnerLacks() throws Exception
  {
    // Opens the catalog database rcat directly as system. NON_KEYWORDS lets H2 accept VALUE and
    // TIME as identifiers.
    Connection rcat = RecConsole.h2("rcat;NON_KEYWORDS=VALUE,TIME", "system", "manager");
    // Takes CREATE SESSION out of the owner's session privileges. The finally block inserts it
    // back, so other tests still find it.
    RecConsole.update(rcat, "delete from session_privs where privilege = 'CREATE SESSION'");
    try
    {
      // The proxy answers only getContextPath, with /em. Every other request method returns null.
      HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
        (proxy, method, args) -> method.getName().equals("getContextPath") ? "/em" : null);
      PageInfo pageInfo = new PageInfo("/console/database/rec/catalogItem", null, null,
                                       RecConsole.console().getServletContext(), request, null);
      CatalogItemBean bean = new CatalogItemBean(pageInfo);
      bean.getMsgBundle(pageInfo);
      bean.setRcDatabase(RCAT);
      bean.setRcUsername("rman");
      bean.setRcPassword("rman");
      // verify still succeeds. The missing privilege shows up only as the last row of the add
      // summary.
      assertTrue(bean.getErrMsg(), bean.verify());
      DataObjectList summary = bean.getAddSummary();
      DataObject priv = summary.getItem(summary.getLength() - 1);
      assertEquals("Privilege granted to the owner", priv.selectValue(null, "name"));
      assertEquals("CREATE SESSION", priv.selectValue(null, "value"));
    }
    finally
    {
      RecConsole.update(rcat, "insert into session_privs (privilege) values ('CREATE SESSION')");
      rcat.close();
    }
  }

  private static String setting(String name) throws Exception
  {
    // Selects one backup setting of recdb by joining on the guid of the target named recdb.
    return RecConsole.query("select setting_value from mgmt_db_backup_settings where setting_name = ? and target_guid ="
                            + " (select target_guid from mgmt_targets where target_name = 'recdb')", name);
  }
}
