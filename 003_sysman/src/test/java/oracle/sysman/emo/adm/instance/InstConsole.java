package oracle.sysman.emo.adm.instance;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import console.ConsoleMain;

/**
 * The console started on the settings of src/test/resources/inst (targets instdb and schrdb, H2 with
 * the rows of inst.sql and schr.sql), and a browser session on it logged in to a target.
 */
public class InstConsole
{
  public static final String TARGET = "target=instdb&type=oracle_database";

  private static ConsoleMain s_console;
  private static String s_base;

  private final CookieManager m_cookies = new CookieManager();
  /** Where the last request was redirected to, if it was. */
  public String location;

  /** Starts the console once for all the test classes (its database lives as long as the JVM). */
  public static synchronized void start() throws Exception
  {
    if (s_console != null)
      return;
    File home = new File(InstConsole.class.getResource("/inst/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
  }

  /** The target database, as the test sees it. */
  public static Connection database() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:instdb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE",
                                       "system", "manager");
  }

  /** The scheduler's target (schr.sql), a database of the first 10g release. */
  public static final String SCHEDULER_TARGET = "target=schrdb&type=oracle_database";

  private String m_target = TARGET;

  /** A new browser session, logged in to the target. */
  public static InstConsole login() throws Exception
  {
    return login(TARGET);
  }

  /** A new browser session, logged in to the target (target=...&type=...). */
  public static InstConsole login(String target) throws Exception
  {
    InstConsole browser = new InstConsole();
    browser.m_target = target;
    assertEquals(null, browser.post("database/login", "event=apply&userName=system&password=manager&role=NORMAL"));
    return browser;
  }

  public String get(String path, String params) throws Exception
  {
    return request(path + "?" + m_target + "&" + params, null);
  }

  public String post(String path, String form) throws Exception
  {
    return request(path, m_target + "&" + form);
  }

  /** The page text, or null on a redirect (its location in location). */
  private String request(String path, String form) throws Exception
  {
    URL url = new URL(s_base + path);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setInstanceFollowRedirects(false);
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
