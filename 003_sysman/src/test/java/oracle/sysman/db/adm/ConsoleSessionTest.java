package oracle.sysman.db.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

import console.ConsoleMain;

import org.junit.AfterClass;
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
  private static ConsoleMain s_console;
  private static String s_base;

  private CookieManager m_cookies;
  private String m_location;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    File home = new File(ConsoleSessionTest.class.getResource("/console/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
  }

  @AfterClass
  public static void stopConsole() throws Exception
  {
    if (s_console != null)
      s_console.stop();
  }

  @Before
  public void newBrowser()
  {
    m_cookies = new CookieManager();
  }

  /** Sends the request with the browser's cookies; returns the page text, or null on a redirect. */
  private String request(String path, String form) throws Exception
  {
    URL url = new URL(s_base + path);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setInstanceFollowRedirects(false);
    Map cookies = m_cookies.get(url.toURI(), new java.util.HashMap());
    for (Object e : cookies.entrySet())
    {
      Map.Entry entry = (Map.Entry) e;
      for (Object v : (List) entry.getValue())
        conn.addRequestProperty((String) entry.getKey(), (String) v);
    }
    if (form != null)
    {
      conn.setDoOutput(true);
      OutputStream out = conn.getOutputStream();
      out.write(form.getBytes("UTF-8"));
      out.close();
    }
    int code = conn.getResponseCode();
    m_cookies.put(url.toURI(), conn.getHeaderFields());
    m_location = conn.getHeaderField("Location");
    if (code == 302)
      return null;
    assertEquals(200, code);
    InputStream in = conn.getInputStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    for (int n; (n = in.read()) >= 0; )
      buf.write(n);
    return buf.toString("UTF-8");
  }

  private static final String TARGET = "target=testdb&type=oracle_database";

  private String login(String password) throws Exception
  {
    return request("database/login", TARGET + "&event=apply&userName=system&password=" + password + "&role=NORMAL");
  }

  @Test
  public void loginGoesToTheDatabasePageAndAWrongPasswordShowsTheError() throws Exception
  {
    String page = request("database/login?" + TARGET, null);
    assertTrue(page, page.startsWith("page: /database/login"));

    assertEquals(null, login("manager"));
    assertTrue(m_location, m_location.contains("/em/console/database/instance/sitemap?"));
    assertTrue(m_location, m_location.contains("target=testdb"));

    newBrowser();
    page = login("wrong");
    assertTrue(page, page.startsWith("page: /database/login"));
    assertTrue(page, page.contains("mainText = Wrong user name or password"));
  }

  @Test
  public void aWrongPasswordAfterAGoodLoginInTheSameSessionFails() throws Exception
  {
    assertEquals(null, login("manager"));
    String page = login("wrong");
    assertTrue(page, page.contains("mainText = Wrong user name or password"));
  }

  @Test
  public void logoutOfTheDatabaseThenOfTheConsole() throws Exception
  {
    login("manager");
    String page = request("database/logout?" + TARGET, null);
    assertTrue(page, page.contains("LOGOUT_DB = Log out of the database testdb"));
    assertTrue(page, page.contains("LOGIN_EM_AS = (Logged in as sysman)"));

    assertEquals(null, request("database/logout?" + TARGET + "&radio=LOGOUT_DB", null));
    assertTrue(m_location, m_location.endsWith("/em/console/targets$ctxType=Databases"));
    // the connection is gone: a database page asks for the login again
    assertEquals(null, request("database/lov?" + TARGET + "&lovObjectType=USER", null));
    assertTrue(m_location, m_location.contains("/em/console/database/login?"));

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
    m_cookies.put(new URI(s_base), java.util.Collections.singletonMap("Set-Cookie",
                  java.util.Collections.singletonList("JSESSIONID=node0expired.node0; Path=/em")));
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

    page = request("database/lov", TARGET + "&pageName=/database/selectLOV&event=changeSearchCriteria"
                   + "&searchCriteria=sys");
    assertTrue(page, page.contains("searchCriteria = sys"));
    assertTrue(page, page.contains("- SYSTEM"));
    assertFalse(page, page.contains("- SCOTT"));
    assertTrue(page, page.contains("totalRowCount = 2"));
  }
}
