package oracle.sysman.db.adm.dist.streams;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import agent.AgentMain;
import console.ConsoleMain;

/**
 * The console started once on the settings of src/test/resources/streams (database target strmdb,
 * H2 with the rows of streams.sql; the second database dstdb), and a browser session on it logged in
 * to the target.
 */
public class StreamsConsole
{
  public static final String TARGET = "target=strmdb&type=oracle_database";

  private static ConsoleMain s_console;
  private static AgentMain s_agent;
  private static String s_base;

  private final CookieManager m_cookies = new CookieManager();
  public String location;

  /** Starts the console for all the test classes; its databases live as long as the JVM. */
  public static synchronized void start() throws Exception
  {
    if (s_console != null)
      return;
    File home = new File(StreamsConsole.class.getResource("/streams/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
    // the agent of the databases' host (an empty folder), which checks the host credentials
    s_agent = AgentMain.start(java.nio.file.Files.createTempDirectory("strmhost").toFile(), 0, "oracle", "welcome1");
    Connection rep = repository();
    rep.createStatement().executeUpdate("update mgmt_targets set emd_url = '" + s_agent.getURL() + "'");
    rep.close();
  }

  /** The target database strmdb, as the test sees it. */
  public static Connection database() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:strmdb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "system", "manager");
  }

  /** The console's repository, as the test sees it. */
  public static Connection repository() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:emrep_strm;MODE=Oracle;DB_CLOSE_DELAY=-1", "sysman", "sysman");
  }

  /** A new browser session, without a login to the target. */
  public static StreamsConsole browser()
  {
    return new StreamsConsole();
  }

  /** A new browser session, logged in to strmdb as SYSTEM. */
  public static StreamsConsole login() throws Exception
  {
    StreamsConsole browser = new StreamsConsole();
    assertEquals(null, browser.post("database/login", "event=apply&userName=system&password=manager&role=NORMAL"));
    return browser;
  }

  public static String enc(String s) throws Exception
  {
    return URLEncoder.encode(s, "UTF-8");
  }

  public String get(String path, String params) throws Exception
  {
    return request(path + "?" + TARGET + "&" + params, null);
  }

  public String post(String path, String form) throws Exception
  {
    return request(path, TARGET + "&" + form);
  }

  /** Follows the redirect of the last request. */
  public String follow() throws Exception
  {
    return request(location.substring(location.indexOf("/em/console/") + "/em/console/".length()), null);
  }

  /** The page text, or null on a redirect (its location in location). */
  private String request(String path, String form) throws Exception
  {
    URL url = new URL(s_base + path);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setInstanceFollowRedirects(false);
    conn.setRequestProperty("Accept-Language", "en-US");
    Map cookies = m_cookies.get(url.toURI(), new HashMap());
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
    location = conn.getHeaderField("Location");
    if (code == 302)
      return null;
    InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    for (int n; in != null && (n = in.read()) >= 0; )
      buf.write(n);
    assertEquals(buf.toString("UTF-8"), 200, code);
    return buf.toString("UTF-8");
  }
}
