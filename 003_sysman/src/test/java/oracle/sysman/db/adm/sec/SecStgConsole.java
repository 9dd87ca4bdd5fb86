package oracle.sysman.db.adm.sec;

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
 * The console started on the settings of src/test/resources/secstg (target secdb, H2 with the rows
 * of secstg.sql), and a browser session on it logged in to the target.
 */
public class SecStgConsole
{
  public static final String TARGET = "target=secdb&type=oracle_database";

  private static ConsoleMain s_console;
  private static String s_base;

  private final CookieManager m_cookies = new CookieManager();
  public String location;

  /**
   * Starts the console once for all the test classes: its database lives as long as the JVM, so
   * the console is not started on it again.
   */
  public static synchronized void start() throws Exception
  {
    if (s_console != null)
      return;
    File home = new File(SecStgConsole.class.getResource("/secstg/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
  }

  /** The target database, as the test sees it. */
  public static Connection database() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:secdb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,LIMIT",
                                       "system", "manager");
  }

  /** The console's repository, as the test sees it. */
  public static Connection repository() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:emrep_secstg;MODE=Oracle;DB_CLOSE_DELAY=-1", "sysman", "sysman");
  }

  /** The URL parameter of the last redirect, decoded; null when the redirect has none. */
  public String locationParam(String name) throws Exception
  {
    String query = (location == null || location.indexOf('?') < 0) ? "" : location.substring(location.indexOf('?') + 1);
    String[] pairs = query.split("&");
    for (int i = 0; i < pairs.length; i++)
      if (pairs[i].startsWith(name + "="))
        return java.net.URLDecoder.decode(pairs[i].substring(name.length() + 1), "UTF-8");
    return null;
  }

  /** A new browser session, logged in to the target. */
  public static SecStgConsole login() throws Exception
  {
    SecStgConsole browser = new SecStgConsole();
    assertEquals(null, browser.post("database/login", "event=apply&userName=system&password=manager&role=NORMAL"));
    return browser;
  }

  /** Follows the last redirect. */
  public String follow() throws Exception
  {
    String path = location.substring(location.indexOf("/em/console/") + "/em/console/".length());
    return request(path, null);
  }

  public String get(String path, String params) throws Exception
  {
    return request(path + "?" + TARGET + "&" + params, null);
  }

  public String post(String path, String form) throws Exception
  {
    return request(path, TARGET + "&" + form);
  }

  /** The page text, or null on a redirect (its location in location). */
  private String request(String path, String form) throws Exception
  {
    byte[] body = send(path, form);
    return (body == null) ? null : new String(body, "UTF-8");
  }

  /** The bytes the page sends (a picture), or null on a redirect. */
  public byte[] download(String path, String params) throws Exception
  {
    return send(path + "?" + TARGET + "&" + params, null);
  }

  private byte[] send(String path, String form) throws Exception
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
    return buf.toByteArray();
  }
}
