package oracle.sysman.db.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import console.ConsoleMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starting up and shutting down the instance (changeState) and the
 * "database down" page (repDown) through the console start. The agent
 * stand-in runs the operation's SQL*Plus script on H2, which cannot shut an
 * instance down: the test checks the commands the operation was built of.
 */
public class InstanceStateTest
{
  private static ConsoleMain s_console;
  private static String s_base;

  private final CookieManager m_cookies = new CookieManager();
  private String m_location;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    File home = new File(InstanceStateTest.class.getResource("/console/sysman/config/console.properties").toURI())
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

  /** Sends the request with the browser's cookies; returns the page text, or null on a redirect. */
  private String request(String path, String form) throws Exception
  {
    URL url = new URL(s_base + path);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setInstanceFollowRedirects(false);
    Map cookies = m_cookies.get(url.toURI(), new java.util.HashMap());
    for (Object e : cookies.entrySet())
      for (Object v : (List) ((Map.Entry) e).getValue())
        conn.addRequestProperty((String) ((Map.Entry) e).getKey(), (String) v);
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

  private static final String CHANGE_STATE = "database/instance/changeState";
  private static final String TARGET = "target=testdb&type=oracle_database";
  private static final String CREDS = "&osUserName=oracle&osUserPassword=host&dbUserName=system&dbUserPassword=manager";

  @Test
  public void shutDownTheOpenInstanceThroughTheAgent() throws Exception
  {
    String page = request(CHANGE_STATE + "?event=changeState&" + TARGET + "&cancelURL="
                          + URLEncoder.encode("/em/console/database/instance/repDown?" + TARGET, "UTF-8"), null);
    assertTrue(page, page.startsWith("page: /database/instance/changeState/specifyCredentials"));

    // the agent reads the state (OPEN): the operation offered is a shutdown, immediate by default
    page = request(CHANGE_STATE, TARGET + "&event=specifyOperation" + CREDS);
    assertTrue(page, page.startsWith("page: /database/instance/changeState/currentOperation"));
    assertTrue(page, page.contains("currentStatus = open"));
    assertTrue(page, page.contains("toState = shutdown"));

    page = request(CHANGE_STATE, TARGET + "&event=finish&shutdownMode=abort");
    assertTrue(page, page.startsWith("page: /database/instance/changeState/processing"));
    assertTrue(page, page.contains("- SHUTDOWN ABORT"));
    String processId = page.replaceAll("(?s).*\nprocessId = (\\S+).*", "$1");

    for (int i = 0; i < 50 && page != null; i++)
    {
      Thread.sleep(100);
      page = request(CHANGE_STATE + "?event=refresh&processId=" + processId + "&" + TARGET, null);
    }
    assertTrue(m_location, m_location.endsWith("/em/console/database/instance/repDown?" + TARGET));
    // H2 runs no SHUTDOWN ABORT: the page that follows reports the failed operation
    page = request("database/instance/repDown?" + TARGET, null);
    assertTrue(page, page.contains("stateChangeMessage = Error"));
    assertTrue(page, page.contains("viewDetailsDest = changeState?event=viewLastResults&target=emrep"));

    page = request(CHANGE_STATE + "?event=viewLastResults&" + TARGET, null);
    assertTrue(page, page.startsWith("page: /database/instance/changeState/viewLastResults"));
    assertTrue(page, page.contains("Connected."));
    assertTrue(page, page.contains("SHUTDOWN ABORT"));
  }

  @Test
  public void theHostLoginIsRequired() throws Exception
  {
    request(CHANGE_STATE + "?event=changeState&" + TARGET, null);
    String page = request(CHANGE_STATE, TARGET + "&event=specifyOperation&dbUserName=system&dbUserPassword=manager");
    assertTrue(page, page.startsWith("page: /database/instance/changeState/specifyCredentials"));
    assertTrue(page, page.contains("osUserName = A value is required."));
    assertTrue(page, page.contains("mainText = Correct the fields marked in error."));
  }

  @Test
  public void databaseDownPageLinksToStartupAndRecovery() throws Exception
  {
    String page = request("database/instance/repDown?" + TARGET, null);
    assertTrue(page, page.startsWith("page: /database/instance/repDown/home"));
    assertTrue(page, page.contains("header = Database Instance: emrep"));
    assertTrue(page, page.contains("changeStateUrl = changeState?event=changeState&target=emrep&type=oracle_database"));
    assertTrue(page, page.contains("recoveryUrl = /em/console/database/rec/recovery?event=start&ignoreRelogin=true&target=emrep"));
    assertTrue(page, page.contains("emdUrl = https://localhost:3872/emd/main/"));
  }
}
