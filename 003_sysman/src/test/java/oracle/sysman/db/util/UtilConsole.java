package oracle.sysman.db.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import agent.AgentMain;

import console.ConsoleMain;

/**
 * The console started on the settings of src/test/resources/util (target utildb), the agent of
 * its host over a folder holding a copy of util/host, and a browser session logged in to the
 * target.
 */
public class UtilConsole
{
  public static final String TARGET = "target=utildb&type=oracle_database";

  private static ConsoleMain s_console;
  private static AgentMain s_agent;
  private static Path s_host;
  private static String s_base;

  private final CookieManager m_cookies = new CookieManager();
  private final String m_target;
  public String location;

  private UtilConsole(String target)
  {
    m_target = target;
  }

  /** Starts the agent and the console once for all the test classes. */
  public static synchronized void start() throws Exception
  {
    if (s_console != null)
      return;
    s_host = Files.createTempDirectory("utilhost").toRealPath();
    Path from = Paths.get(UtilConsole.class.getResource("/util/host").toURI());
    for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
    {
      Path to = s_host.resolve(from.relativize(p).toString());
      if (Files.isDirectory(p))
        Files.createDirectories(to);
      else
        Files.copy(p, to);
    }
    s_agent = AgentMain.start(s_host.toFile(), 0, "oracle", "welcome1");
    File home = new File(UtilConsole.class.getResource("/util/sysman/config/console.properties").toURI())
                  .getParentFile().getParentFile().getParentFile();
    s_console = ConsoleMain.start(home.getPath());
    s_base = "http://localhost:" + s_console.getPort() + "/em/console/";
    Connection rep = repository();
    PreparedStatement stmt = rep.prepareStatement("update mgmt_targets set emd_url = ?");
    stmt.setString(1, s_agent.getURL());
    stmt.executeUpdate();
    rep.close();
  }

  /** The console's application state (such as the preferred credentials saved by the pages). */
  public static javax.servlet.ServletContext servletContext()
  {
    return s_console.getServletContext();
  }

  /** The console's repository. */
  public static Connection repository() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:emrep_util;MODE=Oracle;DB_CLOSE_DELAY=-1", "sysman", "sysman");
  }

  /** The target database, as the test sees it. */
  public static Connection database() throws Exception
  {
    return DriverManager.getConnection("jdbc:h2:mem:utildb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "system", "manager");
  }

  /** The host folder's path of a host file: on this host, the agent's host is the folder. */
  public static String hostPath(String path)
  {
    return s_host.toString() + path;
  }

  /** The script of the agent's last remote operation. */
  public static String lastScript()
  {
    List ops = AgentMain.getRemoteOps();
    return ((String[]) ops.get(ops.size() - 1))[1];
  }

  /** A new browser session, logged in to the target. */
  public static UtilConsole login() throws Exception
  {
    return login(TARGET);
  }

  /** A new browser session, logged in to the target given (target=...&type=...). */
  public static UtilConsole login(String target) throws Exception
  {
    UtilConsole browser = new UtilConsole(target);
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

  /** Follows the last redirect (a console path). */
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
