/*
 * Tests login, logout, the session timeout page and the list of values over HTTP. The "console"
 * home's console starts once per class, and newBrowser gives each test a new browser, so no cookie
 * carries over. The local request records the redirect target in m_location after every call. Each
 * step asserts either text in the answered page or a null answer and where it pointed.
 */
package oracle.sysman.db.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session pages through the console start: login, logout, the session
 * timeout page and the list of values, each request going through the
 * console servlet and the controllers' request cycle against H2.
 */
public class ConsoleSessionTest
{
  private ConsoleBrowser m_browser;
  private String m_location;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    ConsoleBrowser.start("console");
  }

  @Before
  public void newBrowser()
  {
    // A null target is enough here: every path or form below names the target itself, and only
    // request is used, which ignores the target.
    m_browser = new ConsoleBrowser("console", null);
  }

  /** Sends the request in the browser's session; returns the page text, or null on a redirect. */
  private String request(String path, String form) throws Exception
  {
    String page = m_browser.request(path, form);
    // Copied after each call, so m_location always belongs to the last request.
    m_location = m_browser.location;
    return page;
  }

  private static final String TARGET = "target=testdb&type=oracle_database";

  private String login(String password) throws Exception
  {
    // The target travels in the POST body with the credentials.
    return request("database/login", TARGET + "&event=apply&userName=system&password=" + password + "&role=NORMAL");
  }

  @Test
  public void loginGoesToTheDatabasePageAndAWrongPasswordShowsTheError() throws Exception
  {
    String page = request("database/login?" + TARGET, null);
    assertTrue(page, page.startsWith("page: /database/login"));

    // A good login is a redirect to the instance sitemap of the target.
    assertEquals(null, login("manager"));
    assertTrue(m_location, m_location.contains("/em/console/database/instance/sitemap?"));
    assertTrue(m_location, m_location.contains("target=testdb"));

    // A new session, so the wrong password is tried without a login already in place.
    newBrowser();
    page = login("wrong");
    assertTrue(page, page.startsWith("page: /database/login"));
    assertTrue(page, page.contains("mainText = Wrong user name or password"));
  }

  @Test
  public void aWrongPasswordAfterAGoodLoginInTheSameSessionFailsAndLeavesTheSessionsPagesWorking() throws Exception
  {
    assertEquals(null, login("manager"));
    String page = login("wrong");
    assertTrue(page, page.contains("mainText = Wrong user name or password"));

    // Three users still listed shows the earlier good login survived the failed one.
    page = request("database/lov?" + TARGET + "&lovObjectType=USER", null);
    assertTrue(page, page.contains("totalRowCount = 3"));
  }

  @Test
  public void logoutOfTheDatabaseThenOfTheConsole() throws Exception
  {
    // The login's answer is not checked here.
    login("manager");
    String page = request("database/logout?" + TARGET, null);
    assertTrue(page, page.contains("LOGOUT_DB = Log out of the database testdb"));
    assertTrue(page, page.contains("LOGIN_EM_AS = (Logged in as sysman)"));

    // LOGOUT_DB drops only the database connection; the console login stays.
    assertEquals(null, request("database/logout?" + TARGET + "&radio=LOGOUT_DB", null));
    assertTrue(m_location, m_location.endsWith("/em/console/targets$ctxType=Databases"));
    // the connection is gone: a database page asks for the login again
    assertEquals(null, request("database/lov?" + TARGET + "&lovObjectType=USER", null));
    assertTrue(m_location, m_location.contains("/em/console/database/login?"));

    // LOGOUT_EM ends the console session and sends the browser to the logoff page.
    assertEquals(null, request("database/logout?" + TARGET + "&radio=LOGOUT_EM", null));
    assertTrue(m_location, m_location.endsWith("/em/console/logon/logoff?event=load"));
    page = request("logon/logoff?event=load", null);
    assertTrue(page, page.contains("You have logged out of the console."));
  }

  @Test
  public void sessionTimeoutPageAndAPostToAnExpiredSession() throws Exception
  {
    String page = request("database/sessionTimeout", null);
    assertTrue(page, page.contains("titleText = Session Timed Out"));
    assertTrue(page, page.contains("errorMsgTable = false"));

    // a form posted with a session id the console no longer knows
    m_browser.setCookie("JSESSIONID=node0expired.node0; Path=/em");
    assertEquals(null, request("database/lov", TARGET + "&pageName=/database/selectLOV&event=goto"));
    assertTrue(m_location, m_location.endsWith("/em/console/database/sessionTimeout"));
  }

  @Test
  public void listOfValuesWithASearch() throws Exception
  {
    login("manager");
    String page = request("database/lov?" + TARGET + "&lovObjectType=USER", null);
    assertTrue(page, page.startsWith("page: /database/selectLOV"));
    assertTrue(page, page.contains("totalRowCount = 3"));

    // A search for "sys" keeps SYSTEM and drops SCOTT, leaving 2 of the 3 users.
    page = request("database/lov", TARGET + "&pageName=/database/selectLOV&event=changeSearchCriteria"
                   + "&searchCriteria=sys");
    assertTrue(page, page.contains("searchCriteria = sys"));
    assertTrue(page, page.contains("- SYSTEM"));
    assertFalse(page, page.contains("- SCOTT"));
    assertTrue(page, page.contains("totalRowCount = 2"));
  }
}
